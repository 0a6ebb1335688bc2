/*
 * Tutorial step two: a two-column grid of six console styles, where the picked grid position is
 * itself the style number. Each pick posts a ConsoleStyleChangedEvent for a live preview. Apply
 * goes straight to onRewarded when the "console" item was purchased, and otherwise starts the
 * reward flow. onRewarded stores the style and reports true, while restoreOriginal re-posts the
 * style captured at construction.
 */
package app.settings

import android.app.Activity
import ads.InterstitialAd2
import com.ss.views.CodingTextView
import events.ConsoleStyleChangedEvent
import config.ConfigStore
import hacker.world.jarvis.ai.R
import org.greenrobot.eventbus.EventBus

class ConsoleTutorialDialog(
    activity: Activity,
    tutorialMode: Boolean,
    interstitialAd: InterstitialAd2?,
) : BaseTutorialDialog(activity, LogHelper.getTag() + "_CS", false, tutorialMode, true, interstitialAd) {

    private val unlocked = ConfigStore(activity).getPurchasedItems().contains("console")

    private val originalStyle = configs.getConsoleStyle()

    override val previewIcons get() = listOf(
        R.drawable.preview_console_classic,
        R.drawable.preview_console_terminal,
        R.drawable.preview_console_none,
        R.drawable.preview_console_window,
        R.drawable.preview_console_frame1,
        R.drawable.preview_console_frame2,
    )

    override val columnCount get() = 2
    override val subtitleArrayRes get() = R.array.tutorial_2
    override val stepCount get() = 2

    override fun onRewarded() {
        super.onRewarded()
        applyConsoleStyle()
    }

    override fun restoreOriginal() {
        // Posts only when something was picked and it differs from the original. For example, with
        // an original of 1, a pick of 4 re-posts 1, while a pick of 1 posts nothing.
        if (selectedPosition != -1 && selectedPosition != originalStyle) {
            EventBus.getDefault().post(ConsoleStyleChangedEvent(originalStyle))
        }
    }

    override fun onConfirm() {
        if (unlocked) onRewarded() else startRewardFlow()
    }

    override fun onItemPicked() {
        val cta = findView<CodingTextView>(R.id.button_ctv)
        if (!isVip && !unlocked) cta?.typeText(ownerActivity.getString(R.string.watch_ad_to_apply)) {}
        EventBus.getDefault().post(ConsoleStyleChangedEvent(selectedPosition))
    }

    private fun applyConsoleStyle() {
        configs.setConsoleStyle(selectedPosition)
        dismissSafely()
        notifyResult(true)
    }
}
