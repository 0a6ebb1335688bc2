/*
 * Shows the theme store as a three-column grid plus a horizontal row of themes already applied,
 * filled first from the local database and then paged against the remote theme service. When the
 * view is created, stored themes are split between the two lists, and if the database holds no
 * themes at all a server refresh starts. Refresh asks the server for themes newer than the grid's
 * first item and inserts them at the top; load-more reads older rows from the database first and
 * queries the server only when none remain. Server themes already in the grid are updated in
 * place, and new ones are saved locally. A tapped grid theme goes through ConsumeThemeHelper; on
 * success it moves to the collection row and the activity closes.
 */
package app.theme

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.resources.ViewIds
import app.reward.EventLogger
import app.campaign.CampaignManager
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import indi.shinado.piping.utils.DisplayUtil
import com.ss.berris.terminal.TerminalActivity
import com.ss.berris.themes.Theme2
import com.ss.common.WrapImageLoader
import com.ss.common.base.BaseFragment
import events.ThemeAppliedEvent
import info.AppInfo
import config.ConfigStore
import hacker.world.jarvis.ai.R
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISQuery
import indi.shinado.piping.saas.SaasFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TreeSet
import config.RemoteConfig
import settings.ThemeApplier

class ThemeStoreFragment : BaseFragment() {

    /**
     * Read from the fragment arguments; when true, queries use the test server and loadLocalThemes
     * returns nothing.
     */
    private var isTestServer: Boolean = false
    private lateinit var configs: InternalConfigs
    private lateinit var billing: ConfigStore
    private val isFeatureEnabled = RemoteConfig().isEnabled(RemoteConfig.Key.storeFeature())
    private lateinit var newThemeIds: List<String>

    /**
     * Horizontal row of applied themes; for non-VIP users it holds stored themes whose sId is in
     * the applied-id list.
     */
    private val myCollectionAdapter = FixedHeightThemeAdapter()
    /**
     * Grid adapter whose data is kept newest first, which is the order getBoundaryTime and
     * loadLocalThemes page against.
     */
    private val storeAdapter =
        object : BaseMultiItemQuickAdapter<Theme2, BaseViewHolder>() {

            init {
                addItemType(0, R.layout.item_theme)
            }

