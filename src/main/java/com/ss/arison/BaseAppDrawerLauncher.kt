/*
 * Runs the launcher's swipe-up app drawer: a sliding panel holding an alphabetised app list with a
 * letter side bar, a banner slot, and buttons for themes, wallpaper and settings. onSystemReady
 * finds the views, wires the panel listener, fills the banner and loads the list. After that,
 * panel state changes drive banner refresh, display counting and one-time tutorials. Long-pressing
 * an app either opens a popup menu or, when a drag layer exists, starts an icon drag whose later
 * touches are captured by the recycler's touch listener. The set-home flow keeps its state across
 * pauses, and install events edit the list in place and rebuild the side bar indexes.
 */
package com.ss.arison

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.firebase.RemoteConfigHelper
import com.bigkoo.quicksidebar.QuickSideBarTipsView
import com.bigkoo.quicksidebar.QuickSideBarView
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.arison.dock.BaseDockLauncher
import com.ss.arison.dock.SetHomeHintActivity
import com.ss.arison.multiple.BaseThemePreviewLauncher
import com.ss.berris.DialogProvider as IDialog
import com.ss.berris.ThemeBundleBuilder
import com.ss.berris.ads.AdConfig
import com.ss.berris.analytics.Analytics
import com.ss.berris.home.HomeSettingsHelper
import com.ss.berris.impl.AppInfoHelper
import com.ss.common.Logger
import ui.tutorial.showcase.ShowcaseSequence
import ui.tutorial.showcase.shape.CircleShape
import ui.tutorial.showcase.target.Showcase
import indi.shinado.piping.abstraction.TerminalHelper
import indi.shinado.piping.bridge.ICampaignBridge
import indi.shinado.piping.bridge.ITutorial
import indi.shinado.piping.pipes.impl.search.applications.ApplicationPipe
import indi.shinado.piping.pipes.system.AppInstallChangeEvent
import indi.shinado.piping.pipes.system.AppManager
import indi.shinado.piping.utils.DisplayUtil
import indi.shinado.piping.utils.WebsiteUtil
import org.greenrobot.eventbus.Subscribe
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Subclasses can override the panel and drag hooks (onPanelCollapsed, onPanelExpanded,
 * releaseIconDrag, hideDragBackground, moveDragIcon). Most views are looked up in onSystemReady,
 * so the non-null assertions below assume it has run.
 */
abstract class BaseAppDrawerLauncher : BaseThemePreviewLauncher(), Callback, ITutorial {

    private var slidingPanel: SlidingUpPanelLayout? = null

    private var infoLayout: View? = null
    private var drawerView: View? = null
    private var appRecycler: RecyclerView? = null
    private var menuAppGroup: ViewGroup? = null

    /**
     * Number of returns from home settings handled so far; 0 marks the first try in the tracked
     * event value.
     */
    private var homeSettingCount = 0
    /**
     * Set before leaving for home settings so the next onResume knows to read the outcome.
     * onResume clears it before anything else, so each return is handled once.
     */
    private var awaitingHomeResult = false
    /**
     * Cached in onInitCreate; when true, the long-tap tutorial is skipped.
     */
    private var hasMultipleHomeApps = false

    /**
     * Null when the layout has no drag layer, in which case a long-press shows the app menu
     * instead of dragging.
     */
    private var dragLayer: View? = null
    private var dragLayerBackground: View? = null
    private var dragIcon: ImageView? = null

    /**
     * Maps each section letter to the adapter position of its first app; rebuilt by setupSideBar
     * and read when inserting newly installed apps.
     */
    private val sectionIndexes = HashMap<String, Int>()
    /**
     * Event key and callback of the current set-home attempt, both set in goSetDefaultHomeApp. The
     * callback gets true on a result of 1, and false when the guide dialog is declined or
     * cancelled.
     */
    private var setHomeEventKey: String = ""
    private var homeCallback: (Boolean) -> Unit = {}
    private var tipShowing = false
    /**
     * Pixel distance a long-pressed finger must move before the menu gives way to dragging; 50
     * until onInitCreate replaces it with 16 dp converted by DisplayUtil.
     */
    private var touchThreshold = 50
    /**
     * One background thread loads icons in submission order; shut down in onDestroy.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Icon drawables keyed by the app's executable, so rebinding a row reuses a drawable loaded
     * earlier.
     */
    private val iconCache = HashMap<String, Drawable>()

