/*
 * Shows a dialog where the user picks a background, either from a file or from a two-column grid
 * that pages by update time. show wires the views and fills the first page from the local
 * database, or from a server refresh when that is empty. Pull-to-refresh asks the server for items
 * newer than the first shown. Load-more first reads local rows older than the last shown and falls
 * back to the server for older ones. New server items are saved locally and added to the adapter,
 * and the dismissed flag makes late requests and callbacks do nothing.
 */
package backgrounds.picker

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import info.AppInfo
import app.theme.ThemeLoadLogger
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.berris.background.Background
import com.ss.berris.home.Home
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import hacker.world.jarvis.ai.R
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISQuery
import indi.shinado.piping.saas.SaasFactory
import java.util.Date
import java.util.TreeSet

class BackgroundPicker(private val home: Home, private val type: String) {

    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SwipeRefreshLayout
    private val adapter = BackgroundAdapter()
    /**
     * This flag is set only by the dialog's dismiss listener. It is checked before a server
     * request and again inside both callbacks, so views of a closed dialog are left alone.
     */
    private var dismissed = false

    /** An empty type lists backgrounds of every type. */
    private val typeFilter: (ISQuery) -> ISQuery = { if (type.isEmpty()) it else it.equalTo("type", type) }

    /**
     * The same size limits local pages and server pages.
     */
    private fun getPageSize(): Int {
        return 20
    }

    private fun setupLoadMore() {
        logDebug("enableLoadMore")
        adapter.setEnableLoadMore(true)
        // Every load-more trigger from scrolling is an older-page load, never a refresh.
        adapter.setOnLoadMoreListener({
            logDebug("load more")
            loadThemes(false)
        }, recyclerView)
    }

    private fun loadLocalBackgrounds(): List<Background> {
        val size = adapter.data.size
        // The cursor is the last, oldest shown item. With an empty adapter the current time is
        // used, so the first call returns the newest 20 rows older than now.
        val lastTimeStamp =
            if (size > 0) adapter.data[size - 1].lastUpdateTime else System.currentTimeMillis()

        val query = Select().from(Background::class.java)
            .where("lastUpdateTime < ?", lastTimeStamp)
        if (type.isNotEmpty()) query.where("type = ?", type)
        return query
            .limit(getPageSize())
            .orderBy("lastUpdateTime DESC")
            .execute()
    }

    // Newest shown item when refreshing, oldest shown item when loading more.
    private fun getLastTimestamp(isRefresh: Boolean): Long {
        // An empty adapter gives 0, so a refresh asks the server for everything updated after the
        // epoch.
        return if (adapter.data.isEmpty()) 0L else
            (if (isRefresh) adapter.data[0].lastUpdateTimeMillis else adapter.data[adapter.data.size - 1].lastUpdateTimeMillis)
    }

    private fun loadThemes(isRefresh: Boolean) {
        logDebug("loadThemesFromServer: $isRefresh")
        // Load-more uses local rows while any remain and goes to the server only when the local
        // page is empty. A refresh always goes to the server.
        if (!isRefresh) {
            val items = loadLocalBackgrounds()
            logDebug("load from local: ${items.size}")
            if (items.isEmpty()) {
                loadFromServer(isRefresh, typeFilter)
            } else {
                showBackgrounds(items, isRefresh)
            }
        } else {
            loadFromServer(isRefresh, typeFilter)
        }
    }

