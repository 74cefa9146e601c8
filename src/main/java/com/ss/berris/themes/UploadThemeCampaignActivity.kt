/*
 * Lets a user upload the current theme together with a screenshot. onCreate works out the minimum
 * app version the theme needs and builds a ThemeUploader. The button first requests storage
 * permission, and the grant opens the image picker. A chosen screenshot whose aspect ratio is
 * within 10% of the screen's is shown, and the button then switches to upload. An upload sends the
 * captured screenshot, then the wallpaper file if the stored theme path is local, then the theme
 * config. Without a user the button starts LoginActivity, and the UserLoginEvent that comes over
 * EventBus resumes the upload.
 */
package com.ss.berris.themes

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.ss.a2is.termux.R
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.configs.ThemeUploader
import com.ss.berris.impl.AppPreferences
import com.ss.berris.analytics.Analytics
import com.ss.common.WrapImageLoader
import com.ss.common.base.BaseActivity
import com.ss.common.base.BaseActivityHelper
import app.cloud.CloudBootstrap
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs
import kotlinx.android.synthetic.main.activity_cp_create_themes.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.math.abs

class UploadThemeCampaignActivity : BaseActivity() {

    /**
     * Built in onCreate with the computed minimum version; every upload step goes through it.
     */
    private lateinit var themeUploadHelper: ThemeUploader

