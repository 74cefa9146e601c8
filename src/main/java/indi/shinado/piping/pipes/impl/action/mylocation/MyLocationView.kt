/*
 * Shows an image of a located position and lets the user share it. load switches the view to its
 * loading state and fetches the image. On success, the image slides and scales into place, and
 * then a blinking icon, typed name text and a pulsing ripple start. The sharing path starts at
 * tryShare: remote config flags decide whether a profile is needed, which may trigger a login over
 * EventBus, and doShare then builds encrypted share text and, where required, a name card bitmap
 * before opening a ShareDialog. pause, resume and destroy stop or restart the ripple, the icon
 * animation and a Handler-driven runnable loop, and pause and resume act only once an image has
 * been shown.
 */
package indi.shinado.piping.pipes.impl.action.mylocation

import android.animation.Animator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.kuassivi.component.RipplePulseRelativeLayout
import com.ss.aris.open.console.Console
import com.ss.aris.open.pipes.MarketingHelper
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.R
import com.ss.berris.DialogProvider as IDialog
import com.ss.berris.analytics.Analytics
import com.ss.common.WrapImageLoader
import com.ss.common.utils.ViewUtils
import com.ss.common.utils.share.ShareDialog
import com.ss.views.CodingTextView
import com.ss.views.EncryptDialog

import analytics.firebase.RemoteConfigHelper
import app.namecard.NameCardMaker

import anim.SimpleAnimatorListener

import indi.shinado.piping.account.LoginRequestEvent
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.config.InternalConfigs

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * from is passed as the label of every analytics event. group only supplies layout parameters for
 * inflation, because the view is inflated without being attached to it.
 */
class MyLocationView(private val console: Console, private val context: Context, group: ViewGroup? = null, val from : String) {
    private val view: View = LayoutInflater.from(context).inflate(R.layout.layout_location, group, false)
    private var userProfile: String? = null
    /**
     * Set after the first successful encryption; once it is non-null, doShare takes the
     * share-again branch and skips encryption.
     */
    private var sharingText: String? = null
    private var invitationCode: String? = null
    /**
     * Holds the name card from the first share for reuse, and stays null when no card was
     * generated.
     */
    private var shareBm: Bitmap? = null
    private var soundPool: SoundPool? = null
    /**
     * Written by the load-complete listener and 0 until the beep sample has loaded.
     */
    private var soundId: Int = 0
    /**
     * Delay between runnable reposts, replaced by the ripple's pulse duration in animateAllOthers.
     */
    private var duration: Long = 500
    /**
     * Nullable so that pauseSoundEffect can end the loop by clearing it; resume creates a new
     * Handler.
     */
    private var handler: Handler? = Handler()
    private var userName = "UNKNOWN"
    /**
     * Set when an image is shown; pause and resume do nothing before that.
     */
    private var hasLocated: Boolean = false
    private var level = 1

    /**
     * Reposts itself every duration ms for as long as handler is non-null.
     */
    val runnable: Runnable = object : Runnable {
        override fun run() {
            if (null != handler)
                handler!!.postDelayed(this, duration)
        }
    }

    /**
     * One-shot callback for the next login result, reset to a no-op after onUserLogin runs it.
     */
    private var loginThen: (UserInfo?)->Unit = {}

    /**
     * Runs from the 500 ms delay in animateLocationImage. The pulse duration is read before the
     * loop is posted, so the runnable reposts at that interval.
     */
    private fun animateAllOthers(name: String) {
        val tvPersonName = view.findViewById<CodingTextView>(R.id.agent_name_tv)
        val tvLocated = view.findViewById<CodingTextView>(R.id.agent_located_tv)

        tvPersonName.animateText(name)
        tvLocated.animateText(context.getString(R.string.agent_located))

        val layout = view.findViewById<RipplePulseRelativeLayout>(R.id.ripple)
        duration = layout.pulseDuration

        // The listener plays the loaded beep when the ripple layout is detached from its window.
        layout.addOnAttachStateChangeListener(AttachStateListener())
        layout.startPulse()
        if (null != handler) {
            handler!!.post(runnable)
        }
    }

