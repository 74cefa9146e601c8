/*
 * Picks the next remotely configured theme that the user has neither clicked nor been shown,
 * builds a banner and a square image for it, and announces it as a new theme. handleDorviRa is the
 * entry point: it walks per-slot displayed-id lists in AppPreferences, records the chosen id and
 * calls loadThemeImage. That method either loads a mapped banner or builds a blurred one from the
 * theme's own image. Both paths end in notifyNewTheme, which sends an in-app FcmPayloadEvent over
 * EventBus or posts a system notification. Image loading and theme fetching complete
 * asynchronously, so the notification arrives after handleDorviRa has returned.
 */
package app.dorvira

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import androidx.core.app.NotificationCompat
import com.activeandroid.query.Select
import com.ss.a2is.termux.R
import com.ss.berris.impl.AppPreferences
import com.ss.berris.prefs.PushPrefs
import com.ss.berris.themes.Theme2
import com.ss.berris.themes.ThemeDrawableMap
import com.ss.common.Logger
import com.ss.common.NotificationHelper
import com.ss.common.WrapImageLoader
import com.ss.common.util.RandomUtils
import analytics.firebase.RemoteConfigHelper
import app.namecard.BitmapFilter
import app.namecard.BitmapUtil
import com.bravonex.another.ptsd.alarm.AlarmPrefs
import fcm.FcmPayload
import fcm.FcmPayloadEvent
import fcm.FirebaseMessageHandleActivity
import image.blur.effect.Blur
import image.blur.effect.BlurListener
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.SaasFactory
import indi.shinado.piping.utils.DisplayUtil
import org.greenrobot.eventbus.EventBus

class DorviRaNotifier {

    companion object {

        /**
         * Used when the remote id list is empty, and as the set that isCustomTheme,
         * isDefaultThemeId and isUnlocked test against.
         */
        private val defaultThemeIds = listOf(151, 158, 150, 152, 132, 153, 156, 157, 146, 147, 148, 149)

        fun getBannerUrl(id: Int, index: Int = R.drawable.banner_aris_skew_blur): String {
            return ThemeDrawableMap.resolveBanner(id, index)
        }

        /**
         * Splits the remote string on semicolons and drops entries that are not integers, then
         * removes this app's own theme_id; e.g. "151;x;158" gives [151, 158]. An empty string
         * returns a fresh copy of the defaults without that removal.
         */
        fun getAppliedThemeIds(context: Context): MutableList<Int> {
            val s = RemoteConfigHelper().getString(RemoteConfigHelper.alarm2ThemeIds)
            if (s.isEmpty()) {
                return defaultThemeIds.toMutableList()
            }
            val ids = s.split(";").mapNotNull { try { it.toInt() } catch (e: Exception) { null } }.toMutableList()
            // Removes by value, first match only, not by index.
            ids.remove(context.resources.getInteger(R.integer.theme_id))
            return ids
        }

        /**
         * True for any id outside the default list, unknown ids included.
         */
        fun isCustomTheme(id: Int): Boolean = !defaultThemeIds.contains(id)

        fun isDefaultThemeId(id: Int): Boolean = defaultThemeIds.contains(id)

        /** A theme given by its number: the built-in default themes are the unlocked ones. */
        fun isUnlocked(key: String): Boolean = key.toIntOrNull()?.let { isDefaultThemeId(it) } ?: false
    }

    /**
     * Holds remote config values that decide how notifications are delivered and which icon they
     * use.
     */
    private val prefs = RemoteConfigHelper()

    private fun loadThemeImage(context: Context, theme: Theme2) {
        val url = ThemeDrawableMap.resolveBanner(theme.themeId(), 0)
        if (url == "drawable://0") {
            loadBannerImage(context, theme)
        } else {
            WrapImageLoader.getInstance().loadImage(url, object : WrapImageLoader.OnImageLoadCallback {
                override fun onImageLoaded(bitmap: Bitmap?) {
                    if (bitmap != null) {
                        trackAction(context, "th_${theme.themeId()}", "map1")
                        // A full-width square crop becomes the large icon, while the uncropped
                        // bitmap becomes the big picture.
                        val cropped = BitmapUtil.crop(bitmap, bitmap.width, bitmap.width, 0f, 0f, 0)
                        notifyNewTheme(context, theme.themeId(), bitmap, cropped)
                    }
                }
                override fun onFailed() {}
            })
        }
    }

