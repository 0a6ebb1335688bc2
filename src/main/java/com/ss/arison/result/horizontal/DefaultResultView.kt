/*
 * Shows a console's result pipes in a RecyclerView whose layout follows a stored display style and
 * the landscape resource flag: a horizontal list, or a grid with a fixed or computed height. setup
 * must run first. It stores the context, console and helper, fills colorMap from remote config,
 * finds the RecyclerView tagged "selections", attaches the inner PipeAdapter, wires drag-and-drop
 * and applies the layout. displayResult puts the first result's chain of previous pipes in front
 * before handing the list to the adapter, and a click on a row runs its pipe through the console
 * helper. Starting a drag opens a context menu that closes once the drag moves far enough, and a
 * finished drag writes new indices for the moved range.
 */
package com.ss.arison.result.horizontal

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import math.divideUp
import math.roundFloat
import hacker.world.jarvis.ai.R.string as AppStrings
import hacker.world.jarvis.ai.R.bool as BoolResources
import app.res.Dismissible
import hacker.world.jarvis.ai.R.layout as LayoutIds
import hacker.world.jarvis.ai.R.menu as MenuResources
import hacker.world.jarvis.ai.R.style as StyleResources
import app.res.ViewIds
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import androidx.recyclerview.widget.ItemTouchHelper
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.ryg.dynamicload.internal.DLProxyImpl
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.IConsoleHelper
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.impl.IConsoleResult
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.results.IResultTextView
import com.ss.aris.open.results.IResultView
import com.ss.aris.open.results.ResultColor
import com.ss.aris.open.util.Logger
import com.ss.berris.impl.WrapContentLinearLayoutManager
import info.AppInfo
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback as PipeDragCallback
import indi.shinado.piping.bridge.ISwipe
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.core.AbsPipeManager
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.OnAppIndexChangeEvent
import indi.shinado.piping.pipes.impl.manage.ScriptEntity
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe
import indi.shinado.piping.pipes.system.AppManager
import indi.shinado.piping.utils.DisplayUtil
import org.greenrobot.eventbus.EventBus
import config.RemoteConfig
import kotlin.math.pow
import kotlin.math.sqrt

class DefaultResultView : IResultView {

    companion object {
        private const val TAG = "DefaultResultView"
    }

    /**
     * These stay null until setup runs, and most methods dereference them with !!, so calling them
     * before setup throws.
     */
    private var context: Context? = null
    private var internalConfigs: InternalConfigs? = null
    private var console: Console? = null
    private var consoleHelper: IConsoleHelper? = null
    private var recyclerView: RecyclerView? = null

    private var typeface: Typeface? = null
    private var adapter: PipeAdapter? = null

    /**
     * Passed to every bound item; setTextColor ignores the color type and rebinds all rows with
     * this one value.
     */
    private var textColor: Int = 0

    /**
     * Overwritten from stored config in setup; 0, 1, 2 and unknown values give a linear list,
     * while 3 and 4 give a grid, unless the landscape flag overrides both.
     */
    private var displayStyle = 1
    /**
     * Read only in onCreateViewHolder, so a change reaches only holders created afterwards.
     */
    private var textSize = 11

    /**
     * Column counts for the portrait grid styles and for landscape respectively.
     */
    private val gridColumns = 6
    private val landscapeColumns = 3

    /**
     * Filled in setup from the remote JSON, keyed by ResultColor id; a duplicate id overwrites the
     * earlier color.
     */
    private val colorMap = SparseArray<String>()

    /**
     * Horizontal, non-reversed, used by styles 0 to 2 and unknown styles.
     */
    protected fun createLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Called instead of the entry animation when a row binds at a position that has already
     * animated.
     */
    protected fun onItemReused(itemView: View, position: Int) {

    }

    /**
     * True when the pipe's own id is 2 or its executable parses to a PRI with id 2; a null parse
     * result compares unequal to 2.
     */
    private fun isAppPipe(pipe: Pipe): Boolean {
        return pipe.id == 2 || (PRI.parse(pipe.executable)?.id == 2)
    }