    private val appAdapter = object : BaseQuickAdapter<Pipe, BaseViewHolder>(R.layout.item_drawer) {
        override fun convert(helper: BaseViewHolder, item: Pipe) {
            helper.setText(R.id.drawer_label, item.displayName)
            try {
                // execute throws once onDestroy has shut the executor down; the catch keeps
                // binding from failing then, leaving the row without a new icon.
                executor.execute {
                    // A cache hit skips iconDrawable; on a miss, the loaded drawable is stored
                    // before it is posted.
                    val drawable = iconCache[item.executable] ?: item.iconDrawable.also {
                        iconCache[item.executable] = it
                    }
                    // Views must be touched on the main thread, so the result is handed back
                    // through handler.
                    handler.post {
                        helper.setImageDrawable(R.id.drawer_icon, drawable)
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * -1 means no banner has been chosen yet. Otherwise it holds one of the three types below,
     * which is used to build the display-count key.
     */
    private var currentBannerType = -1

    /**
     * Each value is appended to RemoteConfigHelper.maxDisplayDrawer to form that banner's count
     * key.
     */
    private var setHomeBannerType: Int = 0
    private val rateUsBannerType: Int = 1
    private val campaignBannerType: Int = 2

    init {
        AdConfig.initialize()
    }

    /**
     * Picks at most one banner, in priority order. First comes set-home while this app is not the
     * default home and its count is under limit, then campaign, then rate-us outside China. After
     * that comes set-home again, ignoring its limit. When this app is already the default home and
     * nothing else is available, the slot is emptied. Only this last fall-through reaches the log.
     */
    private fun changeDrawerBanner(force: Boolean) {
        drawerView?.apply {
            val bannerGroup = findViewById<ViewGroup>(R.id.drawer_banner)
            bannerGroup.visibility = View.VISIBLE

            if (!isDefaultHome() && isBannerAvailable(setHomeBannerType)) {
                showSetHomeBanner(bannerGroup)
                return
            }

            if (isBannerAvailable(campaignBannerType)) {
                currentBannerType = campaignBannerType
                bannerGroup.removeAllViews()
                showCampaignBanner(bannerGroup)
                return
            }

            //对于中国用户不展示Rate Us
            if (!AppInfoHelper.isChina() && isBannerAvailable(rateUsBannerType)) {
                showRateUsBanner(bannerGroup)
                return
            }

            if (!isDefaultHome()) {
                showSetHomeBanner(bannerGroup)
            } else {
                bannerGroup.removeAllViews()
            }

            log("banner = $currentBannerType")
        }
    }

    /**
     * Returns the side-bar section for an app: the first character of searchableName, or of
     * displayName when that is empty, uppercased in the default locale. Anything outside A–Z
     * becomes "*". For example, "maps" gives "M", while "7-Zip" or an empty name gives "*".
     */
    private fun getSectionLetter(pipe: Pipe): String {
        var searchableName = pipe.searchableName.toString()

        if (searchableName.isEmpty()) {
            searchableName = pipe.displayName
        }

        if (searchableName.isEmpty()) {
            return "*"
        }

        val letter = searchableName[0].toString().uppercase(Locale.getDefault())
        return if (letter in "A".."Z") {
            letter
        } else {
            "*"
        }
    }

    /**
     * Relies on infoLayout, which setupDrawerButtons stores.
     */
    private fun hideTips() {
        tipShowing = false
        infoLayout!!.visibility = View.GONE

    }

    /**
     * Delegates to the host when it implements ICampaignBridge. The first callback shows the slot
     * and the other two hide it. Without the bridge, the slot is simply hidden.
     */
    private fun showCampaignBanner(bannerGroup: ViewGroup) {
        if (that is ICampaignBridge) {
            (that as ICampaignBridge).displayCampaign(
                bannerGroup,
                RemoteConfigHelper.campaignAppDrawer, "drawer",
                { bannerGroup.visibility = View.VISIBLE },
                { bannerGroup.visibility = View.GONE },
                { bannerGroup.visibility = View.GONE })
        } else {
            bannerGroup.visibility = View.GONE
        }
    }

    /**
     * Popup for a plain long-press offering add to folder, uninstall or app info for the app at
     * position. The panel is collapsed right after the menu is shown.
     */
    @SuppressLint("ClickableViewAccessibility", "RestrictedApi")
    private fun showAppMenu(
        position: Int,
        view: View,
        event: MotionEvent
    ) {
        val menuBuilder = MenuBuilder(that)
        val menuInflater = MenuInflater(that)
        menuInflater.inflate(R.menu.menu_app_popup, menuBuilder)
        val optionsMenu = MenuPopupHelper(that, menuBuilder, view)
        optionsMenu.setForceShowIcon(true)
        // The app is taken when the menu opens, so a list change while it is open does not
        // change which app the chosen action applies to.
        val pipe = appAdapter.data[position]
        menuBuilder.setCallback(object : MenuBuilder.Callback {
            override fun onMenuModeChange(menu: MenuBuilder) {
            }

            override fun onMenuItemSelected(
                menu: MenuBuilder,
                item: MenuItem
            ): Boolean {

                when (item.itemId) {
                    R.id.add -> {
                        // The folder tutorial runs only after addAppToFolder returns true, on
                        // first use or odd versions, and only in a BaseDockLauncher that can
                        // supply a dock view.
                        if (addAppToFolder(pipe)) {
                            if ((configurations.isFirstTimeUsing("add_app_to_folder") || AppInfoHelper.isOddVersion())
                                && this@BaseAppDrawerLauncher is BaseDockLauncher
                            ) {
                                slidingPanel?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
                                // The 500 ms delay means getLastDockView is read after the
                                // collapse has started; a null view skips the tutorial.
                                Handler().postDelayed({
                                    val targetView =
                                        (this@BaseAppDrawerLauncher as BaseDockLauncher).getLastDockView()

                                    if (targetView != null) {
                                        val radius = targetView.width.toFloat()
                                        val builder = Showcase.ShowcaseBuilder(that)

                                        val showcase = builder.setTarget(targetView)
                                            .setShape(CircleShape(radius))
                                            .setTitle(getString(R.string.tutorial_app_added))
                                            .setContent(
                                                Html.fromHtml(
                                                    getString(
                                                        R.string.tutorial_app_added_content
                                                    )
                                                )
                                            ).build()

                                        ShowcaseSequence.of(that)
                                            .setBackgroundColor(R.color.background)
                                            .setDuration(200L)
                                            .setInterpolator(DecelerateInterpolator(2f))
                                            .setShowcases(
                                                showcase
                                            )
                                            .setSingleUse(true)
                                            .start()
                                    }
                                }, 500)
                            }
                        }
                    }
                    R.id.uninstall -> {
                        AppManager.uninstall(that, pipe.executable)
                    }
                    R.id.info -> {
                        AppManager.info(that, pipe.executable)
                    }
                    else -> {

                    }
                }
                // Every item, unknown ids included, is reported as handled.
                return true
            }
        })

        optionsMenu.show()

        slidingPanel?.panelState = PanelState.COLLAPSED
    }

    /**
     * Popup shown while an icon is being dragged, anchored to the drag icon at its top end. It is
     * returned so startIconDrag can dismiss it once the drag passes the threshold, or hook its
     * dismissal to clean up.
     */
    @SuppressLint("ClickableViewAccessibility", "RestrictedApi")
    private fun showUninstallMenu(
        app: Pipe,
        view: View
    ): MenuPopupHelper {
        val menuBuilder = MenuBuilder(that)
        val menuInflater = MenuInflater(that)
        menuInflater.inflate(R.menu.menu_app_popup2, menuBuilder)
        val menuHelper = MenuPopupHelper(that, menuBuilder, view)
        menuHelper.setGravity(Gravity.END or Gravity.TOP)
        menuHelper.setForceShowIcon(true)
        menuBuilder.setCallback(object : MenuBuilder.Callback {
            override fun onMenuModeChange(menu: MenuBuilder) {
            }

            override fun onMenuItemSelected(
                menu: MenuBuilder,
                item: MenuItem
            ): Boolean {
                when (item.itemId) {
                    R.id.uninstall -> {
                        AppManager.uninstall(that, app.executable)
                    }
                    R.id.info -> {
                        AppManager.info(that, app.executable)
                    }
                    else -> {

                    }
                }
                return true
            }
        })

        menuHelper.show()
        return menuHelper
    }

    /**
     * Both buttons log the choice, empty the slot and write to the count key built from
     * currentBannerType at click time, which is the rate-us type while this banner is shown. The
     * negative button also opens a feedback email whose subject holds the package name.
     */
    private fun showRateUsBanner(bannerGroup: ViewGroup) {
        currentBannerType = rateUsBannerType

        val bannerView = LayoutInflater.from(that)
            .inflate(R.layout.drawer_banner_rate_us, bannerGroup, false).apply {
                findViewById<View>(R.id.btn_positive).setOnClickListener {
                    Analytics.logEvent(that, "RateUs", "perfect")
                    openPlayStorePage()
                    bannerGroup.removeAllViews()
                    val countKey =
                        RemoteConfigHelper.maxDisplayDrawer + currentBannerType
                    log("banner update: $currentBannerType")
                    configurations.updateCampaignLastDisplayTime(
                        countKey,
                        100
                    )
                }

                findViewById<View>(R.id.btn_negative).setOnClickListener {
                    Analytics.logEvent(that, "RateUs", "bad")
                    WebsiteUtil.sendEmail(that,
                        "feedback@mail.example",
                        "Aris feedback(${that.packageName})",
                        "")
                    bannerGroup.removeAllViews()
                    val countKey =
                        RemoteConfigHelper.maxDisplayDrawer + currentBannerType
                    configurations.updateCampaignLastDisplayTime(
                        countKey,
                        100
                    )
                }
            }

        bannerGroup.removeAllViews()
        bannerGroup.addView(bannerView)
    }

    /**
     * The positive button starts the set-home flow with an empty callback. The negative one only
     * hides the slot until the next changeDrawerBanner call and writes no count.
     */
    private fun showSetHomeBanner(bannerGroup: ViewGroup) {
        currentBannerType = setHomeBannerType

        val bannerView = LayoutInflater.from(that)
            .inflate(R.layout.drawer_banner_set_home, bannerGroup, false).apply {
                findViewById<View>(R.id.btn_positive).setOnClickListener {
                    goSetDefaultHomeApp("banner") {}
                }

                findViewById<View>(R.id.btn_negative).setOnClickListener {
                    bannerGroup.removeAllViews()
                    bannerGroup.visibility = View.GONE
                }

            }

        bannerGroup.removeAllViews()
        bannerGroup.addView(bannerView)
    }

    /**
     * Straight-line distance in pixels between two events' screen coordinates, truncated to an
     * int; dx 30 and dy 40 give 50.
     */
    private fun getDistance(
        event1: MotionEvent,
        event2: MotionEvent
    ): Int {
        val x = Math.pow((event1.rawX - event2.rawX).toDouble(), 2.0).toFloat()
        val y = Math.pow((event1.rawY - event2.rawY).toDouble(), 2.0).toFloat()
        return Math.sqrt((x + y).toDouble()).toFloat().toInt()
    }

    /**
     * True only when the default resolution of a home intent points to this package; a null
     * resolution yields an empty package name and so false.
     */
    fun isDefaultHome(): Boolean {
        val localPackageManager = that.packageManager
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        val homeInfo = localPackageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        val activityInfo = homeInfo?.activityInfo
        val homePackageName = activityInfo?.packageName ?: ""

        Logger.d("HOME_INTENT_PKG", homePackageName)
        return that.packageName == homePackageName
    }

    /**
     * Counts activities that answer the custom start action; the result is true when more than one
     * matches.
     */
    fun hasMultipleHomeApps(): Boolean {
        val intent = Intent("com.ss.aris.start")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        val resolveInfo = that.packageManager.queryIntentActivities(intent, 0)
        return resolveInfo.size > 1
    }

    /**
     * Sorts only by section letter. "*" sorts before "A" because '*' comes earlier in character
     * order. Apps sharing a letter keep their incoming order, because sortWith is stable.
     */
    private fun loadSortedApps(): List<Pipe> {
        val applicationPipe =
            pipeManager.getBasePipeById(2) as ApplicationPipe
        val apps = applicationPipe.all
        apps.sortWith { a, b ->
            val aName = getSectionLetter(a)
            val bName = getSectionLetter(b)
            return@sortWith aName.compareTo(bName)
        }
        return apps
    }

    /**
     * Must run after drawerView is set. It stores infoLayout, which hideTips relies on, and ends
     * by choosing the first banner.
     */
    private fun setupDrawerButtons() {
        drawerView?.apply {
            infoLayout = findViewById(R.id.drawer_info_layout)

            menuAppGroup = infoLayout!!.findViewById(R.id.menu_app_group)

            findViewById<View>(R.id.btn_themes).setOnClickListener {
                TerminalHelper.go(that, 2, 1048592)
            }

            findViewById<View>(R.id.btn_wallpaper).setOnClickListener {
                val intent = Intent(Intent.ACTION_SET_WALLPAPER)
                that.startActivity(Intent.createChooser(intent, "Select Wallpaper"))
            }

            findViewById<View>(R.id.btn_setting).setOnClickListener {
                TerminalHelper.go(
                    that,
                    null,
                    1,
                    ThemeBundleBuilder().buildArguments(
                        that,
                        this@BaseAppDrawerLauncher,
                        this@BaseAppDrawerLauncher.packageName
                    ),
                    1048592
                )
            }

            changeDrawerBanner(false)
        }
    }

    /**
     * A banner is available while its recorded display count is below the limit stored in settings
     * under the same key; a limit of 3 with 3 recorded displays gives false.
     */
    private fun isBannerAvailable(type: Int): Boolean {
        val key =
            RemoteConfigHelper.maxDisplayDrawer + type
        val limit = settings.getInt(key)
        val current =
            configurations.getCampaignDisplayTimes(key)
        log("isBannerAvailable: $type, $limit, $current")
        return limit > current
    }

    /**
     * The hint activity opens only when HomeSettingsHelper reports state -1, half a second later
     * through handler; other states start nothing here.
     */
    private fun launchHomeSettings(isFromBanner: Boolean) {
        that.apply {
            val state = HomeSettingsHelper(that).currentHomeState()
            log("launchHomeSettings: $state")
            if (state == -1) {
                handler.postDelayed({
                    SetHomeHintActivity.start(that, isFromBanner)
                }, 500L)
            }
        }
    }

    private fun openPlayStorePage() {
        WebsiteUtil.start(
            that,
            "https://play.google.com/store/apps/details?id=${that.getPackageName()}"
        )
    }

    /**
     * The list and side bar are built from the same sorted list, so the positions setupSideBar
     * records match adapter positions. This also sets appRecycler, which onPanelExpanded and the
     * drag code assert non-null.
     */
    private fun loadDrawerApps() {
        drawerView?.let {
            it.findViewById<View>(R.id.progressBar).visibility = View.GONE
            val sortedApps = loadSortedApps()
            appRecycler = it.findViewById(R.id.app_drawer)
            setupAppList(appRecycler!!, sortedApps)
            setupSideBar(appRecycler!!, sortedApps)
        }
    }

    private fun setupAppList(
        appRecycler: RecyclerView,
        sortedApps: List<Pipe>
    ) {
        appAdapter.setNewData(sortedApps)
        appRecycler.adapter = appAdapter
        appRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        appRecycler.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int,
                event: MotionEvent
            ) {
                // With a drag layer present a long-press starts a drag; otherwise the popup menu
                // opens.
                if (dragLayer != null) {
                    val app = appAdapter.data[position]
                    startIconDrag(app, event)
                } else {
                    showAppMenu(
                        position,
                        view,
                        event
                    )
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The safe call skips a null item.
                appAdapter.getItem(position)?.startExecution()
            }
        })
    }

    /**
     * Walks the sorted apps once, recording each section's first position and each letter in order
     * of first appearance. For sections [*, A, A, C], the bar shows *, A, C and the map holds *→0,
     * A→1, C→3.
     */
    private fun setupSideBar(
        appRecycler: RecyclerView,
        sortedApps: List<Pipe>
    ) {
        val sideBar = drawerView!!.findViewById<QuickSideBarView>(R.id.quickSideBarView)
        val sideBarTipsView =
            drawerView!!.findViewById<QuickSideBarTipsView>(R.id.quickSideBarTipsView)
        val letters = ArrayList<String>()
        var index = 0

        sectionIndexes.clear()
        sortedApps.forEach { app ->
            val section = getSectionLetter(app)
            if (!sectionIndexes.containsKey(section)) {
                letters.add(section)
                sectionIndexes[section] = index
            }
            index++
        }

        sideBar.setLetters(letters)
        sideBar.setOnQuickSideBarTouchListener(object : OnQuickSideBarTouchListener {
            override fun onLetterTouching(touching: Boolean) {
                sideBarTipsView.visibility = if (touching) View.VISIBLE else View.INVISIBLE
            }

            override fun onLetterChanged(
                letter: String,
                position: Int,
                y: Float
            ) {
                sideBarTipsView.setText(letter, position, y)
                // Touching a letter scrolls its first app to the top edge; a letter with no entry
                // leaves the list where it is.
                if (sectionIndexes.containsKey(letter)) {
                    val itemIndex = sectionIndexes[letter] ?: 0
                    val llm = appRecycler.layoutManager as LinearLayoutManager
                    llm.scrollToPositionWithOffset(itemIndex, 0)
                }
            }
        })
    }

    /**
     * Guide dialog shown when a set-home attempt did not return 1. Trying again relaunches home
     * settings and re-arms awaitingHomeResult, so onResume can show this dialog again. Declining
     * or cancelling reports false to homeCallback.
     */
    private fun showSetDefaultHomeDialog() {
        (that as IDialog).apply {
            dialog.apply {
                setContentView(R.layout.dialog_set_default_home_guide)
                show()

                val appName = that.getString(R.string.app_name)
                findViewById<TextView>(R.id.message1).text =
                    Html.fromHtml(that.getString(R.string.default_home_app_message1, appName))
                findViewById<TextView>(R.id.message2).text =
                    Html.fromHtml(that.getString(R.string.default_home_app_message2, appName))

                findViewById<View>(R.id.btn_positive).setOnClickListener {
                    trackEvent(setHomeEventKey, "try2")
                    launchHomeSettings(false)
                    awaitingHomeResult = true
                    dismiss()
                }

                findViewById<View>(R.id.btn_negative).setOnClickListener {
                    homeCallback(false)
                    dismiss()
                }

                setOnCancelListener {
                    homeCallback(false)
                }
            }

        }
    }

    /**
     * Hides the panel, puts the icon under the finger, and shows the drag layer, background and
     * uninstall menu. The recycler's touch listener then follows the same gesture. A gesture that
     * never crosses touchThreshold leaves the menu up and cleans up on its dismissal. One that
     * crosses it hides the background, closes the menu and ends in releaseIconDrag on finger up.
     */
    private fun startIconDrag(
        app: Pipe,
        downEvent: MotionEvent
    ) {
        slidingPanel!!.let {
            it.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
            run {
                moveDragIcon(downEvent)
                dragLayer!!.visibility = View.VISIBLE
                dragLayerBackground!!.visibility = View.VISIBLE

                val menuHelper: MenuPopupHelper =
                    showUninstallMenu(
                        app,
                        dragIcon!!
                    )

                // Set on the first move beyond touchThreshold and never cleared within this
                // gesture, so the menu is dismissed only once.
                var hideBackground = false

                dragIcon!!.setImageDrawable(app.iconDrawable)

                // This listener returns true, so it consumes every recycler touch from here on. It
                // is replaced by one that returns false in releaseIconDrag, or when the menu closes.
                appRecycler!!.setOnTouchListener { v, event ->
                    when (event.action) {
                        MotionEvent.ACTION_UP -> {
                            if (hideBackground) {
                                log("release icon 1")
                                releaseIconDrag(
                                    app,
                                    event
                                )
                                slidingPanel!!.panelState = PanelState.COLLAPSED
                            } else {
                                // Without a drag, lifting the finger leaves the menu open; its
                                // dismissal hides the drag layer, stops consuming recycler touches
                                // and collapses the panel.
                                menuHelper.setOnDismissListener {
                                    dragLayer!!.visibility = View.GONE
                                    appRecycler!!.setOnTouchListener { _, _ -> false }
                                    slidingPanel!!.panelState = PanelState.COLLAPSED
                                }
                            }
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val distance =
                                getDistance(
                                    downEvent,
                                    event
                                )
                            log("touch: $distance")
                            moveDragIcon(event)
                            // Once dragged far enough, the menu gives way to dragging the icon
                            if (!hideBackground && distance > touchThreshold) {
                                hideBackground = true
                                hideDragBackground(downEvent)
                                menuHelper.dismiss()
                            }
                        }
                    }
                    true
                }
            }
        }
    }

    /**
     * Logs one action name built from both parts; key "setH_banner" with value "click" gives
     * "T6_setH_banner_click".
     */
    fun trackEvent(
        key: String,
        value: String
    ) {
        Analytics.logAction(that, "T6_${key}_${value}")
    }

    /**
     * Open hook run on each collapse, after the input method is shown; the base version refreshes
     * the banner.
     */
    open fun onPanelCollapsed() {
        log("collapsed. change banner")
        changeDrawerBanner(false)
    }

    /**
     * Counts one display for the banner chosen last and tracks a show event, under an empty key
     * for the campaign banner. Requires appRecycler, which loadDrawerApps sets.
     */
    open fun onPanelExpanded() {
        Analytics.logEvent(that, "drawer", "show")

        if (currentBannerType != -1) {
            val bannerKey = when (currentBannerType) {
                rateUsBannerType -> "RateUs"
                setHomeBannerType -> "banner"
                else -> ""
            }

            trackEvent(bannerKey, "show")

            val countKey =
                RemoteConfigHelper.maxDisplayDrawer + currentBannerType
            log("banner update: $currentBannerType")
            configurations.updateCampaignLastDisplayTime(countKey)
        }

        // The long-tap tutorial targets the icon of the first attached row. It is skipped when
        // that row or icon is missing, when several home apps were found, or after first use.
        if (!hasMultipleHomeApps && configurations.isFirstTimeUsing("long_tap_to_add")) {
            val targetView = appRecycler!!.getChildAt(0)?.findViewById<View>(R.id.drawer_icon)
            if (targetView != null) {
                val radius = targetView.width.toFloat()
                val builder = Showcase.ShowcaseBuilder(that)

                val showcase = builder.setTarget(targetView)
                    .setShape(CircleShape(radius))
                    .setTitle(getString(R.string.tutorial_long_tap_title))
                    .setContent(Html.fromHtml(getString(R.string.tutorial_long_tap_content)))
                    .build()

                ShowcaseSequence.of(that)
                    .setBackgroundColor(R.color.background)
                    .setDuration(200L)
                    .setInterpolator(DecelerateInterpolator(2f))
                    .setShowcases(
                        showcase
                    )
                    .setSingleUse(true)
                    .start()
            }
        }

        onFeedAdSkipped()
    }

    /**
     * Flag 2 inserts the app at the end of its section; every other flag removes it. Example: with
     * A starting at 0 and C at 5, a new "B" app looks up C and goes to position 5, after any
     * existing B apps.
     */
    @Subscribe
    @SuppressLint("Range")
    fun onAppInstallChange(event: AppInstallChangeEvent) {
        val flag = event.flag
        val app = event.app

        if (flag == 2) {
            val section = getSectionLetter(app)
            var insertPos = -1
            // For "*", the search climbs from '+' through punctuation and digits to the first
            // letter section, which matches "*" sorting before "A".
            var sect = section
            // Insert at the start of the nearest following section that exists, which is the end
            // of the app's own section
            while (insertPos < 0 && sect[0] < 'Z') {
                sect = (sect[0] + 1).toString()
                insertPos = sectionIndexes[sect] ?: -1
            }
            // If no later section exists (for example "Z"), the app goes at the end of the list.
            if (insertPos < 0) insertPos = appAdapter.data.size
            appAdapter.addData(insertPos, app)
        } else {
            appAdapter.remove(app)
        }
        // The sections after the change start at other positions, and a letter may come or go.
        appRecycler?.let { setupSideBar(it, appAdapter.data) }

    }

    override fun onBackKeyPressed(): Boolean {
        // Back closes the tips first, then collapses an expanded drawer, and only then falls through
        // to the base handling.
        if (tipShowing) {
            hideTips()
            return true
        }

        if (slidingPanel?.panelState == PanelState.EXPANDED) {
            slidingPanel?.panelState = PanelState.COLLAPSED
            return true
        }
        return super.onBackKeyPressed()
    }

    override fun onInitCreate() {
        super.onInitCreate()
        // Both values are computed once here and read for the rest of the activity's life.
        touchThreshold = DisplayUtil.dip2px(that, 16f).toInt()
        hasMultipleHomeApps = hasMultipleHomeApps()
    }

    override fun onResume() {
        super.onResume()

        // The first return tracks "0_<result>" and later ones "1_<result>". A result other than 1
        // reopens the guide dialog.
        if (awaitingHomeResult) {
            awaitingHomeResult = false

            val result = HomeSettingsHelper(that).lastHomeResult()
            log("settingHomeApp: $result")
            trackEvent(
                setHomeEventKey,
                "${if (homeSettingCount == 0) 0 else 1}_$result"
            )

            if (result == 1) {
                homeCallback(true)
            } else {
                showSetDefaultHomeDialog()
            }
            homeSettingCount++
        }

        // The banner is chosen again on every resume, since the default-home state may have
        // changed while away.
        changeDrawerBanner(true)
    }

    override fun onSystemReady() {
        super.onSystemReady()

        if (!AppInfoHelper.isChina()) {
            configurations.isFirstTimeWith("rate_us")
        }

        LayoutInflater.from(that)
        // Order matters here: drawerView must be found before setupDrawerButtons and
        // loadDrawerApps, because both do nothing without it.
        slidingPanel = findViewById(R.id.slidingUpPanel)
        slidingPanel?.let {
            it.addPanelSlideListener(object : SlidingUpPanelLayout.PanelSlideListener {
                override fun onPanelSlide(
                    panel: View,
                    slideOffset: Float
                ) {
                    // Dims the drawer as it opens: alpha is 200 × offset, clamped to 0..255, so
                    // half open gives 100 and fully open 200.
                    val bg = Math.max(0, Math.min(255, (slideOffset * 200).toInt()))
                    try {
                        drawerView?.setBackgroundColor(
                            ColorUtils.setAlphaComponent(
                                Color.BLACK,
                                bg
                            )
                        )
                    } catch (e: Exception) {
                        drawerView?.setBackgroundColor(Color.TRANSPARENT)
                    }
                }

                override fun onPanelStateChanged(
                    panel: View,
                    previousState: SlidingUpPanelLayout.PanelState,
                    newState: SlidingUpPanelLayout.PanelState
                ) {
                    // Collapse brings back the keyboard and refreshes the banner; expand counts
                    // the banner and may show the long-tap tutorial.
                    if (newState === SlidingUpPanelLayout.PanelState.COLLAPSED) {
                        showInputMethod(true)
                        onPanelCollapsed()
                    } else if (newState === SlidingUpPanelLayout.PanelState.EXPANDED) {
                        onPanelExpanded()
                    }

                }
            })
        }

        drawerView = findViewById(R.id.drawer)
        dragLayer = findViewById(R.id.drag_layer)
        dragLayerBackground = findViewById(R.id.drag_layer_background)
        dragIcon = findViewById(R.id.drag_icon)

        setupDrawerButtons()
        loadDrawerApps()
    }

    /**
     * Ends a drag by hiding the layer and installing a listener that returns false, so the
     * recycler handles touches again. Overrides can act on the app and the release event.
     */
    open fun releaseIconDrag(
        pipe: Pipe,
        ev: MotionEvent
    ) {

        dragLayer!!.visibility = View.GONE
        appRecycler!!.setOnTouchListener(View.OnTouchListener { v, event -> false })
    }

    /**
     * Called once the drag passes the threshold; only the dim background goes away, and the icon
     * keeps following the finger.
     */
    open fun hideDragBackground(ev: MotionEvent) {
        dragLayerBackground?.visibility = View.GONE
        moveDragIcon(ev)
    }

    /**
     * Places the icon's top-left corner 1.5 times its size up and to the left of the finger; rawX
     * 300 with a 100-px-wide icon gives leftMargin 150. Requires the icon's layout params to be
     * RelativeLayout ones.
     */
    open fun moveDragIcon(ev: MotionEvent) {
        val layoutParams =
            dragIcon!!.layoutParams as RelativeLayout.LayoutParams
        layoutParams.leftMargin =
            (ev.rawX.toInt() - dragIcon!!.width * 1.5f).toInt()
        layoutParams.topMargin =
            (ev.rawY.toInt() - dragIcon!!.height * 1.5f).toInt()
        dragIcon!!.layoutParams = layoutParams
    }

    fun getHasMultipleHomeApps(): Boolean {
        return hasMultipleHomeApps
    }

    fun getTouchThreshold(): Int {
        return touchThreshold
    }

    /**
     * Returns the live map itself, so callers share entries with the adapter's cache.
     */
    fun getIconCache(): HashMap<String, Drawable> {
        return iconCache
    }

    fun getExecutor(): ExecutorService {
        return executor
    }

    override fun onDestroy() {
        super.onDestroy()
        // Icon loads already queued still run after shutdown, but new submissions are rejected.
        executor.shutdown()
    }

    override fun onComplete() {
        // On completion the drawer expands and the keyboard is hidden.
        slidingPanel?.panelState = PanelState.EXPANDED
        hideInputMethod(true)
    }

    /**
     * Starts a set-home attempt. The key becomes "setH_<key>" for all of its events and the click
     * is tracked. awaitingHomeResult makes the next onResume read the outcome and call then.
     */
    override fun goSetDefaultHomeApp(key: String, then: (Boolean) -> Unit) {
        setHomeEventKey = "setH_$key"
        trackEvent(setHomeEventKey, "click")
        awaitingHomeResult = true
        homeCallback = then
        launchHomeSettings(true)
    }
}
