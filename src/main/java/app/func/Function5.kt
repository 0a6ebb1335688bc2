/*
 * Declares a five-parameter function type extending c_2<R>, with no invoke member of its own.
 */
package app.func

import app.model.c_2

interface Function5<in P1, in P2, in P3, in P4, in P5, out R> : c_2<R>
