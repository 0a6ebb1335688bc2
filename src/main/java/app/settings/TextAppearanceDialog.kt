/*
 * Text size variant of the typeface tutorial dialog. A wheel of sizes 5 to 16 previews each pick
 * at once by posting TextSizeChangedEvent. onApply stores the picked size in configs before
 * deferring to the base class. restoreOriginal defers first, then re-posts the size captured when
 * the dialog was created.
 */
package app.settings

import android.app.Activity
import android.view.View
import ads.InterstitialAd2
import com.aigestudio.wheelpicker.WheelPicker
import com.ss.views.CodingTextView
import events.TextSizeChangedEvent
import hacker.world.jarvis.ai.R
import org.greenrobot.eventbus.EventBus

class TextAppearanceDialog(activity: Activity, vip: Boolean, listener: InterstitialAd2?) :
    TypefaceTutorialDialog(activity, vip, listener) {
    /**
     * Captured once at construction; restoreOriginal uses it to undo the live preview.
     */
    private val originalTextSize = configs.textSize
    /**
     * Zero means nothing was picked, so onApply leaves the stored size alone.
     */
    private var pickedTextSize: Int = 0

    override fun initButton() {
        val btn = findView<CodingTextView>(R.id.button_ctv)
        // Non-VIP users without a saved entry containing "textSize" get the watch-ad label before
        // the base setup runs.
        if (!isVip && !savedFontName.contains("textSize")) {
            setUnlocked(true)
            btn?.typeText(ownerActivity.getString(R.string.watch_ad_to_apply)) {
            }
        }

        super.initButton()
    }

    override fun setContentLayout() {
        setDialogLayout(R.layout.dialog_tutorial_text_appearance)
        // text sizes 5..16
        val values = ArrayList<Int>(12)
        for (i in 0 until 12) {
            // Index i holds size i + 5, so index 0 is 5 and index 11 is 16.
            values.add(i + 5)
        }

        val button = findView<View>(R.id.btn_earn_points)
        val wp = findView<WheelPicker>(R.id.wheelPicker)

        wp?.setData(values)
        // indexOf gives -1 when the stored size lies outside 5..16.
        wp?.selectedItemPosition = values.indexOf(originalTextSize)
        wp?.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelScrolled(offset: Int) {

            }

            // Each pick enables the button, remembers the size and previews it at once. Nothing is
            // saved until onApply.
            override fun onWheelSelected(position: Int) {
                button?.isEnabled = true
                pickedTextSize = values[position]
                EventBus.getDefault().post(TextSizeChangedEvent(values[position]))
            }

            override fun onWheelScrollStateChanged(state: Int) {

            }
        })
    }

    override fun onApply() {
        if (pickedTextSize > 0) {
            configs.textSize = pickedTextSize
        }

        super.onApply()
    }

    override fun restoreOriginal() {
        super.restoreOriginal()
        // restore the preview to the size that was in use before
        EventBus.getDefault().post(TextSizeChangedEvent(originalTextSize))
    }
}
