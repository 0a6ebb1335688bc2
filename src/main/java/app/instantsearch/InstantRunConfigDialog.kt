/*
 * Lets the user pick and order instant-run entries in a dialog with two lists: a three-column grid
 * of selected entries that can be dragged, and a vertical list of the rest. Each time the dialog
 * is shown, after a short delay, both lists are rebuilt from InstantRunFactory, and intent entries
 * are filtered against the installedApps string. Tapping an unselected row selects it and appends
 * it to the grid. Starting a drag on a grid item opens a remove menu, and ending the drag
 * renumbers the whole grid. The add button leads to website or intent forms, whose entries are
 * saved locally and to a cloud object and then appear as unselected.
 */
package app.instantsearch

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback as ItemDragCallback
import androidx.recyclerview.widget.ItemTouchHelper
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.ss.aris.open.pipes.pri.PRI
import com.ss.berris.impl.WrapContentGridLayoutManager
import com.ss.berris.impl.WrapContentLinearLayoutManager

import hacker.world.jarvis.ai.R

import indi.shinado.piping.pipes.impl.instant.InstantEntity
import indi.shinado.piping.pipes.impl.instant.InstantRunChangeEvent
import indi.shinado.piping.pipes.impl.instant.InstantRunFactory
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import indi.shinado.piping.utils.DisplayUtil

import org.greenrobot.eventbus.EventBus

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import org.json.JSONArray
import org.json.JSONObject

/**
 * Receives installedApps as one string, which is searched by substring to decide which intent
 * entries are offered.
 */