    private fun loadFromServer(isRefresh: Boolean, query: (ISQuery) -> ISQuery) {
        if (dismissed) return

        val lastUpdateTimeMillis = getLastTimestamp(isRefresh)
        logDebug("loadFromServer: ${Date(lastUpdateTimeMillis)}, $isRefresh")

        // Both branches sort newest first and take one page. A refresh looks above the newest
        // shown timestamp, and load-more looks below the oldest.
        val isQuery = if (isRefresh) SaasFactory.getQuery(this@BackgroundPicker.home, "Backgrounds")
            .greaterThan("updatedAt", Date(lastUpdateTimeMillis))
            .orderByDescending("updatedAt")
            .limit(getPageSize()) else SaasFactory.getQuery(
            this@BackgroundPicker.home,
            "Backgrounds"
        )
            .lessThan("updatedAt", Date(lastUpdateTimeMillis))
            .orderByDescending("updatedAt")
            .limit(getPageSize())

        ThemeLoadLogger.log(
            home,
            "store_" + (if (isRefresh) "r" else "m")
        )

        query(isQuery).find(object : IFoundCallback {
            override fun found(results: List<ISObject>?) {
                if (dismissed) return

                // The refresh spinner stops on any result, even an empty one.
                if (isRefresh) refreshLayout.isRefreshing = false
                if (results.isNullOrEmpty()) {
                    logDebug("not found")
                    if (!isRefresh) adapter.loadMoreEnd()
                    return
                }

                logDebug("found: ${results.size}")
                // Items already shown are skipped through contains. The TreeSet orders the rest by
                // Background's comparison and drops equal ones. Each kept item is saved, so later
                // local load-more queries can find it.
                val list = TreeSet<Background>()
                for (o in results) {
                    logDebug("has next")
                    val b = Background(o)
                    if (adapter.data.contains(b)) continue
                    b.save()
                    logDebug("save: ${b.sId}")
                    list += b
                }

                showBackgrounds(list, isRefresh)
            }

            override fun onFailed(error: String?) {
                logDebug("failed")
                if (dismissed) return
                // A failed load-more is marked failed on the adapter, while a failed refresh only
                // stops the spinner.
                if (!isRefresh) adapter.loadMoreFail() else refreshLayout.isRefreshing = false
            }
        })
    }

    private fun logDebug(s: String) {
        Logger.d("SelectBackgroundDialog", s)
    }

    private fun showBackgrounds(items: Collection<Background>, isRefresh: Boolean) {
        logDebug("size: ${items.size}")

        // Refresh results are put at the top and load-more results are appended. Only load-more
        // updates the adapter's loading state, and an empty page ends paging.
        if (isRefresh) {
            adapter.addData(0, items)
        } else {
            adapter.addData(items)
            if (items.isEmpty()) adapter.loadMoreEnd() else adapter.loadMoreComplete()
        }
    }

    /**
     * show must run before any loading, because it assigns the lateinit recyclerView and
     * refreshLayout. selected receives either the picked image result or a background's imageUrl.
     */
    fun show(selected: (String) -> Unit) {
        val dialog = Dialog(home, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_select_background)
        dialog.show()

        dialog.findViewById<View>(R.id.btn_from_file).setOnClickListener {
            home.pickImage {
                selected(it)
                dialog.dismiss()
            }
        }

        recyclerView = dialog.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(home, 2)
        recyclerView.adapter = adapter

        recyclerView.addOnItemTouchListener(BackgroundClickListener(selected, this, dialog))

        refreshLayout = dialog.findViewById(R.id.swipeRefreshLayout)
        refreshLayout.setOnRefreshListener { loadThemes(true) }
        dialog.setOnDismissListener { dismissed = true }

        refreshLayout.setOnRefreshListener { loadThemes(isRefresh = true) }
        setupLoadMore()

        // When no local rows exist, the spinner is shown and a refresh starts with an empty
        // adapter, so it queries from timestamp 0.
        val items = loadLocalBackgrounds()
        if (items.isEmpty()) {
            refreshLayout.isRefreshing = true
            loadThemes(true)
        } else {
            adapter.setNewData(items)
        }
    }

    class BackgroundClickListener constructor(
        val selected: (String) -> Unit,
        val picker: BackgroundPicker,
        val dialog: Dialog
    ) : OnItemClickListener() {

        override fun onSimpleItemClick(
            adapter: BaseQuickAdapter<*, *>,
            view: View, position: Int
        ) {
            // The item is read from the picker's own adapter by position. If no item is found, an
            // empty string is passed to selected.
            val d = picker.adapter.getItem(position)
            selected(d?.imageUrl ?: "")
            dialog.dismiss()
        }
    }

    class BackgroundAdapter : BaseQuickAdapter<Background, BaseViewHolder>(R.layout.item_store_background) {
        override fun convert(helper: BaseViewHolder, item: Background) {
            WrapImageLoader.getInstance().displayImage(item.compressedUrl, helper.getView<ImageView>(R.id.preview))

            // Debug builds show each item's sId on its tile.
            if (AppInfo.isDebug()) {
                helper.setVisible(R.id.tag, true)
                helper.setText(R.id.tag, item.sId.toString())
            }
        }
    }
}
