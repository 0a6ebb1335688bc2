/*
 * Drives a layout built on ConfigurableMetaWidget. createView inflates it and can nest a
 * configured layout in the top-right slot. It then loads a background named in the widget's
 * configs and caches the column, progress and text views in lateinit fields. enter fills the code
 * view and starts five looping typing animations, and setTextColor tints everything from one
 * colour at two alpha levels. createView must run before enter or setTextColor, since reading an
 * unset lateinit field throws UninitializedPropertyAccessException.
 */
package app.widget

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.ColorInt
import app.codescroll.ConfigurableMetaWidget
import hacker.world.jarvis.ai.R.layout as LayoutIds
import app.res.ViewIds
import com.ss.arison.pipes.coding.CodingView
import com.ss.arison.views.BoundaryView
import com.ss.views.CodingTextView
import com.ss.views.ProgressLineView
import com.ss.views.ProgressVerticalLineViewGroup
import org.json.JSONObject
import app.widget.WidgetItem as WidgetData

class MarvelWidget(
    private val widgetId: Int,
    private val widget: WidgetData
) :
    ConfigurableMetaWidget(widgetId, widget), AnimatedWidget {
    private lateinit var codeView: CodingView

    private val config: JSONObject? = widget.configs

    private lateinit var progressLine: ProgressLineView

    private lateinit var boundary: BoundaryView
    private lateinit var background: View
    private lateinit var progressGroup: ProgressVerticalLineViewGroup
    private lateinit var bottomText1: CodingTextView
    private lateinit var bottomText2: CodingTextView
    private lateinit var bottomText3: CodingTextView
    private lateinit var bottomText4: CodingTextView
    private lateinit var bottomText5: CodingTextView

    override fun enter(then: () -> Unit, animated: Boolean) {
        // The caller's then callback goes only to the base enter. The text animations below start
        // after it without waiting.
        super.enter(then, animated)
        codeView.setTextAndSize(
            "structgroup_infoinit_groups\n" +
                    "};\n" +
                    "structgroup_info * groups_alloc{\n" +
                    "  structgroup_info * group_info;\n" +
                    "  intnblocks;\n" +
                    "  inti;\n" +
                    "  nblocks =  NGROUPS_PER_BLOCK;\n" +
                    "  nblocks = nblocks ? : 1;\n" +
                    "  group_info = kmalloc(gid_, GFP_USER);\n" +
                    "  if (!group_info)\n" +
                    "    return NULL;", 3
        )
        // Each call starts an animation that restarts itself, so the five fields keep retyping
        // their strings.
        typeText(bottomText1, "121.278392, 1.2939292")
        typeText(bottomText2, "xbt12923001.2939292")
        typeText(bottomText3, "45.382128, 5.8391901")
        typeText(bottomText4, "Xh38hvhwbxhe87281028")
        typeText(bottomText5, "10010101000101110101")
    }

    // Restarts the typing animation every time it finishes, so it loops.
    private fun typeText(view: CodingTextView, text: String) {
        // There is no stop condition. The loop lasts as long as the view keeps calling the
        // completion lambda.
        view.typeText(text) {
            typeText(view, text)
        }
    }

    override fun createView(parent: ViewGroup?): View {
        rootView = LayoutInflater.from(context).inflate(LayoutIds.widget_marvel, parent, false)
        // json comes from the base class. A top_right entry causes a layout to be added into that
        // container, and setTextColor later looks up the same key in metaWidgets.
        if (json.has("top_right")) {
            val centerGroup = rootView.findViewById<ViewGroup>(ViewIds.top_right)
            addLayout(centerGroup, "top_right")
        }

        // When configs is null or has no background key, an empty string is passed on.
        val url = if (config?.has("background") == true) {
            config.getString("background")
        } else ""
        displayBackground(url)
        bottomText1 = rootView.findViewById(ViewIds.bottom_text1)
        bottomText2 = rootView.findViewById(ViewIds.bottom_text2)
        bottomText3 = rootView.findViewById(ViewIds.bottom_text3)
        bottomText4 = rootView.findViewById(ViewIds.bottom_text4)
        bottomText5 = rootView.findViewById(ViewIds.bottom_text5)
        // Typeface.createFromAsset throws a RuntimeException if ubuntu.ttf is missing from the
        // assets. The font is loaded again on every createView.
        val tf = Typeface.createFromAsset(context.assets, "ubuntu.ttf")
        bottomText1.typeface = tf
        bottomText2.typeface = tf
        bottomText3.typeface = tf
        bottomText4.typeface = tf
        bottomText5.typeface = tf
        progressGroup = rootView.findViewById(ViewIds.progressVerticalLineViewGroup)
        background = rootView.findViewById(ViewIds.column1_background)
        boundary = rootView.findViewById(ViewIds.column1_boundary)
        progressLine = rootView.findViewById(ViewIds.column1_progress)
        codeView = rootView.findViewById(ViewIds.codeView)
        return rootView
    }

    /**
     * These getters search rootView on each access, so they only work after createView has set it.
     */
    override val backgroundView: ImageView
        get() = rootView.findViewById(ViewIds.globe_background)

    override val progressView: View
        get() = rootView.findViewById(ViewIds.progressBar)

    override fun setTextColor(@ColorInt textColor: Int) {
        // ColorUtils replaces only the alpha byte. For 0xFF00FF00, 136 gives 0x8800FF00 (about 53
        // % opaque) and 51 gives 0x3300FF00 (20 %).
        val alpha136 = androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, 136)
        val alpha51 = androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, 51)
        progressGroup.setColor(textColor)
        background.setBackgroundColor(alpha51)
        boundary.setBoundaryColor(alpha136)
        progressLine.setColor(textColor)
        bottomText1.setBackgroundColor(alpha51)
        bottomText2.setBackgroundColor(alpha51)
        bottomText3.setBackgroundColor(alpha51)
        bottomText4.setBackgroundColor(alpha51)
        bottomText5.setBackgroundColor(alpha51)
        codeView.setTextColor(alpha136)

        // Null when no top_right layout was configured, in which case the nested widget is
        // skipped.
        val omegaWidget = metaWidgets["top_right"]
        omegaWidget?.setPreviewStyle(textColor)
    }
}
