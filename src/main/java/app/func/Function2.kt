/*
 * Declares a two-argument callable, invoked as f(a, b), that also extends c_2<R>.
 */
package app.func

import app.model.c_2

interface Function2<in P1, in P2, out R> : c_2<R> {
    operator fun invoke(p1: P1, p2: P2): R
}