    /**
     * Looks up base pipe 18, casts it to AliasPipe without a check, and tests membership with the
     * pipes' equality.
     */
    private fun isAliasPipe(pipe: Pipe): Boolean {
        val basePipeById = (console!!.pipeManager as AbsPipeManager).getBasePipeById(18) as AliasPipe
        return basePipeById.all.contains(pipe)
    }

    protected fun executePipe(pipe: Pipe?) {
        consoleHelper!!.execute(pipe)
    }

    /**
     * The dialog closes only when both password fields match; on a mismatch it stays open and
     * shows a toast, and on a match with a non-ApplicationPipe base it closes without renaming.
     */
    private fun showHideDialog(pipe: Pipe) {
        val dialog = Dialog(context!!, StyleResources.MGDialog)
        dialog.setContentView(LayoutIds.dialog_hide_app)
        dialog.show()
        dialog.findViewById<View>(ViewIds.btn_ok).setOnClickListener { v ->
            val input = dialog.findViewById<TextInputEditText>(ViewIds.input_pwd).text.toString()
            val input2 = dialog.findViewById<TextInputEditText>(ViewIds.input_pwd2).text.toString()

            if (input == input2) {
                if (pipe.basePipe is ApplicationPipe) {
                    (pipe.basePipe as ApplicationPipe).rename(pipe, input)
                    Toast.makeText(context, AppStrings.hide_code_set, Toast.LENGTH_LONG).show()
                }
                dialog.dismiss()
            } else {
                Toast.makeText(context, AppStrings.hide_code_not_match, Toast.LENGTH_LONG).show()
            }

        }
    }

