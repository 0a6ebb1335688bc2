/*
 * Lets the user pick a color and previews it live on the app's text and keyboard through EventBus
 * events, storing it only when it is applied. Each change in the picker builds a row with the same
 * color in all four slots, keeps it as pendingColors and posts the preview events. Apply calls
 * onRewarded directly when the "color" item was purchased, and otherwise starts the reward flow.
 * onRewarded stores the pending colors and reports true, while cancelDialog re-posts the stored
 * colors to undo the preview and reports false.
 */
package app.settings

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import ads.InterstitialAd2
import app.billing.WatchAdDialog
import app.state.KeyboardButtonColorEvent
import app.state.KeyboardTextColorEvent
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.slider.AlphaSlider
import com.flask.colorpicker.slider.LightnessSlider
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.views.CodingTextView
import events.ColorChangedEvent
import config.ConfigStore
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import settings.ItemRow

class ColorTutorialDialog(
    activity: Activity,
    private val tutorialMode: Boolean,
    interstitialAd: InterstitialAd2?,
) : WatchAdDialog(activity, LogHelper.getTag() + "_CT", true, R.style.MGDialog_Tutorial, true, interstitialAd) {

    private val configs = InternalConfigs(activity)

    /**
     * Read once when the dialog is built, from the list of purchased items.
     */
    private val unlocked = ConfigStore(activity).getPurchasedItems().contains("color")

    /**
     * Read once. Style 3 gets white keyboard text on a button of the picked color; any other style
     * uses the picked color for both text and button.
     */
    private val keyboardStyle = configs.getKeyboardStyle()

    /**
     * The colors last previewed, or null if the picker never changed; in that case onRewarded
     * stores nothing.
     */
    private var pendingColors: ItemRow? = null

    /**
     * Makes the button label change only on the first color change, not on every move of the
     * picker.
     */
    private var firstPick = true

    private var onFinish: (Boolean) -> Unit = ResultCallback.Initial

    private fun finishWithResult() {
        dismissSafely()
        onFinish(true)
    }

    override fun onRewarded() {
        val g = pendingColors
        if (g != null) {
            // The slot mapping must match applyColors: the first slot is THEME, the second BASE,
            // the third PIPE, and the fourth goes to the keyboard.
            configs.setTextColor(ITextureAris.ColorType.PIPE, g.thirdValue)
            configs.setTextColor(ITextureAris.ColorType.BASE, g.secondValue)
            configs.setTextColor(ITextureAris.ColorType.THEME, g.firstValue)
            if (keyboardStyle == 3) {
                configs.setKeyboardButtonColor(g.fourthValue)
                configs.setKeyboardTextColor(Color.WHITE)
            } else {
                configs.setKeyboardButtonColor(g.fourthValue)
                configs.setKeyboardTextColor(g.fourthValue)
            }
        }
        // Runs even when there are no pending colors, so applying without a pick still closes the
        // dialog and reports true.
        finishWithResult()
    }

    fun setupViews() {
        setDialogLayout(R.layout.dialog_tutorial_select_color)
        setCanceledOnTouchOutside(true)
        val applyCta = findView<View>(R.id.btn_earn_points)
        findView<CodingTextView>(R.id.button_ctv)?.typeText(ownerActivity.getString(R.string.apply)) {}
        applyCta?.setOnClickListener {
            if (unlocked) onRewarded() else startRewardFlow()
        }
        val colorPicker = findView<ColorPickerView>(R.id.colorPicker)
        colorPicker?.setAlphaSlider(findView<AlphaSlider>(R.id.alpha_slider))
        colorPicker?.setLightnessSlider(findView<LightnessSlider>(R.id.lightness_slider))
        colorPicker?.addOnColorChangedListener { selectedColor ->
            applyColors(ItemRow(selectedColor, selectedColor, selectedColor, selectedColor))
        }
        findView<View>(R.id.btn_dismiss)?.setOnClickListener { cancelDialog() }
        if (!tutorialMode) {
            findView<TextView>(R.id.tutorial_title)?.setText(R.string.config)
        }
        show3()
    }

    override fun cancelDialog() {
        // Reverts the live preview by re-posting the stored colors, using the same style-3 rule as
        // applyColors, then reports false.
        super.cancelDialog()
        if (keyboardStyle == 3) {
            EventBus.getDefault().post(KeyboardTextColorEvent(Color.WHITE))
            EventBus.getDefault().post(KeyboardButtonColorEvent(configs.getKeyboardButtonColor()))
        } else {
            EventBus.getDefault().post(KeyboardTextColorEvent(configs.getKeyboardTextColor()))
            EventBus.getDefault().post(KeyboardButtonColorEvent(configs.getKeyboardButtonColor()))
        }
        EventBus.getDefault().post(ColorChangedEvent(ITextureAris.ColorType.BASE, configs.getTextColor(ITextureAris.ColorType.BASE)))
        EventBus.getDefault().post(ColorChangedEvent(ITextureAris.ColorType.THEME, configs.getTextColor(ITextureAris.ColorType.THEME)))
        EventBus.getDefault().post(ColorChangedEvent(ITextureAris.ColorType.PIPE, configs.getTextColor(ITextureAris.ColorType.PIPE)))
        dismissSafely()
        onFinish(false)
    }

    /**
     * The callback defaults to a no-op, so callers that ignore the outcome can leave it out.
     */
    fun displayColors(showSkipAll: Boolean, then: (Boolean) -> Unit = ResultCallback.Ignore) {
        onFinish = then
        setupViews()
        if (showSkipAll) {
            findView<TextView>(R.id.btn_skip)?.let {
                it.setText(R.string.skip_all)
                // Skip-all only dismisses the dialog; it neither re-posts the stored colors nor
                // calls onFinish.
                it.setOnClickListener {
                    dismissSafely()
                    LogHelper.log(ownerActivity, "${from}_skip_all")
                }
            }
        }
    }

    private fun applyColors(g: ItemRow) {
        if (firstPick) {
            firstPick = false
            // Only users who are neither VIP nor owners of the color item see the watch-ad label.
            if (!isVip && !unlocked) {
                findView<CodingTextView>(R.id.button_ctv)?.typeText(ownerActivity.getString(R.string.watch_ad_to_apply)) {}
            }
        }
        pendingColors = g

        if (keyboardStyle == 3) {
            EventBus.getDefault().post(KeyboardButtonColorEvent(g.fourthValue))
            EventBus.getDefault().post(KeyboardTextColorEvent(Color.WHITE))
        } else {
            EventBus.getDefault().post(KeyboardTextColorEvent(g.fourthValue))
            EventBus.getDefault().post(KeyboardButtonColorEvent(g.fourthValue))
        }

        EventBus.getDefault().post(ColorChangedEvent(ITextureAris.ColorType.BASE, g.secondValue))
        EventBus.getDefault().post(ColorChangedEvent(ITextureAris.ColorType.THEME, g.firstValue))
        EventBus.getDefault().post(ColorChangedEvent(ITextureAris.ColorType.PIPE, g.thirdValue))
    }

    private object ResultCallback {
        val Initial: (Boolean) -> Unit = {}
        val Ignore: (Boolean) -> Unit = {}
    }
}
