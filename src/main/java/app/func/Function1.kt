/*
 * Declares a one-argument callable, contravariant in P1, that also extends c_2<R>.
 */
package app.func

import app.model.c_2

interface Function1<in P1, out R> : c_2<R> {
    operator fun invoke(p1: P1): R
}
