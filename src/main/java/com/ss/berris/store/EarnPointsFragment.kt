/*
 * Runs a screen where the user earns points by watching ads and unlocks privilege levels that can
 * then be applied as theme, keyboard and password settings. A tap on the earn button, or an auto
 * start, goes through onClick and render to a rewarded or interstitial ad, and each completed view
 * reaches onWatchVideoComplete. That either spins the lucky wheel or calls addPoints(10), which
 * plays the count-up animation and then a callback that may unlock a level, show an encouraging
 * dialog or offer premium. Fields such as totalShowTimes, waitingResultFromRewarded, levelsShown
 * and the wheel dialog pair are shared by the ad callbacks, the back-press handler and the
 * dialogs. When the view is destroyed, points that changed since the screen opened are written to
 * the backend.
 */
package com.ss.berris.store

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import anim.Rotate3dAnimation
import anim.SimpleAnimatorListener
import billing.EarnPointActivity
import billing.EventTracker
import billing.PremiumDialog
import billing.PurchaseLogger
import com.bluehomestudio.luckywheel.LuckyWheel
import com.bluehomestudio.luckywheel.WheelItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.DisplayUtil
import com.ss.a2is.termux.R
import com.ss.aris.KeyboardSettings
import com.ss.aris.ThemeConfig
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.console.text.TypingOption
import com.ss.arison.model.ColorEntry
import com.ss.arison.model.CountValue
import com.ss.arison.model.TextValue
import com.ss.arison.views.AutoTypeTextView
import com.ss.berris.LaunchInfo
import com.ss.berris.PurchaseManager
import com.ss.berris.ads.AdConfig
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.analytics.AdAnalysis
import com.ss.berris.analytics.Analytics
import com.ss.berris.base.BaseFragment
import com.ss.berris.base.events.PointsChangedEvent
import com.ss.berris.configs.ConfigAdapter
import com.ss.berris.configs.ConfigGroupsDialog
import com.ss.berris.configs.ConfigInputDialog
import com.ss.berris.configs.ConfigItem
import com.ss.berris.configs.s.DisplaySymbolsSetting
import com.ss.berris.configs.s.KeyboardTextColorSetting
import com.ss.berris.configs.s.KeyboardStyleSetting
import com.ss.berris.configs.s.KeyboardButtonColorSetting
import com.ss.berris.dialogs.PointsRecordedDialog
import com.ss.berris.flags.FlagHolder
import com.ss.berris.impl.AppInfoHelper
import com.ss.berris.saas.LCObject
import com.ss.berris.utils.MessageUtils
import com.ss.common.ads.AdManager
import com.ss.common.ads.InterstitialAd
import com.ss.common.ads.RewardedAd
import com.ss.common.ads.RewardedListener
import com.ss.common.util.RandomUtils
import com.ss.views.NumberAnimTextView
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.ISucceedCallback
import kotlinx.android.synthetic.main.fragment_earn_points.*
import links.StoreLinks
import org.greenrobot.eventbus.EventBus
import analytics.firebase.RemoteConfigHelper

class EarnPointsFragment : BaseFragment() {

    /**
     * Source tag read from the "from" argument in onViewCreated, falling back to the literal text
     * "null". It is built into every tracked event name. Being lateinit, it must not be read
     * before onViewCreated has run.
     */
    lateinit var from: String
    /**
     * Read once from remote config when the fragment is constructed and not refreshed after that.
     */
    private val retryPoints = RemoteConfigHelper().getInt(RemoteConfigHelper.PREDICTED_POINTS)
    /**
     * Point total at which addPoints posts a FlagHolder and shows the become-premium dialog.
     * onViewCreated overwrites it with 100 when the widget is not locked.
     */
    private var maxLevelPoints = RemoteConfigHelper().getInt(RemoteConfigHelper.MAX_VIP_POINTS_REQUIRED)
    /**
     * Adapter positions of unlocked privilege levels, which convert() reads to pick the locked or
     * unlocked look. The set only grows: a level index n adds 0..n-1, so 60 points (index 2) gives
     * {0, 1}.
     */
    private val levelsShown = HashSet<Int>()
    /**
     * Number of completed ad watches in this fragment instance. It drives the premium-dialog
     * modulo in onClick, the login prompt at two or more, the wheel retry limit in
     * onBackPressedHandled and the event logged in onDestroyView.
     */
    private var totalShowTimes = 0
    /**
     * Set when the user taps OK in the become-premium dialog. The next onResume consumes it, so
     * the ads-removed dialog appears once after returning from the store.
     */
    private var showBecomePremiumOnDestroyed = false
    /**
     * Set when the login prompt sends the user to LoginActivity. onPointsUpdated then confirms the
     * recorded points and finishes the activity instead of only refreshing the number.
     */
    private var waitingLogin = false
    /**
     * True from render() until an ad is closed. While it is true, the addPoints callback skips the
     * one-step-to-go dialog.
     */
    private var waitingResultFromRewarded = false
    /**
     * Set once the wheel has paid out, so later back presses no longer offer the lucky draw.
     */
    private var luckyDrawRewarded = false
    /**
     * Non-null only while the wheel dialog is open. setupLuckyWheel clears it together with
     * luckyWheel after the payout.
     */
    private var luckyDrawDialog: Dialog? = null
    /**
     * Interstitial currently loaded. loadInterstitial destroys the previous one before replacing
     * it, and onDestroyView releases it.
     */
    private var mInterstitialAd: InterstitialAd? = null
    /**
     * Holds a RewardedAd, not an interstitial. loadRewardedVideo replaces it on every load, and
     * onDestroyView destroys it.
     */
    private var interstitialAd: RewardedAd? = null