    override fun setup(
        context: Context, console: Console, consoleHelper: IConsoleHelper,
        view: ViewGroup
    ) {
        this.context = context

        // In plugin mode the config is bound to the target package when its name is non-null,
        // otherwise the plain constructor is used.
        val isPlugin = context is DLProxyImpl.DLProxy
        internalConfigs = if (isPlugin) {
            val packageName = (context as DLProxyImpl.DLProxy).targetPackageName

            packageName?.let {
                InternalConfigs(context, it)
            } ?: InternalConfigs(context)
        } else {
            InternalConfigs(context)
        }


        this.console = console
        this.consoleHelper = consoleHelper

        // The app-specific key (key, underscore, app id) is tried first; an empty value falls back
        // to the generic key.
        val remoteConfig = RemoteConfig()
        val adConfig = RemoteConfig.Companion
        val stringConfig = remoteConfig.getString(adConfig.key() + "_" + AppInfo.id(context))
        val result = stringConfig.ifEmpty {
            RemoteConfig().getString(adConfig.key())
        }

        // Malformed JSON is only logged and leaves colorMap empty, and a null parse result skips
        // the loop.
        try {
            val list: List<ResultColor>? =
                Gson().fromJson(result, object : TypeToken<List<ResultColor>>() {}.type)
            list?.forEach {
                colorMap.put(it.id, it.color)
            }

        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        displayStyle = internalConfigs!!.resultView
        // The cast throws if no view in the group carries this tag.
        recyclerView = view.findViewWithTag("selections") as RecyclerView

        Logger.d(TAG, "init style -> $displayStyle")

        // Must exist before setupDragAndDrop and updateLayout, since both dereference it.
        adapter = PipeAdapter()
        recyclerView!!.adapter = adapter

        setupDragAndDrop()

        updateLayout()
    }

    /**
     * Opens the notification panel by reflection on StatusBarManager; any failure, such as a
     * missing service or method, is caught and logged.
     */
    @SuppressLint("WrongConstant")
    private fun expandStatusBar(context: Context?) {
        try {
            val statusBarService = context!!.getSystemService("statusbar")
            val statusBarManager = Class.forName("android.app.StatusBarManager")
            statusBarManager.getMethod("expandNotificationsPanel").invoke(statusBarService)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The ItemTouchHelper must be attached and passed to enableDragItem for drags to start; the
     * listener is registered last.
     */
    private fun setupDragAndDrop() {

        // drag & drop manager
        val dragCallback = PipeDragCallback(adapter!!)
        val helper = ItemTouchHelper(dragCallback)
        helper.attachToRecyclerView(recyclerView)
        adapter!!.enableDragItem(helper)

        // drag listeners
        val dragListener: OnItemDragListener = object : OnItemDragListener {
            // Set in onItemDragStart and read in onItemDragEnd to find which rows changed index.
            private var startPosition: Int = 0

            // drag & drop ending position update
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, endPosition: Int) {
                // Only rows between the two positions are rewritten: dragging from 5 to 2 updates
                // indices 2, 3, 4 and 5, and dragging from 1 to 4 updates 1 to 4. Equal positions
                // take the second branch and update that one row.
                if (startPosition >= 0 && endPosition >= 0) {
                    val size = adapter!!.data.size

                    // store the new index of every item between both positions
                    if (startPosition > endPosition && endPosition <= startPosition)
                    // dragged towards the start of the list
                        for (i in endPosition until size) {
                            ScriptEntity.update(
                                adapter!!.data[i].executable,
                                i
                            )
                            if (i == startPosition) break
                        }
                    else if (startPosition <= endPosition && endPosition >= startPosition)
                    // dragged towards the end of the list
                        for (i in startPosition until size) {
                            ScriptEntity.update(
                                adapter!!.data[i].executable,
                                i
                            )
                            if (i == endPosition) break
                        }

                    // Posted after any drag with valid positions, so listeners can reload the
                    // stored order.
                    EventBus.getDefault().post(OnAppIndexChangeEvent())
                }
            }

            // drag & drop starting position update
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, startPosition: Int) {
                this.startPosition = startPosition
                // The menu opens at drag start, so a press that never moves leaves it shown.
                popupMenu = createPopupMenu(startPosition, viewHolder.itemView)
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
            }

            private var popupMenu: PopupMenu? = null
            // 10 dp in pixels; it is computed when this object is built inside setup, after
            // context has been set.
            private val threshold = DisplayUtil.dip2px(this@DefaultResultView.context, 10f)

            override fun onItemDragging(
                viewHolder: RecyclerView.ViewHolder,
                dX: Float, dY: Float,
                isOut: Boolean
            ) {
                // Small jitter keeps the menu open; nulling it afterwards makes the dismiss happen
                // once per drag.
                if (isDraggedFarEnough(dX, dY)) {
                    if (popupMenu != null) {
                        popupMenu!!.dismiss()
                        popupMenu = null
                    }
                }
            }

            // Straight-line distance: dX 6 and dY 8 give 10, which meets a threshold of 10.
            private fun isDraggedFarEnough(dX: Float, dY: Float): Boolean {
                return sqrt(
                    dX.toDouble().pow(2.0) + dY.toDouble().pow(2.0)
                ) >= threshold
            }

            // Returns null, so no menu appears, for a position past the data or when a pipe with
            // id 18 fails to convert.
            private fun createPopupMenu(position: Int, itemView: View): PopupMenu? {

                if (position >= adapter!!.data.size) {
                    return null
                }

                val pipe = adapter!!.data[position]
                val isAlias = isAliasPipe(pipe)
                val isApp = isAppPipe(pipe)
                // The converted pipe drives the uninstall, info and hide actions, while add and
                // remove act on the original row pipe.
                val convertedPipe = if (pipe.id == 18) convertScriptPipe(pipe) else pipe

                if (convertedPipe == null) {
                    return null
                }

                val popup1 = PopupMenu(context!!, itemView)
                popup1.menuInflater.inflate(MenuResources.menu_folder_popup, popup1.menu)
                popup1.menu.findItem(ViewIds.add_or_remove).setTitle(
                    context!!.getString(
                        if (isAlias) AppStrings.remove else AppStrings.add
                    )
                )

                popup1.menu.findItem(ViewIds.uninstall).isVisible = isApp
                popup1.menu.findItem(ViewIds.app_info).isVisible = isApp
                popup1.menu.findItem(ViewIds.app_hide).isVisible = isApp

                // Non-app pipes get false; for app pipes the base is cast to ApplicationPipe
                // without a check.
                val canHide: Boolean = if (isApp) {
                    (convertedPipe.basePipe as ApplicationPipe).canHideApp(convertedPipe)
                } else false


                if (isApp) popup1.menu.findItem(ViewIds.app_hide).setTitle(
                    context!!.getString(
                        if (canHide) AppStrings.hide else AppStrings.show
                    )
                )
                // After any item the console is told through onEnter with "menu"; returning false
                // leaves the click unconsumed.
                popup1.setOnMenuItemClickListener { item ->
                    if (item.itemId == ViewIds.add_or_remove) {

                        if (isAlias) {
                            removePipeFromFolder(pipe)
                        } else {
                            addAliasPipe(pipe)
                        }
                    } else if (item.itemId == ViewIds.uninstall) {
                        AppManager.uninstall(context!!, convertedPipe.executable)

                    } else if (item.itemId == ViewIds.app_info) {
                        AppManager.info(context!!, convertedPipe.executable)
                    } else if (item.itemId == ViewIds.app_hide) {
                        if (canHide) {
                            showHideDialog(convertedPipe)
                        } else {
                            reenableAppPipe(convertedPipe)
                        }
                    }
                    (console as IConsoleResult).onEnter(pipe, "menu")

                    false
                }

                popup1.show()

                return popup1
            }

        }

        adapter!!.setOnItemDragListener(dragListener)
    }

    /**
     * Null in gives null out; otherwise it returns whatever ScriptExecutor.convert yields, which
     * may itself be null.
     */
    private fun convertScriptPipe(pipe: Pipe?): Pipe? {
        if (pipe == null) {
            return null
        }
        return ScriptExecutor.convert(console!!.pipeManager as AbsPipeManager, pipe.executable)
    }

    /**
     * Returns true whenever a pipe is given, whatever addAlias does with it; the manager is cast
     * to PipeManager.
     */
    private fun addAliasPipe(pipe: Pipe?): Boolean {
        pipe?.let {
            (console!!.pipeManager as PipeManager).addAlias(pipe)
            return true
        }

        return false
    }

    private fun removePipeFromFolder(pipe: Pipe?) {
        pipe?.let { (console!!.pipeManager as PipeManager).removeFromFolder(pipe) }
    }

    private fun reenableAppPipe(pipe: Pipe) {
        if (pipe.basePipe is ApplicationPipe) {
            (pipe.basePipe as ApplicationPipe).reenable(pipe)
        }
    }

    /**
     * Landscape always gets grid views, whatever the style.
     */
    protected fun createResultTextView(
        parent: ViewGroup
    ): IResultTextView {
        val context = this.context!!
        return if (context.resources.getBoolean(BoolResources.landscape)) {
            GridResultTextView(context, parent)
        } else {
            when (displayStyle) {
                0 -> {
                    ListResultTextView(context, parent)
                }

                1 -> {
                    CompactResultTextView(context, parent)
                }

                2 -> {
                    CardResultTextView(context, parent)
                }

                3 -> {
                    GridResultTextView(context, parent)
                }

                4 -> {
                    GridResultTextView(context, parent)
                }

                else -> {
                    ListResultTextView(context, parent)
                }
            }
        }
    }

    /**
     * Null or empty input gives a new empty list. For results [C], where C's previous is B and B's
     * previous is A, the result is [A, B, C]; only the first result's chain is walked.
     */
    private fun prepareResults(resultList: List<Pipe>?): List<Pipe> {
        if (resultList == null || resultList.isEmpty()) return ArrayList()
        val list = resultList.toMutableList()
        collectPrevious(resultList[0], list)
        return list
    }

    // prepends the chain of previous pipes to the list
    private fun collectPrevious(pipe: Pipe, list: MutableList<Pipe>) {
        // Each step inserts at index 0, so the oldest ancestor ends up first; recursion stops at
        // the first null previous.
        val previous = pipe.previous.get()
        if (previous != null) {
            list.add(0, previous)
            collectPrevious(previous, list)
        }
    }

    /**
     * The flag is only logged; both cases empty the adapter.
     */
    override fun clear(all: Boolean) {
        Logger.d(TAG, "clear: $all")
        adapter!!.setNewData(ArrayList())
    }

    /**
     * The new style takes effect through updateLayout, then start is called on the console's pipe
     * manager.
     */
    override fun changeResultDisplay(style: Int) {
        Logger.d(TAG, "changeResultDisplay -> $style")

        displayStyle = style
        updateLayout()

        console!!.pipeManager.start()
    }

    override fun displayResult(resultList: List<Pipe>) {
        Logger.d(TAG, "display result: " + resultList.size)
        adapter!!.setNewData(prepareResults(resultList))
    }

    override fun hasResult(): Boolean {
        return !adapter!!.data.isEmpty()
    }

    override fun setTextColor(type: ITextureAris.ColorType, color: Int) {
        textColor = color
        adapter!!.notifyDataSetChanged()
    }

    override fun setTextSize(size: Int) {
        textSize = size
    }

    override fun setTypeface(tf: Typeface) {
        typeface = tf
    }

    /**
     * Only rows with id 18 whose executable parses to a PRI with the given id match, and the first
     * match wins. The result is null when that row has no laid-out view.
     */
    override fun findViewByAliasId(id: Int): View? {
        for (i in adapter!!.data.indices) {
            val pipe = adapter!!.data[i]
            if (pipe.id == 18) {
                val pri = PRI.parse(pipe.executable)
                if (pri != null && pri.id == id) {
                    return recyclerView!!.layoutManager?.findViewByPosition(i)
                }
            }
        }

        return null
    }

    /**
     * Matches by Pipe equality and returns the first row found, or null when the row is not laid
     * out.
     */
    override fun findViewByPipe(pipe: Pipe): View? {
        for (i in adapter!!.data.indices) {
            val p = adapter!!.data[i]
            if (pipe == p) {
                return recyclerView!!.layoutManager?.findViewByPosition(i)
            }
        }

        return null
    }

    /**
     * Each row starts 160 px lower and transparent, then rises over 80 ms after a delay of 30 ms
     * per position, so position 5 waits 150 ms. On an exception, alpha is restored so the row does
     * not stay invisible.
     */
    protected fun animateItemIn(itemView: View, position: Int) {
        try {
            itemView.translationY = 160f
            itemView.alpha = 0f

            ViewCompat.animate(itemView).setDuration(80)
                .translationY(0f)
                .alpha(1f)
                .setStartDelay((position * 30).toLong())
                .setInterpolator(DecelerateInterpolator())
                .start()
        } catch (e: Exception) {
            e.printStackTrace()
            itemView.alpha = 1f
        }
    }

    private fun updateLayout() {
        Logger.d(TAG, "adapter size: " + adapter!!.data.size)
        val layoutManager: RecyclerView.LayoutManager
        val layoutParams = recyclerView!!.layoutParams
        var height: Int

        // Landscape ignores displayStyle and uses a 150 dp grid of landscapeColumns.
        if (context!!.resources.getBoolean(BoolResources.landscape)) {
            height = DisplayUtil.dip2px(context, 150f).toInt()
            layoutManager = GridLayoutManager(context, landscapeColumns)
        } else {
            when (displayStyle) {
                0 -> {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutManager = createLayoutManager()
                }

                1 -> {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutManager = createLayoutManager()
                }

                2 -> {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutManager = createLayoutManager()
                }

                3 -> {
                    // Style 3 has a fixed 100 dp height, whatever the item count.
                    height = DisplayUtil.dip2px(context, 100f).toInt()
                    layoutManager = GridLayoutManager(context, gridColumns)
                }

                4 -> {
                    // Division rounds up, so 13 items over 6 columns give 3. The
                    // value after divideUp and roundFloat is multiplied by 50 dp.
                    val rate = (adapter!!.data.size + gridColumns - 1) / gridColumns
                    val actualRows = rate.divideUp(4)
                    val rowsOf4 = actualRows.roundFloat(4)
                    val result = rowsOf4 * 50f

                    height = DisplayUtil.dip2px(context, result).toInt()
                    layoutManager = GridLayoutManager(context, gridColumns)
                }

                else -> {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutManager = createLayoutManager()
                }
            }
        }

        layoutParams.height = height
        recyclerView!!.layoutParams = layoutParams
        recyclerView!!.layoutManager = layoutManager

        // Setting the same adapter again discards the existing holders, so new ones are built
        // through createResultTextView for the current style.
        Handler().postDelayed({
            recyclerView!!.adapter = adapter
        }, 250)

        // Only style 3 installs this listener; no other branch resets onFlingListener, so it stays
        // after a later style change.
        if (displayStyle == 3) {
            recyclerView!!.onFlingListener = object : RecyclerView.OnFlingListener() {
                override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                    var widthOverScrolled = false
                    var heightOverScrolled = false

                    if (console is ISwipe) {
                        widthOverScrolled = (console as ISwipe).isSwipeEnabled("keyboard")

                        // Below -5000 the "down" swipe is checked. If the keyboard swipe is
                        // enabled and hideInputMethod returns true, the status bar is not
                        // expanded. Above 5000, "up" lets a Dismissible console run canDismiss.
                        if (velocityY < -5000) {
                            heightOverScrolled = (console as ISwipe).isSwipeEnabled("down")


                            if (widthOverScrolled && console!!.hideInputMethod(true)) return false
                            if (heightOverScrolled) expandStatusBar(context)
                        } else if (velocityY > 5000) {
                            heightOverScrolled = (console as ISwipe).isSwipeEnabled("up")

                            if (console is Dismissible && heightOverScrolled) {
                                (console as Dismissible).canDismiss()
                            }
                        }
                    }

                    // Returning false lets the RecyclerView perform its normal fling as well.
                    return false
                }
            }
        }
    }

