/*
 * Builds a shareable invite image in one of two ways. Both start from a store link carrying the
 * invitation code, which a public QR service turns into a QR image. createNameCard fetches the QR
 * image, then the profile picture, and draws both with the name, level and code onto a bundled
 * background through CardRenderer. createLocationCard instead fills a dialog layout, snapshots its
 * root view and dismisses the dialog. Each attempt reports through the then callback, which gets
 * null if any stage fails.
 */
package app.namecard

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.berris.impl.AppInfoHelper
import com.ss.common.Logger
import com.ss.common.WrapImageLoader
import com.ss.common.utils.ViewUtils
import com.ss.views.R
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object NameCardMaker {
    private fun log(log: String) {
        Logger.d("NameCard", log)
    }

    /**
     * Appends the package name to the store URL. Outside China it also adds a referrer whose value
     * is already percent-encoded, so code AB12 yields "&referrer=invitation_code%3DAB12".
     */
    private fun buildShareUrl(name: String, code: String): String {

        var shareUrl = AppInfoHelper.getStoreUrl() + name

        if (!AppInfoHelper.isChina()) {
            shareUrl += "&referrer=invitation_code%3D$code"
        }

        return shareUrl
    }

    /**
     * The QR load starts first, and its callback chains the profile load. So then runs only after
     * both images arrive or one of the loads fails.
     */
    fun createNameCard(context: Context, name: String, profile: String, level: Int, code: String, then: (bm: Bitmap?) -> Unit) {
        log("loading...")
        val packageName = context.packageName
        val shareUrl = buildShareUrl(packageName, code)
        try {
            // The whole share URL is encoded again so that its own ampersands and %3D stay inside
            // the data parameter and do not split the QR request.
            val qrCodeUrl = "https://api.qrserver.com/v1/create-qr-code/?size=150x150&data=" + URLEncoder.encode(shareUrl, "utf-8")
            WrapImageLoader.getInstance().loadImage(qrCodeUrl, NameCardLoader(profile, context, name, level, code, then))
            log("loading qr code: $qrCodeUrl")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            log("failed 0")
            then.invoke(null)
        }

    }

    /**
     * Holds everything needed to finish the card once the QR bitmap arrives, since the loader
     * callback receives only that bitmap.
     */
    class NameCardLoader(private val profile: String, private val context: Context, private val name: String, private val level: Int, private val code: String, private val then: (bm: Bitmap?) -> Unit) : WrapImageLoader.OnImageLoadCallback {
        override fun onFailed() {
            log("failed 1")
            then.invoke(null)
        }

        /**
         * The profile URL is requested only after the QR load succeeds, so a QR failure never
         * triggers a profile request.
         */
        override fun onImageLoaded(qrBm: Bitmap) {

            //now get profile
            log("loading profile: $profile")
            WrapImageLoader.getInstance().loadImage(profile, object : WrapImageLoader.OnImageLoadCallback {
                override fun onFailed() {
                    log("failed 2")
                    then.invoke(null)
                }

                override fun onImageLoaded(profileBm: Bitmap) {

                    // The background and font are read from the app's resources and assets again
                    // on every successful build.
                    val background = BitmapFactory.decodeResource(context.resources, R.drawable.background_namecard)
                    val typeface = Typeface.createFromAsset(context.assets, "namecard.ttf")

                    // 使用 CardElement 数组定义名片布局
                    val elements = arrayOf<CardElement>(
                            // 头像
                            ImageElement(profileBm, 0.03f, 0.34f, 0.3f),
                            // 名字
                            TextElement(name.replace(" ", "\n"), typeface, -0x1000000, 70, 0.4f, 0.51f),
                            // 等级
                            TextElement("LEVEL $level", typeface, -0x1000000, 90, 0.76f, 0.55f),
                            // 生成的二维码
                            ImageElement(qrBm, 0.79f, 0.50f, 0.16f),
                            // 邀请码
                            TextElement(code, typeface, -0x10000, 70, 0.75f, 1.04f))

                    // 绘制名片
                    val result = CardRenderer.draw(background, elements)
                    log("loaded")
                    then.invoke(result)
                }
            })
        }
    }

    fun createLocationCard(context: Context, name: String, profile: String, locationBm: Bitmap, code: String,
                           then: (bm: Bitmap?) -> Unit) {

        // The card is taken from this dialog's views, so the dialog is shown now and stays open
        // until the snapshot is taken or a stage fails.
        val dialog = Dialog(context, R.style.Dialog_Translucent)
        dialog.setContentView(R.layout.layout_namecard_location)
        dialog.show()
        val nameTv = dialog.findViewById<View>(R.id.name) as TextView
        nameTv.text = name

        val codeTv = dialog.findViewById<View>(R.id.code) as TextView
        codeTv.text = code

        val packageName = context.packageName
        val shareUrl = buildShareUrl(packageName, code)
        try {
            // This is the same share link as the name card, with extra parameters that tell the QR
            // service the foreground and background colors.
            val qrCodeUrl = "https://api.qrserver.com/v1/create-qr-code/?size=150x150&data=" + URLEncoder.encode(shareUrl, "utf-8") + "&color=b2de03&bgcolor=101010"
            WrapImageLoader.getInstance().loadImage(qrCodeUrl, LocationCardLoader(profile, dialog, locationBm, then))
            log("loading qr code")

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            log("failed 0")
            then.invoke(null)
            // Every failure path also dismisses the dialog so that it does not stay on screen.
            dialog.dismiss()
        }

    }

    class LocationCardLoader(private val profile: String, private val dialog: Dialog, private val locationBm: Bitmap, private val then: (bm: Bitmap?) -> Unit) : WrapImageLoader.OnImageLoadCallback {
        override fun onFailed() {
            log("failed 1")
            then.invoke(null)
            dialog.dismiss()
        }

        override fun onImageLoaded(qrBm: Bitmap) {
            log("loading profile: $profile")
            WrapImageLoader.getInstance().loadImage(profile, object : WrapImageLoader.OnImageLoadCallback {
                override fun onFailed() {
                    log("failed 2")
                    then.invoke(null)
                    dialog.dismiss()
                }

                override fun onImageLoaded(profileBm: Bitmap) {
                    log("loaded")
                    val profileView = dialog.findViewById<View>(R.id.profile) as ImageView
                    profileView.setImageBitmap(profileBm)

                    val mapView = dialog.findViewById<View>(R.id.map) as ImageView
                    mapView.setImageBitmap(locationBm)

                    val codeView = dialog.findViewById<View>(R.id.qrcode) as ImageView
                    codeView.setImageBitmap(qrBm)

                    val root = dialog.findViewById<View>(R.id.root)

                    // snapshot of the filled-in card layout
                    val bm = ViewUtils.getBitmapFromView(root)
                    // The snapshot is taken and the dialog dismissed at once. The callback is
                    // posted 300 ms later on the looper of the thread running this callback.
                    Handler().postDelayed({
                        then.invoke(bm)
                    }, 300)

                    dialog.dismiss()
                }
            })
        }
    }

}
