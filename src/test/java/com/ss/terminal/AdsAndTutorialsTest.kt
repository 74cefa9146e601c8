/*
 * Robolectric tests that start the Home launcher with a remote-config map published by each test
 * and then check ads, first-start dialogs, the drawer tutorial and the rate banner. start() sets
 * Home up and idles 8 seconds of main-looper time so startup work has run. It returns the
 * controller so a test can tear one Home down before starting another. Before each test,
 * FirstRunGate's static "checked" flag is cleared by reflection and AdNetwork is reset, so every
 * test behaves like a fresh process start. Ads to be served are queued with AdNetwork.give before
 * Home starts.
 */
package com.ss.terminal

import adnetwork.AdNetwork
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import billing.PremiumDialog
import com.ss.aris.open.pipes.impl.DockManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.ss.arison.R
import com.ss.arison.dock.SetHomeHintActivity
import com.ss.berris.home.FirstRunGate
import com.ss.berris.home.Home
import com.ss.berris.impl.AppPreferences
import indi.shinado.piping.pipes.impl.manage.DockItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.installApp
import testing.texts
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsAndTutorialsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Returns the ActivityController, not the activity, so callers can drive pause, stop and
     * destroy.
     */
    private fun start() = Robolectric.buildActivity(Home::class.java).setup().also { idle(8000) }

    /** The user swipes the drawer open; its panel settles over the frames Robolectric is made to draw. */
    private fun openDrawer(home: Home) {
        home.findViewById<SlidingUpPanelLayout>(R.id.slidingUpPanel).panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        val root = home.window.decorView
        // The bitmap takes the decor view's size. The view must already be laid out, because
        // createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // 40 frames with 20 ms of idle time each comes to 800 ms of drawing and looper time.
        repeat(40) { root.draw(Canvas(bitmap)); idle(20) }
    }

    /**
     * Each call consumes the next recorded intent, so calls must follow the order in which
     * activities were started.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    @Before
    fun firstStartOfTheProcess() {
        // setBoolean(null, …) only works because "checked" is a static field.
        FirstRunGate::class.java.getDeclaredField("checked").apply { isAccessible = true }.setBoolean(null, false)
        AdNetwork.reset()
    }

    /**
     * A premium user must see no "Ad " text. After premium is switched off, a second Home must
     * show window ad w1. Pressing back must then leave a PremiumDialog showing and banner b1 in
     * its placeholder.
     */
    @Test
    fun anAdShowsInItsSlotClosingItPromptsPremiumAndPremiumUsersGetNone() {
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false", "window_ad_enabled2" to "true", "ad_gap_window2" to "0",
                "adIdWindow9" to "w1", "banner_ad_enabled5" to "true", "ad_gap_banner" to "0", "adIdBanner9" to "b1",
                "load_banner_on_f_closed" to "true", "go_premium_after_ads_enabled" to "true",
                "go_premium_after_ads_modulus" to "1", "go_premium_after_ads_max" to "5"))
        AdNetwork.give(AdNetwork.FEED)
        AdNetwork.give(AdNetwork.BANNER)
        AppPreferences(app).setPremiumVip(true)
        DockManager(app).save(DockItem("maps", "Maps")) // banners wait for a dock with items
        // The first Home is fully torn down before the preferences change and the second one
        // starts.
        start().apply { assertFalse(texts(get().findViewById(android.R.id.content)).any { it.startsWith("Ad ") }) }.pause().stop().destroy()

        AppPreferences(app).setPremiumVip(false)
        val home = start().get()
        assertTrue("Ad w1" in texts(home.findViewById(android.R.id.content)))
        // Back is sent straight to onKeyDown. Idling 500 ms lets the dialog and the banner load
        // that follow it run.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle(500)
        assertTrue(ShadowDialog.getLatestDialog() is PremiumDialog)
        assertTrue("Ad b1" in texts(home.findViewById(R.id.banner_placeholder)))
    }

    /**
     * With reload mode 1 and a 30-second window reload, the same ad view must stay after 20 s. A
     * new one must replace it by 31 s (20000 + 11000 ms), using the second FEED ad given.
     */
    @Test
    fun withReloadMode1TheNextFeedAdWaitsTheReloadDelay() {
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false", "window_ad_enabled2" to "true", "ad_gap_window2" to "0",
                "adIdWindow9" to "w1", "ad_reload_method" to "1", "ad_window_reload" to "30"))
        repeat(2) { AdNetwork.give(AdNetwork.FEED) }
        val home = start().get()
        // single() fails on zero or several matches, so exactly one "Ad w1" view must be on
        // screen.
        fun shown() = home.findViewById<ViewGroup>(android.R.id.content).touchables.single { (it as? TextView)?.text == "Ad w1" }
        val first = shown()
        idle(20000)
        assertSame(first, shown())
        idle(11000)
        assertNotSame(first, shown())
    }

    /**
     * The same timing as the feed test, applied to the banner placeholder: still the same view at
     * 20 s, replaced by 31 s.
     */
    @Test
    fun withReloadMode1TheNextBannerWaitsTheRetainDuration() {
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false", "banner_ad_enabled5" to "true", "ad_gap_banner" to "0",
                "adIdBanner9" to "b1", "ad_reload_method" to "1", "ad_banner_reload" to "30"))
        repeat(2) { AdNetwork.give(AdNetwork.BANNER) }
        DockManager(app).save(DockItem("maps", "Maps")) // banners wait for a dock with items
        val home = start().get()
        fun shown() = home.findViewById<ViewGroup>(R.id.banner_placeholder).touchables.single { (it as? TextView)?.text == "Ad b1" }
        val first = shown()
        idle(20000)
        assertSame(first, shown())
        idle(11000)
        assertNotSame(first, shown())
    }

    @Test
    fun aFirstStartLeadsToSetHomeAndTheDrawersFirstOpeningShowsItsTutorial() {
        // the phone's own launcher is the default home when the app is first started
        val stock = ActivityInfo().apply { packageName = "org.example.stock"; name = "org.example.stock.Home" }
        // Makes an outside launcher answer the HOME intent, so the app is not the default home.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
                ResolveInfo().apply { activityInfo = stock })
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false"))
        installApp(app, "org.example.maps", "Maps")
        val home = start().get()
        // The latest dialog is expected to be the set-home prompt. Its positive button should open
        // the system home settings.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        assertEquals(Settings.ACTION_HOME_SETTINGS, started()!!.action)
        // After 600 ms the hint activity must have been started. It is read with a second
        // started() call, since the first one consumed the settings intent.
        idle(600)
        assertEquals(SetHomeHintActivity::class.java.name, started()!!.component!!.className)

        // back on the home screen, the first opening of the drawer shows how to add an app to the dock; a tap goes on
        openDrawer(home)
        val content = home.findViewById<ViewGroup>(android.R.id.content)
        assertTrue("Long tap" in texts(content))
        // The tutorial overlay is the last child of the content view, added on top of the
        // launcher. Clicking it must remove its "Long tap" text.
        content.getChildAt(content.childCount - 1).performClick()
        assertFalse("Long tap" in texts(content))
    }

    /**
     * When another app answers the "com.ss.aris.start" action and free_unlock is "true", the first
     * start must show an "Unlocked for free" dialog that its positive button closes.
     */
    @Test
    fun withAnotherArisLauncherInstalledTheFirstStartUnlocksForFree() {
        val other = ActivityInfo().apply { packageName = "org.example.aris2"; name = "org.example.aris2.Home" }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("com.ss.aris.start").addCategory(Intent.CATEGORY_DEFAULT),
                ResolveInfo().apply { activityInfo = other })
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false", "free_unlock" to "true"))
        start()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue("Unlocked for free" in texts(dialog.window!!.decorView))
        dialog.findViewById<View>(R.id.btn_positive).performClick()
        assertFalse(dialog.isShowing)
    }

    /**
     * The drawer banner's positive button must open the app's store page. A Home started after
     * that must show an empty drawer banner.
     */
    @Test
    fun theDrawersRateUsBannerShowsWithinItsLimitAndOpensTheStorePage() {
        FirebaseRemoteConfig.publish(mapOf("showBootLog" to "false", "maxDisplayDrawer1" to "5"))
        val controller = start()
        val banner = controller.get().findViewById<ViewGroup>(R.id.drawer_banner)
        banner.findViewById<View>(R.id.btn_positive).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=" + app.packageName, started()!!.dataString)
        controller.pause().stop().destroy()
        assertEquals(0, start().get().findViewById<ViewGroup>(R.id.drawer_banner).childCount)
    }
}
