/*
 * Callbacks for long and single taps; onSingleTap returns whether it was handled.
 */
package com.ss.aris.open.widget

interface IGesture {

    fun onLongTap()

    fun onSingleTap(): Boolean
}