    /**
     * The holder's item view is the one the result view returns for a null argument, and convert
     * later fetches the same way.
     */
    inner class ResultTextViewHolder(var resultTextView: IResultTextView) :
        BaseViewHolder(resultTextView.getView(null))

    inner class PipeAdapter : BaseItemDraggableAdapter<Pipe, ResultTextViewHolder>(ArrayList()) {
        /**
         * Positions, not pipes, are remembered and never cleared, so data bound later at a
         * position that already animated is not animated again, even after setNewData.
         */
        private val animatedPositions = HashSet<Int>()

        override fun convert(holder: ResultTextViewHolder, pipe: Pipe) {
            val position = holder.adapterPosition

            val previousPipe = pipe.previous.get()
            val hasPrevious = previousPipe != null
            // isLast holds when the next row's previous is this pipe. For [A, B, C] from one
            // chain, A gets INPUT, B gets BOTH and C gets OUTPUT; a lone pipe with no links gets
            // NONE.
            val hasNext = position < data.size - 1

            val isLast = if (hasNext) {
                val nextPipe = data[position + 1]
                val nextPrevious = nextPipe.previous.get()

                pipe == nextPrevious
            } else false


            val resultTextView = holder.resultTextView
            resultTextView.display(
                pipe, textColor,
                position == 0 || hasPrevious,
                if (isLast && hasPrevious) IResultTextView.Type.BOTH
                else if (isLast) IResultTextView.Type.INPUT
                else if (hasPrevious) IResultTextView.Type.OUTPUT
                else IResultTextView.Type.NONE
            )

            val view = resultTextView.getView(null)
            // Set to the pipe id, so rows of the same pipe type share a view id.
            view.id = pipe.id

            // The position is read at click time, so a drag-reorder since binding is honoured.
            view.setOnClickListener {
                // The position is read at click time, so a drag-reorder since binding is honoured.
                handleItemClick(this@DefaultResultView, this, holder.adapterPosition, it)
            }

            val adapterPosition = holder.adapterPosition
            if (!animatedPositions.contains(adapterPosition)) {
                animatedPositions.add(adapterPosition)
                animateItemIn(view, adapterPosition)
            } else {
                onItemReused(view, adapterPosition)
            }
        }

        private fun handleItemClick(
            view: DefaultResultView,
            adapter: PipeAdapter,
            position: Int,
            clicked: View?
        ) {
            view.executePipe(adapter.getItem(position))
        }

        /**
         * Typeface and text size are copied only here, so later setTypeface or setTextSize calls
         * affect only new holders.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ResultTextViewHolder {
            val resultTextView = createResultTextView(parent)
            resultTextView.setTypeface(typeface)
            resultTextView.setTextSize(textSize)
            return ResultTextViewHolder(resultTextView)
        }
    }
}