    /**
     * Set in onViewCreated. beforeUpgrade and animateTo use it to scroll to a level and find its
     * row view.
     */
    lateinit var layoutManager: LinearLayoutManager


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_earn_points, container, false)
    }

    /**
     * Runs the pending ads-removed dialog after the user comes back from the store link opened in
     * showBecomePremiumDialog. The flag is cleared first so the dialog shows only once.
     */
    override fun onResume() {
        super.onResume()
        if (showBecomePremiumOnDestroyed) {
            showBecomePremiumOnDestroyed = false
            val dialog = Dialog(context, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_ads_removed)
            dialog.show()
            dialog.findViewById<View>(R.id.btn_ok)!!.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    /**
     * Logs how many ads were watched in total, then syncs points while the fragment still has its
     * context. Both ad objects are destroyed last; destroying the rewarded ad needs the activity
     * to still be attached.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        EventTracker.logEvent(context, "f_${from}_$totalShowTimes")
        updatePoints()

        mInterstitialAd?.destroy()

        mInterstitialAd = null

        interstitialAd?.let { it.destroy(activity!!) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes the text "null" so that event names still form.
        from = arguments?.getString("from") ?: "null"

        EventTracker.logEvent(context, "f_${from}_show")

        // Snapshot used by updatePoints, which saves to the backend only if the total differs from
        // this value when the view is destroyed.
        lastPoints = points()
        appPrefs().onEarnPointsShown()
        // With the in-app-purchase flag on, earning starts by itself 200 ms after the view is
        // created. Because of the else-if, the one-time explanation dialog is never shown in that
        // case; otherwise its Go button starts earning.
        if (RemoteConfigHelper().getBoolean(RemoteConfigHelper.IN_APP_PURCHASE)) {
            Handler().postDelayed({
                onClick()
            }, 200)
        } else if (settings().isFirstTimeUsing("display_earn_points_instructions")) {
            val dialog = Dialog(context, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_earn_points_explain)
            dialog.show()
            dialog.findViewById<View>(R.id.btn_go)!!.setOnClickListener {
                onClick()
                dialog.dismiss()
            }
        }

        // Marks the levels already reached as unlocked before the adapter binds. For example, 120
        // points gives index 3 and positions 0, 1 and 2. Under 20 points, the range 0..-1 is
        // empty.
        val levelIndex = levelIndexOf(points())
        levelsShown.addAll(0..(levelIndex - 1))

        // List positions double as the option ids in onOptionClicked (0 theme, 1 keyboard, 2
        // password, 3 finish) and as level index minus one in beforeUpgrade.
        val list = ArrayList<PrivilegeItem>()

        list.add(PrivilegeItem(
                R.string.level_1,
                R.string.level_1_privilege_desc,
                R.string.title_config_choose_wallpaper,
                R.string.title_config_init_text,
                R.string.title_config_text_color,
                R.drawable.demo_config_level_1,
                R.string.apply))

        list.add(PrivilegeItem(
                R.string.level_2,
                R.string.level_2_privilege_desc,
                R.string.title_config_keyboard_style,
                R.string.title_config_keyboard_background,
                R.string.title_config_keyboard_button_color,
                R.drawable.demo_config_level_2,
                R.string.apply))

        // A zero list entry tells convert() to skip the text and hide that line, so level 3 shows
        // two lines.
        list.add(PrivilegeItem(
                R.string.level_3,
                R.string.level_3_privilege_desc,
                R.string.title_config_user_pwd,
                R.string.title_config_user_auto_lock,
                0,
                R.drawable.demo_config_level_3,
                R.string.apply))

        // When the widget isn't locked, the fourth level is left out and the premium threshold
        // drops to 100, regardless of the remote value.
        if (!context.resources.getBoolean(R.bool.isWidgetLocked)) {
            maxLevelPoints = 100
        } else {
            // Fourth level with no list lines. Its button maps to option 3, which only finishes
            // the activity.
            list.add(PrivilegeItem(R.string.level_4,
                    R.string.level_4_privilege_desc,
                    0,
                    0,
                    0,
                    R.drawable.banner_unlock_widget,
                    R.string.go
            ))
        }

        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // Rows are bound from the PrivilegeItem list. Unlocking later happens either by
        // beforeUpgrade animating the row that is already bound, or by a rebind that reads the
        // updated levelsShown.
        recyclerView.adapter = object : BaseQuickAdapter<PrivilegeItem, BaseViewHolder>(R.layout.item_config_privilege, list) {
            override fun convert(helper: BaseViewHolder, item: PrivilegeItem) {
                helper.setText(R.id.config_privilege_level, item.level)
                helper.setText(R.id.config_privilege_title, item.title)

                if (item.list1 != 0)
                    helper.setText(R.id.config_privilege_list_1, item.list1)

                if (item.list2 != 0)
                    helper.setText(R.id.config_privilege_list_2, item.list2)

                if (item.list3 != 0)
                    helper.setText(R.id.config_privilege_list_3, item.list3)

                helper.setImageResource(R.id.config_privilege_image, item.image)

                // The locked look shows the overlay layer, dims the level label and hides the
                // apply button. The unlocked look does the reverse.
                val unlocked = levelsShown().contains(helper.adapterPosition)
                if (unlocked) {
                    helper.setTextColor(R.id.config_privilege_level, context.resources.getColor(R.color.blue))
                    helper.setVisible(R.id.config_privilege_layer, false)
                    helper.setVisible(R.id.btn_apply, true)
                } else {
                    helper.setTextColor(R.id.config_privilege_level, context.resources.getColor(R.color.white_trans))
                    helper.setVisible(R.id.config_privilege_layer, true)
                    helper.setVisible(R.id.btn_apply, false)
                }

                helper.setText(R.id.btn_apply, item.button)

                // Reads adapterPosition at click time rather than bind time, so the option id
                // matches the row's current position.
                helper.setOnClickListener(R.id.btn_apply) {
                    onOptionClicked(helper.adapterPosition)
                }

                // Visibility is applied on every bind so recycled views don't keep lines from
                // another level.
                helper.setVisible(R.id.config_privilege_list_1, item.list1 != 0)
                helper.setVisible(R.id.config_privilege_list_2, item.list2 != 0)
                helper.setVisible(R.id.config_privilege_list_3, item.list3 != 0)
            }
        }

        btn_earn_points.setOnClickListener { onClick() }
    }

    /**
     * Entry point for earning. With the may-show-premium flag on, the premium dialog appears
     * whenever totalShowTimes is a multiple of the remote count. For example, with a count of 3 it
     * appears before the first ad (0 % 3 == 0) and again after 3 and 6 watches. A single or VIP
     * purchase ends the flow; any other result goes on to render.
     */
    private fun onClick() {
        val showPremiumTimes = RemoteConfigHelper().getInt(RemoteConfigHelper.EARN_POINT_SHOW_PREMIUM_TIMES)

        if (RemoteConfigHelper().getBoolean(RemoteConfigHelper.MAY_SHOW_PREMIUM_DIALOG) && totalShowTimes % showPremiumTimes == 0) {
            PremiumDialog.show(activity!!, "tooManyVideos") { result ->
                if (result != PurchaseManager.PurchaseResult.PURCHASED_SINGLE && result != PurchaseManager.PurchaseResult.PURCHASED_VIP) {
                    render()
                }
            }
        } else {
            render()
        }
    }

    /**
     * Returns true to keep the screen open. The checks run in order: login prompt first, then the
     * lucky-draw offer, then exit tips posted as LaunchInfo before letting back proceed.
     */
    override fun onBackPressedHandled(): Boolean {
        if (showLoginPromptIfNeeded()) {
            return true
        }

        val maxRetryTimes = RemoteConfigHelper().getInt(RemoteConfigHelper.MAY_RETRY_TIMES)
        // The wheel is offered only under 150 points, before any wheel payout, and while
        // totalShowTimes has not passed the remote retry limit. The limit is inclusive, so with a
        // limit of 1 it is offered after zero or one watches.
        if (points() < 150 && !luckyDrawRewarded && totalShowTimes <= maxRetryTimes) {
            logLuckyDraw("show")
            val bm1 = BitmapFactory.decodeResource(context.resources, R.drawable.coin_10)
            val bm2 = BitmapFactory.decodeResource(context.resources, R.drawable.coin_15)
            val bm3 = BitmapFactory.decodeResource(context.resources, R.drawable.coin_25)
            val bm4 = BitmapFactory.decodeResource(context.resources, R.drawable.coin_50)

            // Eight slots whose order matches the points array in setupLuckyWheel: slots 0, 2, 4
            // and 6 pay 10, slots 1 and 3 pay 15, slot 5 pays 25 and slot 7 pays 50.
            val data = listOf(
                    WheelItem(Color.parseColor("#ffdc99"), bm1),
                    WheelItem(Color.parseColor("#ffcd6e"), bm2),
                    WheelItem(Color.parseColor("#ffdc99"), bm1),
                    WheelItem(Color.parseColor("#ffcd6e"), bm2),
                    WheelItem(Color.parseColor("#ffdc99"), bm1),
                    WheelItem(Color.parseColor("#ffbc3d"), bm3),
                    WheelItem(Color.parseColor("#ffdc99"), bm1),
                    WheelItem(Color.parseColor("#ffab0d"), bm4)
            )

            // Cancelling the wheel dialog by back or outside touch logs the cancel, optionally
            // posts the exit tip, and always finishes the activity.
            luckyDrawDialog = Dialog(context, R.style.MGDialog)
            luckyDrawDialog!!.setOnCancelListener {
                logLuckyDraw("cancel")
                if (RemoteConfigHelper().getBoolean(RemoteConfigHelper.SHOW_TIPS_WHEN_EXIT)) {
                    PurchaseLogger.log(context, "EPEvent", "send")
                    EventBus.getDefault().post(LaunchInfo("lkc"))
                }

                activity?.finish()
            }
            luckyDrawDialog!!.setContentView(R.layout.dialog_earn_points_wheel)
            luckyDrawDialog!!.show()

            // Once luckyWheel is non-null, onWatchVideoComplete spins the wheel instead of adding
            // a flat 10 points.
            luckyWheel = luckyDrawDialog!!.findViewById(R.id.luckyWheel)
            luckyWheel!!.addWheelItems(data)

            val goButton = luckyDrawDialog!!.findViewById<View>(R.id.btn_go)!!

            // Go disables itself and shows the dialog's progress spinner, then runs the normal ad
            // flow. resetWheelUi re-enables both when an ad loads or fails.
            goButton.setOnClickListener {
                logLuckyDraw("go")
                goButton.isEnabled = false
                luckyDrawDialog!!.findViewById<View>(R.id.progress_earn_point)!!.visibility = View.VISIBLE
                onClick()
            }

            return true
        }

        // Exit tips differ by whether any ad was watched: the "ep0" launch info when none was, or
        // the encouraging variant "eptrue" after at least one. Each is gated by its own remote
        // flag.
        if (totalShowTimes == 0) {
            if (RemoteConfigHelper().getBoolean(RemoteConfigHelper.SHOW_TIPS_WHEN_EXIT)) {
                PurchaseLogger.log(context, "EPEvent", "send")
                EventBus.getDefault().post(LaunchInfo("ep0"))
            }
        } else {
            if (RemoteConfigHelper().getBoolean(RemoteConfigHelper.IS_TIPS_WHEN_EXIT_ENALBED_ENCOURAGING)) {
                PurchaseLogger.log(context, "EPEvent", "send2")
                EventBus.getDefault().post(LaunchInfo("eptrue"))
            }
        }

        // Lets the host handle the back press normally.
        return false
    }

    /**
     * Chooses the ad kind: type 0 means rewarded video, and any other value from prefs means
     * interstitial unless the rewarded-first remote flag forces type 0. The waiting flag is raised
     * before loading so the addPoints callback holds back the one-step dialog until an ad closes.
     */
    private fun render() {
        waitingResultFromRewarded = true
        var type = appPrefs().nextRewardedType()
        if (type != 0 && RemoteConfigHelper().getBoolean(RemoteConfigHelper.REWARDED_VIDEO_FIRST)) {
            type = 0 // show rewarded first
        }
        if (type == 0) {
            loadRewardedVideo()
        } else {
            loadInterstitial()
        }
    }

    /**
     * Also used as the fallback when a rewarded video fails to load. The earn button stays
     * disabled with progress visible until onError or onLoaded calls resetWheelUi.
     */
    private fun loadInterstitial() {
        EventTracker.logEvent(context, "f_${from}_loadInterstitial")
        btn_earn_points.isEnabled = false
        progress_earn_point.visibility = View.VISIBLE

        // The same index picks the ad id and tags every AdAnalysis call, so request, load, display
        // and click stats line up per slot.
        val index = AdConfig.getAdIndex()
        val adHelper = AdAnalysis(context)
        val adId = AdConfig.getAdId(context, index)

        // The previous interstitial is released before a new one is taken from AdManager.
        mInterstitialAd?.destroy()
        mInterstitialAd = AdManager.getInterstitialAd()
        mInterstitialAd?.let {
            it.load(activity!!, adId)

            adHelper.onRequest(index)

            log("loading ad....")
            it.setAdListener(object : InterstitialAd.AdListener {
                override fun onError(message: String) {
                    EventTracker.logEvent(context, "f_${fromSource()}_loadInterstitialError")
                    adHelper.onError(index, message)
                    resetWheelUi()
                }

                override fun onLoaded(ad: InterstitialAd) {
                    resetWheelUi()
                    EventTracker.logEvent(context, "f_${fromSource()}_loadInterstitialSucceed")
                    adHelper.onLoaded(index)
                    adHelper.onReady(index)

                    // The ad is shown as soon as it loads. shown records whether onShown fired,
                    // because onClosed alone can't tell a watched ad from a dismissed one.
                    ad.show(object : InterstitialAd.AdShowListener {

                        private var shown = false

                        override fun onShown(ad: InterstitialAd) {
                            log("adShow")
                            EventTracker.logEvent(context, "f_${fromSource()}_interstitialShow")
                            recordAdTime(System.currentTimeMillis())
                            shown = true
                            adHelper.onDisplay(index)
                        }

                        override fun onClicked(ad: InterstitialAd) {
                            log("adClicked")
                            adHelper.onClick(index)
                        }

                        // Points are credited only when the ad was actually displayed. A close
                        // without display is logged as a cancel and earns nothing. The waiting
                        // flag is cleared in both cases before crediting.
                        override fun onClosed() {
                            log("adClosed")
                            waitingResultFromRewarded = false
                            if (shown) {
                                shown = false
                                onWatchVideoComplete()
                            } else {
                                EventTracker.logEvent(context, "f_${fromSource()}_cancel")
                                onAdCancelled()
                            }
                        }
                    })
                }
            })
        }
    }

    private var luckyWheel: LuckyWheel? = null

    /**
     * Returns at once if the fragment is already dismissed. On an odd version no ad is loaded and
     * the watch counts as completed right away.
     */
    private fun loadRewardedVideo() {
        if (isDismissed) {
            return
        }

        if (AppInfoHelper.isOddVersion()) {
            waitingResultFromRewarded = false
            onWatchVideoComplete()
            return
        }

        EventTracker.logEvent(context, "f_${from}_loadVideo")

        btn_earn_points.isEnabled = false
        progress_earn_point.visibility = View.VISIBLE

        // Any earlier rewarded ad is destroyed before AdManager supplies a fresh one.
        interstitialAd?.destroy(activity!!)
        interstitialAd = AdManager.rewarded()
        val adId = AdConfig.getAdId(context, AdConfig.defaultAdIndex())

        // showReward becomes true only through onRewarded. Closing the video before the reward
        // callback clears the waiting flag but credits nothing.
        interstitialAd?.load(context, adId, object : RewardedListener {
            private var showReward = false

            override fun onStarted() {
                log("onRewardedVideoStarted")
            }

            override fun onRewarded(amount: Int) {
                recordAdTime(System.currentTimeMillis())
                log("onRewarded:" + amount)
                showReward = true
            }

            override fun onCompleted() {
                log("onRewardedVideoCompleted")
            }

            // A failed rewarded load falls through to an interstitial, which keeps its own
            // disabled-button and progress state until it resolves.
            override fun onFailedToLoad(code: Int) {
                log("onRewardedVideoAdFailedToLoad:$code")

                EventTracker.logEvent(context, "f_${fromSource()}_loadRewardedAdFailed")

                loadInterstitial()
            }

            // The video is shown right after loading, and the UI is reset first so the controls
            // are usable again once it closes.
            override fun onLoaded() {
                log("onRewardedVideoAdLoaded")
                resetWheelUi()
                EventTracker.logEvent(context, "f_${fromSource()}_showVideo")

                interstitialAd?.show()
            }


            override fun onClosed() {
                log("onRewardedVideoAdClosed")
                waitingResultFromRewarded = false
                if (showReward) {
                    showReward = false
                    onWatchVideoComplete()
                }
            }
        })
    }

    /**
     * Called from asynchronous ad callbacks, so it returns if the fragment was dismissed before
     * touching views. It restores the main button and, when the wheel dialog is open, that
     * dialog's Go button and spinner.
     */
    private fun resetWheelUi() {
        if (isDismissed) {
            return
        }

        btn_earn_points.isEnabled = true
        progress_earn_point.visibility = View.GONE

        luckyDrawDialog?.let {
            it.findViewById<View>(R.id.btn_go)?.isEnabled = true
        }

        luckyDrawDialog?.let {
            it.findViewById<View>(R.id.progress_earn_point)?.visibility = View.GONE
        }
    }

    /**
     * Counts the watch first, so the premium modulo, the login prompt and the retry limit all see
     * the new total. With the wheel open, the spin decides the reward; otherwise a flat 10 points
     * is added.
     */
    private fun onWatchVideoComplete() {
        totalShowTimes++
        if (luckyWheel != null) {
            setupLuckyWheel()
        } else {
            addPoints(10)
        }
    }

    fun recordAdTime(currentTimeMillis: Long) {
    }

    /**
     * Returns false without showing anything for level 4 or higher, which callers use to fall back
     * to another dialog. goNextLevel picks the "well done" text per level; otherwise the one-step
     * text is formatted with p, the points still needed. The Go button restarts earning through
     * onClick.
     */
    private fun showEncouragingDialog(level: Int, goNextLevel: Boolean = true, p: Int = 0, another: String? = null): Boolean {

        if (level >= 4) {
            return false
        }

        // The event prefix separates next-level prompts (EC_Next) from one-step prompts (EC), with
        // the level number appended for both display and click.
        val title = if (goNextLevel) "EC_Next" else "EC"
        EventTracker.logEvent(context, title + "_" + level + "_display")
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_earn_points_encouraging)
        dialog.show()

        // Indexed by level 0 to 3, so the level-4 guard above keeps the lookup in range.
        val images = intArrayOf(R.drawable.demo_config_level_1,
                R.drawable.demo_config_level_2,
                R.drawable.demo_config_level_3,
                R.drawable.banner_unlock_widget)

        val text: String?
        if (goNextLevel) {
            dialog.findViewById<TextView>(R.id.encouraging_title)!!.setText(R.string.well_done)
            text = getString(intArrayOf(0,
                    R.string.encouraging_level_1,
                    R.string.encouraging_level_2,
                    R.string.encouraging_level_3)[level])
        } else {
            dialog.findViewById<TextView>(R.id.encouraging_title)!!.setText(R.string.one_step_to_go)
            text = getString(intArrayOf(
                    R.string.one_step_to_go_level_0,
                    R.string.one_step_to_go_level_1,
                    R.string.one_step_to_go_level_2,
                    R.string.one_step_to_go_level_3)[level], p)
        }

        dialog.findViewById<ImageView>(R.id.encouraging_image)!!.setImageResource(images[level])
        val content = dialog.findViewById<View>(R.id.encouraging_content) as TextView
        // another is prepended as HTML with a line break. For example, the keyboard dialog places
        // its applied message above the one-step text.
        if (another == null) {
            content.text = Html.fromHtml(text)
        } else {
            content.text = Html.fromHtml(another + "<br>" + text)
        }

        dialog.findViewById<View>(R.id.btn_go)!!.setOnClickListener {
            EventTracker.logEvent(context, title + "_" + level + "_click")
            onClick()

            dialog.dismiss()
        }
        return true
    }

    /**
     * Go is disabled so the wheel can't be restarted while it spins. The random value is used as
     * an index into targetRange, which maps it to a slot.
     */
    private fun setupLuckyWheel() {
        luckyDrawDialog?.findViewById<View>(R.id.btn_go)?.isEnabled = false

        // every slot appears twice except the last (50 points), which appears once
        val targetRange = arrayOf(0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7)
        val rand = RandomUtils.nextInt(targetRange.size, 0)

        // Parallel to the wheel slots built in onBackPressedHandled. For example, target 5 pays 25
        // and target 7 pays 50.
        val points = arrayOf(10, 15, 10, 15, 10, 25, 10, 50)
        val target = targetRange[rand]
        val point = points[target]

        luckyWheel!!.rotateWheelTo(target)
        // When the wheel stops, the slot's points are credited, the payout is marked so the wheel
        // isn't offered again, and both references are cleared so later watches go back to the
        // flat 10 points.
        luckyWheel!!.setLuckyWheelReachTheTarget {
            logLuckyDraw("rewarded")
            addPoints(point)
            luckyDrawRewarded = true

            luckyDrawDialog?.dismiss()
            luckyWheel = null
            luckyDrawDialog = null

        }
    }

    private fun logLuckyDraw(status: String) {
        Analytics.logEvent(context, "LuckyDraw", status)
    }

    /**
     * Used when no encouraging dialog applies. Its button closes the dialog and then finishes the
     * activity.
     */
    private fun showThemeAppliedDialog(){
        val btn = View.OnClickListener {
            activity?.finish()
        }
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_earn_points_encouraging)
        dialog.show()

        dialog.findViewById<ImageView>(R.id.encouraging_image)!!.setImageResource(R.drawable.demo_config_level_1)

        dialog.findViewById<TextView>(R.id.encouraging_content)!!.setText(R.string.theme_applied)

        dialog.findViewById<View>(R.id.btn_go)!!.setOnClickListener {
            dialog.dismiss()
            btn.onClick(it)
        }
    }


    /**
     * Applies each ARGB value produced by the ArgbEvaluator in beforeUpgrade to the level label.
     */
    private class TextColorUpdater(val textView: TextView) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animator: ValueAnimator) {
            textView.setTextColor(animator.animatedValue as Int)
        }

    }

    /**
     * ids are adapter positions of the privilege list, so the level order built in onViewCreated
     * must match these branches.
     */
    private fun onOptionClicked(id: Int) {
        when(id) {
            0 -> changeConfigFromFramework()
            1 -> showKeyBoardsDialog()
            2 -> showPwdConfigDialog()
            3 -> activity?.finish()
        }
    }

    /**
     * The level is recorded before the points change so the callback can detect an upgrade. The
     * total returned by appPrefs().addPoints goes to showPoints, a PointsChangedEvent is posted,
     * and a logged-in user has the new total pushed through userManager.
     */
    private fun addPoints(point: Int) {
        val originLevelIndex = levelIndexOf(points())

        EventTracker.logEvent(context, "f_${from}_getRewards")
        showPoints(appPrefs().addPoints(point))

        EventBus.getDefault().post(PointsChangedEvent(points(), null))

        currentUser()?.let { user ->
            userManager().updatePoints(user.putPoints(context, points()))
        }


        log("on rewarded")
        // Runs only after the count-up animation ends. For example, 45 + 10 = 55 moves the index
        // from 1 to 2 and calls beforeUpgrade(2). By contrast, 20 + 10 = 30 stays at index 1 and,
        // when no ad is pending, shows the one-step dialog with 50 − 30 = 20 points left.
        val callback: () -> Unit = {
            if (points() >= maxLevelPoints) {
                EventBus.getDefault().post(FlagHolder(true))
                showBecomePremiumDialog()
            }

            val newLevelIndex = levelIndexOf(points())
            if (newLevelIndex > originLevelIndex) {
                beforeUpgrade(newLevelIndex)
            } else {
                if (!waitingResultFromRewarded) {
                    val pointLeft = maxPointsWithinTheLevel() - points()
                    showEncouragingDialog(levelIndexOf(points()), false, pointLeft)
                }
            }
        }

        animateTo(points(), true, callback)
    }

    /**
     * Applies the default theme. A wallpaper, when present, is stored under the package name and
     * broadcast. The init text is set if present. Each of the five colors is stored and posted as
     * a ColorEntry so listeners repaint.
     */
    private fun changeConfigFromFramework() {
        val configs = InternalConfigs(context, context.packageName)
        val theme = ThemeConfig()

        if (theme.wallpaper != null) {
            val wallpaper = theme.wallpaper!!
            appPrefs().setPackageValue(context.packageName, wallpaper)
            EventBus.getDefault().post(TextValue(wallpaper))
        }

        if (theme.initText != null)
            configs.setInitText(theme.initText)

        fun applyForColor(type: ITextureAris.ColorType, color: Int) {
            configs.setTextColor(type, color)
            EventBus.getDefault().post(ColorEntry(type, color))
        }

        applyForColor(ITextureAris.ColorType.BASE, theme.titleColor)
        applyForColor(ITextureAris.ColorType.THEME, theme.contentColor)
        applyForColor(ITextureAris.ColorType.PIPE, theme.highlightColor)
        applyForColor(ITextureAris.ColorType.APP, theme.backgroundColor)
        applyForColor(ITextureAris.ColorType.CONTACT, theme.hintColor)

        // Keyboard defaults are applied only from 50 points, the level-2 threshold, and the input
        // method is broadcast as a CountValue.
        if (points() >= 50) {
            val keyboard = KeyboardSettings()
            settings().keyboardButtonColor = keyboard.buttonColor
            settings().keyboardBackground = keyboard.background
            settings().keyboardTextColor = keyboard.textColor
            settings().inputMethod = keyboard.inputMethod
            settings().keyboardStyle = keyboard.style
            settings().displaySymbols = keyboard.displaySymbols

            EventBus.getDefault().post(CountValue(keyboard.inputMethod))
        }

        // Level here is points / 50 + 1, which differs from levelIndexOf under 20 points. For
        // example, 10 points gives 1 and shows the level-1 next-step text, while 160 points gives
        // 4, so the theme-applied dialog appears instead.
        if (!showEncouragingDialog(points() / 50 + 1)) {
            showThemeAppliedDialog()
        }
    }

    /**
     * OK opens the store page for this package, marks the user as premium VIP and queues the
     * ads-removed dialog for onResume. Dismiss only closes the dialog.
     */
    private fun showBecomePremiumDialog() {
        EventTracker.logEvent(context, "f_${from}_premium")
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_become_premium2)
        dialog.show()

        val btnOk = dialog.findViewById<View>(R.id.btn_ok)!!

        btnOk.setOnClickListener {
            EventTracker.logEvent(context, "f_${fromSource()}_rateUs")

            val name = context.packageName

            MessageUtils.openUrl(context, StoreLinks.buildStoreUrl(context, name))

            showBecomePremiumOnDestroyed = true
            appPrefs().setPremiumVip(true)

            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.btn_dismiss)!!.setOnClickListener { dialog.dismiss() }
    }

    /**
     * Each colour button applies one preset and closes the dialog. Done closes it without changes.
     */
    private fun showKeyBoardsDialog() {
        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_config_keyboards)
        dialog.show()

        // Every setting is written to settings and then posted as its own event, so listeners
        // update each part of the keyboard separately. Afterwards the one-step dialog shows the
        // points left, with the applied message on top.
        fun setKeyboardStyle(displaySymbols: Boolean, style: Int, textColor: Int, btnColor: Int) {
            settings().displaySymbols = displaySymbols
            EventBus.getDefault().post(DisplaySymbolsSetting(displaySymbols))

            settings().keyboardStyle = style
            EventBus.getDefault().post(KeyboardStyleSetting(style))

            settings().keyboardTextColor = textColor
            EventBus.getDefault().post(KeyboardTextColorSetting(textColor))

            settings().keyboardButtonColor = btnColor
            EventBus.getDefault().post(KeyboardButtonColorSetting(btnColor))

            val pointLeft = maxPointsWithinTheLevel() - points()
            val msg = context.getString(R.string.keyboard_theme_applied)
            showEncouragingDialog(levelIndexOf(points()), false, pointLeft, msg)
        }

        dialog.findViewById<View>(R.id.keyboard_blue)!!.setOnClickListener {
            setKeyboardStyle(true, 5, -870558209, -3881788)
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.keyboard_green)!!.setOnClickListener {
            setKeyboardStyle(true, 2, -195903211, -11287530)
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.keyboard_red)!!.setOnClickListener {
            setKeyboardStyle(true, 0, -188678144, -9737365)
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.keyboard_yellow)!!.setOnClickListener {
            setKeyboardStyle(true, 3, -188632533, -883862500)
            dialog.dismiss()
        }

        dialog.findViewById<View>(R.id.config_btn_done)!!.setOnClickListener{ dialog.dismiss() }
    }

    /**
     * The dialog's adapter is passed in so the switch row can insert or remove the password rows
     * in place.
     */
    private fun showPwdConfigDialog() {
        val dialog = ConfigGroupsDialog(context, R.string.title_config_user_pwd)
        dialog.showGroups(configPasswords(dialog.adapter))
    }

    /**
     * The switch row starts on when a password is stored. Turning it on inserts the configPwd rows
     * after it and prompts for a password. Turning it off clears the password and removes two
     * rows, matching the two rows configPwd builds. An existing password adds the same rows up
     * front.
     */
    private fun configPasswords(adapter: ConfigAdapter): MutableList<ConfigItem> {
        val pwd = settings().pwd
        val isPasswordSet = pwd.isNotEmpty()
        val result = ArrayList(listOf(
                ConfigItem(ConfigItem.typeSwitch(), R.string.title_config_pwd_enabled, R.string.desc_config_pwd_enabled, isPasswordSet.toString(), { _, value ->
                    if (value.toBoolean()) {
                        insertItemsAfter(adapter, R.string.title_config_pwd_enabled, configPwd())

                        val input = ConfigInputDialog(context)
                        input.show("", R.string.title_config_user_pwd, arrayOf(R.string.desc_config_user_pwd), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) { s ->
                            settings().pwd = s
                        }
                    } else {
                        settings().pwd = ""
                        removeItemsAfter(adapter, R.string.title_config_pwd_enabled, 2)
                    }
                })
        ))

        if (pwd.isNotEmpty())
            result.addAll(configPwd())

        return result
    }

    /**
     * Finds the row whose position equals title, then removes the row just after it size times.
     * Each removal shifts the next row into index + 1. For example, a switch at 0 with size 2
     * removes index 1 twice. If nothing matches, nothing is removed.
     */
    private fun removeItemsAfter(adapter: ConfigAdapter, title: Int, size: Int) {
        var index = 0
        for (data in adapter.data) {
            if (data.position == title) {
                for (i in (index + 1)..(index + size)) {
                    adapter.remove(index + 1)
                }
                break
            }

            index++
        }

    }

    /**
     * Inserts the rows right after the first row whose position equals title, and does nothing
     * when no row matches.
     */
    private fun insertItemsAfter(adapter: ConfigAdapter, title: Int, configPwd: List<ConfigItem>) {
        var index = 0
        for (data in adapter.data) {
            if (data.position == title) {
                adapter.addData(index + 1, configPwd)
                break
            }

            index++
        }
    }

    /**
     * The input row shows "***" when a password exists and re-prompts on tap. The auto-lock row
     * stores the chosen value with toInt().
     */
    private fun configPwd(): List<ConfigItem> {
        val pwd = settings().pwd

        val list = ArrayList<ConfigItem>()

        list.add(ConfigItem(ConfigItem.typeInput(), R.string.title_config_user_pwd, R.string.desc_config_user_pwd, if (pwd.isEmpty()) "" else "***", { _, _ ->
            val input = ConfigInputDialog(context)
            input.show("", R.string.title_config_user_pwd, arrayOf(R.string.desc_config_user_pwd), InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD) { s ->
                settings().pwd = s
            }
        }))

        list.add(ConfigItem(
                R.string.title_config_user_auto_lock,
                R.string.desc_config_user_auto_lock,
                settings().lockWhenOff.toString(),
                context.resources.getStringArray(R.array.auto_lock), { _, value ->
            settings().lockWhenOff = value.toInt()
        }))

        return list
    }

    private fun onAdCancelled() {
    }

    fun fromSource(): String = from
    fun levelsShown(): HashSet<Int> = levelsShown
    fun maxLevelPointsAvailable(): Int = maxLevelPoints

    // levels are unlocked from 20 points on, then one more every 50 points
    private fun levelIndexOf(points: Int): Int = if (points < 20) 0 else points / 50 + 1

    /**
     * Holds resource ids. A zero list id hides that line, and button is the label for the apply
     * button.
     */
    private class PrivilegeItem(val level: Int, val title: Int, val list1: Int, val list2: Int, val list3: Int, val image: Int, val button: Int)

    /**
     * Packs the source tag under "from" and starts the hosting activity with this fragment class
     * and a launch flag value.
     */
    companion object Launcher {
        fun launch(context: Context, from: String) {
            val data = Bundle()
            data.putString("from", from)
            EarnPointActivity.launcher.launch(context, EarnPointsFragment::class.java, data, 1048592)
        }
    }

    /**
     * After two or more watches with no logged-in user, a login prompt replaces the back action.
     * Cancelling it finishes the activity, and the login button sets waitingLogin so
     * onPointsUpdated can confirm afterwards.
     */
    private fun showLoginPromptIfNeeded(): Boolean {
        if (totalShowTimes >= 2 && currentUser() == null) {
            val dialog = Dialog(context, R.style.MGDialog)
            dialog.setContentView(R.layout.dialog_login_to_collect_points)
            dialog.setOnCancelListener {
                activity?.finish()
            }
            dialog.show()

            val btnLogin = dialog.findViewById<View>(R.id.btn_login)!!
            btnLogin.setOnClickListener {
                waitingLogin = true
                LoginActivity.start(context, true)
                dialog.dismiss()
            }
            return true
        }
        return false
    }

    /**
     * After a login started from the prompt, shows a points-recorded dialog whose dismissal
     * finishes the activity. Otherwise it only refreshes the displayed points.
     */
    override fun onPointsUpdated(user: UserInfo) {
        if (waitingLogin) {
            val dialog = PointsRecordedDialog(context)
            dialog.setIcon(R.drawable.ic_done)
            dialog.setTitleRes(R.string.points_recorded)
            dialog.setContent(R.string.points_recorded_content)
            dialog.setPositiveButton(R.string.ok)
            dialog.setOnDismissListener {
                activity?.finish()
            }
            dialog.show()
        } else {
            showPoints(user.getPoints(context))
        }
    }

    /**
     * Skips the backend write when there is no user id or the total equals lastPoints from view
     * creation. Otherwise it stores the value from putPoints on the "Users" object keyed by the
     * user id; success and failure are only logged.
     */
    private fun updatePoints() {

        if (currentUser()?.id.isNullOrEmpty() || lastPoints == points())
            return

        val user = currentUser()!!
        val points = user.putPoints(context, points())

        log("updating points: $points")

        val obj = LCObject()
        obj.setName("Users")
        obj.setObjectId(currentUser()!!.id)
        obj.put("points", points)
        obj.save(object : ISucceedCallback {
            override fun onFail(msg: String) {
                log("failed: $msg")
            }

            override fun onSucceed(msg: String) {
                log("points updated")
            }
        })

    }

    /**
     * Points when the view was created, which updatePoints compares against.
     */
    private var lastPoints = 0

    /**
     * Level index n maps to adapter position n − 1. The row is scrolled to first. If it isn't laid
     * out yet (null view), no animation runs, and a later bind shows it unlocked from levelsShown.
     */
    private fun beforeUpgrade(newLevelIndex: Int) {
        log("level up -> $newLevelIndex")

        val index = newLevelIndex - 1
        val levelHolder: View? = layoutManager.findViewByPosition(index)

        layoutManager.scrollToPositionWithOffset(index, 0)

        if (levelHolder == null)
            return

        val lockLayer = levelHolder.findViewById<View>(R.id.config_privilege_layer)
        val chain = lockLayer.findViewById<View>(R.id.lock_chain)

        // The chain is lifted by 3 dp before it rotates.
        chain.translationY = DisplayUtil.dip2px(context, -3f).toFloat()

        //rotate
        val xCenter = chain.width / 1.6f
        val yCenter = chain.height / 2.0f

        // Half turn about a pivot at width / 1.6 and mid height, starting after 200 ms and lasting
        // 700 ms. fillAfter keeps the end pose.
        val rotate = Rotate3dAnimation(context, 0f, 180f, xCenter, yCenter, 1f, true)
        rotate.fillAfter = true
        rotate.startOffset = 200
        rotate.duration = 700

        // The unlocked message is typed after 500 ms, while the chain is turning.
        Handler().postDelayed({
            lockLayer.findViewById<AutoTypeTextView>(R.id.lock_message_tv).typeText(
                    context.getString(R.string.level_x_unlocked, newLevelIndex), null, TypingOption(25), null)
        }, 500)


        chain.startAnimation(rotate)

        // The lock layer fades over 300 ms starting at 1200 ms, after the rotation ends at 900 ms.
        // At the end, the level label shifts from white (-0x1) to blue and the apply button pops
        // in from zero scale with an overshoot.
        lockLayer.animate().alpha(0f).setDuration(300).setStartDelay(1200).setListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // The animation can end after the fragment is dismissed, so views and resources
                // are not touched then.
                if (isDismissed) {
                    return
                }

                lockLayer.visibility = View.GONE
                val levelDesc = levelHolder.findViewById<TextView>(R.id.config_privilege_level)

                val colorAnimation = ValueAnimator.ofObject(ArgbEvaluator(), -0x1, context.resources.getColor(R.color.blue))
                colorAnimation.duration = 300
                colorAnimation.addUpdateListener(TextColorUpdater(levelDesc))
                colorAnimation.start()

                val button = levelHolder.findViewById<View>(R.id.btn_apply)
                button.alpha = 0f
                button.scaleX = 0f
                button.scaleY = 0f
                button.visibility = View.VISIBLE
                button.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setInterpolator(OvershootInterpolator()).setDuration(350).start()
            }

        }).start()
    }

    /**
     * Next threshold above the current total, used for points left. For example, 35 gives 50, 70
     * gives 100 and 120 gives 150.
     */
    private fun maxPointsWithinTheLevel(): Int {
       return when {
            points() < 20 -> 20
            points() < 50 -> 50
            points() >= 100 -> 150
            else -> 100
        }
    }

    /**
     * The non-animated path sets the label and progress directly, unlocks levels and scrolls to
     * the highest one, without calling callback. The animated path fades the overlay in over 300
     * ms and continues in EncourageAnimListener.
     */
    private fun animateTo(points: Int, animate: Boolean, callback: () -> Unit) {

        if (!animate) {
            agent_points_tv.text = points.toString()
            // Progress is a percentage of 150 points. For example, 75 points gives 50.
            agent_points_progressView.animateTo((points / 150f * 100).toInt())

            val levelIndex = levelIndexOf(points)
            levelsShown.addAll(0..(levelIndex - 1))
            layoutManager.scrollToPositionWithOffset(levelIndex - 1 ,0)

            return
        }

        number_animation_background.alpha = 0f
        number_hint_tv.text = ""
        number_hint_tv.clearAnimation()
        number_animation_tv.clearAnimation()

        number_animation_group.visibility = View.VISIBLE
        number_animation_background.animate().alpha(1f).setDuration(300).setListener(EncourageAnimListener(points, callback)).start()
    }

    /**
     * Second step of the animation chain: types the hint and counts the number up.
     * HintAnimListener then flies the number to the points label, and PointsAnimListener ends the
     * overlay and runs callback.
     */
    inner class EncourageAnimListener(private val points: Int, private val callback: () -> Unit): SimpleAnimatorListener() {

        override fun onAnimationEnd(animator: Animator) {
            number_hint_tv.startTyping(getString(R.string.your_current_points))
            number_animation_tv.animateNumber(points.toString(), HintAnimListener())
        }

        inner class HintAnimListener: NumberAnimTextView.EndListener {
            override fun onAnimationEnd() {
                // The overlay background and hint fade out while the number shrinks to a quarter
                // size and moves toward the points label.
                number_animation_background.animate().setDuration(600).setListener(null).alpha(0f).start()

                val fadeOut = AlphaAnimation(1f, 0f)
                fadeOut.duration = 500
                fadeOut.fillAfter = true
                number_hint_tv.startAnimation(fadeOut)

                val aniLoc = IntArray(2)
                number_animation_tv.getLocationOnScreen(aniLoc)
                val btnLoc = IntArray(2)
                agent_points_tv.getLocationOnScreen(btnLoc)

                val set = AnimationSet(true)
                set.interpolator = DecelerateInterpolator()
                set.duration = 800
                val scale = ScaleAnimation(1.0f,0.25f, 1.0f, 0.25f)
                scale.fillAfter = true
                set.addAnimation(scale)

                val a = AlphaAnimation(0f,1f)
                a.fillAfter = true
                set.addAnimation(a)

                // Moves by the screen-position difference. For example, a number at (500, 900) and
                // a label at (100, 200) gives a shift of (−400, −700).
                val animation = TranslateAnimation(0f, (btnLoc[0] - aniLoc[0]).toFloat(), 0f, (btnLoc[1] - aniLoc[1]).toFloat())
                animation.fillAfter = true
                set.addAnimation(animation)
                set.setAnimationListener(PointsAnimListener())

                number_animation_tv.startAnimation(set)
            }

            inner class PointsAnimListener: Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    // The overlay is hidden and the real label and progress take the final value.
                    // levelsShown is updated before callback, so beforeUpgrade and later binds see
                    // the new level as unlocked.
                    number_animation_group.visibility = View.GONE
                    agent_points_tv.text = points.toString()
                    agent_points_progressView.animateTo((points / 150f * 100).toInt())

                    val levelIndex = levelIndexOf(points)
                    levelsShown.addAll(0..(levelIndex - 1))
                    callback()
                }

                override fun onAnimationStart(animation: Animation) {
                }
            }
        }
    }
}
