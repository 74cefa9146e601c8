package com.ss.berris.market

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.a2is.termux.R
import com.ss.berris.utils.MessageUtils
import com.ss.common.base.BaseActivity
import indi.shinado.piping.config.InternalConfigs

/**
 * One campaign over the whole screen: banner, title, content and call to action. Each showing counts
 * as a display of the campaign; the call to action opens the campaign's url (a dialog:// url through
 * CampaignHelper's routes), after which a campaign that is not persistent is not shown again.
 */
class InterstitialCampaignActivity : BaseActivity() {

    companion object {
        fun start(context: Context, from: String, campaign: Campaign) {
            val intent = Intent(context, InterstitialCampaignActivity::class.java)
                    .putExtra("from", from)
                    .putExtra("campaign", campaign)
            // Starting from a non-Activity context needs NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_campaign_interstitial)

        // A missing extra makes this cast throw, so start must always be used to open this screen.
        val campaign = intent.getSerializableExtra("campaign") as Campaign
        val from = intent.getStringExtra("from") ?: ""
        val configs = InternalConfigs(this)
        // This runs in every onCreate, so recreating the activity, for example on rotation,
        // records another display.
        configs.updateCampaignLastDisplayTime(campaign.id)
        CampaignHelper.logCampaignEvent(this, campaign.id, from, "show")

        CampaignHelper.loadBanner(this, campaign.banner, findViewById<ImageView>(R.id.campaign_banner))
        findViewById<TextView>(R.id.campaign_title).text = Html.fromHtml(campaign.title)
        findViewById<TextView>(R.id.campaign_content).text = Html.fromHtml(campaign.content)
        findViewById<TextView>(R.id.campaign_cta).text = Html.fromHtml(campaign.cta)

        // The click is logged before the campaign is hidden, so a click is counted for persistent
        // campaigns too.
        findViewById<View>(R.id.button_cta).setOnClickListener {
            CampaignHelper.logCampaignEvent(this, campaign.id, from, "click")
            // Marked before the url opens, so the campaign stays hidden even if opening fails.
            if (!campaign.persistent) configs.doNotShowCampaign(campaign.id)
            if (campaign.url.startsWith("dialog://")) CampaignHelper.handleCampaignAction(this, campaign)
            else MessageUtils.openUrl(this, campaign.url)
            finish()
        }
        // Closing does not mark the campaign, so it may be shown again later.
        findViewById<View>(R.id.btn_close).setOnClickListener { finish() }
    }
}
