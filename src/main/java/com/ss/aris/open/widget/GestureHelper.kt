/*
 * Attaches a GestureDetector to a view. Long presses and confirmed single taps go to an IGesture,
 * while fast vertical flings act on the DeviceConsole. A downward fling above 5000 pixels per
 * second opens the notification shade, if swiping down is enabled. An upward fling below -5000
 * first asks the console to show the input method, and slides the console up only if that call
 * returns false and swiping up is enabled.
 */
package com.ss.aris.open.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.common.Logger
import indi.shinado.piping.bridge.ISwipe

class GestureHelper(private val context: Context, private val console: DeviceConsole) {

    @SuppressLint("WrongConstant")
    internal fun dropDownStatusBar(context: Context) {
        try {
            // The status bar service and expandNotificationsPanel are reached by name through
            // reflection. Any exception is caught and printed, so the fling then does nothing.
            val systemService = context.getSystemService("statusbar")
            val clz = Class.forName("android.app.StatusBarManager")
            val expand = clz.getMethod("expandNotificationsPanel")
            expand.invoke(systemService)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun enableGesture(view: View, iGesture: IGesture) {
        val gestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

                override fun onFling(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    Logger.d("GestureLog", "on fling")
                    // The console must also implement ISwipe, and AdvanceConsole for upward
                    // flings, or a cast throws.
                    val t = console as ISwipe

                    if (velocityY > 5000) {
                        if (t.isSwipeEnabled("down")) {
                            dropDownStatusBar(context)
                        }
                    } else if (velocityY < -5000) {
                        if (!console.showInputMethod(true) && t.isSwipeEnabled("up")) {
                            (t as AdvanceConsole).slideUp()
                        }
                    }
                    return true
                }

                override fun onLongPress(e: MotionEvent) {
                    super.onLongPress(e)
                    iGesture.onLongTap()
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    return iGesture.onSingleTap()
                }

                // Returning true on down keeps the detector receiving the rest of the gesture, so
                // fling and tap callbacks can fire.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }
            })

        view.setOnTouchListener { v, event ->
            val ret = gestureDetector.onTouchEvent(event)
            Logger.d("GestureLog", "touch: ${event.action} -> $ret")
            // When the detector did not consume an up event, performClick is called so click
            // handling still sees a click.
            if (event.action == MotionEvent.ACTION_UP && !ret) {
                Logger.d("GestureLog", "perform click")
                v.performClick()
            }
            ret
        }
    }
}