    /**
     * Hands the payload and picture to the EventBus subscriber that shows in-app pushes;
     * notifyNewTheme calls this only when such a subscriber is registered.
     */
    private fun handleFcmPayload(context: Context, payload: FcmPayload, bitmap: Bitmap?) {
        EventBus.getDefault().post(FcmPayloadEvent(payload, bitmap))
        trackAction(context, payload.id ?: "", "onAris")

    }

    private fun loadBannerImage(context: Context, theme: Theme2) {
        WrapImageLoader.getInstance().loadImage(theme.imageUrl(), object : WrapImageLoader.OnImageLoadCallback {
            override fun onImageLoaded(bitmap: Bitmap?) {
                if (bitmap != null) {
                    trackAction(context, "th_${theme.themeId()}", "loaded")
                    // Crops to width by width / 1.5, e.g. 900×600 for a 900-pixel-wide image, as
                    // the source for the blur.
                    val cropped = BitmapUtil.crop(bitmap, bitmap.width, (bitmap.width / 1.5f).toInt(), 0.5f, 0f, DisplayUtil.dip2px(context, 10f).toInt())

                    // The blurred result arrives in onBlurred; the new ImageView serves only as
                    // the load target.
                    val blurImageLoader = Blur.create(context)
                    blurImageLoader.radius(40)
                    blurImageLoader.setListener(object : BlurListener {
                        override fun onBlurred(drawable: BitmapDrawable) {
                            val filter = BitmapFilter(bitmap, 0.05f, 0.2f, 0.6f)
                            val blurBitmap = BitmapUtil.applyFilter(drawable.bitmap, filter)
                            // The big picture is the blurred, filtered crop, and the large icon is
                            // again a full-width square of the original.
                            val cropped1 = BitmapUtil.crop(bitmap, bitmap.width, bitmap.width, 0f, 0f, 0)
                            notifyNewTheme(context, theme.themeId(), blurBitmap, cropped1)
                        }
                    })
                    blurImageLoader.load(cropped).into(ImageView(context))

                } else {
                    // A null bitmap or a failed load only records analytics; no notification is
                    // shown.
                    trackAction(context, "nil", theme.serverId.toString())
                }
            }
            override fun onFailed() {
                trackAction(context, "fail", theme.serverId.toString())
            }
        })
    }

    private fun fetchNewThemes(context: Context, onFound: (theme: Theme2) -> Unit) {
        // Queries the server only when no Theme2 row exists locally; otherwise it returns without
        // ever calling onFound.
        if (!Select().from(Theme2::class.java).exists()) {
            // Results are ordered newest updatedAt first; each valid theme is persisted before
            // onFound runs, so later sId lookups find it, and failures are ignored.
            SaasFactory.getThemes(context).orderByDescending("updatedAt").find(object : IFoundCallback {
                override fun found(list: MutableList<out ISObject>?) {
                    // The check time is saved on any response, even an empty one.
                    AppPreferences(context).saveThemesCheckTime()
                    if (list != null && !list.isEmpty()) {
                        logDebug("found ${list.size}")
                        for (object1 in list) {
                            val theme = Theme2(object1)
                            logDebug("found: ${theme.themeId()}")
                            if (theme.isValid()) {
                                theme.persist()

                                onFound(theme)
                            }
                        }
                    } else {
                        logDebug("found zero")
                    }
                }

                override fun onFailed() {
                }
            })
        }
    }

    private fun logDebug(str: String) {
        Logger.d("XActivityReceiver", str)
    }

    private fun notifyNewTheme(context: Context, themeId: Int, bitmap: Bitmap?, bitmapSquare: Bitmap) {
        val res = context.resources
        // The payload id becomes th_<id>, e.g. th_151, and is reused as the analytics action.
        val payload = FcmPayload("th_$themeId",
                res.getString(R.string.new_theme_available),
                res.getString(R.string.new_theme_available_content),
                FcmPayload.defaultType())

        // The remote flag forces a system notification. Otherwise, in-app delivery needs both the
        // user setting and a live FcmPayloadEvent subscriber, or it falls back to the system
        // notification.
        if (prefs.getBoolean(RemoteConfigHelper.alwaysUseSystemNotification)) {
            showSystemNotification(context, payload, bitmap, bitmapSquare)
        } else {
            if (PushPrefs(context).isInAppPushEnabled() && EventBus.getDefault().hasSubscriberForEvent(FcmPayloadEvent::class.java)) {
                handleFcmPayload(context, payload, bitmap)
            } else {
                showSystemNotification(context, payload, bitmap, bitmapSquare)
            }
        }

    }

