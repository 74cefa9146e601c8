/*
 * Robolectric tests that drive the theme upload screens from picking a screenshot to the records
 * left in CloudStorage. The pick helper does the user's part of choosing a picture. It clicks the
 * pick button and answers the permission request. It then catches the content-picker request and
 * returns a freshly written PNG of the requested size. Image decoding and uploading finish after
 * the click, so the tests poll with waitFor until the screenshot view, a dialog or a CloudStorage
 * table shows the outcome. The upload tests clear CloudStorage first, so each single() call sees
 * only records made by that test.
 */
package com.ss.berris.themes

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cloud.storage.CloudStorage
import com.ss.a2is.termux.R
import com.ss.berris.cta.UploadCtaDialog
import com.ss.berris.impl.AppPreferences
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UploadThemeTest {

    /**
     * Application from Robolectric, used for string resources and for the cache directory that
     * holds the generated pictures.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Polls at most 100 times, and each round drains the main looper before checking. With 50 ms
     * sleeps this gives about 5 seconds. On timeout it returns without failing, so the assertion
     * that follows reports the failure.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** Taps the pick button, grants storage and hands the picker a picture of the given size. */
    private fun Activity.pick(width: Int, height: Int, button: Int = R.id.button) {
        // The click is expected to request storage permission rather than open the picker straight
        // away, which is why the permission result is answered next.
        findViewById<TextView>(button).performClick()
        // Both results are 0, which is PackageManager.PERMISSION_GRANTED. The picker intent is
        // checked only after this reply.
        onRequestPermissionsResult(1028, arrayOf("r", "w"), intArrayOf(0, 0))
        // Consumes the intent the shadow recorded from startActivityForResult, so each pick must
        // be answered before the next one starts.
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // The size is in the file name, so the refused picture and the accepted picture are
        // written to separate files.
        val file = File(app.cacheDir, "shot${width}x$height.png")
        // A blank bitmap is enough because the screens check only its dimensions. PNG is lossless,
        // so the quality argument of 100 has no effect.
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Returns the picture to the activity as a file URI, the same path a picker result takes.
        shadowOf(this).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Picks a picture three times as tall as it is wide, which is expected to be refused with a
     * titled alert. It then picks one with the screen's own size, which should show in the
     * screenshot view and turn the button into "upload". Clicking the button should store a theme
     * and its image.
     */
    @Test
    fun screenshotOfTheScreensRatioIsUploadedAndAWrongOneRefused() {
        CloudStorage.clear()
        // The logged-in id is the value later expected in the theme's "author" field.
        UserManager(app).login(UserInfo().apply { id = "u1" })
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UploadThemeCampaignActivity.start(caller, Bundle().apply { putString("name", "Mine") })
        // Builds the screen from the intent that start() fired, so the "name" extra reaches it the
        // same way it does in the app.
        val activity = Robolectric.buildActivity(UploadThemeCampaignActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The screen's pixel size is used to make one picture with a wrong ratio and one that
        // matches.
        val screen = activity.resources.displayMetrics

        activity.pick(screen.widthPixels, screen.widthPixels * 3)
        waitFor { ShadowDialog.getLatestDialog() != null }
        val refused = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.screenshot_size_wrong), shadowOf(refused).title)
        // Dismisses the refusal, so the next getLatestDialog() can only return a dialog shown
        // later.
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        activity.pick(screen.widthPixels, screen.heightPixels)
        val shot = activity.findViewById<ImageView>(R.id.screenshot)
        waitFor { shot.drawable != null }
        assertNotNull(shot.drawable)
        val button = activity.findViewById<TextView>(R.id.button)
        assertEquals(app.getString(R.string.upload), button.text.toString())
        button.performClick()
        waitFor { CloudStorage.find("ThemesTest", emptyList(), null, 10).isNotEmpty() }

        val theme = CloudStorage.find("ThemesTest", emptyList(), null, 10).single()
        assertEquals("Mine", theme["name"])
        assertEquals("u1", theme["author"])
        val file = CloudStorage.find("_File", emptyList(), null, 10).single()
        // The theme's imageUrl must equal the url of the one stored file, so the screenshot upload
        // is linked to the theme.
        assertEquals(file["url"], theme["imageUrl"])
        // The theme config is stored as a JSON string, and it must carry the keyboard style.
        assertTrue(JSONObject(theme["config"] as String).has("keyboardStyle"))
        assertEquals(app.getString(R.string.good_job), shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).title)
    }

    @Test
    fun theStoredWallpaperIsUploadedWithTheTheme() {
        CloudStorage.clear()
        UserManager(app).login(UserInfo().apply { id = "u1" })
        val wallpaper = File(app.cacheDir, "wallpaper.png")
        wallpaper.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Stores the wallpaper URI under the app's own package name. The assertions below show
        // this is where the upload reads it from.
        AppPreferences(app).setPackageValue(app.packageName, "file://" + wallpaper.path)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        UploadThemeCampaignActivity.start(caller, Bundle().apply { putString("name", "Mine") })
        val activity = Robolectric.buildActivity(UploadThemeCampaignActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        activity.pick(activity.resources.displayMetrics.widthPixels, activity.resources.displayMetrics.heightPixels)
        val shot = activity.findViewById<ImageView>(R.id.screenshot)
        waitFor { shot.drawable != null }
        activity.findViewById<TextView>(R.id.button).performClick()
        waitFor { CloudStorage.find("ThemesTest", emptyList(), null, 10).isNotEmpty() }

        // "_File" now holds both the screenshot and the wallpaper, so the wallpaper is picked out
        // by its stored name.
        val uploaded = CloudStorage.find("_File", emptyList(), null, 10).single { (it["name"] as String) == "wpp/wallpaper.png" }
        val theme = CloudStorage.find("ThemesTest", emptyList(), null, 10).single()
        assertEquals(uploaded["url"], JSONObject(theme["config"] as String).getString("wallpaper"))
    }

    /**
     * Each answer must reach the callback exactly once: true for the join button, then false for a
     * cancel.
     */
    @Test
    fun theUploadInvitationReportsOneResultPerAnswer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<Boolean>()
        UploadCtaDialog(activity, "store").apply { showWithResult { results += it } }.findViewById<View>(R.id.btn_join).performClick()
        UploadCtaDialog(activity, "store").apply { showWithResult { results += it } }.cancel()
        // Drains the main looper so callbacks posted by dismiss or cancel have run before the list
        // is compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, false), results)
    }

    /**
     * On UploadThemeActivity, isTestServer=false must put "PRODUCTION" in the title. A 1080×2400
     * pick must be shown cropped to 557×1124, and the stored file must be a PNG.
     */
    @Test
    fun aTallerScreenshotIsCroppedToThePhoneFrameAndStored() {
        CloudStorage.clear()
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The activity is started from the caller so its extras travel in the intent that
        // Robolectric then builds it from.
        caller.startActivity(Intent(caller, UploadThemeActivity::class.java).putExtra("isTestServer", false).putExtra("name", "Mine"))
        val activity = Robolectric.buildActivity(UploadThemeActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals("PRODUCTION", activity.findViewById<TextView>(R.id.titleTv).text.toString())

        activity.pick(1080, 2400, R.id.btn_start)
        val shot = activity.findViewById<ImageView>(R.id.screenshot)
        waitFor { shot.drawable != null }
        val cropped = (shot.drawable as android.graphics.drawable.BitmapDrawable).bitmap
        // The displayed bitmap, not the picked file, is what carries the cropped size.
        assertEquals(557 to 1124, cropped.width to cropped.height)
        activity.findViewById<TextView>(R.id.btn_start).performClick()
        waitFor { CloudStorage.find("_File", emptyList(), null, 10).isNotEmpty() }
        assertTrue((CloudStorage.find("_File", emptyList(), null, 10).single()["name"] as String).endsWith(".png"))
    }
}
