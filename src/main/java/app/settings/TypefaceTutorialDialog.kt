/*
 * Tutorial step four: a three-column grid of eleven typeface previews whose positions index
 * fontFiles, so the two lists must stay in the same order. Each pick posts a TypefaceChangedEvent
 * naming the font file. onRewarded stores that file name, runs onApply, dismisses the dialog, and
 * reports true one second later on the calling thread's looper.
 */
package app.settings

import android.app.Activity
import android.os.Handler
import ads.InterstitialAd2
import com.ss.views.CodingTextView
import events.TypefaceChangedEvent
import config.ConfigStore
import hacker.world.jarvis.ai.R
import org.greenrobot.eventbus.EventBus

open class TypefaceTutorialDialog(
    activity: Activity,
    tutorialMode: Boolean,
    interstitialAd2: InterstitialAd2?
) : BaseTutorialDialog(activity, LogHelper.getTag() + "_TTF", true, tutorialMode, true, interstitialAd2) {

    private val themeConfig = ConfigStore(activity).getPurchasedItems()

    /**
     * Set by onItemPicked when the user is neither VIP nor an owner of "typeface"; onConfirm then
     * starts the reward flow, and otherwise applies the pick at once.
     */
    private var unlocked = false

    private val fontFiles = arrayOf("Consolas.ttf", "digital.ttf", "future.ttf", "future2.ttf", "future3.ttf", "future4.ttf", "ubuntu.ttf", "beb.ttf", "expressway.ttf", "word.ttf", "playfair.ttf")

    override fun onRewarded() {
        super.onRewarded()
        // Guards the array index, so nothing is stored when no item is picked.
        if (selectedPosition >= 0) {
            configs.setTerminalTypeface(fontFiles[selectedPosition])
        }
        onApply()
        dismissSafely()
        Handler().postDelayed({ notifyResult(true) }, 1000L)
    }

    /**
     * No typeface is re-posted when the pick is dropped.
     */
    override fun restoreOriginal() {}

    override fun onConfirm() {
        if (unlocked) startRewardFlow()
        else onRewarded()
    }

    override fun onItemPicked() {
        val cta = findView<CodingTextView>(R.id.button_ctv)
        if (!isVip && !themeConfig.contains("typeface")) {
            unlocked = true
            cta?.typeText(ownerActivity.getString(R.string.watch_ad_to_apply)) {}
        }
        EventBus.getDefault().post(TypefaceChangedEvent(fontFiles[selectedPosition]))
    }

    protected val savedFontName get() = themeConfig

    protected fun setUnlocked(value: Boolean) {
        unlocked = value
    }

    override val previewIcons get() = listOf(
        R.drawable.font_consolas, R.drawable.font_digital, R.drawable.font_future,
        R.drawable.font_future2, R.drawable.font_future3, R.drawable.font_future4,
        R.drawable.font_ubuntu, R.drawable.font_beb, R.drawable.font_expressway,
        R.drawable.font_word, R.drawable.font_playfair
    )
    override val columnCount get() = 3
    override val subtitleArrayRes get() = R.array.tutorial_4
    override val stepCount get() = 4
}