            override fun convert(helper: BaseViewHolder, item: Theme2) {

                val img = helper.getView<ImageView>(R.id.screenshot)
                val vip = AppInfo.isVip()

                // Free users without a trial see an editor-choice tag only on positions 0 to 5;
                // VIP or trial users see every item tagged with its sId.
                if (!vip && !AppInfo.isTrial()) {
                    helper.setVisible(R.id.new_theme_tag, helper.adapterPosition < 6)
                    helper.setText(R.id.new_theme_tag, R.string.editor_choice)
                } else {
                    helper.setVisible(R.id.new_theme_tag, true)
                    helper.setText(R.id.new_theme_tag, item.sId.toString())
                }

                helper.setVisible(
                    R.id.icon_locked,
                    false
                )

                val url = item.previewUrl
                logDebug("themeurl: $url")
                WrapImageLoader.getInstance()
                    .displayImage(url, R.drawable.theme_placeholder, img)
            }
        }
    private var isPro: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_theme_store2, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any theme-applied event closes the hosting activity, whichever screen applied the theme.
     */
    @Subscribe
    fun onThemeApplied(event: ThemeAppliedEvent) {
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so events are received only while the view
        // exists.
        EventBus.getDefault().register(this)

        EventLogger.logTh5(context, "store", "show")

        isTestServer = arguments?.getBoolean("isTestServer", false) ?: false

        billing = ConfigStore(context)
        isPro = billing.isProUser()

        configs = InternalConfigs(context)
        // A stored "3;7" becomes ["3", "7"]; clearing the stored value right after means the next
        // open reads none.
        newThemeIds = configs.newThemes.split(";")
        configs.clearNewThemes()

        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
            .setOnRefreshListener {
                // Pull-to-refresh always goes to the server for themes newer than the grid's first
                // item.
                loadThemes(true)
            }

        requireView().findViewById<RecyclerView>(ViewIds.app_theme_rv).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            // The top inset is the full padding and each side gets half, so two neighbouring cells
            // are one full padding apart: 6dp at density 2 gives 12px on top and 6px per side.
            private val padding = DisplayUtil.dip2px(context, 6F)
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = padding.toInt()
                outRect.left = (padding / 2).toInt()
                outRect.right = (padding / 2).toInt()
            }
        })

        // Three columns; the grid data order is what the paging boundaries rely on.
        requireView().findViewById<RecyclerView>(ViewIds.app_theme_rv).layoutManager =
            GridLayoutManager(context, 3)

        requireView().findViewById<RecyclerView>(ViewIds.app_theme_rv).adapter = storeAdapter
        // Reaching the end of the grid triggers load-more, which tries the local database before
        // the server.
        storeAdapter.setOnLoadMoreListener({ loadThemes(false) }, requireView().findViewById(ViewIds.app_theme_rv))
        requireView().findViewById<RecyclerView>(ViewIds.app_theme_rv).addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // applyTheme ignores a null item.
                applyTheme(storeAdapter.getItem(position))
            }
        })

        requireView().findViewById<RecyclerView>(ViewIds.my_collections_rv).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            // Only horizontal spacing: half of 4dp on each side and no top inset, suited to the
            // single horizontal row.
            private val padding = DisplayUtil.dip2px(context, 4F)
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.left = (padding / 2).toInt()
                outRect.right = (padding / 2).toInt()
            }
        })

        requireView().findViewById<RecyclerView>(ViewIds.my_collections_rv).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        requireView().findViewById<RecyclerView>(ViewIds.my_collections_rv).adapter = myCollectionAdapter
        requireView().findViewById<RecyclerView>(ViewIds.my_collections_rv)
            .addOnItemTouchListener(object : OnItemClickListener() {
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val item = myCollectionAdapter.getItem(position)
                    // A collection tap reapplies the theme straight through ThemeApplier with the
                    // source "purchase", skipping the ConsumeThemeHelper flow used by the grid.
                    if (item != null) {
                        ThemeApplier.applyThemeString(
                            context,
                            item.configs,
                            item.preview,
                            item.sId,
                            "purchase"
                        )
                    }

                }
            })


        // Runs before loadThemesIfEmpty, so a refresh started there takes its boundary from the
        // grid these local themes just filled.
        splitAppliedThemes()

        //show banner campaign
        showCampaign()

        loadThemesIfEmpty()
    }

    /**
     * Used as the query limit for both refresh and load-more requests.
     */
    private fun getPageSize() = 20

    /**
     * With no data the boundary is 0, so a refresh asks for anything updated after the epoch. A
     * refresh uses the first (newest) item and load-more uses the last (oldest); with timestamps
     * [500, 300, 100], refresh asks for themes after 500 and load-more for themes before 100.
     */
    private fun getBoundaryTime(adapter: BaseQuickAdapter<Theme2, *>, isRefresh: Boolean): Long {
        return if (adapter.data.isEmpty()) {
            0L
        } else if (isRefresh) {
            adapter.data[0].updateTimestamp
        } else {
            adapter.data[adapter.data.size - 1].updateTimestamp
        }
    }

    private fun showCampaign() {
        CampaignManager(activity!!, billing, null).showBanner(
            activity!!,
            RemoteConfig.Key.storeCampaignId(),
            requireView().findViewById<CardView>(ViewIds.campaign_cardview),
            CampaignManager.getMediumType(),
            "store",
            {
                requireView().findViewById<LinearLayout>(ViewIds.campaign_group).visibility =
                    View.VISIBLE
            },
            {

            })
    }

    /**
     * Called while the grid is still empty, so loadLocalThemes uses the current time as its
     * boundary and returns every stored theme.
     */
    private fun splitAppliedThemes() {
        val appliedCollections = ArrayList<Theme2>()
        val storeList = ArrayList<Theme2>()
        val appliedThemesIds = configs.appliedThemesIds
        val ids = appliedThemesIds.split(";")

        val list = loadLocalThemes()

        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
        list.forEach {

            logDebug("local: " + it.sId + ", " + format.format(it.lastUpdateTime))

            // VIP users get every stored theme in the grid and nothing in the collection row.
            if (AppInfo.isVip()) {
                storeList.add(it)
            } else {
                if (ids.contains(it.sId.toString())) {
                    appliedCollections.add(it)
                } else {
                    storeList.add(it)
                }
            }
        }

        storeAdapter.addData(storeList)
        myCollectionAdapter.addData(appliedCollections)
        // The empty hint tracks only this first split; later additions to the collection row do
        // not change it.
        requireView().findViewById<TextView>(ViewIds.collection_empty_hint).visibility =
            if (appliedCollections.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun loadFromServer(
        isRefresh: Boolean,
        adapter: BaseQuickAdapter<Theme2, *>,
        queryFilter: ((ISQuery) -> ISQuery)
    ) {
        // The callback and the spinner calls below need a live view; requireView would throw after
        // the view is destroyed.
        if (isViewDestroyed) return

        if (isRefresh) {
            requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing =
                true
        }

        // A remote switch, true by default, can turn off server paging; load-more then ends at
        // once.
        if (!isRefresh && !RemoteConfig().getBoolean(
                context,
                "load_more_enabled",
                true
            )
        ) {
            logDebug("load more disabled")
            adapter.loadMoreEnd()
            return
        }

        val boundary = getBoundaryTime(adapter, isRefresh)

        logDebug("loadFromServer: " + Date(boundary) + ", $isRefresh")

        // Both branches sort by updatedAt descending and take one page: refresh takes the newest
        // themes after the boundary, load-more the next older page before it.
        val query = if (isRefresh) {

            SaasFactory.getThemes(context, isTestServer)
                .greaterThan("updatedAt", Date(boundary))
                .orderByDescending("updatedAt")
                .limit(getPageSize())

        } else {

            SaasFactory.getThemes(context, isTestServer)
                .lessThan("updatedAt", Date(boundary))
                .orderByDescending("updatedAt")
                .limit(getPageSize())
        }
        // Logs "store_r" for a refresh and "store_m" for load-more.
        ThemeLoadLogger.log(context, "store_${if(isRefresh) "r" else "m"}")
        // Both callers pass an identity filter, so the query goes out unchanged.
        queryFilter(query).find(object : IFoundCallback {
            override fun found(list: MutableList<ISObject>?) {

                if (isViewDestroyed) return

                if (isRefresh) {
                    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing =
                        false
                }

                // A null or empty result ends load-more; an empty refresh only stops the spinner
                // above.
                if (!list.isNullOrEmpty()) {

                    logDebug("found: ${list.size}")

                    // TreeSet orders the new themes by Theme2's natural ordering and drops any
                    // that compare equal.
                    val localUpdates = TreeSet<Theme2>()

                    list.forEach {

                        logDebug("has next")

                        val item = Theme2(it)

                        // Invalid server themes are skipped, neither saved nor shown.
                        if (!item.isValid) {
                            logDebug("not valid: " + item.sId)
                        } else {

                            // Matching uses Theme2 equality; a known theme is updated in its
                            // existing slot, so its position does not change.
                            if (adapter.data.contains(item)) {
                                logDebug("update: " + item.sId)
                                val index = adapter.data.indexOf(item)
                                val localItem = adapter.data[index]
                                localItem.updateFrom(item)
                                adapter.setData(index, localItem)
                            } else {
                                // Saved first, so later load-more calls can find it in the local
                                // database.
                                item.save()
                                logDebug("save: " + item.sId)
                                //add to adapter later
                                localUpdates.add(item)
                            }
                        }
                    }

                    // Runs even when every returned theme was an update, which for load-more
                    // leaves an empty set and ends paging.
                    addThemes(localUpdates, isRefresh, adapter)
                } else {
                    logDebug("not found")
                    if (!isRefresh) {
                        adapter.loadMoreEnd()
                    }
                }
            }

            override fun onFailed(error: String?) {
                logDebug("failed")
                // The refresh spinner is cleared only on the refresh path. A failed load-more is
                // asked again the next time the last item shows.
                if (isViewDestroyed) return

                if (!isRefresh) {
                    adapter.loadMoreFail()
                } else {
                    requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing =
                        false
                }
            }
        })
    }

    private fun loadLocalThemes(): MutableList<Theme2> {

        // The test server has no local cache, so every page comes from the server.
        if (isTestServer) {
            return mutableListOf()
        }

        val size = storeAdapter.data.size
        // Load-more continues below the grid's last item; with an empty grid the current time lets
        // every stored theme through.
        val boundary = if (size > 0) {
            storeAdapter.data[size - 1].lastUpdateTime
        } else {
            System.currentTimeMillis()
        }
        // No limit is applied, so one call returns all stored rows older than the boundary.
        return Select().from(Theme2::class.java)
            .where("lastUpdateTime < ?", boundary)
            .orderBy("lastUpdateTime DESC")
            .execute<Theme2>()
    }

    private fun loadThemes(isRefresh: Boolean) {

        logDebug("loadThemesFromServer: $isRefresh")

        //try loading from local db
        if (!isRefresh) {
            val items = loadLocalThemes()
            // For non-VIP users, applied themes are kept out of the grid because they appear in
            // the collection row.
            if (!AppInfo.isVip()) {
                val appliedIds = configs.appliedThemesIds.split(";")
                items.removeAll { appliedIds.contains(it.sId.toString()) }
            }

            logDebug("load from local: ${items.size}")

            if (items.isNotEmpty()) {
                addThemes(items, isRefresh, storeAdapter)
            }

            //no local themes, load from server
            if (items.isEmpty()) {
                loadFromServer(isRefresh, storeAdapter) { it }
            }
        } else {

            //on refresh, always load from server
            loadFromServer(isRefresh, storeAdapter) { it }
        }
    }

    private fun addThemes(
        collection: MutableCollection<Theme2>,
        isRefresh: Boolean,
        adapter: BaseQuickAdapter<Theme2, *>
    ) {
        logDebug("size: " + collection.size)

        // A refresh prepends the newer page and scrolls to the top so the new themes are visible,
        // without touching the load-more state.
        if (isRefresh) {
            adapter.addData(0, collection)

            val layoutManager =
                requireView().findViewById<RecyclerView>(ViewIds.app_theme_rv).layoutManager
            layoutManager?.scrollToPosition(0)
        } else {
            // Load-more appends; an empty page ends paging, anything else lets the next load-more
            // run.
            adapter.addData(collection)

            if (collection.isEmpty()) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
        }
    }

    private fun applyTheme(theme: Theme2?) {

        if (theme == null) {
            logDebug("item is null")
            return
        }

        EventLogger.logClick(context, "store", theme.sId.toString())

        // Themes that fail the minimum-version check are not opened at all.
        if (ThemeActions.checkMinVersion(context, theme)) {
            ConsumeThemeHelper(activity!!, billing.isProUser())
                .onThemeClicked(null, theme, "store", false) {
                    // The callback result is false when the theme was not taken; then nothing
                    // changes.
                    if (!it) return@onThemeClicked
                    storeAdapter.remove(theme)
                    myCollectionAdapter.addData(theme)
                    // The half-second delay lets the list update show before the activity closes.
                    Handler().postDelayed({
                        activity?.finish()
                    }, 500)
                }
        }
    }

    /**
     * Both launch paths open this fragment in TerminalActivity with the extras in one bundle.
     */
    companion object Launcher {
        fun launch(context: Context, packageName: String?) {
            launch(context, packageName, null)
        }

        fun launch(
            context: Context,
            packageName: String?,
            wallpaper: String?,
            isTestServer: Boolean = false
        ) {

            val bundle = Bundle()

            if (packageName != null) {
                bundle.putString("package", packageName)
            }
            if (wallpaper != null) {
                bundle.putString("wallpaper", wallpaper)
            }

            // Only this flag is read by the fragment itself; package and wallpaper are added only
            // when not null.
            bundle.putBoolean("isTestServer", isTestServer)

            TerminalActivity.start(
                context,
                ThemeStoreFragment::class.java,
                bundle,
                1048592
            )
        }
    }

    private fun loadThemesIfEmpty() {
        //load themes when empty
        if (!Select()
                .from(Theme2::class.java)
                .exists()
        ) {
            logDebug("no themes. load themes")
            requireView()
                .findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
                .isRefreshing = true
            loadThemes(true)
        }
    }
}