    private fun showSystemNotification(context: Context, payload: FcmPayload, bitmap: Bitmap?, bitmapSquare: Bitmap) {
        val builder = NotificationHelper.newBuilder(context)

        val icoRes = intArrayOf(R.drawable.ic_push_whatsapp,
                R.drawable.ic_push_info,
                R.drawable.ic_push_message,
                R.drawable.ic_push_phone,
                R.drawable.ic_push_ring,
                R.drawable.ic_notification)
        // A remote index of zero or more fixes the icon; the default of -1 takes a counter from
        // AppPreferences instead, so the icon rotates.
        var pos = prefs.getSuffixedInt(context, RemoteConfigHelper.pushDefaultIcon, -1)
        val icoLen = icoRes.size
        if (pos < 0) {
            pos = AppPreferences(context).incrementNotificationIcon()
        }
        // Wraps into the six icons, e.g. 7 becomes 1 and 12 becomes 0.
        pos %= icoLen

        builder.setAutoCancel(true)
        builder.setSmallIcon(icoRes[pos])

        builder.setContentTitle(payload.title)
        builder.setContentText(payload.content)
        builder.setPriority(1)
        builder.setLargeIcon(bitmapSquare)

        // Without a big picture the notification keeps the default style, still with the square
        // large icon.
        bitmap?.let {
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            bigPictureStyle.bigPicture(bitmap)
            builder.setStyle(bigPictureStyle)
        }

        // Each notification gets a random request code for its pending intent.
        val intent = PendingIntent.getActivity(context, RandomUtils.nextInt(100000, 0), FirebaseMessageHandleActivity.createIntent(context, payload), 0)
        logDebug("pendingIntent: $intent")
        builder.setContentIntent(intent)

        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(1, builder.build())

        trackAction(context, payload.id ?: "", "onSystem")
    }

    private fun trackAction(context: Context, action: String, value: String) {
        AlarmPrefs.trackAction(context, action, value)
    }

    fun handleDorviRa(context: Context, from: String) {
        trackAction(context, "receive", from)

        val appPrefs = AppPreferences(context)

        // The push time is saved only the first time, so ApplyThemeDialog's schedule starts from
        // the first push received.
        if (appPrefs.isFirstTimeUsing("load_themes_from_push")) {
            appPrefs.saveReceivePushTime()
        }

        val ids = getAppliedThemeIds(context)

        // Ids the user clicked are removed by value; entries that fail to parse are skipped.
        val clicked = appPrefs.clickedThemeIds.split(";")
        clicked.forEach {
            try {
                ids.remove(it.toInt())
            } catch (e: Exception) {}
        }

        logDebug("current: clicked: $clicked, ids: ${ids}")

        // Nothing is announced once every configured id has been clicked.
        if (ids.isEmpty()) {
            return
        }

        var checked = false
        // Eleven slots, 0 through 10, each keep their own semicolon-joined list of shown ids. The
        // first slot and id pair where the id is missing and the theme exists locally wins and
        // ends the call.
        for (i in 0..10) {
            val displayed = appPrefs.getDisplayedThemeIds(i)
            for (id in ids) {
                if (!displayed.split(";").contains(id.toString())) {
                    val theme = Select().from(Theme2::class.java).where("sId = ?", id.toString()).executeSingle<Theme2>()
                    if (theme != null) {
                        trackAction(context, "show", theme.serverId.toString())
                        // Appends the id to that slot's list, e.g. "151" becomes "151;158", so the
                        // next call moves on to another id.
                        appPrefs.setDisplayedThemeIds(i, "$displayed;$id")
                        loadThemeImage(context, theme)
                        return
                    } else if (!checked) {
                        trackAction(context, "nil", id.toString())
                        fetchNewThemes(context) {
                            // The callback runs for each fetched theme but acts only on one whose
                            // id equals the wanted id, recording it in the slot captured when the
                            // fetch began.
                            if (id == it.id) {
                                trackAction(context, "found", id.toString())
                                appPrefs.setDisplayedThemeIds(i, "$displayed;$id")
                                loadThemeImage(context, it)
                            }
                        }
                        checked = true
                    }
                }
            }
        }
    }
}
