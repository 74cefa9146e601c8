/*
 * Tests campaign routing: the theme store's campaign banner, the routes its button follows,
 * applying themes under a remote count, the locked markers in a themes banner, and a one-time
 * interstitial campaign. publish() puts one campaign row under a key in remote config.
 * tapStoreBanner() opens the store through the "theme_store" route, checks that the banner is
 * shown, and taps its call-to-action. The test then checks what the tap started or showed. Saved
 * Theme2 rows with distinct text sizes let the tests tell whether applying a theme changed the
 * configs.
 */
package com.ss.berris.market

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import billing.PremiumDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.a2is.termux.R
import com.ss.berris.configs.ConfigFragment
import com.ss.berris.store.EarnPointsDialog
import com.ss.berris.terminal.TerminalActivity
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeStoreFragment
import com.ss.berris.themes.UploadThemeActivity
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CampaignTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read builds new configs for this package and sees the latest stored
     * values.
     */
    private val configs get() = InternalConfigs(app, app.packageName)

    /**
     * Advances the main looper by 500 ms and runs anything that falls due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** Remote config holding one campaign row under the key, plus other values. */
    private fun publish(key: String, url: String, banner: String, persistent: Boolean, vararg more: Pair<String, String>) =
        FirebaseRemoteConfig.publish(mapOf(key to JSONArray().put(JSONObject(mapOf("id" to "c1", "title" to "Big <b>sale</b>",
            "content" to "now", "cta" to "Go", "banner" to banner, "url" to url, "persistent" to persistent,
            "maxTries" to 100))).toString()) + more)

    /**
     * Builds and saves a theme whose textSize is unique to it, so the configs show whether this
     * theme was applied. consoleStyle is copied from the current configs.
     */
    private fun theme(id: Int, textSize: Int) = Theme2().apply {
        this.id = id
        config = JSONObject(mapOf("textSize" to textSize, "initText" to "hi", "consoleOutput" to "> ",
            "executingString" to "run", "colorBase" to 1, "colorApp" to 1, "colorContact" to 2, "colorPipe" to 3,
            "colorTheme" to 4, "keyboardButtonColor" to 5, "keyboardBackground" to 6, "keyboardTextColor" to 7,
            "InputMethod" to 1, "keyboardStyle" to 2, "displaySymbols" to true, "consoleStyle" to configs.consoleStyle)).toString()
        save()
    }

    /** Opens the theme store, as the campaign route "theme_store" does, and taps its campaign banner. */
    private fun tapStoreBanner(url: String, banner: String = "drawable://banner_unlock_widget"): TerminalActivity {
        // Allows one theme apply from a campaign, which the apply checks in the first test rely
        // on.
        publish("campaign_store", url, banner, true, "apply_in_cp_to_watch" to "1", "has_paid_themes" to "true")
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Runs the "theme_store" dialog route as a campaign action, which starts TerminalActivity
        // holding ThemeStoreFragment.
        CampaignHelper.handleCampaignAction(host, Campaign(JSONObject().put("id", "s").put("url", "dialog://x?type=theme_store")))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ThemeStoreFragment::class.java.name, intent.getStringExtra("fragment"))
        val store = Robolectric.buildActivity(TerminalActivity::class.java, intent).setup().get()
        idle()
        assertEquals(View.VISIBLE, store.findViewById<View>(R.id.campaign_group).visibility)
        // The row's title "Big <b>sale</b>" is shown as "Big sale", with its markup rendered
        // rather than printed.
        assertEquals("Big sale", store.findViewById<TextView>(R.id.campaign_title).text.toString())
        store.findViewById<View>(R.id.button_cta).performClick()
        idle()
        return store
    }

    /**
     * Takes the next intent this activity started off the recorded queue.
     */
    private fun TerminalActivity.started(): Intent = shadowOf(this).nextStartedActivity

    @Test
    fun aStoreBannerShowsAndItsTapFollowsEachRoute() {
        val store = tapStoreBanner("dialog://x?title=Hi&content=There")
        assertTrue(store.findViewById<ImageView>(R.id.campaign_banner).drawable != null)
        val plain = ShadowDialog.getLatestDialog() as AlertDialog
        // A dialog url with title and content and no type shows a plain AlertDialog whose message
        // is the content.
        assertEquals("There", plain.findViewById<TextView>(android.R.id.message)!!.text.toString())

        assertEquals(ConfigFragment::class.java.name, tapStoreBanner("dialog://x?type=configuration").started().getStringExtra("fragment"))
        tapStoreBanner("dialog://x?type=go_premium")
        assertTrue(ShadowDialog.getLatestDialog() is PremiumDialog)
        assertEquals(UploadThemeActivity::class.java.name, tapStoreBanner("terminal://upload").started().component!!.className)
        val web = tapStoreBanner("https://example.org/offer").started()
        assertEquals(Intent.ACTION_VIEW to "https://example.org/offer", web.action to web.dataString)

        // the first campaign apply is given; past the remote count the theme has to be earned
        theme(146, 22)
        theme(147, 23)
        // The first campaign apply is allowed, so theme 146 becomes the applied theme and its text
        // size, 22, is stored.
        tapStoreBanner("apply://146")
        assertEquals(listOf("146", 22), listOf(configs.appliedThemesIds, configs.textSize))
        tapStoreBanner("apply://147")
        // A second campaign apply goes past the remote count of 1 and shows EarnPointsDialog
        // instead. The configs still hold theme 146.
        assertTrue(ShadowDialog.getLatestDialog() is EarnPointsDialog)
        assertEquals(listOf("146", 22), listOf(configs.appliedThemesIds, configs.textSize))
    }

    @Test
    fun theThemesBannerLocksOnlyThemesNotUnlockedForAnUnpaidUser() {
        // lastUpdateTime is set after theme() has already saved the row, so save() is called again
        // to store it.
        theme(151, 20).apply { lastUpdateTime = 200; save() }
        theme(30, 20).apply { lastUpdateTime = 100; save() }
        val list = tapStoreBanner("https://example.org/offer", "aris://themes").findViewById<RecyclerView>(R.id.campaign_recycler_view)
        val locked = (0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.icon_locked).visibility == View.VISIBLE }
        assertEquals(listOf(false, true), locked)
    }

    @Test
    fun theInterstitialCampaignShowsAndItsButtonFollowsTheRouteOnce() {
        // persistent is false here, which is why the same campaign is skipped on the second call
        // below.
        publish("campaign_vip_failed2", "dialog://x?type=theme_store", "drawable://banner_unlock_widget", false)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Returns true when the campaign is shown, and records the start of
        // InterstitialCampaignActivity.
        assertTrue(CampaignHelper(host).showCampaign("campaign_vip_failed2", "purchaseFailed"))
        val screen = Robolectric.buildActivity(InterstitialCampaignActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("Big sale", screen.findViewById<TextView>(R.id.campaign_title).text.toString())

        screen.findViewById<View>(R.id.button_cta).performClick()
        assertEquals(ThemeStoreFragment::class.java.name, shadowOf(screen).nextStartedActivity.getStringExtra("fragment"))
        // Following the route also finishes the interstitial screen.
        assertTrue(screen.isFinishing)
        var skipped = false
        // The non-persistent campaign was already shown, so this call returns false and runs the
        // skip callback instead.
        assertFalse(CampaignHelper(host).showCampaign("campaign_vip_failed2", "purchaseFailed") { skipped = true })
        assertTrue(skipped)
    }
}
