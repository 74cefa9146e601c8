/*
 * Foreground service that records the screen to the file path given in its start intent.
 * onStartCommand first posts the foreground notification and reads the consent result, the path
 * and the screen metrics into fields. It then builds the chain in a fixed order: the media
 * projection from the consent result, a prepared MediaRecorder, and a virtual display that mirrors
 * the screen onto the recorder's surface. Only after that does it start the recorder. The helpers
 * share these fields, so each field must be set before the helper that reads it runs, and
 * onDestroy takes the chain down in reverse.
 */
package indi.shinado.piping.pipes.impl.recording

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import android.util.Log

import indi.shinado.piping.pipes.R

import java.io.IOException

class ScreenRecordingService : Service() {
    private val TAG = "ScreenRecordService"
    private var mMediaProjection: MediaProjection? = null
    private var mMediaRecorder: MediaRecorder? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    /**
     * The consent result code; together with mResultData it is all getMediaProjection needs.
     */
    private var mResultCode = 0
    private var mResultData: Intent? = null
    private var mScreenWidth = 0
    private var mScreenHeight = 0
    private var mScreenDensity = 0
    /**
     * Chooses between the 30 fps width-times-height rate and the 60 fps five-per-pixel rate in
     * createMediaRecorder.
     */
    private var isVideoSd = false
    private var mPath: String? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Returns null below Lollipop. mResultData must already be set, or the !! throws.
     */
    private fun createMediaProjection(): MediaProjection? {
        Log.i(TAG, "Create MediaProjection")
        var projection: MediaProjection? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projection =
                (getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager).getMediaProjection(
                    mResultCode, mResultData!!
                )
        }
        return projection
    }

    private fun createMediaRecorder(): MediaRecorder {
        Log.i(TAG, "Create MediaRecorder")
        // MediaRecorder expects its setters in this order: source, then format, then output file,
        // size and encoder, with prepare last.
        val mediaRecorder = MediaRecorder()
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mediaRecorder.setOutputFile(mPath)
        //this param will affect the size of the result mp4 file
        mediaRecorder.setVideoSize(
            (mScreenWidth / 1.5f).toInt(),
            (mScreenHeight / 1.5f).toInt()
        ) //after setVideoSource(), setOutFormat()
        // The size set above is two thirds of the screen, so 1080x1920 becomes 720x1280. The
        // virtual display still renders at full size and is scaled into it.
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)

        if (isVideoSd) {
            mediaRecorder.setVideoEncodingBitRate(mScreenWidth * mScreenHeight)
            mediaRecorder.setVideoFrameRate(30)
            // The same rate again, width*height, for example 1080*1920 = about 2 Mbps.
            mediaRecorder.setVideoEncodingBitRate(mScreenWidth * mScreenHeight)
        } else {
            val bitRate = 5
            // For 1080x1920 the rate is 1080*5*1920 = about 10 Mbps.
            mediaRecorder.setVideoEncodingBitRate(mScreenWidth * bitRate * mScreenHeight)
            mediaRecorder.setVideoFrameRate(60 /*fps*/)
            mediaRecorder.setVideoEncodingBitRate(mScreenWidth * bitRate * mScreenHeight)
        }
        // createVirtualDisplay reads the recorder's surface, which prepare must set up first.
        // Failures are only printed, and the recorder is returned either way.
        try {
            mediaRecorder.prepare()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return mediaRecorder
    }

    /**
     * Builds and posts the notification that keeps the service in the foreground. On Android 8.0
     * and later a notification must name a channel, so a channel with the same id is created
     * before startForeground.
     */
    private fun createNotificationChannel() {
        val builder: Notification.Builder = Notification.Builder(applicationContext)
        builder.setSmallIcon(R.drawable.ic_pipe)
            .setContentText("is running......")
            .setWhen(System.currentTimeMillis())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val CHANNEL_ID = "notification_id" // 唯一的通知通道的id.
            builder.setChannelId(CHANNEL_ID) // Channel id
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val CHANNEL_ID = "notification_id" // 唯一的通知通道的id.
            val CHANNEL_NAME = "notification_name" // 通知通道的名称.
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW
                )
            ) // Channel id and channel name
        }
        val notification: Notification = builder.build()
        notification.defaults = Notification.DEFAULT_SOUND
        // startForeground takes a nonzero notification id.
        startForeground(110, notification)
    }

    /**
     * Mirrors the screen at full width, height and density into the recorder's surface, so
     * whatever is shown gets encoded. Returns null below Lollipop, when there is no projection, or
     * when creation throws, since the exception is swallowed.
     */
    private fun createVirtualDisplay(): VirtualDisplay? {
        Log.i(TAG, "Create VirtualDisplay")
        var virtualDisplay: VirtualDisplay? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (mMediaProjection != null) {
                    virtualDisplay = mMediaProjection!!.createVirtualDisplay(
                        TAG,
                        mScreenWidth,
                        mScreenHeight,
                        mScreenDensity,
                        DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                        mMediaRecorder?.surface,
                        null,
                        null
                    )
                }
            } catch (e: Exception) {
            }
        }
        return virtualDisplay
    }

    /**
     * A missing extra reads as 0.
     */
    private fun getScreenBaseInfo(intent: Intent) {
        mScreenWidth = intent.getIntExtra("screenWidth", 0)
        mScreenHeight = intent.getIntExtra("screenHeight", 0)
        mScreenDensity = intent.getIntExtra("screenDpi", 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "onDestroy")
        // The virtual display is released first, so nothing is drawn into the recorder's surface
        // while it stops.
        if (mVirtualDisplay != null) {
            mVirtualDisplay!!.release()
            mVirtualDisplay = null
        }
        if (mMediaRecorder != null) {
            mMediaRecorder!!.setOnErrorListener(null)
            // stop() finishes the file so it can be played and shared; release() frees the encoder.
            mMediaRecorder!!.stop()
            mMediaRecorder!!.reset()
            mMediaRecorder!!.release()
        }
        // Stopping the projection ends the capture session that the user's consent granted.
        if (mMediaProjection != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMediaProjection!!.stop()
            }
            mMediaProjection = null
        }
    }

    /**
     * RecordingPipe starts this through startForegroundService, so startForeground runs before
     * anything else.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Log.i(TAG, "onStartCommand")
        createNotificationChannel()
        mPath = intent.getStringExtra("path")
        // A missing result code defaults to 1. A missing data extra leaves mResultData null, which
        // makes createMediaProjection throw.
        mResultCode = intent.getIntExtra("resultCode", 1)
        mResultData = intent.getParcelableExtra<Intent>("data")
        getScreenBaseInfo(intent)
        mMediaProjection = createMediaProjection()
        mMediaRecorder = createMediaRecorder()
        mVirtualDisplay = createVirtualDisplay()
        // start needs the prepared recorder and the display already feeding its surface.
        mMediaRecorder!!.start()
        // The system does not recreate the service after killing it, so it never runs without its
        // start intent.
        return Service.START_NOT_STICKY
    }
}
