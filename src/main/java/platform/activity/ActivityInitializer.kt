package platform.activity

import android.app.Activity
import android.media.AudioManager

/**
 * Per-screen start-up: the volume keys control the media stream the screen's sounds play on.
 */
object ActivityInitializer {

    @JvmStatic
    fun init(activity: Activity) {
        // With this set, the volume keys change the media stream even while nothing plays.
        activity.volumeControlStream = AudioManager.STREAM_MUSIC
    }
}