    private lateinit var imagePicker: ImagePicker
    /**
     * Null until a user is loaded or logged in; it decides whether the upload button uploads or
     * opens login.
     */
    private var user: UserInfo? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Results with request code 3111 go to the image picker; other codes are ignored.
            3111 -> imagePicker.submit(data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseActivityHelper.init(this)
        // Registered here and unregistered in onDestroy, so onUserLoggedIn gets login events only
        // while the activity exists.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_cp_create_themes)
        Analytics.logEvent(this, "programZ", "upload_show")

        val configs = InternalConfigs(this)
        user = UserManager(this).getUser()

        // Each later check that matches overwrites this value, and the values only grow in order,
        // so the last match is the highest. For example, console style 3 with a widget set gives
        // 438.
        var minVersionCode = if (configs.isSideFolderEnabled == resources.getBoolean(R.bool.df_isSideFolderEnabled))
            340
        else
            342

        val startUpItems = configs.getStartUpItems()
        if (startUpItems.length > 0) {
            minVersionCode = 344
        }

        if (configs.getResultView() >= 3) {
            minVersionCode = 430
        }

        if (configs.getConsoleStyle() >= 3) {
            minVersionCode = 436
        }

        if (configs.getConsoleIdeStyle() >= 1) {
            minVersionCode = 438
        }

        if (configs.getWidgetId() > 0) {
            minVersionCode = 438
        }

        // A higher minimum from CloudBootstrap for the start-up items replaces the local one.
        val stateMin = CloudBootstrap.minVersionCode(this, startUpItems)
        if (stateMin > minVersionCode) minVersionCode = stateMin


        val shouldUseTestServer = intent.getBooleanExtra("isTestServer", true)
        val pref = AppPreferences(this)
        val themePath = pref.getPackageValue(packageName)

        // Throws if the activity was started without extras; start() always supplies a bundle.
        themeUploadHelper = ThemeUploader(this, intent.extras!!, true, minVersionCode)

        // Only a local file path is previewed as the original wallpaper.
        if (themePath.startsWith("file://")) {
            WrapImageLoader.getInstance().displayImage(themePath, findViewById<ImageView>(R.id.wallpaper_original))
        }

        imagePicker = ImagePicker(this)
        imagePicker.r(false)
        imagePicker.s(false)
        imagePicker.setImagePickerCallback(object : ImagePickerCallback {
            override fun onError(error: String?) {

            }

            override fun onImagesChosen(images: MutableList<ChosenImage>?) {

                // Only the first chosen image is used; a missing or empty path is ignored.
                if (images == null || images.isEmpty()) return

                var path = images[0].originalPath
                if (path == null || path.isEmpty()) return

                if (!path.contains("://")) {
                    path = "file://" + path
                }
                val path_final = path
                screenshot_group.visibility = View.VISIBLE


                WrapImageLoader.getInstance().loadImage(path_final, object : WrapImageLoader.OnImageLoadCallback {
                    override fun onImageLoaded(bitmap: Bitmap?) {

                        if (bitmap == null) return
                        val displayMetrics = resources.displayMetrics
                        val screenWidth = displayMetrics.widthPixels
                        val screenHeight = displayMetrics.heightPixels


                        // Relative difference between the image and screen aspect ratios. For
                        // example, a 1080x1920 image on a 1080x2160 screen gives 1.778 / 2.0 - 1 =
                        // -0.111, which is beyond 0.1 and is rejected.
                        val ratio = bitmap.height / bitmap.width.toFloat() / (screenHeight.toFloat() / screenWidth) - 1

                        log("diff: $ratio")

                        if (abs(ratio) > 0.1f) {
                            // A mismatched screenshot cannot be kept; the user must pick again
                            // through the permission request or leave the activity.
                            AlertDialog.Builder(this@UploadThemeCampaignActivity)
                                    .setTitle(R.string.screenshot_size_wrong)
                                    .setMessage(R.string.screenshot_size_wrong_content)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                            requestStoragePermission()
                                        }
                                    })
                                    .setNegativeButton(R.string.quit, object : DialogInterface.OnClickListener {
                                        override fun onClick(dialog: DialogInterface, which: Int) {
                                            dialog.dismiss()
                                            finish()
                                        }
                                    })
                                    .show()
                        } else {
                            screenshot.setImageBitmap(bitmap)
                            // Only an accepted screenshot turns the button into the upload button.
                            setupUploadButton()
                        }
                    }

                    override fun onFailed() {
                    }
                })


            }
        })

        // Picking starts with the permission request; onRequestPermissionsResult then opens the
        // picker.
        button.setOnClickListener {
            Analytics.logEvent(this, "programZ", "upload_pick_ss")
            requestStoragePermission()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        var permitted = grantResults.isNotEmpty()
        for (result in grantResults) permitted = permitted and (result == PackageManager.PERMISSION_GRANTED)

        // The picker opens only when every requested permission was granted. An empty grantResults
        // array (an interrupted request) leaves permitted false.
        if (permitted && requestCode == 1028 && permitted) {
            imagePicker.pickImage()
        }
    }

    @Subscribe
    fun onUserLoggedIn(event: UserLoginEvent) {
        // A null user in the event clears the stored user and uploads nothing.
        user = event.user
        if (user != null) {
            Analytics.logEvent(this, "programZ", "upload_logged_in")
            val pref = AppPreferences(this)
            val themePath = pref.getPackageValue(packageName)

            // After a login started from the upload button, the upload resumes here with the
            // stored theme path, as setupUploadButton's upload does.
            uploadTheme(themePath, captureView(screenshot_group))
        }
    }


    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. The view must be laid out
     * with nonzero width and height, because createBitmap rejects a zero size.
     */
    private fun captureView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Replaces the picking listener, so later taps upload, or open login when there is no user.
     */
    private fun setupUploadButton() {
        button.setText(R.string.upload)
        button.setOnClickListener {
            if (user != null) {
                val themePath = AppPreferences(this).getPackageValue(packageName)
                val screenshot = captureView(screenshot_group)

                uploadTheme(themePath, screenshot)
            } else {
                LoginActivity.start(this@UploadThemeCampaignActivity)
                Analytics.logEvent(this@UploadThemeCampaignActivity, "programZ", "upload_login")
            }

        }
    }

    private fun showUploadFinished() {
        Analytics.logEvent(this, "programZ", "upload_finish")
        // Dismissing the dialog in any way finishes the activity.
        AlertDialog.Builder(this)
                .setTitle(R.string.good_job)
                .setMessage(R.string.msg_theme_uploaded)
                .setOnDismissListener { finish() }
                .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
    }

    private fun requestStoragePermission() {
        // Request code 1028 is the one onRequestPermissionsResult checks before it opens the
        // picker.
        ActivityCompat.requestPermissions(
                this, arrayOf<String>(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1028)
    }

    private fun uploadTheme(themePath: String, bitmap: Bitmap) {
        Analytics.logEvent(this, "programZ", "upload_doUpload")

        val screenshotImportMsg = getString(R.string.theme_screenshot_uploading)
        // The steps run in sequence through callbacks. The config upload needs the screenshot URL,
        // and a local wallpaper must be uploaded first so that its URL takes the place of the
        // local path in the config.
        themeUploadHelper.uploadScreenshotBitmap(screenshotImportMsg, bitmap) { screenshotUrl: String ->
            if (themePath.startsWith("file://")) {
                val content = getString(R.string.theme_wallpaper_uploading)
                themeUploadHelper.uploadScreenshotFile(content, themePath) { wppUrl: String ->

                    themeUploadHelper.uploadThemeConfig(themeUploadHelper.buildConfigJson(wppUrl), screenshotUrl, screenshotUrl, false, user) {
                        showUploadFinished()
                    }

                }

            } else {
                //upload theme json only
                themeUploadHelper.uploadThemeConfig(themeUploadHelper.buildConfigJson(themePath), screenshotUrl, screenshotUrl, false, user) { showUploadFinished() }
            }
        }
    }

    companion object {

        /**
         * The bundle becomes the intent extras that onCreate passes to ThemeUploader.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UploadThemeCampaignActivity::class.java).putExtras(bundle)
            context.startActivity(intent)
        }
    }

}