class InstantRunConfigDialog(context: Context, private val installedApps: String) :
    Dialog(context, R.style.MGDialog) {

    /**
     * Binds a selected entry to a grid cell that shows only its name, with a colour filter on its
     * icon.
     */
    class SelectedAdapter :
        BaseItemDraggableAdapter<InstantEntity, BaseViewHolder>(R.layout.item_config_instant_run_small) {
        override fun convert(helper: BaseViewHolder, item: InstantEntity) {
            helper.setText(R.id.title, item.name)
            helper.getView<ImageView>(R.id.icon).setColorFilter(-0x1)
        }
    }

    /**
     * Binds an unselected entry to a row with name and description, and hides the drag and delete
     * buttons of the row layout, since rows here are only tapped.
     */
    class UnselectedAdapter :
        BaseQuickAdapter<InstantEntity, BaseViewHolder>(R.layout.item_config_instant_run) {
        override fun convert(helper: BaseViewHolder, item: InstantEntity) {
            helper.setVisible(R.id.btn_drag, false)
            helper.setVisible(R.id.btn_delete, false)
            helper.setText(R.id.title, item.name)
            helper.setText(R.id.type, item.desc)
        }
    }

    private val selectedAdapter: SelectedAdapter = app.instantsearch.InstantRunConfigDialog.SelectedAdapter()
    private val unselectedAdapter: UnselectedAdapter = app.instantsearch.InstantRunConfigDialog.UnselectedAdapter()
    /**
     * Set after the first setup so the item touch listener is attached once, even though
     * setupUnselectedList runs again on every show and would otherwise add another listener to the
     * same view.
     */
    private var unselectedClickAdded = false

    /**
     * Only the add button is wired here; the lists are filled later, from show().
     */
    init {
        setContentView(R.layout.dialog_config_instant_run)

        findViewById<View>(R.id.btn_add).setOnClickListener { v: View ->
            showAddMenu(
                context,
                v
            )
        }
    }

    /**
     * Inflates the add menu anchored at the tapped view, and onAddMenuItemClick routes the chosen
     * item.
     */
    private fun showAddMenu(context: Context, v: View) {
        val popupMenu = PopupMenu(context, v)
        val menuInflater = popupMenu.menuInflater
        val menu = popupMenu.menu
        menuInflater.inflate(R.menu.menu_instant_run_add, menu)
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            onAddMenuItemClick(
                this,
                item
            )
        }
        popupMenu.show()
    }

    /**
     * Persists the new entry, appends it to the unselected list rather than the grid, and uploads
     * its fields under the InstantRun object together with this app's package name.
     */
    private fun saveEntity(entity: InstantEntity) {
        entity.save()
        unselectedAdapter.addData(entity)

        val cloud = SaasFactory.getObject(context, "InstantRun")

        cloud.put("name", entity.name)
        cloud.put("displayName", entity.displayName)
        cloud.put("packageName", context.packageName)
        cloud.put("desc", entity.desc)
        cloud.put("exec", entity.executable)

        cloud.save(object : ISucceedCallback {
            override fun onSucceed(res: String) {

            }

            override fun onFail(reason: String) {

            }
        })
    }

    /**
     * Opens the website form as a second dialog above this one. Its add button passes both dialogs
     * to onAddWebsiteConfirm, which closes the form only when the input passes.
     */
    private fun showAddWebsiteDialog() {
        val addWebsiteDialog = Dialog(context, R.style.MGDialog)
        addWebsiteDialog.setContentView(R.layout.dialog_instant_add_website)
        addWebsiteDialog.show()
        addWebsiteDialog.findViewById<View>(R.id.btn_add).setOnClickListener {
            onAddWebsiteConfirm(
                addWebsiteDialog,
                this
            )
        }
    }

    /**
     * Same pattern as the website form, using the intent layout and onAddIntentConfirm.
     */
    private fun showAddIntentDialog() {
        val addIntentDialog = Dialog(context, R.style.MGDialog)
        addIntentDialog.setContentView(R.layout.dialog_instant_add_intent)
        addIntentDialog.show()
        addIntentDialog.findViewById<View>(R.id.btn_add).setOnClickListener {
            onAddIntentConfirm(
                addIntentDialog,
                this
            )
        }
    }

    /**
     * Builds an intent entry from the form: a VIEW action with the given data, plus pkg and flags
     * only when they are supplied. When the data lacks the placeholder, a toast is shown and the
     * form stays open.
     */
    private fun onAddIntentConfirm(addIntentDialog: Dialog, configDialog: InstantRunConfigDialog) {
        val data = addIntentDialog.findViewById<EditText>(R.id.input_text_data).text.toString()
        // the data must contain the "$s" placeholder for the user's input
        if (!data.contains("\$s")) {
            Toast.makeText(configDialog.context, R.string.must_contain_place_holder, Toast.LENGTH_LONG).show()
            return
        }
        val packageName = addIntentDialog.findViewById<EditText>(R.id.input_text_package).text.toString()
        // A blank or non-numeric flags field becomes 0, and a value of 0 leaves the flags
        // parameter out.
        val flags = try {
            addIntentDialog.findViewById<EditText>(R.id.input_text_flag).text.toString().toInt()
        } catch (e: Exception) {
            0
        }
        val name = addIntentDialog.findViewById<EditText>(R.id.input_text_name).text.toString()
        val desc = addIntentDialog.findViewById<EditText>(R.id.input_text_desc).text.toString()

        // For example, data "geo:0,0?q=$s" with an empty package and flags "abc" yields a PRI with
        // only action and data.
        val pri = PRI("intent").addParameter("action", "android.intent.action.VIEW")
            .addParameter("data", data)
        if (packageName.isNotEmpty()) {
            pri.addParameter("pkg", packageName)
        }
        if (flags != 0) {
            pri.addParameter("flags", flags.toString())
        }

        val exe = pri.toString()
        // The PRI string is wrapped by buildPipeUri under id 86. The last argument is a template;
        // for the name Maps it reads Maps: '$s'.
        val newEntity = InstantEntity(configDialog.buildPipeUri(86, exe), name, desc, "$name: '\$s'")
        configDialog.saveEntity(newEntity)

        addIntentDialog.dismiss()
    }

    private fun getSelectedAdapter(configDialog: InstantRunConfigDialog): SelectedAdapter {
        return configDialog.selectedAdapter
    }

    /**
     * Returns the selected entries from InstantRunFactory. If the factory holds nothing yet, the
     * provider's built-in entities are first selected with indices 0, 1, 2 and so on.
     */
    private fun loadInstantEntities(): List<InstantEntity> {
        val arr = JSONArray()
        for (e in InstantSearchProvider.getEntities(context)) {
            val obj = JSONObject()
            obj.put("id", e.sId)
            obj.put("exe", e.executable)

            obj.put("name", e.name)
            obj.put("desc", e.desc)
            obj.put("displayName", e.displayName)

            arr.put(obj)
        }
        // The built-in entries are stored, selected in their order, the first time the list is empty.
        if (InstantRunFactory.getAll().isEmpty()) {
            InstantSearchProvider.getEntities(context).forEachIndexed { i, e -> e.select(i) }
        }

        return InstantRunFactory.getInstantRun()
    }

    /**
     * Keeps every unselected entry except intent entries whose target package is absent. Each
     * entry is unwrapped twice: its executable parses to the outer pipe, and for id 86 that pipe's
     * executable parses to the intent PRI, whose pkg is then checked. Entries that fail to parse,
     * have another id, or carry no pkg are kept.
     */
    private fun filterUnselectedByInstalled(): List<InstantEntity> {
        val unselected = InstantRunFactory.getUnselectedInstantRun()

        val list = mutableListOf<InstantEntity>()
        for (e in unselected) {
            var addIt = true

            // intent entries are only offered when their target package is installed
            PRI.parse(e.executable)?.let {
                if (it.id == 86) {
                    PRI.parse(it.executable)?.let {
                        val pkg = it.getParameter("pkg")
                        if (null != pkg) {
                            // A case-sensitive substring test on installedApps, so a package name
                            // that appears anywhere in that string counts as installed.
                            addIt = installedApps.contains(pkg, false)
                        }
                    }
                }
            }

            if (addIt) {
                list.add(e)
            }
        }
        return list
    }

    private fun getUnselectedAdapter(configDialog: InstantRunConfigDialog): UnselectedAdapter {
        return configDialog.unselectedAdapter
    }

    /**
     * Returns false whichever item was chosen.
     */
    private fun onAddMenuItemClick(configDialog: InstantRunConfigDialog, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.add_intent -> configDialog.showAddIntentDialog()

            R.id.add_website -> configDialog.showAddWebsiteDialog()
        }
        return false
    }

    private fun buildPipeUri(pipeId: Int, executable: String): String {
        try {
            return "pipe://id=$pipeId/exe=${
                URLEncoder.encode(executable, "utf-8")
            }"
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Replaces the unselected data, then installs a vertical layout manager and the adapter on
     * each call.
     */
    private fun setupUnselectedList(unselectedSuggestions: List<InstantEntity>) {
        unselectedAdapter.setNewData(unselectedSuggestions)

        val unselectedList = findViewById<RecyclerView>(R.id.unselected)
        unselectedList.layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        if (!unselectedClickAdded) unselectedList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A tap moves the entry: it is marked selected with the current grid count plus
                // one (4 when three are selected), appended to the grid, removed from this list by
                // position, and announced on the default EventBus.
                getUnselectedAdapter(this@InstantRunConfigDialog).getItem(position)?.let { selectedItem ->
                    selectedItem.select(getSelectedAdapter(this@InstantRunConfigDialog).itemCount + 1)
                    getSelectedAdapter(this@InstantRunConfigDialog).addData(selectedItem)
                    getUnselectedAdapter(this@InstantRunConfigDialog).remove(position)

                    EventBus.getDefault().post(InstantRunChangeEvent())
                }
            }
        })
        unselectedClickAdded = true

        unselectedList.adapter = unselectedAdapter
    }

    /**
     * Rebuilds the grid on every show, with a three-column layout, a drag helper bound to the
     * adapter, and a listener that turns drag gestures into both reordering and a per-item menu.
     */
    private fun setupSelectedList(selected: List<InstantEntity>) {
        selectedAdapter.setNewData(selected)

        val selectedList = findViewById<RecyclerView>(R.id.selected)

        val layoutManager = WrapContentGridLayoutManager(context, 3)
        selectedList.layoutManager = layoutManager

        val callback = ItemDragCallback(selectedAdapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(selectedList)
        selectedAdapter.enableDragItem(touchHelper, R.id.btn_drag, false)
        selectedAdapter.setOnItemDragListener(object : OnItemDragListener {
            // The minimum offset that counts as a real drag, 10 dp converted to pixels for this
            // display.
            private val dragThreshold = DisplayUtil.dip2px(context, 10f).toFloat()
            // The menu opened at drag start, kept so that onItemDragging can close it.
            private var popupMenu: PopupMenu? = null

            // The position where the current drag began; it is set on start and checked on end.
            private var dragPosition = 0

            // Returns null without a menu when the position lies past the grid data. Otherwise it
            // returns the shown menu, so a later movement can dismiss it.
            private fun showItemMenu(position: Int, callView: View): PopupMenu? {
                if (position >= getSelectedAdapter(this@InstantRunConfigDialog).data.size) {
                    return null
                }
                val popupMenu = PopupMenu(this@InstantRunConfigDialog.context, callView)
                val menuInflater = popupMenu.menuInflater
                val menu = popupMenu.menu
                menuInflater.inflate(R.menu.menu_instant_run, menu)

                val item = getSelectedAdapter(this@InstantRunConfigDialog).getItem(position)!!
                popupMenu.setOnMenuItemClickListener { menuItem: MenuItem ->
                    return@setOnMenuItemClickListener onItemMenuClick(
                        item,
                        this@InstantRunConfigDialog,
                        menuItem
                    )
                }
                popupMenu.show()
                return popupMenu
            }

            // Remove unselects the entry, takes it out of the grid, puts it at the top of the
            // unselected list and posts a change event. Any other item does nothing, and both
            // cases return false.
            private fun onItemMenuClick(
                item: InstantEntity, configDialog: InstantRunConfigDialog,
                menuItem: MenuItem
            ): Boolean {
                if (menuItem.itemId == R.id.remove) {
                    item.deselect()
                    getSelectedAdapter(configDialog).remove(item)
                    getUnselectedAdapter(configDialog).addData(0, item)

                    EventBus.getDefault().post(InstantRunChangeEvent())
                }
                return false
            }

            // Starting a drag also serves as the trigger for the item menu: it records the
            // position and opens the menu.
            override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, position: Int) {
                dragPosition = position
                popupMenu = showItemMenu(position, viewHolder.itemView)
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
            }

            // Renumbers the grid after a drop. With grid order B, A, C, B gets 0, A gets 1 and C
            // gets 2, and then one change event is posted.
            override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, position: Int) {
                if (dragPosition >= 0 && position >= 0) {
                    // The adapter has already moved the items, so each takes its position as index.
                    getSelectedAdapter(this@InstantRunConfigDialog).data.forEachIndexed { i, e -> e.select(i) }
                    EventBus.getDefault().post(InstantRunChangeEvent())
                }
            }

            // Uses the straight-line length of the offset in pixels. Where 10 dp equals 20 px, an
            // offset of 6 and 8 (length 10) keeps the menu open.
            private fun isFarEnough(x: Float, y: Float): Boolean {
                val distance = Math.sqrt(Math.pow(x.toDouble(), 2.0) + Math.pow(y.toDouble(), 2.0))
                return distance >= dragThreshold
            }

            // a real drag closes the long-press menu
            override fun onItemDragging(
                viewHolder: RecyclerView.ViewHolder,
                x: Float,
                y: Float,
                isChange: Boolean
            ) {
                if (isFarEnough(x, y)) {
                    popupMenu?.dismiss()
                    popupMenu = null
                }
            }
        })

        selectedList.adapter = selectedAdapter
    }

    /**
     * Fills the unselected list first, then the selected grid.
     */
    private fun refreshLists(configDialog: InstantRunConfigDialog) {
        configDialog.setupUnselectedList(configDialog.filterUnselectedByInstalled())
        configDialog.setupSelectedList(configDialog.loadInstantEntities())
    }

    /**
     * Builds a website entry that wraps the raw link under id 4. Unlike the intent template, this
     * one has no space after the colon.
     */
    private fun onAddWebsiteConfirm(addWebsiteDialog: Dialog, configDialog: InstantRunConfigDialog) {
        val link = addWebsiteDialog.findViewById<EditText>(R.id.input_text_url).text.toString()
        // the url must contain the "$s" placeholder for the user's input
        if (!link.contains("\$s")) {
            Toast.makeText(configDialog.context, R.string.must_contain_place_holder, Toast.LENGTH_LONG).show()
            return
        }
        val name = addWebsiteDialog.findViewById<EditText>(R.id.input_text_name).text.toString()
        val desc = addWebsiteDialog.findViewById<EditText>(R.id.input_text_desc).text.toString()
        val newEntity = InstantEntity(configDialog.buildPipeUri(4, link), name, desc, "$name:'\$s'")
        configDialog.saveEntity(newEntity)

        addWebsiteDialog.dismiss()
    }

    override fun show() {
        super.show()
        // Refreshes both lists 150 ms after the dialog appears, through a Handler bound to the
        // calling thread's looper rather than inside show itself.
        Handler().postDelayed({
            refreshLists(this@InstantRunConfigDialog)
        }, 150)
    }
}
