/*
 * Declares a three-argument callable, invoked as f(a, b, c), that also extends c_2<R>.
 */
package app.func

import app.model.c_2

interface Function3<in P1, in P2, in P3, out R> : c_2<R> {
    operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
