/*
 * Shows the theme store: a three-column grid of themes, paged from the local database and a remote
 * server, and a horizontal strip of themes whose ids appear in the applied-themes list. On view
 * creation it registers with EventBus, fills both lists from the first local page, wires up
 * pull-to-refresh and load-more, and refreshes from the server when nothing is stored locally or
 * the check interval has passed. A refresh asks the server for themes updated after the newest
 * shown one and inserts them at the top. Load-more reads the next older local page and falls back
 * to the server only when that page is empty. Server themes not yet listed are saved locally, and
 * listed ones are updated in place. Tapping a grid theme applies it, moves it into the strip and
 * closes the host activity; a MethodPreview event also closes it.
 */
package com.ss.berris.themes

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.util.DisplayUtil
import com.ss.a2is.termux.R
import com.ss.arison.model.MethodPreview
import com.ss.berris.configs.ThemeApplier as ThemeJsonApplier
import com.ss.berris.themes.ThemeActions as ThemeVersionChecker
import com.ss.berris.impl.AppInfoHelper
import com.ss.berris.impl.AppPreferences
import com.ss.berris.market.CampaignHelper
import com.ss.berris.store.StoreTracker
import com.ss.berris.terminal.TerminalActivity
import com.ss.common.WrapImageLoader
import com.ss.common.base.BaseThemeFragment
import app.dorvira.DorviRaNotifier
import analytics.firebase.RemoteConfigHelper
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISQuery
import indi.shinado.piping.saas.SaasFactory
import kotlinx.android.synthetic.main.fragment_theme_store2.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Date
import java.util.TreeSet

class ThemeStoreFragment : BaseThemeFragment() {

    companion object {

        /**
         * Same as launchWithArgs with no wallpaper and isTestServer left false.
         */
        fun launch(context: Context, pkg: String?) {
            launchWithArgs(context, pkg, null)
        }

        /**
         * The "package" and "wallpaper" keys are written only when their values are non-null,
         * while "isTestServer" is always written; TerminalActivity then hosts this fragment with
         * that Bundle as its arguments.
         */
        fun launchWithArgs(context: Context, pkg: String?, wallpaper: String?, isTestServer: Boolean = false) {
            val args = Bundle()
            pkg?.let {
                args.putString("package", pkg)
            }
            wallpaper?.let {
                args.putString("wallpaper", it)
            }
            args.putBoolean("isTestServer", isTestServer)
            TerminalActivity.launch(context, ThemeStoreFragment::class.java, args, 1048592)
        }

    }

    /**
     * Shared by the server queries and the local database query, so each page holds at most 20
     * themes.
     */
    private val pageSize: Int
        get() = 20
    private lateinit var configs: InternalConfigs
    private lateinit var bPref: AppPreferences
    /**
     * Read once in onViewCreated and used for the grid's lock icons, while applyTheme reads the
     * preference again at tap time.
     */
    private var proUser = false

