/*
 * Every file upload goes through uploadFileBytes, which puts the bytes as Base64 into a "_File"
 * object and, once the save succeeds, reads the object's "url". The screenshot helpers differ only
 * in folder, format and message. buildConfigJson gathers this launcher's settings, and
 * uploadThemeConfig stores them with the urls and extras. A progress dialog appears only for a
 * non-empty message while the activity is not finishing. On failure the error is shown as a toast
 * and then is never called.
 */
package com.ss.berris.configs

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.widget.Toast
import com.ss.aris.open.console.functionality.ITextureAris.ColorType
import com.ss.berris.saas.LCObject
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Uploads a theme: pictures go to the cloud's file table (the stored file's url comes back), the
 * configuration of this launcher goes to the themes table (the test table on the test server).
 * Each step shows its message while it runs; a failure is shown and ends the upload.
 */
class ThemeUploader(private val activity: Activity, private val extras: Bundle,
                    private val testServer: Boolean, private val minVersion: Int) {

    /**
     * Settings are read for this app's own package name.
     */
    private val configs = InternalConfigs(activity, activity.packageName)

    /**
     * JPEG at quality 85 is lossy; the result is returned directly and not uploaded.
     */
    fun compressBitmapToJpeg(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out)
        return out.toByteArray()
    }

    /**
     * PNG is lossless, and Android ignores the quality value for it.
     */
    private fun png(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    /** Stores the screenshot as a PNG and gives its url. */
    fun compressScreenshotPng(bitmap: Bitmap, then: (String) -> Unit) {
        // The empty message means no progress dialog. Names come from the current milliseconds, so
        // two uploads in the same millisecond get the same name.
        uploadFileBytes("", "screenshots/" + System.currentTimeMillis() + ".png", png(bitmap), then)
    }

    /** Keeps an uploaded screenshot as the theme's screenshot and gives its url. */
    fun uploadScreenshot(url: String, then: (String) -> Unit) {
        // Nothing is uploaded here; the url is handed back unchanged.
        then(url)
    }

    fun uploadScreenshotBitmap(message: String, bitmap: Bitmap, then: (String) -> Unit) {
        uploadFileBytes(message, "screenshots/" + System.currentTimeMillis() + ".png", png(bitmap), then)
    }

    /** Uploads a local picture ("file://" path). */
    fun uploadScreenshotFile(message: String, path: String, then: (String) -> Unit) {
        val file = File(Uri.parse(path).path ?: path)
        uploadFileBytes(message, "wpp/" + file.name, file.readBytes(), then)
    }

    fun uploadFileBytes(message: String, name: String, bytes: ByteArray, then: (String) -> Unit) {
        val progress = showProgress(message)
        val file = LCObject()
        file.setName("_File")
        file.put("name", name)
        // NO_WRAP keeps the Base64 text on one line.
        file.put("data", Base64.encodeToString(bytes, Base64.NO_WRAP))
        file.save(object : ISucceedCallback {
            override fun onSucceed(id: String?) {
                progress?.dismiss()
                then(file.getString("url"))
            }

            override fun onFail(error: String?) {
                progress?.dismiss()
                // On failure then is not called, so the next step never starts.
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
            }
        })
    }

    /** The configuration of this launcher, in the keys ThemeApplier reads back. */
    fun buildConfigJson(wallpaper: String): String {
        // Resources give the default bar and background colours when those are unset.
        val res = activity.resources
        return JSONObject()
            .put("wallpaper", wallpaper)
            .put("textSize", configs.textSize)
            .put("initText", configs.initText)
            .put("consoleOutput", configs.consoleOutput)
            .put("executingString", configs.executingString)
            .put("colorBase", configs.getTextColor(ColorType.BASE, 0))
            .put("colorApp", configs.getTextColor(ColorType.APP, 0))
            .put("colorContact", configs.getTextColor(ColorType.CONTACT, 0))
            .put("colorPipe", configs.getTextColor(ColorType.PIPE, 0))
            .put("colorTheme", configs.getTextColor(ColorType.THEME, 0))
            .put("keyboardButtonColor", configs.keyboardButtonColor)
            .put("keyboardBackground", configs.keyboardBackground)
            .put("keyboardTextColor", configs.keyboardTextColor)
            .put("InputMethod", configs.inputMethod)
            .put("keyboardStyle", configs.keyboardStyle)
            .put("displaySymbols", configs.displaySymbols)
            .put("showPlugins", configs.showPlugins())
            .put("consoleStyle", configs.consoleStyle)
            .put("consoleBarColor", configs.getTextColor(ColorType.TERMINAL_BAR, res.getColor(com.ss.a2is.termux.R.color.terminal_bar_color)))
            .put("consoleBackgroundColor", configs.getTextColor(ColorType.TERMINAL_BACKGROUND, res.getColor(com.ss.a2is.termux.R.color.terminal_console_color)))
            .put("terminalTypeface", configs.getTerminalTypeface("ubuntu.ttf"))
            .put("isDockEnabled", configs.isDockEnabled)
            .put("isSideFolderEnabled", configs.isSideFolderEnabled)
            .put("startUpItems", configs.startUpItems)
            .put("widgetId", configs.widgetId)
            .put("consoleIdeStyle", configs.consoleIdeStyle)
            .toString()
    }

    /**
     * Saves the row as not paid, with no author and nothing to do afterwards.
     */
    fun uploadThemeConfig(json: String, screenshotUrl: String, originalUrl: String) =
        uploadThemeConfig(json, screenshotUrl, originalUrl, false, null) {}

    /**
     * Saves the theme row; paid marks a theme sold in the store. The extras (e.g. "name") go in
     * as they were given.
     */
    fun uploadThemeConfig(json: String, screenshotUrl: String, originalUrl: String, paid: Boolean,
                          user: UserInfo?, then: () -> Unit) {
        // With an empty message showProgress returns null, so the row save shows no dialog.
        val progress = showProgress("")
        val theme = LCObject()
        theme.setName(if (testServer) "${SaasFactory.TABLE_THEMES}Test" else SaasFactory.TABLE_THEMES)
        // Extras are added first, each value as its toString text; null values are skipped.
        for (key in extras.keySet()) extras.get(key)?.let { theme.put(key, it.toString()) }
        theme.put("config", json)
        theme.put("imageUrl", screenshotUrl)
        theme.put("preview", originalUrl)
        theme.put("packageName", activity.packageName)
        theme.put("minVersionCode", minVersion)
        theme.put("paid", paid)
        // The author is added only when a user is passed.
        user?.let { theme.put("author", it.id) }
        theme.save(object : ISucceedCallback {
            override fun onSucceed(id: String?) {
                progress?.dismiss()
                then()
            }

            override fun onFail(error: String?) {
                progress?.dismiss()
                Toast.makeText(activity, error, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * Returning null leaves callers to dismiss through ?., so no dialog is opened on a finishing
     * activity.
     */
    private fun showProgress(message: String): ProgressDialog? =
        if (message.isEmpty() || activity.isFinishing) null
        else ProgressDialog.show(activity, null, message, true)
}
