/*
 * Drives one console plugin slot: it builds the slot's console view around a subclass's content,
 * and puts a lock overlay over a paid plugin until it is unlocked. Unlocking runs an offer chain
 * (apply-for-free, free-method, set-home, rate-us, login, then earn-points or purchase), gated by
 * remote flags and campaign display counts. A successful unlock stores the plugin id in
 * PluginSettings and, while the other slot is empty, posts an IntValue over EventBus so the other
 * slot's presenter can unlock as well. createView must run before any method that touches the
 * console view, and plugin must be set before tryLock or unlock.
 */
package com.ss.arison.plugins

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.util.DisplayUtil
import com.ss.aris.open.console.Console
import com.ss.aris.open.util.Logger
import com.ss.arison.R
import com.ss.arison.multiple.LockPluginEvent
import com.ss.arison.plugins.layouts.SinglePlugin
import com.ss.berris.DialogProvider
import com.ss.berris.LaunchInfo
import com.ss.berris.PurchaseManager
import com.ss.berris.ads.AdConfig
import com.ss.berris.flags.FlagHolder
import com.ss.berris.impl.AppInfoHelper
import com.ss.berris.analytics.Analytics
import com.takusemba.spotlight.OnSpotlightStateChangedListener
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.target.SimpleTarget
import analytics.firebase.RemoteConfigHelper
import indi.shinado.piping.account.LoginRequestEvent
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.bridge.ITutorial
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Subclasses supply only the content view through createContentView. This base class owns the
 * console view, lock overlay, unlock chain and plugin picker, and it shares isPremium, slot and
 * pendingLogin across event callbacks and dialogs.
 */
