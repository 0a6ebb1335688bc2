/*
 * Shows a grid of the alias pipe's entries from the console's pipe manager, and lets the user
 * launch, remove, uninstall or inspect them. getView inflates the layout and wires a RecyclerView
 * to a BaseQuickAdapter whose look depends on the style. It also defers reloadPipes until the
 * console is ready, and reloadPipes fills the adapter from the alias pipe. EventBus handlers,
 * registered in onCreate and unregistered in onDestroy, add or remove single entries and reload
 * after an icon pack change. The adapter, textColor and recyclerView are shared by all these
 * paths, and setStyle swaps the adapter, so getView must run before setStyle.
 */
package app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.aris.open.console.Console
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.icons.FolderItemLayout
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.ScriptExecutor
import com.ss.aris.open.pipes.pri.PRI
import com.ss.common.WrapImageLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import indi.shinado.piping.bridge.ISwipe
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.core.AbsPipeManager
import indi.shinado.piping.pipes.core.PipeManager
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import indi.shinado.piping.pipes.system.AppManager
import hacker.world.jarvis.ai.R.string as AppStrings
import hacker.world.jarvis.ai.R.layout as LayoutIds
import hacker.world.jarvis.ai.R.menu as MenuResources
import app.res.ViewIds
import v4.IconPackAppliedEvent

/**
 * layoutRes picks the inflated layout; columns is both the first adapter style and the grid
 * choice, where 0 or 1 gives 4 columns and any other value gives 7.
 */
