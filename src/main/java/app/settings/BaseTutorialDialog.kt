/*
 * Runs the shared flow for a tutorial step that shows a grid of preview icons, lets the user pick
 * one, and applies the pick either directly or after an ad reward. A caller invokes display, which
 * stores the result callback and runs setupViews to build the layout, the grid and the buttons.
 * Each tap on an item updates selectedPosition and progress, then hands off to the subclass's
 * onItemPicked for a live preview. The apply button calls onConfirm, where the subclass decides
 * whether to require an ad, and onRewarded marks the pick as applied. Skip and cancel call
 * restoreOriginal so a previewed pick that was not applied is reverted, and notifyResult reports
 * (remove, applied, progress) to the caller.
 */
package app.settings

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import ads.InterstitialAd2
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.WatchAdDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.ss.views.CodingTextView
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs

abstract class BaseTutorialDialog(
    activity: Activity,
    from: String,
    cancelable: Boolean,
    val tutorialMode: Boolean,
    preload: Boolean,
    interstitialAd: InterstitialAd2?,
) : WatchAdDialog(activity, from, cancelable, R.style.MGDialog_Tutorial, preload, interstitialAd) {

    val configs = InternalConfigs(activity)

    /**
     * Index of the picked grid item, or -1 when nothing is picked; bindItem compares it with each
     * holder's adapter position to decide which item gets the boundary and tick.
     */
    var selectedPosition = -1
    /**
     * Counts item taps, not distinct items, so tapping the same item twice adds 2; it is reported
     * as the third callback value.
     */
    var progress = 0

    /**
     * Holds the caller's result callback; the no-op default means notifyResult does nothing if it
     * runs before display.
     */
    private var onFinish: (Boolean, Boolean, Int) -> Unit = SelectionResultCallback.Noop
    /**
     * Set by onRewarded or showResult and reported as the second callback value, so the caller
     * knows whether a pick was applied.
     */
    private var applied = false

    private val itemAdapter = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.layout_tutorial_item) {
        override fun convert(helper: BaseViewHolder, icon: Int) {
            bindItem(helper, icon)
        }

        private fun bindItem(helper: BaseViewHolder, icon: Int) {
            helper.setImageResource(R.id.item_image, icon)
            val tick = helper.getView<View>(R.id.item_tick)
            if (selectedPosition == helper.getAdapterPosition()) {
                helper.setVisible(R.id.item_boundary, true)
                // The tick starts invisible at zero scale and grows to full size over 200 ms with
                // an overshoot, so it pops in each time the selected item is bound.
                tick.alpha = 0f
                tick.scaleX = 0f
                tick.scaleY = 0f
                tick.visibility = View.VISIBLE
                tick.animate().alpha(1f).scaleY(1f).scaleX(1f).setDuration(200L)
                    .setInterpolator(OvershootInterpolator()).start()
            } else {
                helper.setVisible(R.id.item_boundary, false)
                tick.visibility = View.GONE
            }
        }
    }

    /** All preview icons shown in the grid for this tutorial step. */
    abstract val previewIcons: List<Int>
    /** Number of grid columns ([GridLayoutManager] span count). */
    abstract val columnCount: Int
    /** String array resource holding the two subtitles, e.g. R.array.tutorial_2 */
    abstract val subtitleArrayRes: Int
    /** Title step number displayed, e.g. "(1/5)" */
    abstract val stepCount: Int

    /** Previews the picked item and updates the apply button. */
    abstract fun onItemPicked()

    /** Called when the apply button is clicked. */
    abstract fun onConfirm()

    /** Restores the original state when the selection is dropped. */
    abstract fun restoreOriginal()

    override fun onRewarded() {
        applied = true
    }

    /**
     * Cancelling only reverts the preview through the subclass; the superclass handler is not
     * called here.
     */
    override fun cancelDialog() {
        restoreOriginal()
    }

    override fun startRewardFlow() {
        super.startRewardFlow()
        // Every "TTRL" is removed from the tag before logging, so a tag of "XTTRL_CS" would log
        // "X_CS_load".
        LogHelper.log(ownerActivity, from.replace("TTRL", "") + "_load")
    }

    /** Sets up the apply button's label once the layout is in place. */
    open fun initButton() {}

    /** Stores the pick; the step's dialog calls it when the pick is applied. */
    open fun onApply() {}

    /** Applies the pick and closes the page; subclasses store the pick, then call this. */
    open fun showResult() {
        applied = true
        dismissSafely()
    }

    open fun setContentLayout() {
        setDialogLayout(R.layout.dialog_tutorial_selections_rv)
    }

    open fun setupViews() {
        setContentLayout()
        // Tutorial mode blocks back-press and outside-touch dismissal, so the step can only be
        // left through its buttons; otherwise a touch outside closes it.
        if (tutorialMode) setCancelable(false)
        else setCanceledOnTouchOutside(true)

        findView<TextView>(R.id.tutorial_title)?.text =
            ownerActivity.getString(R.string.tutorial) + "($stepCount/5)"

        // The array must hold at least two entries, because indexes 0 and 1 are read without a
        // bounds check.
        val subtitles = ownerActivity.resources.getStringArray(subtitleArrayRes)

        findView<TextView>(R.id.tutorial_subtitle)?.text = subtitles[0]
        findView<TextView>(R.id.tutorial_subtitle2)?.text = subtitles[1]

        val applyCta = findView<View>(R.id.btn_earn_points)
        // Apply stays disabled until the first tap on an item, so onConfirm is not reached from
        // this button before a pick.
        applyCta?.isEnabled = false

        findView<CodingTextView>(R.id.button_ctv)?.typeText(ownerActivity.getString(R.string.apply)) {}
        initButton()

        val rv = findView<RecyclerView>(R.id.tutorial_rv)
        rv?.layoutManager = GridLayoutManager(ownerActivity, columnCount)
        itemAdapter.setNewData(previewIcons)
        rv?.adapter = itemAdapter

        val decoration = object : RecyclerView.ItemDecoration() {
            // The spacing is 3 dp converted to pixels. If that comes to 6 px, each item gets 12 px
            // above it and 3 px on each side, truncated to whole pixels.
            private val spacing = DisplayUtil.dip2px(ownerActivity, 3f).toFloat()
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = (spacing * 2f).toInt()
                outRect.left = (spacing / 2f).toInt()
                outRect.right = (spacing / 2f).toInt()
            }
        }
        rv?.addItemDecoration(decoration)
        rv?.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val previous = selectedPosition
                selectedPosition = i
                applyCta?.isEnabled = true
                // Both the new and the previous position are rebound, so the old tick hides and
                // the new one animates; -1 is skipped because no item had been picked yet.
                adapter.notifyItemChanged(i)
                if (previous >= 0) adapter.notifyItemChanged(previous)
                LogHelper.log(ownerActivity, "${from}_preview")
                progress++
                onItemPicked()
            }
        })

        applyCta?.setOnClickListener { onConfirm() }

        findView<View>(R.id.btn_skip)?.let {
            it.setOnClickListener {
                // Reverts the preview and clears the pick before closing, then reports
                // remove=false together with the current applied flag and progress.
                resetSelection()
                dismissSafely()
                notifyResult(false)
            }
        }
        show3()
        if (!tutorialMode) {
            findView<View>(R.id.btn_skip)?.visibility = View.GONE
            findView<View>(R.id.tutorial_title)?.visibility = View.GONE
            findView<TextView>(R.id.tutorial_subtitle)?.setText(R.string.config)
        }
    }

    /**
     * Shows the dialog.
     * [showSkipAll] — whether to show the "skip all" button.
     * [then] — callback(completed, applied, progress).
     */
    fun display(showSkipAll: Boolean, then: (Boolean, Boolean, Int) -> Unit) {
        onFinish = then
        setupViews()
        // Replaces the skip listener set in setupViews; this path resets and dismisses but does
        // not call notifyResult.
        if (showSkipAll) {
            findView<TextView>(R.id.btn_skip)?.let {
                it.setText(R.string.skip_all)
                it.setOnClickListener {
                    resetSelection()
                    dismissSafely()
                    LogHelper.log(ownerActivity, "${from}_skip_all")
                }
            }
        }
    }

    fun notifyResult(remove: Boolean) {
        onFinish(remove, applied, progress)
    }

    /**
     * Order matters: restoreOriginal runs while selectedPosition still holds the pick, because
     * subclasses compare it with their original value.
     */
    private fun resetSelection() {
        restoreOriginal()
        selectedPosition = -1
        itemAdapter.notifyDataSetChanged()
    }

    private object SelectionResultCallback {
        val Noop: (Boolean, Boolean, Int) -> Unit = { _, _, _ -> }
    }
}
