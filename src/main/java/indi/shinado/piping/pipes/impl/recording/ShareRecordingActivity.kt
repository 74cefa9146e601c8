/*
 * Plays a finished recording in a loop and offers buttons to share it. start passes the file path
 * as an extra, which onCreate reads into path. Each share button logs an event and calls share
 * with a target package, or with an empty one for the general chooser. share hands the file over
 * as a FileProvider content uri with read permission.
 */
package indi.shinado.piping.pipes.impl.recording

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.ss.berris.analytics.Analytics
import com.ss.common.base.BaseActivityHelper

import indi.shinado.piping.pipes.R

import java.io.File

class ShareRecordingActivity : AppCompatActivity() {
    /**
     * Stays empty until onCreate reads the extra, and a missing extra keeps it empty.
     */
    private var path: String = ""
    companion object {
        fun start(context: Context, path: String) {
            val intent = Intent(context, ShareRecordingActivity::class.java)
            intent.putExtra("path", path)
            context.startActivity(intent)
        }
    }

    private fun share(pack: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "video/*"
        val uri: Uri?
        val file = File(path)
        // The authority must match a FileProvider declared for this package. getUriForFile throws
        // if the file lies outside that provider's configured paths.
        uri = FileProvider.getUriForFile(this@ShareRecordingActivity, "$packageName.fileprovider", file)
        // An empty pack leaves every app that accepts video in the chooser; otherwise only that
        // one package can receive the share.
        if (pack.isNotEmpty()) {
            shareIntent.setPackage(pack)
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the chosen app read the video through the content uri.
        shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        // Any failure to launch the chooser shows a failed toast instead of crashing the activity.
        try {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_to)))
        } catch (e: Exception) {
            Toast.makeText(this, R.string.failed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BaseActivityHelper.init(this)
        setContentView(R.layout.activity_share_recording)
        path = intent.getStringExtra("path") ?: ""

        Analytics.logEvent(this, "share_start")

        val video = findViewById<VideoView>(R.id.recording_video_view)
        video.setVideoPath(path)
        // Playback starts once the video is prepared and restarts on completion, so the clip keeps
        // looping.
        video.setOnPreparedListener { video.start() }
        video.setOnCompletionListener { video.start() }

        findViewById<View>(R.id.btn_back).setOnClickListener { finish() }

        findViewById<View>(R.id.btn_share_instagram).setOnClickListener {
            Analytics.logEvent(this@ShareRecordingActivity, "share_ig")
            share("com.instagram.android")
        }

        findViewById<View>(R.id.btn_share_tiktok).setOnClickListener {
            Analytics.logEvent(this@ShareRecordingActivity, "share_tt")
            share("com.zhiliaoapp.musically")
        }

        findViewById<View>(R.id.btn_share_facebook).setOnClickListener {
            Analytics.logEvent(this@ShareRecordingActivity, "share_fb")
            share("com.facebook.katana")
        }

        findViewById<View>(R.id.btn_share_more).setOnClickListener {
            Analytics.logEvent(this@ShareRecordingActivity, "share_more")
            // An empty package means no setPackage call, so the chooser lists every matching app.
            share("")
        }
    }
}