    private fun animateLocationIcon() {
        val locationIcon = view.findViewById<View>(R.id.icon_location)
        // Made visible again because pause leaves the icon INVISIBLE.
        locationIcon.setVisibility(View.VISIBLE)

        val animation = AlphaAnimation(0f, 1f) //fades from invisible to visible
        animation.setDuration(600) //600 ms for each animation cycle
        animation.setRepeatCount(Animation.INFINITE) //repeating indefinitely
        animation.setRepeatMode(Animation.RESTART) //animation starts again from the beginning once ended.
        animation.setInterpolator(AccelerateInterpolator())
        locationIcon
                .startAnimation(animation) //to start animation
    }

    /**
     * Returns the image from the 600 px offset and 2.5x scale set in onLocationImageLoaded to its
     * natural position and size over 800 ms. onDelay fires at 500 ms, while the image is still
     * moving, and onEnd fires when the animation ends.
     */
    private fun animateLocationImage(onDelay: () -> Unit, onEnd: () -> Unit) {
        val locationView = view.findViewById<ImageView>(R.id.location_view)

        locationView
                .animate()
                .setInterpolator(DecelerateInterpolator())
                .setDuration(800)
                .setListener(object : SimpleAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        onEnd()
                    }
                })
                .translationX(0f)
                .translationY(0f).scaleX(1f).scaleY(1f).start()

        // A separate Handler is used here, so the delayed start is not affected when
        // pauseSoundEffect clears the handler field.
        android.os.Handler().postDelayed({ onDelay.invoke() }, 500)
    }

    /**
     * The informational dialog appears only when the context implements DialogProvider, and the
     * share begins when OK is pressed. Any other context shares at once.
     */
    private fun displayShareDialog(lat: Double, lng: Double) {
        if (context is IDialog) {
            context.createDialogWithButton(
                    LayoutInflater.from(context).inflate(R.layout.dialog_display_location_in_feed, null),
                    "OK",
                    DialogInterface.OnClickListener { dialog, _ ->
                        doShare(lat, lng)
                        dialog.dismiss()
                    })
        } else {
            doShare(lat, lng)
        }
    }

    private fun report(event : String) {
        Analytics.logEvent(context, "Location6_f", from, event)
    }

    private fun doShare(lat: Double, lng: Double) {
        report("do_share")
        // The location parameter joins the coordinates with a comma; for example, lat 1.5 and lng
        // 2.25 give "1.5,2.25".
        val pri = PRI("pipe")
                .addId(38)
                .addParameter("location", "$lat,$lng")
                .addParameter("name", userName)

        if (null == sharingText) {
            report("share_encrypting")

            // Without a dialog host there is no encrypt dialog, and the share opens once the text
            // is ready.
            val dialog = context as? IDialog
            val encryptDialog = dialog?.let { EncryptDialog(context, it) }

            encryptDialog?.show()

            // The flag is read again here, separately from tryShare, and it controls both the
            // encryption call and whether a name card is generated.
            val mustShareNameCard = RemoteConfigHelper.get().getBoolean(RemoteConfigHelper.shareNameCardRequired)

            MarketingHelper.appendPRIWithEncryption(context, pri, mustShareNameCard) {
                val sharingText = it
                // The text is cached before any branching, so a later call reuses it even while a
                // card is still being generated.
                this.sharingText = sharingText

                // A card is only made when the flag is set and a profile exists. An empty profile
                // string still passes this check.
                if (mustShareNameCard && null != userProfile) {

                    report("share_generating")

                    NameCardMaker.createLocationCard(context,
                            userName,
                            userProfile!!,
                            ViewUtils.getBitmapFromView(view.findViewById<View>(R.id.location_view)),
                            invitationCode ?: "ARSERROR"
                    ) { bm ->
                        report("share_generated")
                        shareBm = bm

                        // With an encrypt dialog, the share waits until that dialog continues;
                        // otherwise it opens directly.
                        encryptDialog?.continueWith { share(sharingText, bm) } ?: share(sharingText, bm)
                    }
                } else {
                    report("share_encrypted")

                    encryptDialog?.continueWith { share(sharingText) } ?: share(sharingText)
                }
            }
        } else {
            report("share_again")

            val bm = shareBm
            // sharingText is non-null in this branch, and bm is null when the first share produced
            // no card, which gives a dialog without an image.
            share(sharingText!!, bm)
        }
    }

    /**
     * API 21 and above builds the pool with media usage attributes, and older versions use the
     * stream-type constructor; both allow 10 streams. The listener keeps the id of the most
     * recently loaded sample.
     */
    private fun initSoundEffect(): SoundPool{
        val sp: SoundPool
        sp = if (Build.VERSION.SDK_INT >= 21) {
            val attrib = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_MEDIA).build()
            SoundPool.Builder().setMaxStreams(10).setAudioAttributes(attrib).build()
        } else SoundPool(10, AudioManager.STREAM_MUSIC, 1)
        sp.setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener { pool, sampleId, status ->
            soundId = sampleId
        })

        return sp
    }

    /**
     * Registration is checked first because EventBus does not allow the same subscriber to be
     * registered twice. The callback is stored before the request is posted, so a login event that
     * comes back cannot find a stale callback.
     */
    private fun login(loginThen: (UserInfo?) -> Unit) {
        this.loginThen = loginThen
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        EventBus.getDefault().post(LoginRequestEvent(3, 1))
    }

    /**
     * onShown is passed through to showLocationView and fires when the image animation ends.
     */
    private fun onLocationImageLoaded(name: String, bitmap: Bitmap, onShown: () -> Unit) {
        hasLocated = true
        report("display")

        // A new SoundPool is created each time an image loads. Any earlier instance is released
        // first.
        soundPool?.release()
        soundPool = initSoundEffect()
        soundPool!!.load(context, R.raw.beep, 1)
        val locationView = view.findViewById<ImageView>(R.id.location_view)
        locationView.setImageBitmap(bitmap)
        // These starting values are what animateLocationImage animates back to 0 translation and a
        // scale of 1.
        locationView.setTranslationX(600f)
        locationView.setTranslationY(600f)
        locationView.setScaleX(2.5f)
        locationView.setScaleY(2.5f)
        // The loading section is only faded to alpha 0; it keeps its VISIBLE state.
        view.findViewById<View>(R.id.layout_loading).animate().alpha(0f).setDuration(250).start()
        showLocationView(name, onShown)
    }

    /**
     * Removing callbacks cancels the pending post, and clearing handler stops the runnable's
     * self-check from reposting.
     */
    private fun pauseSoundEffect() {
        handler?.removeCallbacks(runnable)
        handler = null
    }

    /**
     * Only the send line's background and the send label's text color and typeface change.
     */
    fun setButtonStyle(color: Int, typeface : Typeface? = null, textColor : Int = Color.WHITE) {
        view.findViewById<View>(R.id.location_send_line).setBackgroundColor(color)
        val tv = view.findViewById<TextView>(R.id.location_send_tv)
        tv.setTextColor(textColor)
        tv.typeface = typeface

    }

    /**
     * Each call builds a new ShareDialog, and the chosen platform is appended to the event name,
     * for example "share_to_" followed by the platform string.
     */
    private fun share(shareText: String, shareBm: Bitmap? = null) {
        report("share_displayed")
        val shareDialog = ShareDialog(context, shareText)
        shareDialog.setBitmap(shareBm)
        shareDialog.setOnShareListener(object : ShareDialog.OnShareListener {
            override fun share(platform: String) {
                report("share_to_$platform")
            }

        })
        shareDialog.show()
    }


    private fun showLocationView(name: String, onEnd: () -> Unit) {
        animateLocationImage({
            animateLocationIcon()
            animateAllOthers(name)
        }, onEnd)
    }

    /**
     * Decision order: when a name card is required, a missing profile either forces a login
     * (profileMustSet) or is ignored. When no card is required, a first-time explanatory dialog is
     * shown once. Every branch ends in doShare.
     */
    private fun tryShare(lat: Double, lng: Double) {
        report("share_start")

        val remote = RemoteConfigHelper.get()

        if (remote.getBoolean(RemoteConfigHelper.shareNameCardRequired)) {

            // The null test comes first, so the isEmpty call only runs on a non-null profile.
            if (null == userProfile || userProfile?.isEmpty()!!) {

                report("empty_profile")

                if (remote.getBoolean(RemoteConfigHelper.shareNameCardProfileMustSet)) {

                    report("profile_must_set")

                    // The callback runs once, on the next UserLoginEvent, which onUserLogin
                    // receives since login registers this object with EventBus. doShare runs
                    // whether or not the login produced a user.
                    login {
                        if (null != it) {
                            report("profile_has_set")
                            withUserInfo(it.nickName,
                                    it.profilePic,
                                    it.invitationCode,
                                    it.getLevel(context))
                        } else {
                            report("profile_has_not_set")
                        }



                        // When this flag is set, the default drawable replaces the profile even if
                        // the login just supplied one through withUserInfo.
                        if (remote.getBoolean(RemoteConfigHelper.profileNotRequiredUseDefault)) {
                            userProfile = "drawable://" + R.drawable.agent_profile
                        }

                        doShare(lat, lng)
                    }

                } else {
                    report("profile_check_ignored")
                    if (remote.getBoolean(RemoteConfigHelper.profileNotRequiredUseDefault)) {
                        userProfile = "drawable://" + R.drawable.agent_profile
                    }
                    doShare(lat, lng)
                }
            } else {
                doShare(lat, lng)
            }
        } else {
            // The "dialog_share_location" key is first-time only, so later shares skip the dialog.
            val internalConfig = InternalConfigs(context)
            if (internalConfig.isFirstTimeUsing("dialog_share_location")) {
                displayShareDialog(lat, lng)
            } else {
                doShare(lat, lng)
            }
        }
    }

    /**
     * Returns this for chaining. Omitted arguments reset the profile and invitation code to null
     * and the level to 1.
     */
    fun withUserInfo(name: String, userProfile: String? = null, invitationCode: String? = null, level: Int = 1): MyLocationView {
        this.userName = name
        this.userProfile = userProfile
        this.invitationCode = invitationCode
        this.level = level
        return this
    }

    /**
     * Safe to call repeatedly, since it only unregisters if currently registered. Stops the
     * runnable loop.
     */
    fun destroy() {
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
        pauseSoundEffect()
    }

    /**
     * Returns the same inflated view on every call. A null bitmap is ignored in the same way as a
     * failed load.
     */
    fun load(imageUrl: String): View {
        // Hides the permission and send sections and shows the loading one while the image
        // loads; onLocationImageLoaded fades it out.
        view.findViewById<View>(R.id.layout_grant_permission).visibility = View.GONE
        view.findViewById<View>(R.id.layout_loading).visibility = View.VISIBLE
        view.findViewById<View>(R.id.location_send).visibility = View.GONE

        WrapImageLoader.getInstance().loadImage(imageUrl, object : WrapImageLoader.OnImageLoadCallback {
            override fun onFailed() {
            }

            override fun onImageLoaded(bitmap: Bitmap?) {
                if (bitmap != null) {
                    // userName is read when the image arrives, so withUserInfo can still change
                    // the displayed name while the image is loading.
                    onLocationImageLoaded(userName, bitmap) {}
                }
            }
        })

        return view
    }

    /**
     * Only the first event after login runs the stored callback. Later events run the no-op until
     * login sets a new one, and the object stays registered until destroy.
     */
    @Subscribe
    fun onUserLogin(event: UserLoginEvent) {
        loginThen.invoke(event.user)
        loginThen = {}
    }

    /**
     * The position image stays in place; only the ripple, the blinking icon and the loop stop.
     */
    fun pause() {
        if(hasLocated) {
            view.findViewById<RipplePulseRelativeLayout>(R.id.ripple).stopPulse()

            val locationIcon = view.findViewById<View>(R.id.icon_location)
            locationIcon.clearAnimation()
            locationIcon.setVisibility(View.INVISIBLE)
            pauseSoundEffect()
        }
    }

    /**
     * A new Handler is created each time, and the loop restarts immediately instead of after one
     * duration.
     */
    fun resume() {
        if(hasLocated) {
            view.findViewById<RipplePulseRelativeLayout>(R.id.ripple).startPulse()
            animateLocationIcon()

            handler = Handler()
            handler!!.post(runnable)
        }
    }

    /**
     * Plays the beep once at full volume on both channels with priority 1, no looping and normal
     * rate.
     */
    inner class AttachStateListener : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) {
            soundPool?.play(soundId, 1f, 1f, 1, 0, 1f)
        }

        override fun onViewAttachedToWindow(v: View) {

        }
    }

}
