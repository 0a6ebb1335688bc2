/*
 * Base for widgets that draw a background image behind their content and react to gestures.
 * Subclasses supply the root view, the background ImageView and the progress view. getView wraps
 * the created view so that a single tap selects this widget unless widgets are locked, and a long
 * tap opens the background menu. updateBackground shows a new image URL, writes it into the
 * widget's JSON under "background" and saves the widget through InternalConfigs. onCreate must run
 * first, because configs is only set there.
 */
package app.codescroll

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu

import app.widget.WidgetItem as WidgetData

import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.widget.ArisWidget
import com.ss.aris.open.widget.BackgroundHelper
import com.ss.aris.open.widget.GestureHelper
import com.ss.aris.open.widget.IBackground
import com.ss.aris.open.widget.IGesture
import com.ss.common.Logger
import com.ss.common.WrapImageLoader

import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs

abstract class AbsBackgroundWidget(private val widgetId: Int, private val widget: WidgetData) : ArisWidget(), IBackground {
    /**
     * Set in onCreate. Reading it earlier, on a tap or in updateBackground, throws because it is
     * lateinit.
     */
    protected lateinit var configs: InternalConfigs

    protected abstract val progressView: View
    protected abstract val backgroundView: ImageView
    protected abstract fun createView(parent: ViewGroup?): View

    override fun getView(parent: ViewGroup?): View {
        val v = createView(parent)
        // console must be a DeviceConsole here, or the cast throws ClassCastException.
        val helper = GestureHelper(context, console as DeviceConsole)
        helper.enableGesture(v, object : IGesture {

            override fun onSingleTap(): Boolean {
                // While locked the tap returns false and selection is skipped. Otherwise the
                // context must implement IConfigBridge for the cast below.
                if (configs.isWidgetLocked) {
                    return false
                }
                (context as IConfigBridge).selectWidget(widgetId)
                return true
            }

            override fun onLongTap() {
                displayMenu2(v)
            }
        })
        return v
    }

    protected fun displayBackground(url: String) {
        Logger.d("AbsBackgroundWidget", "display background -> $url")

        val progressView = progressView
        val imageView = backgroundView

        // An empty URL clears the image. A URL ending in "gif" goes to displayImage without the
        // progress view; the test is case-sensitive, so ".GIF" takes the last branch. Any other
        // URL shows the progress view, which BackgroundImageCallback hides on success or failure.
        if (url.isEmpty()) {
            imageView.setImageDrawable(null)
        } else if (url.endsWith("gif")) {
            WrapImageLoader.getInstance().displayImage(url, imageView)

        } else {
            progressView.visibility = View.VISIBLE
            WrapImageLoader.getInstance().loadImage(url, BackgroundImageCallback(progressView, imageView, this))
        }

    }

    override fun onCreate(context: Context, console: Console) {
        super.onCreate(context, console)

        configs = InternalConfigs(context)
    }


    override fun updateBackground(url: String) {
        displayBackground(url)

        // !! throws if the widget has no config JSON. The URL is stored in that object before the
        // whole widget is saved under widgetId.
        val json = widget.configs!!
        json.put("background", url)
        configs.setWidget(widgetId, widget)
    }

    /**
     * Hides the progress view and shows the loaded background image.
     */
    private class BackgroundImageCallback(private val view: View, private val imageView: ImageView, private val owner: AbsBackgroundWidget) : WrapImageLoader.OnImageLoadCallback {
        override fun onImageLoaded(drawable: Drawable?) {
            view.visibility = View.GONE
            if (drawable != null) {
                Logger.d("background widget", "onImageLoaded: " + drawable.intrinsicHeight + ", " + drawable.intrinsicWidth)
                // Taller-than-wide images fit inside the view and the rest fill it by cropping.
                // 1080x1920 gets FIT_CENTER, while 1920x1080 and a square 500x500 get CENTER_CROP.
                // A null drawable keeps the old scale type and clears the image.
                if (drawable.intrinsicHeight > drawable.intrinsicWidth) {
                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                } else {
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }
            imageView.setImageDrawable(drawable)
        }

        /**
         * Only the progress view is hidden; the image view keeps what it showed before.
         */
        override fun onFailed() {
            Toast.makeText(owner.context, "load background failed", Toast.LENGTH_SHORT).show()
            view.visibility = View.GONE
        }

    }

    private fun displayMenu2(v: View): PopupMenu {
        val helper = BackgroundHelper(context, console)
        return helper.displayMenu(this, v)
    }

}