    /**
     * Evaluated once when the fragment is constructed, so a remote config change only affects a
     * new fragment instance.
     */
    private val lockEnabled = RemoteConfigHelper().getBoolean(RemoteConfigHelper.hasPaidThemes)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_theme_store2, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated; EventBus throws when the same subscriber
        // registers twice, so unregistering here lets a recreated view register again.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any MethodPreview posted on the default bus closes the host activity.
     */
    @Subscribe
    fun onThemeApplied(event: MethodPreview) {
        activity?.finish()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventBus.getDefault().register(this)
        if (AppInfoHelper.isPro()) {
            StoreTracker.logPro(context, "store", "show")
        }

        arguments?.getBoolean("isTestServer", false)
        bPref = AppPreferences(this.context)
        proUser = bPref.isPremiumVip

        configs = InternalConfigs(this.context)

        // Retrieve new themes and clear them
        val newThemes = configs.newThemes.split(";")
        configs.clearNewThemes()


        // Pull-to-refresh always goes to the server for themes newer than the first grid item.
        swipeRefreshLayout.setOnRefreshListener {
            loadThemes(true)
        }

        // Each cell gets 6dp above it and 3dp on each side, so neighbouring cells end up 6dp
        // apart.
        app_theme_rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val offset: Float = DisplayUtil.dip2px(this@ThemeStoreFragment.context, 6f).toFloat()

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = offset.toInt()
                outRect.left = (offset / 2).toInt()
                outRect.right = (offset / 2).toInt()
            }
        })
        app_theme_rv.layoutManager = GridLayoutManager(context, 3)
        app_theme_rv.adapter = themeAdapter
        // getItem may return null for the tapped position, and applyTheme returns early in that
        // case.
        app_theme_rv.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                applyTheme(themeAdapter.getItem(position))
            }
        })

        // load collections
        val maxOffset = DisplayUtil.dip2px(this.context, 4f).toFloat()
        // Each collection item gets 2dp on each side, which gives 4dp between neighbours.
        my_collections_rv.addItemDecoration(object :RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = (maxOffset / 2).toInt()
                outRect.right = (maxOffset / 2).toInt()
            }
        })
        my_collections_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        my_collections_rv.adapter = collectionAdapter
        // Collection taps reapply the stored theme JSON directly with the source "purchase",
        // without the version check and ThemeApplier that grid taps go through.
        my_collections_rv.addOnItemTouchListener(object: OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val theme = collectionAdapter.getItem(position)
                if (theme != null) {
                    ThemeJsonApplier.applyThemeJson(context, theme.key,
                            theme.preview,
                            theme.id,
                            "purchase" )
                }
            }
        })
        // Runs before setupLoadMore and checkThemesLoaded, so the first local page is already in
        // the grid before load-more or a refresh adds to it.
        populateCollections()

        setupLoadMore()
        checkThemesLoaded()

        setupCampaign()
    }

    /**
     * Refreshes from the server when the local table is empty, or when the minutes since
     * lastThemesCheckTime reach the remote checkThemesTimeMin value. Example: a last check 90
     * minutes ago against a threshold of 60 gives diff 90 >= 60, so it refreshes. The integer
     * division also means 119 seconds count as 1 minute.
     */
    private fun checkThemesLoaded() {
        if (Select().from(Theme2::class.java).exists()) {
            val lastThemeLoaded = bPref.lastThemesCheckTime
            val diff = (System.currentTimeMillis() - lastThemeLoaded) / 1000 / 60
            val shouldLoadThemes = RemoteConfigHelper().getInt(RemoteConfigHelper.checkThemesTimeMin)
            log("should load: $diff, $shouldLoadThemes")
            if (diff >= shouldLoadThemes) {
                log("load themes")
                swipeRefreshLayout.isRefreshing = true
                loadThemes(true)
            }
        } else {
            log("no themes. load themes")
            swipeRefreshLayout.isRefreshing = true
            loadThemes(true)
        }

    }

    /**
     * Reaching the end of the grid calls loadThemes(false), which tries the next local page before
     * asking the server.
     */
    private fun setupLoadMore() {
        log("enableLoadMore")
        themeAdapter.setEnableLoadMore(true)
        themeAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            log("load more")
            loadThemes(false)
        }, app_theme_rv)
    }

    private val collectionAdapter = CollectionAdapter()
    /**
     * Grid adapter; every item uses view type 0 with the full theme layout.
     */
    private val themeAdapter = object : BaseMultiItemQuickAdapter<Theme2, BaseViewHolder>() {
        init {
            addItemType(0, R.layout.item_theme)
        }

        override fun convert(helper: BaseViewHolder, item: Theme2) {
            val image = helper.getView<ImageView>(R.id.screenshot)
            // On those builds the tag shows the theme id on every cell. Otherwise it reads the
            // editor-choice text and is visible only at adapter positions 0 to 5.
            if (AppInfoHelper.isOddVersion() || AppInfoHelper.isDogerBuild()) {
                helper.setVisible(R.id.new_theme_tag, true)
                helper.setText(R.id.new_theme_tag, item.id.toString())
            } else {
                helper.setVisible(R.id.new_theme_tag, helper.adapterPosition < 6)
                helper.setText(R.id.new_theme_tag, R.string.editor_choice)
            }
            // The lock shows only for non-pro users, only when the remote paid-themes flag is on,
            // and only when DorviRaNotifier does not report the id as a default theme.
            helper.setVisible(R.id.icon_locked, !proUser && lockEnabled && !DorviRaNotifier.isDefaultThemeId(item.id))
            val url = item.imageUrl
            log("themeurl: $url")
            WrapImageLoader.getInstance().displayImage(url, R.drawable.theme_placeholder, image)
        }
    }

    /**
     * The first lambda makes campaign_group visible; NoOpCallback fills the second callback slot.
     */
    private fun setupCampaign() {
        CampaignHelper(activity!!, bPref, null).showCampaignBanner(activity!!, RemoteConfigHelper.campaignStore, campaign_cardview, CampaignHelper.TYPE_LARGE, "store", {
            campaign_group.visibility = View.VISIBLE
        }, NoOpCallback)
    }

    /**
     * Splits the first local page between the collection strip and the grid; the grid is still
     * empty here, so loadLocalThemes starts from the current time. Ids are matched as whole
     * strings against the ";"-separated applied list: with "12;40", theme 12 goes to collections
     * while theme 4 or 13 stays in the grid. Applied themes beyond this first page are not
     * checked.
     */
    private fun populateCollections() {
        val ids = configs.appliedThemesIds
        val appliedThemes = ids.split(";")
        val allThemes = loadLocalThemes()

        val noCollections = mutableListOf<Theme2>()
        val collections = mutableListOf<Theme2>()
        for (theme in allThemes) {
            if (appliedThemes.contains(theme.id.toString())) {
                collections.add(theme)
            } else {
                noCollections.add(theme)
            }
        }

        themeAdapter.addData(noCollections)
        collectionAdapter.addData(collections)

        // The empty hint is shown only when no theme on this page is in the applied list.
        collection_empty_hint.visibility = if (collections.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Fetches one page of themes from the server for either a refresh or a load-more, passes the
     * query through transform before sending it, and merges the results into adapter.
     */
    private fun loadFromServer(isRefresh: Boolean, adapter: BaseQuickAdapter<Theme2, *>, transform: ((ISQuery)-> ISQuery)) {
        // Returns early when isDestroyed() reports true, so the code below does not touch views.
        if (isDestroyed()) {
            return
        }
        if (isRefresh) {
            swipeRefreshLayout.isRefreshing = true
        }

        // With the remote flag off, load-more calls end load-more here; with it on they query the
        // older themes below.
        if (!isRefresh) {
            val loadMore = RemoteConfigHelper().getSuffixedBoolean(context, "load_more_enabled", false)
            if (!loadMore) {
                log("load more disabled")
                adapter.loadMoreEnd()
                return
            }
        }

        // A refresh asks for rows newer than the edge and a load-more for rows older than it; both
        // come back newest first.
        val edgeTimeStamp = getEdgeTimestamp(adapter, isRefresh)
        log("loadFromServer: ${Date(edgeTimeStamp)}, $isRefresh")
        val query =
                if (isRefresh) {
                    SaasFactory.getThemes(context)
                            .greaterThan("updatedAt", Date(edgeTimeStamp))
                            .orderByDescending("updatedAt")
                            .limit(pageSize)
                } else {
                    SaasFactory.getThemes(context)
                            .lessThan("updatedAt", Date(edgeTimeStamp))
                            .orderByDescending("updatedAt")
                            .limit(pageSize)
                }

        // The event name is "store_r" for a refresh and "store_m" for a load-more.
        ThemeLogger.logThemeEvent(context, "store_" + if (isRefresh) "r" else "m")

        transform.invoke(query)
                .find(object : IFoundCallback {
                    override fun found(objects: MutableList<out ISObject>?) {
                        // The reply can arrive after the view is gone; this check keeps the
                        // callback away from views and adapters in that case.
                        if (isDestroyed()) {
                            return
                        }
                        if (isRefresh) {
                            swipeRefreshLayout.isRefreshing = false
                        }

                        // An empty result ends load-more, while a refresh simply keeps the current
                        // list.
                        if (objects == null || objects.isEmpty()) {
                            log("not found")
                            if (!isRefresh) {
                                adapter.loadMoreEnd()
                            }
                            return
                        }
                        log("found: ${objects.size}")
                        // TreeSet sorts the new themes by Theme2's own comparison and drops any
                        // that compare equal, before they are shown in one batch.
                        val themes: MutableSet<Theme2> = TreeSet()
                        for (obj in objects) {
                            log("has next")
                            val theme = Theme2(obj)
                            if (theme.isValid) {
                                // A theme already in the list (by equals) updates that entry in
                                // place and is neither saved again nor re-added. Only unseen
                                // themes are saved to the local table and shown.
                                if (adapter.data.contains(theme)) {
                                    log("update: ${theme.id}")
                                    val index = adapter.data.indexOf(theme)
                                    val local : Theme2 = adapter.data[index]
                                    local.update(theme)
                                    adapter.setData(index, local)
                                } else {
                                    theme.save()
                                    log("save: ${theme.id}")
                                    themes.add(theme)
                                }
                            } else {
                                log("not valid: ${theme.id}")
                            }
                        }

                        showThemes(themes, isRefresh, adapter)
                    }

                    // Failure is handled like an empty result: load-more ends, and a refresh stops
                    // its spinner.
                    override fun onFailed() {
                        log("failed")
                        if (isDestroyed()) {
                            return
                        }
                        if (!isRefresh) {
                            adapter.loadMoreEnd()
                        } else {
                            swipeRefreshLayout.isRefreshing = false
                        }
                    }
                })
    }

    /**
     * Reads the next local page: rows whose lastUpdateTime is below that of the grid's last item,
     * newest first, at most pageSize. With an empty grid the cursor is the current time, so the
     * newest stored themes come back.
     */
    private fun loadLocalThemes() : List<Theme2> {
        val size = themeAdapter.data.size
        var cursor: Long = System.currentTimeMillis()
        if (size > 0) {
            cursor = themeAdapter.data[size-1].lastUpdateTime
        }

        val queryBuilder = Select().from(Theme2::class.java)
                .where("lastUpdateTime < ?", cursor)
                .limit(pageSize)
                .orderBy("lastUpdateTime DESC")

        return queryBuilder.execute<Theme2>()
    }

    /**
     * Load-more serves from the local table first and asks the server for older themes only when
     * that page is empty; a refresh always goes to the server.
     */
    private fun loadThemes(isRefresh: Boolean) {
        log("loadThemesFromServer: $isRefresh")
        if (!isRefresh) {
            val localThemes = loadLocalThemes()
            log("load from local: " + localThemes.size)
            if (localThemes.isEmpty()) {
                loadFromServer(isRefresh, themeAdapter, LocalQueryPassthrough)
            } else {
                showThemes(localThemes, isRefresh, themeAdapter)
            }
        } else {
            loadFromServer(isRefresh, themeAdapter, ServerQueryPassthrough)
        }
    }

    /**
     * Refresh results go to the top of the list and the grid scrolls there. Load-more results are
     * appended, then load-more is marked complete, or ended when nothing came back.
     */
    private fun showThemes(themes: Collection<Theme2>, isRefresh: Boolean, adapter: BaseQuickAdapter<Theme2, *>) {
        log("size: " + themes.size)
        if (isRefresh) {
            adapter.addData(0, themes)
            app_theme_rv.layoutManager?.scrollToPosition(0)
        } else {
            adapter.addData(themes)
            if (themes.isEmpty()) {
                adapter.loadMoreEnd()
            } else {
                adapter.loadMoreComplete()
            }
        }
    }


    /**
     * Uses the first item's updatedAt for a refresh and the last item's for a load-more. An empty
     * adapter gives 0, so a refresh then takes the 20 most recently updated themes.
     */
    private fun getEdgeTimestamp(adapter: BaseQuickAdapter<Theme2, *>, isRefresh: Boolean): Long {
        return if (adapter.data.isEmpty()) {
            0
        } else if (isRefresh) {
            adapter.data[0].updatedAt
        } else {
            adapter.data[adapter.data.size - 1].updatedAt
        }
    }

    private fun applyTheme(item: Theme2?) {
        if (item == null) {
            log("item is null")
            return
        }

        StoreTracker.logTh5Click(context, "store", item.id.toString())

        // The theme is handed to ThemeApplier only when checkMinVersion returns true.
        if (ThemeVersionChecker.checkMinVersion(context, item)) {
            // Once ThemeApplier's callback runs, the theme moves from the grid to the collection
            // strip and the host activity closes 500 ms later. activity?.finish() does nothing if
            // the fragment has been detached by then.
            ThemeApplier(activity!!, bPref.isPremiumVip)
                    .onThemeClick(item, "store", false) {
                        themeAdapter.remove(item)
                        collectionAdapter.addData(item)
                        Handler().postDelayed({ activity?.finish() }, 500)
                    }
        }
    }

}
