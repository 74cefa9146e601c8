/*
 * Follows a store theme through its unlock paths: a rewarded ad in the free unlock, a series of
 * ads for a super theme, the upload campaign, and the launcher interstitial when a preview closes.
 * setUp seeds cloud theme 152 with a preview, so store() and tapFirstTheme() always open the
 * purchase dialog for it first. Dialog buttons are pressed on whichever dialog is latest, so each
 * step works on the dialog the previous step opened. Ads exist only when a test gives them, and
 * the tests close or watch them through AdNetwork.showing(), which must return the ad then shown.
 */
package com.ss.berris.themes

import adnetwork.AdNetwork
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cloud.storage.CloudStorage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ss.a2is.termux.R
import com.ss.berris.home.Home
import com.ss.berris.store.SuperThemeDialog
import com.ss.berris.terminal.TerminalActivity
import com.ss.berris.themes.preview.PreviewActivity
import indi.shinado.piping.config.InternalConfigs
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** Unlocking a store theme with ads, the upload campaign and the launcher's interstitials, as a user meets them. */
@RunWith(RobolectricTestRunner::class)
class ThemeUnlockTest {

    private val app = RuntimeEnvironment.getApplication()
    private val configs get() = InternalConfigs(app, app.packageName)

    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Every key the apply path needs, with textSize as the value a test checks to see whether the
     * theme was applied.
     */
    private fun config(textSize: Int) = JSONObject(mapOf("textSize" to textSize, "initText" to "hi",
            "consoleOutput" to "> ", "executingString" to "run", "colorBase" to 1, "colorApp" to 1, "colorContact" to 2,
            "colorPipe" to 3, "colorTheme" to 4, "keyboardButtonColor" to 5, "keyboardBackground" to 6,
            "keyboardTextColor" to 7, "InputMethod" to 1, "keyboardStyle" to 2, "displaySymbols" to true,
            "consoleStyle" to configs.consoleStyle)).toString()

    @Before
    fun setUp() {
        CloudStorage.clear()
        AdNetwork.reset()
        CloudStorage.save("Themes", null, mapOf("sId" to 152, "name" to "Cloud", "preview" to "p", "config" to config(19)))
    }

    /** The store as the launcher's themes button opens it. */
    private fun store(): Activity {
        ThemeStoreFragment.launch(app, null)
        return Robolectric.buildActivity(TerminalActivity::class.java, shadowOf(app).nextStartedActivity).setup().get().also { idle() }
    }

