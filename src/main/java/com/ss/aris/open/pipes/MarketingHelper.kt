/*
 * Builds share text and store links for messages in PRI form. A plain PRI either gets a download
 * prompt with a store link appended, or is encrypted into the referrer of a store URL that
 * generateShortLink then shortens. Shortening runs as an HTTP POST outside China or when forced,
 * and a SharedPreferences cache keyed by the long URL is checked first. PRIs whose head is already
 * an http or https URL pass through every path unchanged.
 */
package com.ss.aris.open.pipes

import android.content.Context
import android.graphics.Bitmap

import com.ss.aris.open.pipes.pri.PRI
import com.ss.aris.open.util.HttpUtil
import com.ss.aris.open.util.Logger
import com.ss.berris.impl.AppInfoHelper
import com.ss.common.CommonApplication
import com.ss.common.util.EncryptUtils

import analytics.firebase.RemoteConfigHelper
import app.resources.StringIds

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody

object MarketingHelper {

    /**
     * Outside China the encrypted text goes into the referrer parameter, percent-encoded as one
     * value: "encrypted=a+b" becomes "encrypted%3Da%2Bb". In China, or if UTF-8 encoding throws,
     * only the package name is appended.
     */
    private fun getUrlWithEncryption(packageName: String, encrypted: String): String {
        val url = AppInfoHelper.getStoreUrl()
        return if (AppInfoHelper.isChina()) url + packageName
        else run {
            try {
                url + packageName + "&referrer=" + URLEncoder.encode("encrypted=$encrypted", "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()

                url + packageName
            }
        }
    }

    /**
     * Parses input and returns it unchanged when parsing gives null or the head is an http(s) URL.
     * Otherwise it returns the PRI re-serialized with the prompt and this app's Play Store link
     * kept on it.
     */
    public fun appendPRI(context: Context, input: String): String {
        var pri = PRI.parse(input)
        if (pri != null && !pri.head.startsWith("http://") && !pri.head.startsWith("https://")) {
            pri.addKeep("\n\uD83D\uDCA1Wanna decrypt this message? Click the link below and download Aris now!\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\n${"https://play.google.com/store/apps/details?id=${context.packageName}"}")
            return pri.toString()
        }
        return input
    }

    /**
     * Same check as the String overload, but it changes the given PRI in place and returns that
     * same instance; null comes back as null.
     */
    fun appendPRI(context: Context, pri: PRI?): PRI? {
        return when {
            pri != null && !pri.head.startsWith("http://") && !pri.head.startsWith("https://") -> {
                pri.addKeep("\n\uD83D\uDCA1Wanna decrypt this message? Click the link below and download Aris now!\uD83D\uDC47\uD83D\uDC47\uD83D\uDC47\n${"https://play.google.com/store/apps/details?id=${context.packageName}"}")
                pri
            }

            else -> pri
        }
    }

    /**
     * URL heads reach the callback at once. Otherwise the callback is handed to ShortLinkCallback
     * for the short-link result. Passing cache as false sets force to true, so shortening runs
     * even in China.
     */
    fun appendPRIWithEncryption(context: Context, pri: PRI, cache: Boolean, callback: (msg: String) -> Unit) {
        if (pri.head.startsWith("http://") || pri.head.startsWith("https://")) callback.invoke(pri.toString())
        else {
            val packageName = context.packageName
            val encrypted = EncryptUtils.encrypt(pri.toString())
            log("encrypt: $encrypted")
            log("decrypt: ${decrypt(encrypted)}")

            val encryptionKey = RemoteConfigHelper().getString(RemoteConfigHelper.FeatureKey.encryptionKey())

            // The encrypted value was taken before this addKeep call and raw is taken after it, so
            // the link carries the first form while ShortLinkCallback receives the second.
            pri.addKeep("")
            val raw = EncryptUtils.encrypt(pri.toString())
            generateShortLink(
                getUrlWithEncryption(packageName, encrypted), !cache,
                ShortLinkCallback(
                    "%",
                    raw,
                    encryptionKey,
                    callback
                )
            )
        }
    }

    fun decrypt(encryption: String): String {
        log("before: $encryption")
        // Turns spaces back into '+', because form-style URL decoding turns '+' into spaces: "a b"
        // becomes "a+b" before decryption.
        val replace = encryption.replace(" ", "+")
        log("decode : $replace")
        val decrypted = EncryptUtils.decrypt(replace)
        log("decrypt: $decrypted")
        return decrypted
    }

    private fun log(text: String) {
        Logger.d("MarketingHelper", text)
    }

    fun getShareText(context: Context, invitationCode: String, link: String): String {
        return context.getString(StringIds.share_text_with_invitation_code, invitationCode, link)
    }

    /**
     * Builds the same URL shape as getUrlWithEncryption, but the referrer carries invitation_code;
     * a null code is written as the text "null".
     */
    fun getUrlWithInvitationCode(pkg: String, invitationCode: String?): String {
        val url = AppInfoHelper.getStoreUrl()
        return if (AppInfoHelper.isChina()) url + pkg
        else run {
            try {
                url + pkg + "&referrer=" + URLEncoder.encode("invitation_code=$invitationCode", "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()

                url + pkg
            }
        }
    }

    fun generateShortLink(url: String, force: Boolean = false, then: (String) -> Unit) {
        // In China, unless forced, the long URL is returned as-is, with no cache lookup and no
        // network call.
        if (AppInfoHelper.isChina() && !force) then.invoke(url)
        else {
            // short links are cached by their original url
            val cacheSp = CommonApplication.getInstance().getSharedPreferences("short_url_cache", Context.MODE_PRIVATE)
            // An empty stored value counts as a miss, so a cached empty string triggers a new
            // request.
            val shortUrl = cacheSp.getString(url, "") ?: ""
            if (shortUrl.isEmpty()) {
                val body = "{\"url\":\"${url}\"}"

                val request = Request.Builder().run {
                    header("Content-Type", "application/json")
                    header("Api-Key", "YOUR_CAPSULINK_API_KEY")
                    url("https://www.capsulink.com/api/capsulate")
                    post(RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), body))

                    build()
                }
                // The HTTP result goes to ShortLinkResponseCallback with the cache and the
                // original URL; on a cache hit, then is called synchronously instead.
                HttpUtil.post(request, ShortLinkResponseCallback(cacheSp, url, then))
            } else then.invoke(shortUrl)
        }
    }

    interface CallbackWithBitmap {
        fun onEncrypted(encrypted: String, bitmap: Bitmap)
    }
}
