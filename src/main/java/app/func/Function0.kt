/*
 * Declares a zero-argument callable returning R that also extends c_2<R>.
 */
package app.func

import app.model.c_2

interface Function0<out R> : c_2<R> {
    operator fun invoke(): R
}
