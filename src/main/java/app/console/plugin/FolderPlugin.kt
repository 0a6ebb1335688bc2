/*
 * Shows the entries of a customizable folder pipe as a four-column grid of icons and labels, and
 * starts a pipe's execution when its cell is tapped. The list loads only after the terminal and
 * console are ready, follows app add and remove events, and is rebuilt when an icon pack is
 * applied. setLevel stores the level as the theme color and rebinds every cell.
 */
package app.console.plugin

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.ss.arison.plugins.PluginBase
import indi.shinado.piping.pipes.core.AbsPipeManager
import indi.shinado.piping.pipes.impl.manage.AliasPipe
import indi.shinado.piping.pipes.impl.manage.OnAppAddEvent
import indi.shinado.piping.pipes.impl.manage.OnAppRemoveEvent
import org.greenrobot.eventbus.Subscribe
import hacker.world.jarvis.ai.R
import v4.IconPackAppliedEvent

class FolderPlugin(context: Context, console: Console, viewGroup: ViewGroup?) :
        PluginBase(context, console, viewGroup) {

    private lateinit var recyclerView: RecyclerView
    /**
     * Color used for icons and labels in convert; it starts as white and is replaced by setLevel.
     */
    private var themeColor = Color.WHITE
    private val adapter = object : BaseQuickAdapter<Pipe, BaseViewHolder>(R.layout.item_folder_pipe) {
        override fun convert(holder: BaseViewHolder, item: Pipe) {
            with(holder.itemView as FolderItemLayout) {
                item.displayIcon(this, themeColor)
                labelView.text = item.displayName
                // Casts the console to AdvanceConsole, so binding fails unless the plugin was
                // given that console type.
                labelView.typeface = (console as AdvanceConsole).typeface
                labelView.setTextColor(themeColor)
            }
        }


    }

    /**
     * Loads the pipes of folder pipe 18, leaving out its default pipe
     * and the pipes whose executable converts to pipe 101.
     */
    private fun loadPipes() {
        val pipeManager = console.pipeManager as AbsPipeManager?
        if (pipeManager != null) {
            val customizableFolder = pipeManager.getBasePipeById(18) as AliasPipe?

            if (null != customizableFolder) {
                val list = customizableFolder.all
                // An explicit iterator lets entries be removed during the walk. Removing through
                // the list itself inside a for loop can throw ConcurrentModificationException on
                // standard collections.
                val iterator = list.iterator()
                while (iterator.hasNext()) {
                    val pipe = iterator.next()
                    // A pipe is dropped only when its executable converts to a non-null pipe with
                    // id 101; entries that fail to convert stay in the list.
                    val convert = ScriptExecutor.convert(pipeManager, pipe.executable)
                    if (convert != null && convert.id == 101) {
                        iterator.remove()
                    }
                }

                list.remove(customizableFolder.defaultPipe)
                // Replaces whatever the adapter held, so repeated loads do not add duplicates.
                adapter.setNewData(list)
            }
        }
    }

    override fun getTag(): String {
        return "sys/user/folder"
    }

    override fun createView(viewGroup: ViewGroup): View {
        val root = LayoutInflater.from(mContext).inflate(R.layout.layout_plugin_folder, viewGroup, false)
        recyclerView = root.findViewById(R.id.recyclerView)
        recyclerView.apply {
            adapter = this@FolderPlugin.adapter
            layoutManager = GridLayoutManager(mContext, 4)

            this.addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    // Reads the item from the plugin's own adapter rather than the callback
                    // argument; a null item is skipped.
                    val pipe = this@FolderPlugin.adapter.getItem(position)
                    pipe?.startExecution()
                }
            })
        }
        return root
    }

    override fun onTerminalReady() {
        super.onTerminalReady()
        // Loading waits for the console, since the pipe manager is read from it and a null manager
        // makes loadPipes do nothing.
        console.waitUntilReady {
            loadPipes()
        }
    }

    override fun setLevel(level: Int) {
        super.setLevel(level)
        displayView.findViewById<View>(R.id.title_bar).apply {
            setBackgroundColor(level)
        }
        themeColor = level

        adapter.notifyDataSetChanged()
    }

    @Subscribe
    fun onAppAddEvent(event: OnAppAddEvent) {
        // Appends the pipe at the end of the grid without the filtering that loadPipes applies.
        event.pipe?.let {

            adapter.addData(it)

        }
    }

    @Subscribe
    fun onAppRemoveEvent(event: OnAppRemoveEvent) {
        event.pipe?.let {
            adapter.remove(it)
        }
    }

    @Subscribe
    fun onIconPackAppliedEvent(event: IconPackAppliedEvent) {

        // Clears before reloading so every cell is bound again after the pack change.
        adapter.clear()
        loadPipes()
    }
}
