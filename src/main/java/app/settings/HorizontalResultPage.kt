/*
 * Tutorial dialog page that previews four result-view layouts and applies the chosen one. Picking
 * a preview posts its position for a live look. Confirming either applies it at once or starts the
 * reward flow, and a reward applies it too. restoreOriginal reposts the position stored when the
 * page was built.
 */
package app.settings

import ads.InterstitialAd2
import android.app.Activity
import android.view.View
import com.ss.arison.result.horizontal.ResultPositionEvent
import com.ss.arison.result.horizontal.ResultViewChangedEvent
import com.ss.views.CodingTextView
import hacker.world.jarvis.ai.R
import org.greenrobot.eventbus.EventBus
import config.ConfigStore

class HorizontalResultPage(
    activity: Activity,
    closeOnTap: Boolean,
    interstitialAd: InterstitialAd2?
) : BaseTutorialDialog(activity, LogHelper.getTag() + "_RS", true, closeOnTap, true, interstitialAd) {

    /**
     * True when the disabled-features set contains "result"; it selects the direct path in
     * onConfirm and skips the ad hint in onItemPicked.
     */
    private val isResultEnabled = ConfigStore(activity).disabledFeatures().contains("result")

    /**
     * Captured at construction, so restoreOriginal reposts this value even after showResult stores
     * a new one.
     */
    private var resultView: Int = configs.getResultView()

    override val columnCount get() = 4

    override val stepCount get() = 5

    override val previewIcons get() = listOf(R.drawable.results_1, R.drawable.results_2, R.drawable.results_3, R.drawable.results_4)

    override val subtitleArrayRes get() = R.array.tutorial_5

    override fun onConfirm() {
        if (isResultEnabled) {
            showResult()
        } else {
            startRewardFlow()
        }
    }

    override fun setupViews() {
        super.setupViews()
        if (tutorialMode) {
            findView<View>(R.id.tutorial_subtitle)?.visibility = View.GONE
        }
    }

    override fun showResult() {
        super.showResult()
        // Saved before refreshPreview, which reads the value back from configs.
        configs.setResultView(selectedPosition)
        refreshPreview()
        notifyResult(true)
    }

    override fun restoreOriginal() {
        EventBus.getDefault().post(ResultPositionEvent(resultView))
    }

    override fun onRewarded() {
        showResult()
    }

    /** Posts the stored result view so the console redraws with it. */
    private fun refreshPreview() = EventBus.getDefault().post(ResultViewChangedEvent(configs.getResultView()))

    override fun onItemPicked() {
        // The hint is typed only for a non-VIP user on the reward path, but the preview below is
        // posted in every case.
        if (!isVip && !isResultEnabled) {
            findView<CodingTextView>(R.id.button_ctv)?.typeText(ownerActivity.getString(R.string.watch_ad_to_apply)) {}
        }
        EventBus.getDefault().post(ResultPositionEvent(selectedPosition))
    }
}
