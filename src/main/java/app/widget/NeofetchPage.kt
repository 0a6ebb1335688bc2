/*
 * Displays a neofetch-style ASCII logo beside device details, built once as a single TextView.
 * onCreate creates the view, loads the ubuntu.ttf asset as its typeface, and fills it from one
 * HTML string. Build fields, the app version and the current time are spliced into that string.
 * getView hands back that same view, so it returns null until onCreate has run, while enter does
 * no drawing and only calls then(). The logtime value is the clock reading at onCreate and is
 * never refreshed.
 */
package app.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ss.aris.open.console.Console
import info.AppInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.html.Html2
import com.ss.aris.open.widget.AbsArisWidget as BaseHudWidget

/**
 * The `&nbsp;` runs in the HTML hold the column padding, because HTML collapses a run of plain
 * spaces to one. Changing a field label's length means adjusting its padding to keep the columns
 * aligned.
 */
class NeofetchPage : BaseHudWidget() {

    /**
     * Null before onCreate; setTextColor dereferences it with !! and throws if it is called
     * earlier.
     */
    private var infoView: TextView? = null
    /**
     * There is nothing to animate or refresh, so the continuation runs at once and
     * enterAnimationEnable is not consulted.
     */
    override fun enter(then: Function0<Unit>, enterAnimationEnable: Boolean) {
        then()
    }

    /**
     * Returns the same view on every call; group is not used, so attaching the view is left to the
     * caller.
     */
    override fun getView(group: ViewGroup): View? = infoView

    /**
     * Calls super first, then builds and fills the view; a second onCreate replaces infoView with
     * a new TextView, so the old one stops receiving colour changes.
     */
    override fun onCreate(context: Context, console: Console) {
        super.onCreate(context, console)
        infoView = TextView(context)
        // Typeface.createFromAsset throws if ubuntu.ttf is missing from the assets, which would
        // abort onCreate before any text is set.
        infoView?.typeface = Typeface.createFromAsset(context.assets, "ubuntu.ttf")
        // setTextSize(float) takes scaled pixels, so 9f is 9sp and follows the user's font scale.
        // In the text below, each spliced value (CODENAME, DEVICE, HARDWARE, MODEL, MANUFACTURER,
        // version, BOARD, BOOTLOADER, FINGERPRINT) ends its line, so values of any length never
        // shift the art or label columns before them.
        infoView?.textSize = 9f
        // the whole text is parsed as HTML in one call
        infoView?.text = Html2.fromHtml(
            "                           <font color='#FF0000'>./+o+-</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#FF0000'>login@aris</font>\n                   yyyyy- <font color='#FF0000'>-yyyyyy+</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#FF0000'>os:</font> " +
                    Build.VERSION.CODENAME +
                    "\n                 :/++ooooo<font color='#FF0000'>-yyyyyyo</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#FF0000'>logtime:</font> " +
                    SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date()) +
                    "\n            <font color='#ebdb34'>.++</font> .:/++++++/-<font color='#FF0000'>.+sss/`</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#FF0000'>kernel:</font> GNU/Linux\n          <font color='#ebdb34'>.:++o:</font>  /++++++++/:--:/-&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#FF0000'>packages:</font> 2048\n         <font color='#ebdb34'>o:+o+:++.`</font>..```.-/oo+++++/&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#FF0000'>device:</font> " +
                    Build.DEVICE +
                    "\n        <font color='#ebdb34'>.:+o:+o/.</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;`+sssoo+/&nbsp;&nbsp;&nbsp;&nbsp;<font color='#FF0000'>HW: </font>" +
                    Build.HARDWARE +
                    "\n   .++/+:<font color='#ebdb34'>+oo+o:`</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;/sssooo.&nbsp;&nbsp;&nbsp;<font color='#FF0000'>model: </font>" +
                    Build.MODEL +
                    "\n  /+++/++:<font color='#ebdb34'>`oo+o</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;/::--:.&nbsp;&nbsp;&nbsp;<font color='#FF0000'>man: </font>" +
                    Build.MANUFACTURER +
                    "\n \\+/+o+++<font color='#ebdb34'>`o++o</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#FF0000'>++ssoo.</font>&nbsp;&nbsp;&nbsp;<font color='#FF0000'>version: </font>" +
                    AppInfo.getVersion() +
                    "\n   .++.o+<font color='#ebdb34'>++oo+:`</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#FF0000'>/dddhhh.</font>&nbsp;&nbsp;&nbsp;<font color='#FF0000'>broad: </font>" +
                    Build.BOARD +
                    "\n        <font color='#ebdb34'>.+.o+oo:.</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<font color='#FF0000'>`oddhhhh+</font>&nbsp;&nbsp;&nbsp;&nbsp;<font color='#FF0000'>loader: </font>" +
                    Build.BOOTLOADER +
                    "\n         <font color='#ebdb34'>\\+.++o+o`</font><font color='#FF0000'>`_...._:ohdhhhhh+</font>\n          <font color='#ebdb34'>`:o+++</font> <font color='#FF0000'>`ohhhhhhhhyo++os:</font>\n            <font color='#ebdb34'>.o:</font><font color='#FF0000'>`.syhhhhhhh/</font><font color='#ebdb34'>.oo++o`</font>\n                <font color='#FF0000'>/osyyyyyo</font><font color='#ebdb34'>++ooo+++/</font>\n                         <font color='#ebdb34'>+oo+++o\\:</font>\n                          <font color='#ebdb34'>`oo++.</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;\n<font color='#FF0000'>fingerprint: </font>" +
                    Build.FINGERPRINT
        )
    }

    /**
     * Sets the view's base colour and throws NullPointerException if onCreate has not yet created
     * infoView.
     */
    override fun setTextColor(textColor: Int) {
        infoView!!.setTextColor(textColor)
    }
}
