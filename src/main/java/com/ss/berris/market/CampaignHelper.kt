/*
 * Picks one eligible campaign from those listed under a key and shows it either as a full-screen
 * interstitial or as a banner view inflated into a caller's parent. Both paths share
 * loadAndDisplayCampaign, which throttles campaigns using per-id display times and counts kept in
 * InternalConfigs. A banner click is routed by URL prefix to an in-app dialog, a terminal action,
 * a theme apply or an external link. Theme rows are filled from the local Theme2 table through
 * setupThemeRecycler and ThemeAdapter.
 */
package com.ss.berris.market

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import billing.PremiumDialog
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.util.DisplayUtil
import com.ss.a2is.termux.R
import com.ss.berris.LaunchInfo
import com.ss.berris.ads.AdConfig
import com.ss.berris.analytics.Analytics
import com.ss.berris.configs.ThemeApplier as ConfigApplier
import com.ss.berris.configs.ConfigFragment
import com.ss.berris.impl.AppInfoHelper
import com.ss.berris.impl.AppPreferences
import com.ss.berris.store.EarnPointsDialog
import com.ss.berris.store.StoreTracker
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeApplier
import com.ss.berris.themes.ThemeStoreFragment
import com.ss.berris.themes.UploadThemeActivity
import com.ss.berris.utils.MessageUtils
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import analytics.firebase.RemoteConfigHelper
import app.dorvira.DorviRaNotifier
import indi.shinado.piping.bridge.IConfigBridge
import indi.shinado.piping.config.InternalConfigs
import org.greenrobot.eventbus.EventBus

class CampaignHelper(val activity: Activity,  themeBridge: AppPreferences? = null, private val extras: Bundle? = null) {

    /**
     * When no preferences object is passed, a new AppPreferences is built from the activity.
     */
    val themeBridge = themeBridge ?: AppPreferences(activity)

    /**
     * Holds per-id last display times and display counts; besides campaign ids it also counts the
     * "apply_in_campaign" and "display_campaign_themes" keys.
     */
    val configs = InternalConfigs(activity)

    val settings = RemoteConfigHelper()

    /**
     * Returns true when a campaign was selected. then runs directly when none is eligible, and
     * otherwise only if displayCampaign skips or fails the display.
     */
    fun showCampaign(remoteKey: String, from: String, then: () -> Unit = {}): Boolean {
        return loadAndDisplayCampaign(
            remoteKey,
            { displayCampaign(it, from, then) },
            then
        )
    }

    private fun previewTheme(key: String) {
        val theme = try {
            val id = key
                .replace("apply://", "")
                .toInt()

            Select()
                .from(Theme2::class.java)
                .where("sId = $id")
                .executeSingle<Theme2>()
        } catch (e: Exception) {
            null
        }

        var url = theme?.preview ?: ""

        val earn = EarnPointsDialog(activity, "campaign", url)

        // Applying is done in the callback below through applyTheme, with the same key.
        earn.disableAutoApply()

        earn.showWithCallback {
            if (it === IConfigBridge.Status.APPLIED) {
                applyTheme(key)
            } else {
                EventBus.getDefault().post(LaunchInfo("noWatch", true, AdConfig.getAdIndex()))
            }
        }
    }

