/*
 * Lets a user pick a screenshot image, frame it, compress it and upload it with a wallpaper and a
 * theme config through ThemeUploader. onCreate works out the minimum app version from
 * InternalConfigs and CloudBootstrap, creates the uploader and makes btn_start request storage
 * permissions. Granting them opens the image picker. Results with request code 3111 go to
 * imagePicker.submit, which fires the picker callback. From there btn_start is the shared control:
 * each stage replaces its label, enabled state and click handler. The stages run compress, then
 * load preview, then halve, compress again, upload the screenshot, optionally upload the
 * wallpaper, and finally upload the config.
 */
package com.ss.berris.themes

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import app.cloud.CloudBootstrap
import ui.res.graphics.BitmapUtils
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.ss.a2is.termux.R
import com.ss.berris.configs.ThemeUploader
import com.ss.berris.impl.AppPreferences
import com.ss.common.WrapImageLoader
import com.ss.common.base.BaseActivity
import com.ss.common.base.BaseActivityHelper
import indi.shinado.piping.config.InternalConfigs

class UploadThemeActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any click can reach pickImage or submit.
     */
    private lateinit var imagePicker: ImagePicker
    /**
     * Built once in onCreate with the test-server flag and computed minVersion, then used by every
     * upload stage.
     */
    private lateinit var themeUploadHelper: ThemeUploader
    private var testServer: Boolean = false

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only picker results are forwarded; any other request code is passed to the superclass
        // and otherwise ignored.
        if (requestCode == 3111) {
            imagePicker.submit(data)
        }
    }

    /**
     * Draws the view at its current laid-out size into an ARGB_8888 bitmap. A view with zero width
     * or height makes Bitmap.createBitmap throw, so it must be called after layout, as the click
     * handlers do.
     */
    fun captureViewBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseActivityHelper.init(this)
        setContentView(R.layout.fragment_upload_themes)

        // minimum app version needed by the current configuration
        val c = InternalConfigs(this)
        // Each later check overwrites rather than maximises, which works because the thresholds
        // rise in order (340, 342, 344, 430, 436, 438). Example: non-empty startUpItems and
        // consoleStyle 3 gives 344, then 436, ending at 436. Putting a lower threshold after a
        // higher one would lower the result.
        var minVersion = 340
        if (c.isSideFolderEnabled != resources.getBoolean(R.bool.df_isSideFolderEnabled)) {
            minVersion = 342
        }
        val items = c.startUpItems
        if (items.isNotEmpty()) {
            minVersion = 344
        }
        val resultView = c.resultView
        if (resultView >= 3) {
            minVersion = 430
        }

        if (c.consoleStyle >= 3) {
            minVersion = 436
        }

        if (c.consoleIdeStyle >= 1) {
            minVersion = 438
        }

        if (c.widgetId > 0) {
            minVersion = 438
        }

        // The cloud value can only raise the requirement. With minVersion 436, a cloud value of
        // 450 gives 450, while 400 leaves it at 436.
        val cloudMinVersion = CloudBootstrap.minVersionCode(this, items)
        if (cloudMinVersion > minVersion) {
            minVersion = cloudMinVersion
        }

        // Defaults to true, so a start without this extra targets the test server.
        testServer = intent.getBooleanExtra("isTestServer", true)
        findViewById<TextView>(R.id.titleTv).text = if (testServer) "TEST SERVER" else "PRODUCTION"
        findViewById<TextView>(R.id.versionTv).text = "MIN VERSION: $minVersion"
        val appPreferences = AppPreferences(this)
        val packageName = this.packageName
        val wallpaperUrl = appPreferences.getPackageValue(packageName)
        // ThemeUploader needs a bundle; a start without extras (the upload campaign) gives it an empty one.
        val extras = intent.extras ?: Bundle()
        themeUploadHelper = ThemeUploader(this, extras, testServer, minVersion)

        if (wallpaperUrl.startsWith("file://")) {
            WrapImageLoader.getInstance().displayImage(wallpaperUrl, findViewById(R.id.wallpaper))
            WrapImageLoader.getInstance()
                .displayImage(wallpaperUrl, findViewById(R.id.wallpaper_original))
        }

        imagePicker = ImagePicker(this)
        imagePicker.r(false)
        imagePicker.s(false)
        imagePicker.setImagePickerCallback(object : ImagePickerCallback {
            override fun onImagesChosen(list: List<ChosenImage>?) {
                // A null or empty selection does nothing; only the first chosen image is used.
                if (list == null || list.isEmpty()) {
                    return
                }
                val path = list[0].originalPath
                if (path == null || path.isEmpty()) {
                    return
                }
                val url = if (path.contains("://")) path else "file://$path"
                WrapImageLoader.getInstance().loadImage(
                    url,
                    object : WrapImageLoader.OnImageLoadCallback {
                        override fun onImageLoaded(bitmap: Bitmap?) {
                            if (bitmap == null) return
                            // Compares height/width with the 1124/557 frame (about 2.018). A
                            // 1080x2400 image gives 2.222, a diff of about 0.204, which is over
                            // 0.06, so it is cropped. A 1080x1920 image gives 1.778, a diff of
                            // -0.24, and is kept as is. Images shorter than the frame are never
                            // cropped.
                            val imageRatio = bitmap.height.toFloat() / bitmap.width
                            val objectiveRatio = 1124f / 557f
                            val dif = imageRatio - objectiveRatio
                            logMessage("diff: $dif")
                            Toast.makeText(
                                this@UploadThemeActivity,
                                "Ratio diff: $dif",
                                Toast.LENGTH_LONG
                            ).show()
                            val outBitmap = if (dif > 0.06f) {
                                //crop for objective ratio
                                BitmapUtils.cropBitmap(bitmap, 557, 1124, 0f, 0f, 0)
                            } else bitmap

                            findViewById<ImageView>(R.id.screenshot).setImageBitmap(outBitmap)
                        }

                        // Load failures are ignored, so the screenshot view keeps whatever it
                        // showed before.
                        override fun onFailed() {

                        }
                    })


                // The start button now stops requesting permissions; the listener set below
                // replaces the one from onCreate.
                val btn = findViewById<TextView>(R.id.btn_start).apply {
                    text = "COMPRESS IMAGE"
                }

                btn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val phone = findViewById<RelativeLayout>(R.id.screenshot_group)
                        // Captures the whole screenshot_group layout, so the upload is the image
                        // as framed on screen, not the raw picked bitmap.
                        val screenshotBitmap = captureViewBitmap(phone)
                        themeUploadHelper.compressScreenshotPng(
                            screenshotBitmap,
                        ) { originalUrl ->
                            logMessage("tinify: $originalUrl")
                            // The button stays disabled until the compressed image comes back and
                            // loads, which keeps the next stage from running without a bitmap.
                            findViewById<TextView>(R.id.btn_start).text = "UPLOAD"
                            findViewById<TextView>(R.id.btn_start).isEnabled = false
                            findViewById<ImageView>(R.id.screenshot).visibility =
                                View.GONE
                            WrapImageLoader.getInstance().displayImage(
                                originalUrl,
                                findViewById(R.id.phone),
                                object : WrapImageLoader.OnImageLoadCallback {
                                    override fun onImageLoaded(bitmap: Bitmap?) {

                                        if (bitmap == null) return
                                        // Only a loaded, non-null bitmap re-enables the button. On
                                        // null or onFailed it stays disabled.
                                        findViewById<TextView>(R.id.text_image_compressed).visibility =
                                            View.VISIBLE
                                        findViewById<TextView>(R.id.btn_start).isEnabled =
                                            true

                                        findViewById<TextView>(R.id.btn_start).setOnClickListener(
                                            object : View.OnClickListener {
                                                override fun onClick(v: View?) {
                                                    val bitmap1 = bitmap
                                                    // Halves both sides with integer division, e.g.
                                                    // 1115x2248 becomes 557x1124, before the second
                                                    // compression.
                                                    val compressedBitmap =
                                                        Bitmap.createScaledBitmap(
                                                            bitmap1,
                                                            bitmap1.width / 2,
                                                            bitmap.height / 2,
                                                            true
                                                        )
                                                    // Chained callbacks: compress the halved bitmap,
                                                    // upload that result to get screenshotUrl, then
                                                    // build and upload the config. originalUrl from the
                                                    // first compression is passed along with it.
                                                    themeUploadHelper.compressScreenshotPng(
                                                        compressedBitmap,
                                                    ) { tinyUrl ->
                                                        themeUploadHelper.uploadScreenshot(
                                                            tinyUrl,
                                                        ) { screenshotUrl ->
                                                            if (wallpaperUrl.startsWith("file://")) {
                                                                val btn =
                                                                    findViewById<CheckBox>(
                                                                        R.id.cb_ues_original_wpp
                                                                    )
                                                                // The checkbox picks which of the two wallpaper
                                                                // views is captured as the uploaded wallpaper.
                                                                val content: View =
                                                                    if (btn.isChecked) findViewById(
                                                                        R.id.wallpaper_original
                                                                    ) else findViewById(
                                                                        R.id.wallpaper
                                                                    )
                                                                val mainViewBitmap =
                                                                    captureViewBitmap(
                                                                        content
                                                                    )
                                                                // Uploads the captured wallpaper as JPEG bytes under
                                                                // "wpp/<current millis>.jpg". The returned URL
                                                                // replaces the local file path in the config.
                                                                themeUploadHelper.uploadFileBytes(
                                                                    getString(R.string.theme_wallpaper_uploading),
                                                                    "wpp/" + System.currentTimeMillis() + ".jpg",
                                                                    themeUploadHelper.compressBitmapToJpeg(
                                                                        mainViewBitmap
                                                                    ),
                                                                ) { wppUrl ->
                                                                    themeUploadHelper.uploadThemeConfig(
                                                                        themeUploadHelper.buildConfigJson(
                                                                            wppUrl
                                                                        )
                                                                        , screenshotUrl,
                                                                        originalUrl
                                                                    )
                                                                }
                                                            } else {
                                                                // A non-local wallpaper URL goes into the config
                                                                // directly, with no wallpaper upload.
                                                                themeUploadHelper.uploadThemeConfig(
                                                                    themeUploadHelper.buildConfigJson(
                                                                        wallpaperUrl
                                                                    )
                                                                    , screenshotUrl,
                                                                    originalUrl
                                                                )
                                                            }
                                                        }
                                                    }
                                                }

                                            },
                                        )
                                    }

                                    override fun onFailed() {

                                    }
                                },
                            )
                        }
                    }
                })
            }

            // Picker errors are ignored; the button keeps the permission-request handler.
            override fun onError(errorMessage: String?) {

            }
        })
        val startButton = findViewById<TextView>(R.id.btn_start)
        // Storage permissions are requested under code 1028, which onRequestPermissionsResult
        // matches before opening the picker.
        startButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val permissions = arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                )
                ActivityCompat.requestPermissions(
                    this@UploadThemeActivity,
                    permissions,
                    1028,
                )
            }
        })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array (an interrupted request) leaves granted false.
        var granted = grantResults.isNotEmpty()
        for (result in grantResults) {
            // Every entry must be granted; one denial makes granted false.
            granted = granted and (result == PackageManager.PERMISSION_GRANTED)
        }

        // A denial or a result for another request code stops here, so the picker opens only after
        // a full grant of request 1028.
        if (!granted || requestCode != 1028) {
            return
        }

        if (granted) {
            // Opens the picker; its result returns through onActivityResult and on to the callback
            // set in onCreate.
            imagePicker.pickImage()
        }
    }
}