abstract class PluginPresenter
constructor(val mContext: Context,
            val mConsole: Console,
            private val parentView: ViewGroup?) : IPlugin {

    override val context: Context
        get() = mContext

    override val console: Console
        get() = mConsole

    lateinit var contentView: View
    // Read by tryLock, unlock and showEarnPointsUnlock; reading it before assignment throws
    // UninitializedPropertyAccessException.
    lateinit var plugin: Plugin
    // The code only tells slot 1 apart from everything else: the other slot of 1 is 2, and the
    // other slot of any other value is 1.
    var slot = 0
    // In preview mode createView uses SinglePlugin, select does nothing, and the more button is
    // never shown or hidden.
    var previewMode = false

    // Assigned only in createView, so start, onStart, the lock methods, updatePreview and
    // setSelectedPosition all depend on createView having run first.
    private lateinit var pluginConsoleView: AbsPluginConsoleView

    var isPaused = false
    // Once onAttach sets this, the delayed lock in tryLock no longer shows the overlay; nothing
    // here clears it again.
    private var isAttached = false
    // Set only by the login dialog's positive button, so onUserLoggedIn unlocks only for a login
    // that this presenter started.
    private var pendingLogin = false

    val featureFlags = RemoteConfigHelper()
    val configs = InternalConfigs(mContext)
    // Evaluated once at construction, so a later flag fetch or first-use change does not affect
    // tutorials for this instance.
    private val isTutorialEnabled = featureFlags.getBoolean(RemoteConfigHelper.TUTORIAL_SELECT_PLUGIN) &&
        configs.isFirstTimeUsing("tutorial_select_plugin")
    var selectedPosition = -1
        private set
    // Computed at construction, recomputed in tryLock, and set to true by onPremiumChanged.
    var isPremium = mContext is PurchaseManager && (mContext as PurchaseManager).isPremium()
        private set
    var isResumed = true
        private set
    // The value -1 means no plugin is applied; tryLock locks only in that case.
    var pluginId = -1

    // Null when the console is not an IPluginHost; the selection paths then fall back to a
    // PluginSelectListener console.
    val pluginSelectListener: IPluginHost? = mConsole as? IPluginHost

    init {
        featureFlags.prefetch(RemoteConfigHelper.PLUGIN_CONFIG)
    }

    // Grid adapter for the picker dialog. A paid item shows its locked layer until isPremium is
    // true, and onPremiumChanged redraws the items.
    val pluginAdapter: BaseQuickAdapter<Plugin, BaseViewHolder> = object : BaseQuickAdapter<Plugin, BaseViewHolder>(R.layout.item_plugin_preview) {
        override fun convert(helper: BaseViewHolder, item: Plugin) {
            helper.setVisible(R.id.layer_locked, !item.isFree && !isPremium)
            helper.setImageResource(R.id.preview_image, item.previewRes)
        }

    }

    val hostContext: Context
        get() = mContext

    val hostConsole: Console
        get() = mConsole

    // Both accessors are renamed on the JVM because the setter would otherwise be setPaused, the
    // same signature Kotlin generates for the isPaused setter.
    var paused: Boolean
        @JvmName("pausedState") get() = isPaused
        @JvmName("pausedState") set(value) {
            isPaused = value
        }

    val resumed: Boolean
        get() = isResumed

    // Registers for the lock, unlock and premium events; release undoes it.
    open fun onCreate() {
        EventBus.getDefault().register(this)
    }

    // Preview and overlay hosts ready the presenter the same way the launcher does.
    fun prepare() {
        onCreate()
    }

    // Releases what onCreate took: the event subscription.
    open fun release() {
        onClose()
    }

    // The then callback is handed to the console view, which decides when it runs.
    open fun start(then: () -> Unit) {
        log("start")
        pluginConsoleView.start(then)
    }

    // Example: for a paid plugin with pluginId -1 and no premium, the overlay appears 300 ms later
    // if onAttach has not run, and the tutorial follows 500 ms after that when enabled and
    // tutorial is true. Handler() binds to the calling thread's Looper, so this must be called on
    // a looper thread.
    fun tryLock(tutorial: Boolean) {
        isPremium = mContext is PurchaseManager && (mContext as PurchaseManager).isPremium()
        val handler = Handler()
        log("tryLock: ${plugin.isFree}, $isPremium, $pluginId, $isAttached")
        if (!plugin.isFree && pluginId == -1 && !isPremium) {
            handler.postDelayed({
                if (!isAttached) {
                    showLockOverlay()

                    if (isTutorialEnabled && tutorial) {
                        handler.postDelayed({
                            displayTutorial()
                        }, 500)
                    }

                }
            }, 300)
        }
    }

    abstract fun createContentView(parent: ViewGroup): View

    override fun onStart() {
        log("onStart")
        val container = pluginConsoleView.contentContainer()
        // addView throws if contentView already has a parent, so this runs once per createView.
        container.addView(contentView)
    }

    open fun showLockOverlay() {
        log("lock")
        trackEvent("locked", "show")
        pluginConsoleView.showLock()
        val lockLayer = pluginConsoleView.lockLayer()
        // The empty listener consumes taps so they do not reach the content under the lock.
        lockLayer.setOnClickListener {}
        lockLayer.findViewById<View>(R.id.text_area).setOnClickListener {
            val simpleMode = featureFlags.getLocalBoolean(mContext, RemoteConfigHelper.SIMPLE_MODE, false)
            // In purchase-first mode a purchase is offered before anything else. "purchase" makes
            // unlock's default follow-up notify the other slot directly instead of offering an ad
            // for it.
            if (featureFlags.getBoolean(RemoteConfigHelper.PURCHASE_FIRST)) {
                checkPurchase("unlockWidget") {
                    if (it) {
                        unlock("purchase")
                        EventBus.getDefault().post(PluginPurchasedEvent())
                    } else {
                        // If the purchase is declined, first-time simple-mode users get the
                        // set-home offer. Otherwise the auto-unlock chain runs with
                        // freeUnlockAllowed true, which lets showEarnPointsUnlock fall back to
                        // canUnlockFree.
                        if (simpleMode && configs.isFirstTimeUsing("tutorial_select_plugin"))
                            showSetDefaultHomeDialog("PF")
                        else
                            tryAutoUnlock(true)
                    }
                }
            } else {
                if (simpleMode && configs.isFirstTimeUsing("tutorial_select_plugin")) {
                    showSetDefaultHomeDialog("P")
                } else {
                    tryAutoUnlock(false)
                }
            }
        }
        // The more button is shown while locked; unlock hides it again.
        if (!previewMode) pluginConsoleView.moreButton().visibility = View.VISIBLE
    }

    open fun onClose() {
        EventBus.getDefault().unregister(this)
    }

    // Registers with EventBus just as onCreate does; onClose is the only unregister here.
    open fun onAttach() {
        isAttached = true
        EventBus.getDefault().register(this)
    }

    open fun onPause() {
        log("onPause")
        isResumed = false
        isPaused = true
    }

    open fun onResume() {
        log("onResume")
        isResumed = true
    }

    @Subscribe
    fun onPremiumChanged(event: FlagHolder) {
        // When event.value is false the && short-circuits and isPremium is left unchanged. When it
        // is true, apply sets isPremium to true and returns true, and the grid redraws.
        if (event.value && event.value.apply { isPremium = this }) {
            pluginAdapter.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun onUserLoggedIn(event: UserLoginEvent) {
        if (event.user != null && pendingLogin) {
            pendingLogin = false
            Analytics.logEvent(context, "ULogin", "succeed")
            // The follow-up ignores the slot it is given and computes the other slot itself. It
            // runs only while that slot is still empty, and also posts the login reward
            // LaunchInfo.
            unlock("login") {
                notifyUnlockOther(if (slot == 1) 2 else 1)
                EventBus.getDefault().post(LaunchInfo("login", false, AdConfig.LOGIN_REWARD))
            }
        }
    }

    @Subscribe
    fun onPluginUnlocked(event: IntValue) {
        // Every registered presenter receives the IntValue, and only the one whose slot matches
        // unlocks. Example: slot 1 unlocks, stores its id and posts IntValue(2); slot 2 unlocks,
        // finds slot 1 already set, and the chain stops at onAllUnlocked.
        if (this.slot == event.value) {
            unlock("theOther")
        }
    }

    // Must run before any other method that uses pluginConsoleView. It picks the layout from
    // previewMode and the slot, attaches it, and builds the subclass content inside the console
    // view's content parent.
    fun createView(slot: Int): View {
        pluginConsoleView = if (previewMode) SinglePlugin()
        else PluginFactory.create(slot)
        pluginConsoleView.attach(this, slot, parentView)
        contentView = createContentView(pluginConsoleView.contentParent())
        return pluginConsoleView.rootView()
    }

    private fun tryAutoUnlock(freeUnlockAllowed: Boolean) {
        // Ad-free installs get no free offer at all; only the purchase-first path can unlock them.
        if (AppInfoHelper.isAdFree()) return

        if (featureFlags.getBoolean(RemoteConfigHelper.APPLY_FOR_FREE)) {
            // The resource integers give each slot's default plugin id, which is mapped to the
            // drawable shown in the apply-for-free request.
            val resId = mContext.resources.getInteger(if (slot == 1) R.integer.slot1_default_id else R.integer.slot2_default_id)
            val drawableIconResId = PluginRegistry.drawableOf(resId)

            applyFreePlugin(mContext, drawableIconResId)
            return
        }

        if (mContext is IConfigBridge) {
            trackEvent("locked", "go")
            // The || chain stops at the first offer that displays. Each helper returns true as
            // soon as its dialog is shown, whatever the user then does, so later offers wait for a
            // later tap.
            val handled = showFreeMethod(mContext) ||
                showSetHomeDialog(mContext) ||
                showRateUsDialog() ||
                showLoginDialog(mContext)
            if (!handled) {
                showEarnPointsUnlock(mContext, freeUnlockAllowed)
            }
        }
    }

    // By default an applied result unlocks this slot with report value A4F; unlockByAd passes a
    // callback that unlocks the other slot instead.
    private fun applyFreePlugin(context: Context, drawableIconResId: Int, applied: () -> Unit = { unlock("A4F") }) {
        val bridge = context as IConfigBridge
        trackEvent("locked", "A4F_show")
        // applied runs only when the bridge reports APPLIED (by default this slot unlocks), and any
        // other status leaves the lock in place.
        bridge.applyForFree("plugin", "drawable://$drawableIconResId") {
            if (it == IConfigBridge.Status.APPLIED) applied()
        }
    }

    // Subclasses override this to allow a free unlock; canUnlockFree also needs the FREE_UNLOCK
    // flag.
    open fun isFreeUnlockAllowed(): Boolean {
        return false
    }

    private fun canUnlockFree(): Boolean {
        return featureFlags.getBoolean(RemoteConfigHelper.FREE_UNLOCK) && isFreeUnlockAllowed()
    }

    private fun showRateUsDialog(): Boolean {
        // Shown while the campaign count is below the remote limit, which defaults to 1. The
        // display time is recorded before the dialog opens, so a dismissed prompt still counts.
        if (configs.getCampaignDisplayTimes("rate_us_unlock_dialog") < featureFlags.getSuffixedInt(mContext, RemoteConfigHelper.RATE_US_UNLOCK_TIMES, 1)) {
            configs.updateCampaignLastDisplayTime("rate_us_unlock_dialog")
            trackEvent("locked", "RU_show")
            (mContext as IConfigBridge).rateUs {
                trackEvent("locked", "RU_$it")
                // The inner it is the other slot number that unlock passes to its follow-up, not
                // the rate-us Boolean.
                if (it) unlock("RU") { notifyUnlockOther(it) }
            }
            return true
        }
        return false
    }

    private fun showLoginDialog(context: Context): Boolean {
        // Its return value serves as the display count, and it is recorded on every visit, even
        // when the dialog is not shown.
        val displayTimes = configs.updateCampaignLastDisplayTime("reward_as_free_method")
        val interval = featureFlags.getSuffixedInt(context, RemoteConfigHelper.LOGIN_UNLOCK_INTERVAL, 2)
        // Example: with the default interval 2, the dialog appears only when the count is 2 or 3,
        // because displayTimes must be at least 2 and below 4.
        if (featureFlags.getBoolean(RemoteConfigHelper.LOGIN_TO_UNLOCK) &&
            displayTimes >= interval &&
            displayTimes < interval + 2) {
            Analytics.logEvent(this.context, "ULogin", "show")
            val dialog = Dialog(this.context, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_log_in_to_unlock)
            dialog.show()
            dialog.findViewById<View>(R.id.btn_positive).setOnClickListener {
                // The unlock happens later in onUserLoggedIn, only after a UserLoginEvent with a
                // non-null user arrives.
                pendingLogin = true
                Analytics.logEvent(this.context, "ULogin", "click")
                EventBus.getDefault().post(LoginRequestEvent(4))
                dialog.dismiss()
            }
            dialog.findViewById<View>(R.id.btn_negative).setOnClickListener { dialog.dismiss() }
            return true
        }

        return false
    }

    private fun showFreeMethod(context: Context): Boolean {
        val times = configs.getCampaignDisplayTimes("free_method_dialog")
        // The default limit is 0, so with a non-negative count this offer is skipped unless remote
        // config raises it.
        val freeMethodTime = featureFlags.getSuffixedInt(context, RemoteConfigHelper.FREE_METHOD_TIMES, 0)
        log("showFreeMethod: $times, $freeMethodTime")
        if (times < freeMethodTime) {
            showFreeMethodCheckFrom(context)
            return true
        }

        return false
    }

    private fun showFreeMethodCheckFrom(context: Context) {
        val bridge = context as IConfigBridge
        trackEvent("locked", "FM_show")
        configs.updateCampaignLastDisplayTime("free_method_dialog")
        bridge.showFreeMethodDialog("PL2") {
            // A GO_EARN_POINTS result first tries the set-home offer. LaunchInfo("fmed") is posted
            // only for non-premium users when that offer did not display.
            if (!isPremium && !(IConfigBridge.Status.GO_EARN_POINTS == it && showSetHomeDialog(context))) {
                EventBus.getDefault().post(LaunchInfo("fmed"))
            }
        }
    }

    open fun updatePreview(slot: Int, id: Int) {
        pluginConsoleView.updatePreview(slot, id)
    }

    open fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        pluginConsoleView.setSelectedPosition(position)
    }

    private fun log(message: String) {
        Logger.d(javaClass.simpleName, message)
    }

    // The default follow-up receives the other slot. After a purchase it unlocks that slot
    // directly; for any other report value it offers an ad or apply-for-free for it. The report
    // value "premium" skips the other-slot step entirely.
    open fun unlock(reportValue: String, then: (Int) -> Unit = {
        if (reportValue.contains("purchase")) notifyUnlockOther(it)
        else unlockByAd(it)
    }) {
        log("unlock $reportValue")
        trackEvent(reportValue, "unlock")
        pluginConsoleView.hideLock()

        val pluginStub = PluginSettings(mContext)
        // This slot is saved before the follow-up posts IntValue. EventBus delivers on the posting
        // thread by default, so the other presenter's unlock already sees this slot as filled, and
        // the chain ends there.
        pluginStub.setSlot(slot, plugin.id)

        log("update plugin, $slot, " + plugin.id)
        if ("premium" != reportValue) {
            val anotherSlot = if (slot == 1) 2 else 1
            // the other slot has no plugin yet
            if (pluginStub.getSlot(anotherSlot) == -1) then(anotherSlot)
            else {
                trackEvent("unlock", "all")
                onAllUnlocked()
            }
        }
        if (!previewMode) pluginConsoleView.moreButton().visibility = View.GONE
        // Posted last, after the slot is stored and the lock is hidden.
        EventBus.getDefault().post(ResourceHolder(this.slot))
    }

    @Subscribe
    fun lockPlugin(event: LockPluginEvent) {
        showLockOverlay()
    }

    private fun unlockByAd(anotherSlot: Int) {
        if (mContext is IConfigBridge) {
            // The method is unlock1 or unlock2. It tags both the ad request and its analytics
            // status.
            val method = "unlock$anotherSlot"

            val resId = mContext.resources.getInteger(if (anotherSlot == 1) R.integer.slot1_default_id else R.integer.slot2_default_id)
            val drawableIconResId = PluginRegistry.drawableOf(resId)
            if (featureFlags.getBoolean(RemoteConfigHelper.APPLY_FOR_FREE)) {
                applyFreePlugin(mContext, drawableIconResId) { notifyUnlockOther(anotherSlot) }
                return
            }
            (mContext as IConfigBridge).watchAdToUnlock(method, "drawable://$drawableIconResId", true) {
                trackEvent("locked", "${method}_$it")
                // Only APPLIED unlocks the other slot. AD_NOT_DISPLAYED posts the epngt LaunchInfo
                // with true, since the method never equals plugin_free.
                if (it == IConfigBridge.Status.APPLIED) {
                    notifyUnlockOther(anotherSlot)
                } else if (it == IConfigBridge.Status.AD_NOT_DISPLAYED) {
                    EventBus.getDefault().post(LaunchInfo("epngt", method != "plugin_free"))
                } else if (method == "plugin" && mContext is PurchaseManager) {
                    (mContext as PurchaseManager).purchase(false, "tooManyVideos") {}
                }
            }

        }
    }

    private fun notifyUnlockOther(anotherSlot: Int) {
        log("doUnlockTheOther")
        // Picked up by onPluginUnlocked in the presenter whose slot equals anotherSlot.
        EventBus.getDefault().post(IntValue(anotherSlot))
    }

    private fun checkPurchase(reportValue: String, l: (Boolean) -> Unit) {
        (mContext as? PurchaseManager)?.purchase(true, reportValue) { purchaseResult ->
            l(purchaseResult == PurchaseManager.PurchaseResult.PURCHASED_SINGLE ||
                purchaseResult == PurchaseManager.PurchaseResult.PURCHASED_VIP)
        }
    }

    private fun displayTutorial(then: () -> Unit = {}) {

        trackEvent("plugin", "tutorial")

        val view: ImageView = pluginConsoleView.moreButton()
        // The circle radius is the button's full width in pixels, so the spotlight spans about
        // twice the button. A button that has not been laid out yet gives a width of 0.
        val spotlightRadius = view.width.toFloat()
        // Spotlight needs an Activity; any other context throws ClassCastException here.
        val activity = mContext as Activity

        val builder = SimpleTarget.Builder(activity)
        builder.setPoint(view)
        builder.setShape(Circle(spotlightRadius))
        builder.setTitle(mContext.getString(R.string.tutorial_plugin_more_title))
        builder.setDescription(mContext.getString(R.string.tutorial_plugin_more_content))

        val shape = builder.build()

        //create and start the tutorial
        val tutorial = Spotlight.with(activity)
        tutorial.setOverlayColor(R.color.background)
        tutorial.setDuration(200L)
        tutorial.setAnimation(DecelerateInterpolator(2f))
        tutorial.setTargets(*arrayOf<SimpleTarget>(shape))
        tutorial.setOnSpotlightStateListener(object : OnSpotlightStateChangedListener {
            override fun onEnded() {
                then.invoke()
            }

            override fun onStarted() {}
        })
        // A touch outside the target closes the spotlight, and onEnded then runs the then
        // callback.
        tutorial.setClosedOnTouchedOutside(true)

        tutorial.start()
    }

    private fun trackEvent(key: String, value: String) {
        // All events from this presenter share the PL4 category, with key and value passed
        // straight through.
        Analytics.logEventValue(mContext, "PL4", key, value)
    }

    private fun setupPluginList(view: RecyclerView, dialog: Dialog) {
        val list = PluginRegistry.getAll()
        pluginAdapter.setNewData(list)
        view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Example: 2 dp at density 3 is 6 px. Each item gets 6 px on top and 3 px on each
            // side, so neighbouring items end up 6 px apart.
            private val space: Float = DisplayUtil.dip2px(mContext, 2f).toFloat()

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.top = space.toInt()
                outRect.left = (space / 2).toInt()
                outRect.right = (space / 2).toInt()
            }
        })
        view.adapter = pluginAdapter
        // Each call adds another decoration and touch listener to the given RecyclerView.
        view.addOnItemTouchListener(PluginItemClickListener(dialog))
    }

    override fun select() {
        if (previewMode) return
        if (mContext is DialogProvider) {
            trackEvent("config", "select")
            // With the bridge flag on, the host runs the whole picker and reports an id and a
            // preview flag. Preview and final choice are logged differently but both reach the
            // select listener.
            if (featureFlags.getBoolean(RemoteConfigHelper.SELECT_PLUGINS_IN_BRIDGE)) {
                if (mContext is IConfigBridge) {
                    log("select: $pluginId")
                    (mContext as IConfigBridge).selectPlugins(pluginId) { id, preview ->
                        log("preview: $pluginId, $id")
                        if (preview) {
                            trackEvent("preview", id.toString())
                        } else {
                            trackEvent("select", id.toString())
                        }
                        // The IPluginHost console takes priority over a PluginSelectListener
                        // console, the same order that houstSelectListener uses.
                        if (pluginSelectListener != null) {
                            pluginSelectListener!!.onPluginSelected(slot, id)
                        } else if (mConsole is PluginSelectListener) {
                            (mConsole as PluginSelectListener).onPluginSelected(slot, id)
                        }
                    }
                }
            } else {
                // The dialog instance comes from the DialogProvider context, and its content is
                // replaced every time the picker opens.
                val dialog = (mContext as DialogProvider).dialog
                dialog.setContentView(R.layout.dialog_select_plugin)
                dialog.show()
                if (AppInfoHelper.isPluginListHidden()) {
                    dialog.findViewById<View>(R.id.layout_plugins).visibility = View.GONE
                } else {
                    dialog.findViewById<View>(R.id.layout_plugins).visibility = View.VISIBLE
                    val recyclerView = dialog.findViewById<RecyclerView>(R.id.recyclerView)
                    recyclerView.layoutManager = GridLayoutManager(mContext, 3)
                    setupPluginList(recyclerView, dialog)
                }
                if (mContext is IConfigBridge) {
                    (mContext as IConfigBridge).displayThemes("PL4", dialog.findViewById<RecyclerView>(R.id.themeRv)) {
                        dialog.dismiss()
                    }
                } else {
                    dialog.findViewById<RecyclerView>(R.id.themes).visibility = View.GONE
                }
                if (isPremium || AppInfoHelper.isAdFree()) {
                    dialog.findViewById<View>(R.id.btn_go_premium).visibility = View.GONE
                }
                dialog.setOnDismissListener {
                    // Posted whenever the picker closes without an item having been tapped.
                    EventBus.getDefault().post(LaunchInfo("pnep"))
                }
            }
        }
    }

    private fun onAllUnlocked() {}

    private fun showSetHomeDialog(context: Context): Boolean {
        // The default limit is 0, so this offer is skipped unless remote config sets a positive
        // count.
        if (configs.getCampaignDisplayTimes("set_home_unlock_dialog") < featureFlags.getSuffixedInt(context, RemoteConfigHelper.SET_HOME_UNLOCK_TIMES, 0)) {
            trackEvent("locked", "setH_show")
            configs.updateCampaignLastDisplayTime("set_home_unlock_dialog")
            showSetDefaultHomeDialog("PL2")
            return true
        }
        return false
    }

    // The default callback unlocks with from as the report value, then offers the other slot
    // through notifyUnlockOther.
    private fun showSetDefaultHomeDialog(from: String, l: (Boolean) -> Unit = {
        if (it) unlock(from) { notifyUnlockOther(it) }
    }) {
        val tempDialog = (mContext as DialogProvider).dialog
        tempDialog
            .apply {
                setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_set_default_home_free_unlock, null))
                // Not cancelable, so the dialog closes only through its two buttons.
                setCancelable(false)
                show()
            }
            .findViewById<View>(R.id.btn_negative)
            ?.setOnClickListener {
                tempDialog.dismiss()
                l(false)
            }
        tempDialog
            .findViewById<View>(R.id.btn_positive)
            ?.setOnClickListener {
                tempDialog.dismiss()
                // When the console is not an ITutorial, the positive button only closes the dialog
                // and l is never called.
                if (mConsole is ITutorial) {
                    (mConsole as ITutorial).goSetDefaultHomeApp(from) { applied -> l(applied) }
                }
            }
    }

    private fun showEarnPointsUnlock(context: Context, freeUnlockAllowed: Boolean) {
        val bridge = context as IConfigBridge
        trackEvent("locked", "EP_show")
        bridge.watchAdToUnlock("EP", "drawable://${plugin.previewRes}", false) {
            trackEvent("locked", "EP_$it")
            // APPLIED unlocks this slot. Without free-unlock permission a purchase is offered
            // next; with it, a missed or refused ad falls back to canUnlockFree.
            if (it == IConfigBridge.Status.APPLIED) {
                unlock("EP_apply")
            } else if (!freeUnlockAllowed) {
                checkPurchase("unlockWidget") {
                    if (it)
                        unlock("purchase2")
                }
            } else {
                if (it == IConfigBridge.Status.AD_NOT_DISPLAYED) {
                    if (canUnlockFree()) unlock("EP_M")
                    // Posted whether or not the free unlock happened, always with true.
                    EventBus.getDefault().post(LaunchInfo("epngt", "EP" != "plugin_free"))
                } else {
                    if (canUnlockFree()) unlock("EP_M")
                    else if ("EP" == "plugin") {
                        if (context is PurchaseManager) {
                            (context as PurchaseManager).purchase(false, "tooManyVideos") {}
                        }
                    }
                }
            }
        }
    }

    // Decides per tapped item how it is obtained. Free items, and any item for premium users, are
    // selected at once; paid items go through purchase, apply-for-free or a rewarded ad.
    inner class PluginItemClickListener(private val dialog: Dialog?) : OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // From the first tap on, dismissing the picker no longer posts pnep, even if the
            // purchase or ad that follows does not complete.
            dialog?.setOnDismissListener {}
            val item = pluginAdapter.getItem(position)
            if (item != null) {

                if (!item.isFree && !isPremium) {
                    // Ad-free installs can get a paid item only by purchase.
                    if (AppInfoHelper.isAdFree()) {
                        checkPurchase("selectWidget") { selectFromItem(item, it) }
                        return
                    }
                    if (mContext is IConfigBridge) {
                        trackEvent("config", "ep")
                        if (featureFlags.getBoolean(RemoteConfigHelper.APPLY_FOR_FREE)) {
                            (mContext as IConfigBridge).applyForFree("plugin$slot", "drawable://${item.previewRes}") {
                                if (it == IConfigBridge.Status.APPLIED) {
                                    selectPlugin(item)
                                }
                            }
                        } else {
                            // If ads have been failing, purchase is offered straight away instead
                            // of another ad attempt.
                            if (configs.hasAdBeenFailing()) {
                                trackEvent("config", "goPremium2")
                                log("had been failing")
                                checkPurchase("selectWidget") { selectFromItem(item, it) }
                            } else {
                                (mContext as IConfigBridge).watchAdToUnlock("plugin$slot", "drawable://${item.previewRes}", false) {
                                    trackEvent("config", "$it")
                                    if (it == IConfigBridge.Status.APPLIED) {
                                        selectPlugin(item)
                                    } else if (it == IConfigBridge.Status.FAILED) {
                                        checkPurchase("selectWidget") { selectFromItem(item, it) }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    trackEvent("config", "free_apply")
                    selectPlugin(item)
                }

            }
        }

        private fun selectFromItem(item: Plugin, it: Boolean) {
            // it is the purchase result, so the item is selected only after a completed purchase.
            if (it) selectPlugin(item)
        }

        private fun selectPlugin(item: Plugin) {
            trackEvent("select", item.id.toString())
            houstSelectListener(item)
            // Dismissal happens after the listener is told, and with the dismiss listener already
            // cleared it posts nothing.
            dialog?.dismiss()
        }

        private fun houstSelectListener(item: Plugin) {
            if (pluginSelectListener != null) {
                pluginSelectListener!!.onPluginSelected(slot, item.id)
                return
            }
            if (mConsole is PluginSelectListener) {
                (mConsole as PluginSelectListener).onPluginSelected(slot, item.id)
            }
        }
    }
}