    private fun applyTheme(key: String) {
        try {

            val id = key
                    .replace("apply://", "")
                    .toInt()

            val theme = Select()
                    .from(Theme2::class.java)
                    .where("sId = $id")
                    .executeSingle<Theme2>()

            if (theme != null) {
                EventBus.getDefault().post(LaunchInfo("apply", true, AdConfig.getAdIndex()))

                ConfigApplier.applyThemeJson(
                        activity,
                        theme.getConfig(),
                        theme.preview,
                        id
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * failed runs when no campaign is eligible. then runs after the view has been added to parent.
     */
    fun showCampaignBanner(
        context: Activity,
        remoteKey: String,
        parent: ViewGroup,
        type: Int,
        from: String,
        then: () -> Unit = {},
        failed: () -> Unit = {},
        onClicked: () -> Unit = {}
    ) {
        loadAndDisplayCampaign(remoteKey, { campaign ->
            logCampaignEvent(context, campaign.id, from, "show")

            // Stamps the display time, so this campaign's interval in loadAndDisplayCampaign
            // counts from now.
            configs.updateCampaignLastDisplayTime(campaign.id)

            val layoutId = if(campaign.banner == "aris://themes"){
                R.layout.layout_campaign_banner_themes
            }else if (type == TYPE_LARGE) {
                R.layout.layout_campaign_banner_large
            } else if (type == TYPE_MEDIUM) {
                R.layout.layout_campaign_banner_medium
            } else {
                R.layout.layout_campaign_banner_window
            }

            val view = LayoutInflater.from(context).inflate(layoutId, parent, false)

            val banner = view.findViewById<ImageView>(R.id.campaign_banner)

            // A layout without a campaign_banner image is expected to hold campaign_recycler_view,
            // filled with themes and tracked as "cp<id>".
            if(banner != null){
                loadBanner(context, campaign.banner, banner)
            }else{
                val recyclerView = view.findViewById<RecyclerView>(R.id.campaign_recycler_view)

                setupThemeRecycler(recyclerView, "cp${campaign.id}", false, {})
            }

            view.findViewById<TextView>(R.id.campaign_title).text =
                Html.fromHtml(campaign.title)

            view.findViewById<TextView>(R.id.campaign_content).text =
                Html.fromHtml(campaign.content)

            view.findViewById<TextView>(R.id.campaign_cta).text =
                Html.fromHtml(campaign.cta)

            view.findViewById<View>(R.id.button_cta).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    logCampaignEvent(context, campaign.id, from, "click")

                    onClicked()

                    // Non-persistent campaigns are switched off after their first click, unless
                    // isOddVersion is true.
                    if (!campaign.persistent && !AppInfoHelper.isOddVersion()) {
                        configs.doNotShowCampaign(campaign.id)
                    }

                    if (campaign.url.startsWith("dialog://")) {
                        handleCampaignAction(context, campaign, null)
                    } else if (campaign.url.startsWith("terminal://")) {
                        val terminalAction = campaign.url.replace("terminal://", "")
                        if (terminalAction == "upload") {
                            context.startActivity(Intent(context, UploadThemeActivity::class.java))
                        }

                    } else if (campaign.url.startsWith("apply://")) {
                        // Counts earlier apply clicks from any campaign. Once that count reaches
                        // the remote rewardAsFreeMethod value, the theme goes through the points
                        // dialog instead of applying directly.
                        val action = configs.getCampaignDisplayTimes("apply_in_campaign")

                        // past the remote threshold the theme has to be earned first
                        if(action >= settings.getInt(RemoteConfigHelper.rewardAsFreeMethod)){
                            previewTheme(campaign.url)
                        }else{
                            applyTheme(campaign.url)
                        }

                        // Bumped after every apply click, so repeated clicks move the user toward
                        // the earn-first path.
                        configs.updateCampaignLastDisplayTime("apply_in_campaign")
                    } else {
                        MessageUtils.openUrl(context, campaign.url)
                    }
                }

            })

            parent.addView(view)

            then()
        }, failed)
    }

    /**
     * Logs the store impression, fills a horizontal list with every stored theme, and on tap hands
     * the theme to ThemeApplier with this from tag and then callback.
     */
    fun setupThemeRecycler(recyclerView: RecyclerView, from: String, shuffle: Boolean, then: () -> Unit){

        if(AppInfoHelper.isPro()){
            StoreTracker.logPro(activity, from, "show")
        }

        StoreTracker.logTh5(activity, from, "show")

        // Passed to the adapter as showLocked, so lock icons only appear when paid themes are
        // enabled remotely.
        val hasPaid = settings.getBoolean(RemoteConfigHelper.hasPaidThemes)

        val isPremium = themeBridge.isPremiumVip

        recyclerView.visibility = View.VISIBLE

        val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        recyclerView.layoutManager = layoutManager

        // Newest themes first; shuffle replaces that order with a random one.
        val themes = Select()
            .from(Theme2::class.java)
            .orderBy("lastUpdateTime DESC")
            .execute<com.ss.berris.themes.Theme2>()

        if(shuffle){
            themes.shuffle()
        }

        // The list is passed twice; the last argument is the one BaseQuickAdapter displays.
        val adapter = ThemeAdapter(isPremium, hasPaid, themes, R.layout.item_theme_fixed_height, themes)

        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            private val spacing = DisplayUtil.dip2px(activity, 4f)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Half of the 4dp spacing goes on each side, so adjacent items end up 4dp apart.
                outRect.left = (spacing / 2).toInt()
                outRect.right = (spacing / 2).toInt()
            }
        })

        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val theme = adapter.getItem(position) as com.ss.berris.themes.Theme2
                ThemeApplier(activity, themeBridge.isPremiumVip).onThemeClick(theme, from,false, then)
            }
        })

        // Delayed by 350 ms so the scroll happens after the adapter has been attached.
        Handler()
            .postDelayed({

                // The returned value minus one picks a start item in steps of three that wraps
                // every 20. For example, 5 gives i = 4 and position 12, and 25 gives i = 24, then
                // 4, then position 12.
                val i = configs.updateCampaignLastDisplayTime("display_campaign_themes") - 1

                layoutManager
                    .scrollToPositionWithOffset((i%20) * 3, 0)

            }, 350)


    }

    /**
     * Top and unset priorities always open the interstitial. High priority opens it only when
     * getCount(from) is odd. Because showInterstitial always returns true, then runs only on the
     * even-count skip.
     */
    private fun displayCampaign(campaign: Campaign, from: String, then: () -> Unit) {
        logFromKey("displayCampaign")

        logCampaignEvent(activity, campaign.id, from, "trigger")

        if (campaign.priority == Campaign.topPriority()) {
            logFromKey("top priority")
            if (!showInterstitial(campaign, from)) {
                logFromKey("campaign not displayed")
                then()
            }
        }else if(campaign.priority == Campaign.highPriority()){
            logFromKey("high priority")
            // show only on every other trigger
            if (themeBridge.getCount(from) % 2 == 0) {
                logFromKey("not to display campaign")
                then()
            } else if (!showInterstitial(campaign, from)) {
                logFromKey("campaign not displayed")
                then()
            }
        }
        else {
            logFromKey("no priority")
            if (!showInterstitial(campaign, from)) {
                logFromKey("campaign not displayed")
                then()
            }
        }


    }

    /**
     * A campaign is eligible when at least interval minutes have passed since its last display and
     * its tries do not exceed maxTries. Among eligible ones, the one with the fewest tries wins,
     * and ties keep the earlier list entry. Since leastTry starts at 100, a campaign with 100 or
     * more tries is never picked. Example: A with 2 tries and B with 1, both eligible, gives B.
     */
    fun loadAndDisplayCampaign(remoteKey: String, display: (Campaign) -> Unit, failed: () -> Unit): Boolean {

        val campaigns = Campaign.getCampaigns(activity, remoteKey)

        logFromKey("$remoteKey -> size: ${campaigns.size}")

        var leastTry = 100

        var toDisplaied: Campaign? = null

        for (campaign in campaigns) {

            val lastTime = configs.getCampaignLastDisplayTime(campaign.id)

            // Whole minutes, rounded down by integer division.
            val triggerMinutes = (System.currentTimeMillis() - lastTime) / 60000

            val tries = configs.getCampaignDisplayTimes(campaign.id)

            logFromKey("trigger: $triggerMinutes, ${campaign.interval} -> $tries, ${campaign.maxTries}")

            if(triggerMinutes >= campaign.interval){
                if(tries <= campaign.maxTries){

                    if(tries < leastTry){
                        leastTry = tries
                        toDisplaied = campaign
                    }

                }else{
                    logFromKey("not ready to display. try next")
                    continue
                }
            }else{
                logFromKey("not ready to display. try next")
                continue
            }
        }

        if(toDisplaied != null){
            display(toDisplaied)
        }else{
            logFromKey("no campaign")
            failed()
        }

        return toDisplaied != null
    }

    /**
     * Starts the activity and reports success unconditionally.
     */
    private fun showInterstitial( campaign: Campaign, key: String): Boolean {
        InterstitialCampaignActivity.start(activity, key, campaign)

        return true
    }

    companion object {
        val TYPE_LARGE = 1
        val TYPE_MEDIUM = 2
        val TYPE_WINDOW = 3

        private fun logFromKey(msg: String) {
            Logger.d("CampaignHelper", msg)
        }

        fun loadBanner(context: Context, url: String, imageView: ImageView) {
            if (url.startsWith("drawable://")) {
                val id = try {
                    url.replace("drawable://", "")
                        .toInt()
                } catch (e: Exception) {
                    context.resources
                        .getIdentifier(
                            url
                                .replace("drawable://", ""), "drawable", context.packageName
                        )
                }
                imageView.setImageResource(id)
            } else {
                WrapImageLoader.getInstance().displayImage(url, imageView)
            }
        }

        fun logCampaignEvent(context: Context, id: String, from: String,  msg: String) {
            // Every campaign event goes under "cp_f" with a "<from>_<id>" label and the step name
            // (trigger, show, click) as value.
            Analytics.logEvent(context, "cp_f", "${from}_${id}", msg)
            logFromKey("from: $from, id: $id -> $msg")
        }

        fun handleCampaignAction(context: Activity, campaign: Campaign, bundle: Bundle? = null) {

            val uriString = campaign.url

            val data = Uri.parse(uriString)
            val type = data.getQueryParameter("type") ?: null
            val title = data.getQueryParameter("title") ?: null
            val content = data.getQueryParameter("content") ?: null

            Logger.d("Campaign", "dialog: $uriString, $type, $title, $content")

            if (type == null) {

                if (title != null && !title.isBlank() && content != null && !content.isBlank()) {
                    val builder = AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Dialog)
                        .setTitle(title)
                        .setMessage(content)
                        .setPositiveButton(R.string.ok) { dialogInterface, i ->

                        }.show()
                }

                return
            }

            when (type) {
                "configuration" -> {
                    // A null bundle becomes an empty one, so ConfigFragment always receives a
                    // Bundle.
                    ConfigFragment.launch(context, bundle
                            ?: Bundle())
                }
                "go_premium" -> {
                    PremiumDialog.show(context, "campaign")
                }
                "theme_store" -> {

                    ThemeStoreFragment.launch(
                        context, null
                    )
                }
            }
        }
    }

    /**
     * The lock icon shows only when the user is not premium, paid themes are enabled, and
     * DorviRaNotifier reports the theme's key as not unlocked.
     */
    private class ThemeAdapter(
        private val isPremium: Boolean,
        private val showLocked: Boolean,
        themes: List<Theme2>,
        layoutId: Int, data: List<com.ss.berris.themes.Theme2>
    ) : BaseQuickAdapter<com.ss.berris.themes.Theme2, BaseViewHolder>(layoutId, data) {

        override fun convert(helper: BaseViewHolder, item: com.ss.berris.themes.Theme2) {
            helper.setVisible(R.id.icon_locked, !isPremium && showLocked && !DorviRaNotifier.isUnlocked(item.getThemeKey()))
            WrapImageLoader.getInstance().displayImage(item.getScreenshotUrl(), R.drawable.theme_placeholder,
                helper.getView<ImageView>(R.id.screenshot))
        }

    }
}
