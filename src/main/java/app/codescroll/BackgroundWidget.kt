/*
 * Shows a background image with a display name inside a MyLocationView and lets the user change
 * that image. The image URL and name come from the widget item's configs, and getView builds the
 * view and wires its gestures. updateBackground writes a new URL back into those configs and saves
 * the item under widgetIndex. onCreate must run before any single tap, because the tap reads the
 * lock flag from configs.
 */
package app.codescroll

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import app.widget.WidgetItem
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.widget.ArisWidget
import com.ss.aris.open.widget.BackgroundHelper
import com.ss.aris.open.widget.GestureHelper
import com.ss.aris.open.widget.IBackground
import com.ss.aris.open.widget.IGesture
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.impl.action.mylocation.MyLocationView

class BackgroundWidget(private val widgetIndex: Int, private val item: WidgetItem) : ArisWidget(), IBackground {
 /**
  * The configs must be non-null; "display_name" is optional and falls back to "CODE X", while
  * "background" is read without a presence check.
  */
 private val config = item.configs!!
 private val backgroundUrl = config.getString("background")
 private val displayName = if (config.has("display_name")) config.getString("display_name") else "CODE X"
 private lateinit var configs: InternalConfigs
 lateinit var locationView: MyLocationView
 /**
  * This requires getView to have run, since locationView is set there; the new URL is put into the
  * item's configs and the whole item is saved again at widgetIndex.
  */
 override fun updateBackground(url: String) {
  locationView.updateImage(url)
  item.configs!!.put("background", url)
  InternalConfigs(context).setWidget(widgetIndex, item)
 }

 private fun showMenu(view: View): PopupMenu = BackgroundHelper(context, console).displayMenu(this, view)
 override fun enter(action: () -> Unit, isBack: Boolean) { action() }

 override fun onCreate(context: Context, console: com.ss.aris.open.console.Console) {
  super.onCreate(context, console)
  configs = InternalConfigs(context)
 }

 override fun getView(parent: ViewGroup): View {
  locationView = MyLocationView(console, context, parent, "plugin")
  locationView.withUserInfo(displayName, "", "")
  val background = locationView.load(backgroundUrl)
  GestureHelper(context, console as DeviceConsole).enableGesture(background, object : IGesture {
   override fun onSingleTap(): Boolean {
    // A tap selects this widget through the host context only while widgets are unlocked;
    // returning false leaves the tap unconsumed.
    if (!configs.isWidgetLocked) {
     (context as IConfigBridge).selectWidget(widgetIndex)
     return true
    }
    return false
   }

   override fun onLongTap() { showMenu(background) }
  })
  return background
 }

 override fun setTextColor(color: Int) {}
}