    private fun tapFirstTheme(store: Activity) {
        // Touches the first attached row of the grid, which is theme 152.
        val list = store.findViewById<RecyclerView>(R.id.app_theme_rv)
        val row = list.getChildAt(0)
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down, action, row.x + 5, row.y + 5, 0))
        }
        idle()
    }

    private fun tap(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
        // Gives five seconds of looper time after each dialog tap, so ad loading and dialog
        // changes have run.
        idle(5000)
    }

    @Test
    fun anAdWatchedToTheEndInTheFreeUnlockAppliesTheTheme() {
        val store = store()
        tapFirstTheme(store)
        tap(R.id.btn_cancel) // the purchase declined: "Unlock it for free"
        AdNetwork.give(AdNetwork.REWARDED)
        tap(R.id.btn_earn_points)
        AdNetwork.showing()!!.watchToEnd()
        idle()
        // 19 is theme 152's text size, stored along with its id; the store then finishes.
        assertEquals(listOf(19, "152"), listOf(configs.textSize, configs.appliedThemesIds))
        assertTrue(store.isFinishing)
    }

    @Test
    fun aSuperThemeAppliesAfterItsCountOfAdsWatchedToTheirReward() {
        // Paid themes on, with a gap of 24 hours used by the daily theme check.
        FirebaseRemoteConfig.publish(mapOf("has_paid_themes" to "true", "alarm_gap_in_hours" to "24"))
        configs.applyTheme(151) // the one daily theme due is applied: the store offers the super theme
        val textSize = configs.textSize
        tapFirstTheme(store())
        tap(R.id.btn_cancel)
        assertTrue(ShadowDialog.getLatestDialog() is SuperThemeDialog)
        AdNetwork.give(AdNetwork.REWARDED)
        tap(R.id.btn_earn_points)
        AdNetwork.showing()!!.close() // closed early: no reward, not counted
        // Only full watches count: after the early close, three watched ads still leave the text
        // size unchanged until the last one, and the button then applies.
        repeat(3) {
            assertEquals(textSize, configs.textSize)
            AdNetwork.give(AdNetwork.REWARDED)
            tap(R.id.btn_earn_points)
            AdNetwork.showing()!!.watchToEnd()
            idle(5000)
        }
        tap(R.id.btn_earn_points) // "Apply"
        assertEquals(19, configs.textSize)
    }

    private fun waitFor(done: () -> Boolean) {
        // Each of at most 100 rounds runs 50 ms of looper time and then sleeps 50 ms of real time
        // so work off the main looper can progress; it returns quietly if never done, leaving the
        // next assertion to fail.
        repeat(100) { idle(50); if (done()) return; Thread.sleep(50) }
    }

    @Test
    fun theUploadCampaignInTheStoreCompressesTheScreenshotAndUploadsTheTheme() {
        FirebaseRemoteConfig.publish(mapOf("campaign_store" to """[{"id":"up","cta":"Upload","url":"terminal://upload"}]"""))
        store().findViewById<View>(R.id.button_cta).performClick()
        val upload = Robolectric.buildActivity(UploadThemeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val button = upload.findViewById<TextView>(R.id.btn_start)
        button.performClick()
        // Both permissions come back granted, since 0 is PackageManager.PERMISSION_GRANTED.
        upload.onRequestPermissionsResult(1028, arrayOf("r", "w"), intArrayOf(0, 0))
        val request = shadowOf(upload).nextStartedActivityForResult
        val file = File(app.cacheDir, "shot.png")
        file.outputStream().use { Bitmap.createBitmap(540, 1090, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A 540 by 1090 PNG written to the cache directory is returned as the picked screenshot's
        // data uri.
        shadowOf(upload).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor { upload.findViewById<ImageView>(R.id.screenshot).drawable != null }
        button.performClick() // compress
        // After compressing, the same button is expected to be enabled again and read UPLOAD.
        waitFor { button.isEnabled && button.text.toString() == "UPLOAD" }
        button.performClick()
        waitFor { CloudStorage.find("ThemesTest", emptyList(), null, 1).isNotEmpty() }
        val theme = CloudStorage.find("ThemesTest", emptyList(), null, 1).single()
        // The uploaded row's imageUrl points to a local file that must not be empty.
        assertTrue(File(Uri.parse(theme["imageUrl"] as String).path!!).length() > 0)
    }

    @Test
    fun closingThePreviewShowsTheLaunchersInterstitialWhenAnAdIsThere() {
        // The launcher is started and given eight seconds first, so an interstitial can be shown
        // once the preview is closed.
        Robolectric.buildActivity(Home::class.java).setup().also { idle(8000) }
        PreviewActivity.start(app, Theme2().apply { id = 152; name = "Cloud"; config = config(19) }, "store")
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val canvas = Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))
        var frames = 0
        // Draws frames, 100 ms apart and at most 100, until the preview's header is visible.
        while (preview.findViewById<View>(R.id.layout_header).visibility != View.VISIBLE && frames++ < 100) {
            preview.window.decorView.draw(canvas)
            idle(100)
        }
        // No ad may be shown while the preview is open; the interstitial given afterwards is
        // expected to appear only when close is tapped.
        assertNull(AdNetwork.showing())
        AdNetwork.give(AdNetwork.INTERSTITIAL)
        preview.findViewById<View>(R.id.btn_close).performClick()
        idle()
        assertEquals(AdNetwork.INTERSTITIAL, AdNetwork.showing()?.format)
    }
}