class FolderWidget(
        private val layoutRes : Int = LayoutIds.layout_widget_apps_folder,
        private val columns : Int = 0
) : AbstractWidget() {

    /**
     * Set only in getView; setStyle reads it, so calling setStyle before getView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recyclerView : RecyclerView

    /**
     * Stays null until getView finds the background view, so calling updateBackground earlier
     * hands null to the image loader.
     */
    private var background : ImageView? = null

    /**
     * Replaced by setStyle; the event handlers, setTextColor and reloadPipes read this property on
     * each call, so they act on whichever adapter is current.
     */
    private var adapter = createAdapter(columns)

    /**
     * Resolves an entry to the pipe its executable points at, using the console's pipe manager; a
     * null entry gives null, and the conversion itself can also give null.
     */
    private fun convertPipe(pipe: Pipe?) : Pipe? {
        pipe ?: return null
        return ScriptExecutor.convert(console.pipeManager as PipeManager, pipe.executable)
    }

    /**
     * Calls StatusBarManager.expandNotificationsPanel by reflection on the "statusbar" system
     * service; any exception is printed and otherwise ignored, so the fling then has no effect.
     */
    @SuppressLint("WrongConstant")
    private fun expandNotificationPanel(context: Context) {
        try {
            val statusBarService = context.getSystemService("statusbar")
            val statusBarManager = Class.forName("android.app.StatusBarManager")
            val expand = statusBarManager.getMethod("expandNotificationsPanel")
            expand.invoke(statusBarService)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Style 0 draws a text row in textColor, style 1 a text row that is always white, and any
     * other value an icon-and-label FolderItemLayout; every style casts the console to
     * AdvanceConsole for its typeface.
     */
    private fun createAdapter(style: Int) : BaseQuickAdapter<Pipe, BaseViewHolder> {
         return if (style == 0) {
             object : BaseQuickAdapter<Pipe, BaseViewHolder>(LayoutIds.item_dock_result_text_5) {
                 override fun convert(helper: BaseViewHolder, item: Pipe) {
                     helper.setText(ViewIds.resultTv, item.displayName)
                     helper.setTextColor(ViewIds.resultTv, textColor)
                     (helper.getView<View>(ViewIds.resultTv) as TextView).typeface = (console as AdvanceConsole).typeface
                 }
             }
         } else if (style == 1) {
             object : BaseQuickAdapter<Pipe, BaseViewHolder>(LayoutIds.item_dock_result_text_6) {
                 override fun convert(helper: BaseViewHolder, item: Pipe) {
                     helper.setText(ViewIds.resultTv, item.displayName)
                     helper.setTextColor(ViewIds.resultTv, Color.WHITE)
                     (helper.getView<View>(ViewIds.resultTv) as TextView).typeface = (console as AdvanceConsole).typeface
                 }
             }
         } else {
             object : BaseQuickAdapter<Pipe, BaseViewHolder>(LayoutIds.item_folder_pipe) {

                 override fun convert(helper: BaseViewHolder, item: Pipe) {
                     val itemView = helper.itemView as FolderItemLayout
                     item.displayIcon(itemView, textColor)
                     itemView.labelView.text = item.displayName
                     itemView.labelView.typeface = (console as AdvanceConsole).typeface
                     itemView.labelView.setTextColor(textColor)
                 }
             }
         }
    }

    /**
     * Reads the entries of the alias pipe with id 18; if the manager is null or has no such pipe,
     * the adapter is left unchanged. setNewData replaces the whole list, so repeated calls don't
     * duplicate entries.
     */
    private fun reloadPipes() {
        (console.pipeManager as AbsPipeManager?)?.let {
            val aliasPipe = it.getBasePipeById(18) as AliasPipe? ?: return
            val all = aliasPipe.all

            // leave out entries that resolve to pipe 101, and the alias pipe's default entry
            val iterator = all.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                val pipe = ScriptExecutor.convert(it, next.executable)

                if (pipe?.id == 101) {
                    iterator.remove()
                }
            }

            // The default entry is removed after the loop, so it is dropped even when it doesn't
            // resolve to pipe 101.
            all.remove(aliasPipe.defaultPipe)

            adapter.setNewData(all)
        }
    }

    /**
     * Null is ignored; the adapter isn't touched here, only the pipe manager's folder.
     */
    private fun removeFromFolder2(pipe: Pipe?) {
        pipe?:return

        (console.pipeManager as PipeManager).removeFromFolder(pipe)
    }

    /**
     * True for a pipe with id 2 or one whose executable parses to id 2; only such entries get
     * uninstall and app info in the menu.
     */
    private fun isFolderPipe(pipe: Pipe) : Boolean {
        return (pipe.id == 2 || PRI.parse(pipe.executable)?.id == 2)
    }

    override fun enter(then: () -> Unit, withAnimation: Boolean) {
        then.invoke()
    }

    override fun getView(group: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(layoutRes, group, false)

        val configs = InternalConfigs(context)

        val ivBackground = view.findViewById<ImageView>(ViewIds.background)
        this.background = ivBackground
        updateBackground(configs.dockBackground)

        val rv = view.findViewById<RecyclerView>(ViewIds.apps_folder_recyclerView)
        rv.adapter = adapter

        // Uses the constructor's columns value; a later setStyle applies the same 4-or-7 rule to
        // its own style.
        val layoutManager = if (columns == 0 || columns == 1) {
            GridLayoutManager(context, 4)
        } else {
            GridLayoutManager(context, 7)
        }
        rv.layoutManager = layoutManager

        rv.addOnItemTouchListener(object : OnItemClickListener() {
            private fun showItemMenu(position: Int, view: View): PopupMenu? {
                // A long click past the end of the list shows no menu.
                if (position >= adapter.data.size) {
                    return null
                }
                val pipe = adapter.data[position]
                val destroy = isFolderPipe(pipe)

                // Alias entries (id 18) are resolved to their target for uninstall and app info;
                // if that fails, no menu shows. Remove still acts on the unresolved entry.
                val target = if (pipe.id == 18) {
                    convertPipe(pipe) ?: return null
                } else pipe

                val popup = PopupMenu(context, view)
                popup.menuInflater.inflate(MenuResources.menu_folder_popup, popup.menu)
                // The add/remove item is always labelled remove here, and hiding is never offered.
                popup.menu.findItem(ViewIds.add_or_remove).title = context.getString(AppStrings.remove)
                popup.menu.findItem(ViewIds.uninstall).isVisible = destroy
                popup.menu.findItem(ViewIds.app_info).isVisible = destroy
                popup.menu.findItem(ViewIds.app_hide).isVisible = false

                popup.setOnMenuItemClickListener { menuItem ->
                    when (menuItem.itemId) {
                        ViewIds.add_or_remove -> removeFromFolder2(pipe)
                        ViewIds.uninstall -> AppManager.uninstall(context, target.executable)
                        ViewIds.app_info -> AppManager.info(context, target.executable)
                        else -> {
                        }
                    }
                    // Returning false reports the click as unhandled to PopupMenu.
                    false
                }
                popup.show()

                return popup
            }

            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                showItemMenu(position, view)
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Qualified to reach the widget's adapter rather than the listener's adapter
                // parameter; if getItem returns null, nothing runs.
                this@FolderWidget.adapter.getItem(position)?.startExecution()
            }
        })
        rv.setOnFlingListener(
                FolderFlingListener(console, this)
        )

        recyclerView = rv

        // Until the console is ready, the grid stays empty.
        console.waitUntilReady {
            reloadPipes()
        }

        return view
    }

    /**
     * Appends the event's pipe at the end without checking for an existing entry; an event with a
     * null pipe is ignored.
     */
    @Subscribe fun onAppAddEvent(it: OnAppAddEvent) {
        it.pipe?.let {p ->
            adapter.addData(p)
        }
    }

    /**
     * Removes the event's pipe from the adapter; an event with a null pipe is ignored.
     */
    @Subscribe fun onAppRemoveEvent(it: OnAppRemoveEvent) {
        it.pipe?.let {p ->
            adapter.remove(p)
        }
    }

    @Override
    override fun onCreate(context: Context?, console: Console?) {
        super.onCreate(context, console)
        // Paired with the unregister in onDestroy, so the three @Subscribe handlers run only
        // between these two calls.
        EventBus.getDefault().register(this)
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe fun onIconPackAppliedEvent(it: IconPackAppliedEvent) {
        // Clearing first and then reloading rebinds every entry, so the new icon pack is drawn.
        adapter.clear()
        reloadPipes()
    }

    override fun setTextColor(color: Int) {
        this.textColor = color
        // Rebinds every row so convert reads the new color; style 1 rows stay white.
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    //a fast fling down expands the notification panel, a fast fling up slides the console up
    private class FolderFlingListener(private val console: Console?,
                                      private val widget: FolderWidget
    ) : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            // Only consoles that implement ISwipe react. For example, velocityY -6000 counts as a
            // down swipe and 6000 as an up swipe, while -4000 does nothing.
            if (console is ISwipe) {
                if (velocityY < -5000) {
                    if (console.isSwipeEnabled("down")) {
                        widget.expandNotificationPanel(widget.context)
                    }
                } else if (velocityY > 5000) {
                    if (console.isSwipeEnabled("up")) {
                        (console as AdvanceConsole).slideUp()
                    }
                }
            }
            // Returning false leaves the fling to the RecyclerView's own scrolling.
            return false
        }
    }

    /**
     * Read at bind time by styles 0 and 2; starts as white.
     */
    private var textColor : Int = Color.WHITE

    fun updateBackground(url: String) {
        val imageLoader = WrapImageLoader.getInstance()
        imageLoader.displayImage(url, background)
    }

    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Builds a new adapter for the style, attaches it with a fresh grid and refills it; for
     * example, style 2 gets 7 columns and style 1 gets 4.
     */
    fun setStyle(style: Int) {
        adapter = createAdapter(style)
        val layoutManager = if (style == 0 || style == 1) {
            GridLayoutManager(context, 4)
        } else {
            GridLayoutManager(context, 7)
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        reloadPipes()
    }
}
