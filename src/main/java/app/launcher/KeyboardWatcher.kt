package app.launcher

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Watches the activity's visible frame and reports when the soft keyboard shows or hides, with its
 * height in pixels.
 */
class KeyboardWatcher(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {

    private val root = activity.window.decorView
    private var listener: ((Boolean, Int) -> Unit)? = null
    private var shown = false

    init {
        root.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    fun setOnKeyboardStateChangeListener(l: (shown: Boolean, height: Int) -> Unit) {
        listener = l
    }

    override fun onGlobalLayout() {
        val r = Rect()
        root.getWindowVisibleDisplayFrame(r)
        val height = root.rootView.height - r.bottom
        // A covered part above a quarter of the screen is taken as the keyboard.
        val nowShown = height > root.rootView.height / 4
        if (nowShown != shown) {
            shown = nowShown
            listener?.invoke(shown, if (shown) height else 0)
        }
    }

    fun release() {
        root.viewTreeObserver.removeOnGlobalLayoutListener(this)
        listener = null
    }
}
