/*
 * Declares a four-parameter function type extending c_2<R>, with no invoke member of its own.
 */
package app.func

import app.model.c_2

interface Function4<in P1, in P2, in P3, in P4, out R> : c_2<R>
