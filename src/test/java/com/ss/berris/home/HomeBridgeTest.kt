/*
 * Tests how Home connects plugins, dock previews, theme templates and the drawer campaign, using
 * fake ad, billing and remote-config services that are reset before each test. start() builds Home
 * and advances the paused main looper by 8 seconds so delayed startup work has run. Each test then
 * posts events or taps views and idles for set amounts of time. The tests cover unlocking a locked
 * plugin with a rewarded ad, opening the theme store from a dock preview popup, applying a picked
 * colour template, and showing a campaign banner from remote config.
 */
package com.ss.berris.home

import adnetwork.AdNetwork
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.R
import com.ss.arison.model.MethodPreview
import com.ss.arison.model.PreviewInfo
import com.ss.arison.plugins.PluginRegistry
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.store.EarnPointsDialog
import com.ss.berris.themes.ThemeStoreFragment
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.impl.manage.ScriptEntity
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeBridgeTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Advances the main looper clock by ms and runs everything that falls due in that window.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * 8000 ms of idling covers Home's delayed startup steps.
     */
    private fun start(): Home = Robolectric.buildActivity(Home::class.java).setup().get().also { idle(8000) }

    /**
     * Scrolls to the position first, so its view holder exists. The touch pair lands 5 px inside
     * the item, 20 ms apart.
     */
    private fun tap(list: RecyclerView, position: Int) {
        list.scrollToPosition(position)
        idle(100)
        val v = list.findViewHolderForAdapterPosition(position)!!.itemView
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.left + 5f, v.top + 5f, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, v.left + 5f, v.top + 5f, 0))
        idle(100)
    }

    @Before
    fun setUp() {
        // Resets the fakes so that available ads, purchases and remote values do not carry over
        // from earlier tests.
        AdNetwork.reset()
        BillingClient.reset()
        FirebaseRemoteConfig.publish(emptyMap())
    }

    /** Slot 1's picker (its frame's config button); plugin 13 is locked for an unpaid user. */
    @Test
    fun aLockedPluginPickedInTheSlotsPickerUnlocksOnlyWithAnAdWatchedToTheEnd() {
        val home = start()
        home.findViewById<ViewGroup>(R.id.plugins).getChildAt(0).findViewById<View>(R.id.btn_config).performClick()
        idle(500)
        val picker = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // The picker position is taken from the plugin's index in registry order.
        val seth = PluginRegistry.getAll().indexOfFirst { it.id == 13 }
        // Each call taps plugin 13 again and returns the earn button of the newest dialog, which
        // is expected to be an EarnPointsDialog.
        fun earnPoints(): View {
            tap(picker, seth)
            return (ShadowDialog.getLatestDialog() as EarnPointsDialog).findViewById(R.id.btn_earn_points)
        }

        earnPoints().performClick()
        idle(2000)
        // With no rewarded ad available, pressing earn leaves slot 1 at -1.
        assertEquals(-1, PluginSettings(app).getSlot(1))

        // Makes one rewarded ad available, so the next press on earn shows it.
        AdNetwork.give(AdNetwork.REWARDED)
        val earn = earnPoints()
        earn.performClick()
        idle(500)
        AdNetwork.showing()!!.watchToEnd()
        idle(3000)
        // After the ad has been watched to the end, a second press on the same button puts plugin
        // 13 into slot 1.
        earn.performClick()
        idle(2000)
        assertEquals(13, PluginSettings(app).getSlot(1))
    }

    /** A dock item for the themes (pipe 19) gets a new theme's preview above it; a tap opens the themes. */
    @Test
    fun theDocksNewThemePreviewOpensTheThemesWithoutACrash() {
        FirebaseRemoteConfig.publish(mapOf("theme_preview_enabled" to "true"))
        // Saves a script for pipe 19, so the dock has the themes item that the preview sits above.
        ScriptEntity(PRI("pipe").addId(19).toString(), "themes").save()
        val home = start()
        val dock = home.findViewById<View>(R.id.home_dock)
        val frame = Bitmap.createBitmap(dock.width, dock.height, Bitmap.Config.ARGB_8888)
        // Runs the dock's draw path 40 times into an offscreen bitmap, sized to the laid-out dock,
        // before the preview event is posted.
        repeat(40) { dock.draw(Canvas(frame)) }
        idle(100)
        EventBus.getDefault().post(PreviewInfo(0, "drawable://" + R.drawable.plugin_seth))
        val popups = home.findViewById<ViewGroup>(R.id.theme_preview_container)
        // Waits for the popup up to 20 times, with a real 100 ms sleep and 100 ms of looper time
        // on each empty try.
        repeat(20) { if (popups.childCount == 0) { Thread.sleep(100); idle(100) } }
        popups.getChildAt(0).performClick()
        // Tapping the popup also removes it from the container.
        assertEquals(0, popups.childCount)
        val store = shadowOf(home).nextStartedActivity
        assertEquals(ThemeStoreFragment::class.java.name, store.getStringExtra("fragment"))
    }

    /** The preview overlay's KEEP asks Home for the colour templates; the picked swatch colours console and keys. */
    @Test
    fun keepingAnAppliedThemeOffersColourTemplatesAndAppliesThePickedOne() {
        val home = start()
        EventBus.getDefault().post(MethodPreview("free", "Neon"))
        home.findViewById<View>(R.id.btn_keep).performClick()
        idle(500)
        // The template list is the first child of the dialog's content view.
        val templates = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        tap(templates, 1)
        // The expected colour is read from the tapped swatch's background, so the test does not
        // hard-code any colour.
        val picked = (templates.findViewHolderForAdapterPosition(1)!!.itemView.background as ColorDrawable).color
        assertEquals(picked, InternalConfigs(app).getTextColor(ITextureAris.ColorType.THEME, 0))
        assertEquals(picked, InternalConfigs(app).keyboardButtonColor)
    }

    /** The drawer's campaign slot (its banner limit allowing it) shows the campaign row of its remote key. */
    @Test
    fun theDrawersCampaignSlotShowsTheCampaignOfItsRemoteKey() {
        val row = JSONObject(mapOf("id" to "d1", "title" to "Big sale", "content" to "now", "cta" to "Go",
                "banner" to "drawable://" + R.drawable.plugin_seth, "url" to "https://example.org", "persistent" to true, "maxTries" to 100))
        // "5" is the drawer banner limit, and the campaign list holds the single row built above.
        FirebaseRemoteConfig.publish(mapOf("maxDisplayDrawer2" to "5", "campaign_app_drawer" to JSONArray().put(row).toString()))
        val banner = start().findViewById<ViewGroup>(R.id.drawer_banner)
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("Big sale", banner.findViewById<TextView>(R.id.campaign_title).text.toString())
    }
}
