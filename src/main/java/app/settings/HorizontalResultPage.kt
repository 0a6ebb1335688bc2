package app.settings

import ads.InterstitialAd2
import android.app.Activity
import android.view.View
import com.ss.arison.result.horizontal.ResultPositionEvent
import com.ss.views.CodingTextView
import hacker.world.jarvis.ai.R
import org.greenrobot.eventbus.EventBus
import config.ConfigStore

class HorizontalResultPage(
    activity: Activity,
    closeOnTap: Boolean,
    interstitialAd: InterstitialAd2
) : BaseTutorialDialog(activity, LogHelper.getTag() + "_RS", true, closeOnTap, true, interstitialAd) {

    /**
     * True when "result" is listed in the disabled features. In that case onConfirm applies the
     * choice directly instead of starting the reward flow.
     */
    private val isResultEnabled = ConfigStore(activity).disabledFeatures().contains("result")

    /**
     * Read at construction. onResultClosed posts this value, so the position that was saved when
     * the page opened is restored.
     */
    private var resultView: Int = configs.getResultView()

    /**
     * Four columns match the four preview icons below.
     */
    override fun getColumnCount(): Int = 4

    override fun getStepCount(): Int = 5

    override fun getPreviewIcons(): List<Int> = listOf(R.drawable.results_1, R.drawable.results_2, R.drawable.results_3, R.drawable.results_4)

    override fun getSubtitleArrayRes(): Int = R.array.tutorial_5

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
            findViewById<View>(R.id.tutorial_subtitle)?.visibility = View.GONE
        }
    }

    override fun showResult() {
        super.showResult()
        configs.setResultView(selectedPosition)
        refreshPreview()
        notifyResult(true)
    }

    override fun onResultClosed() {
        EventBus.getDefault().post(ResultPositionEvent(resultView))
    }

    override fun onItemPicked() {
        // Shows the watch-ad prompt only to non-VIP users when the flag is false. The preview
        // event is posted either way.
        if (!isVip() && !isResultEnabled) {
            findViewById<CodingTextView>(R.id.button_ctv)?.typeText(context.getString(R.string.watch_ad_to_apply)) {}
        }
        EventBus.getDefault().post(ResultPositionEvent(selectedPosition))
    }
}
