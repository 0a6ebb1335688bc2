/*
 * Connects a console's display RecyclerView to a ConsoleDisplayAdapter and feeds it messages.
 * bindView must run first: it creates the adapter, finds the view tagged "displayView" and
 * installs a fling listener that maps fast vertical swipes to device actions. addMessage and
 * addTypedMessage wrap text as a PRI, append it and then scroll to the end after a short delay.
 * The style setters pass straight through to the adapter.
 */
package console.display

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.res.Dismissible
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.text.AutoTypeTag
import com.ss.aris.open.console.text.OnMessageDisplayedCallback
import com.ss.aris.open.console.text.TypingOption
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.util.Logger
import com.ss.berris.impl.WrapContentLinearLayoutManager
import indi.shinado.piping.bridge.ISwipe

open class ConsoleViewController {
    private var adapter: ConsoleDisplayAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var context: Context? = null

    @SuppressLint("WrongConstant")
    private fun openNotifications(context: Context) {
        try {
            @SuppressLint("WrongConstant") val statusBarService = context.getSystemService("statusbar")
            val statusBarManager = Class.forName("android.app.StatusBarManager")
            val expand = statusBarManager.getMethod("expandNotificationsPanel")
            expand.invoke(statusBarService)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun createLayoutManager(context: Context): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
    }

    private fun scrollToEnd() {
        // Scrolling is posted 50 ms later on a Handler bound to the calling thread's looper, so
        // this must run on a thread that has one.
        Handler().postDelayed({ scrollToBottom() }, 50)
    }

    private fun scrollToBottom() {
        // Does nothing before bindView; exceptions are swallowed, including the -1 position when
        // the list is empty.
        if (adapter == null) return
        try {
            recyclerView!!.scrollToPosition(adapter!!.data.size - 1)

        } catch (e: Exception) {
        }
    }



    fun clearConsole(clearAll: Boolean) {
        Logger.d("ZView", "clear: $clearAll")
        // Requires bindView to have run, since adapter is dereferenced with !!.
        adapter!!.clearItems(clearAll)
    }

    fun bindView(context: Context, device: Console, v: View) {
        this.context = context
        // Each call makes a new adapter, so lines shown earlier are dropped.
        adapter = ConsoleDisplayAdapter(context, device)
        recyclerView = v.findViewWithTag<RecyclerView>("displayView")
        recyclerView?.layoutManager = createLayoutManager(context)
        recyclerView?.adapter = adapter
        if (isFlingEnabled()) {
            recyclerView!!.setOnFlingListener(object : RecyclerView.OnFlingListener() {
                override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                    if (device is ISwipe) {
                        val keyboardEnabled = device.isSwipeEnabled("keyboard")
                        // A fling below -5000 opens notifications when the "down" swipe is
                        // enabled. Above 5000, a Dismissible device with "up" enabled gets
                        // canDismiss.
                        if (velocityY < -5000) {
                            if (device.isSwipeEnabled("down")) {
                                openNotifications(context)
                            }
                        } else if (velocityY > 5000) {
                            val upEnabled = device.isSwipeEnabled("up")
                            if (device is Dismissible && upEnabled) {
                                device.canDismiss()
                            }
                        }
                    }

                    // Returning false leaves the RecyclerView's normal fling handling in place.
                    return false
                }
            })
        }
    }



    fun addMessage(string: String, callback: OnMessageDisplayedCallback?) {
        addTypedMessage(string, TypingOption(), callback)
    }

    fun addTypedMessage(string: String, option: TypingOption, callback: OnMessageDisplayedCallback?) {
        Logger.d("BaseQuickAdapter", "input: $string")

        val pri = PRI.parse(string)
        // Plain text, and PRIs with an http or https head, are wrapped as admin.ss.type so they
        // get typed; e.g. "hello" becomes PRI("admin.ss.type", "hello"). Other PRIs pass through
        // unchanged.
        val temp = if (pri == null || pri.head == "http" || pri.head == "https") {
            PRI("admin.ss.type", string)
        } else {
            pri
        }

        val addData = RewardedListener(temp.toString(), AutoTypeTag(callback, option))
        adapter?.addData(addData)
        scrollToEnd()
    }

    fun setTextColor(color: Int) {
        adapter?.setTextColor(color)
    }

    fun setTextSize(textSize: Int) {
        adapter?.setTextSize(textSize)
    }

    fun setTypeface(typeface: Typeface) {
        adapter?.setTypeface(typeface)
    }

    /**
     * Subclasses return false to skip installing the fling listener.
     */
    open fun isFlingEnabled() = true

}
