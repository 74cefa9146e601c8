/*
 * Makes an eight-second screen recording when run. It asks for a permission, then for
 * screen-capture consent, and measures the display. It then starts ScreenRecordingService in the
 * foreground with the consent result, an output path, the screen size and the density as extras,
 * which the service's onStartCommand reads back under the same keys. After 8000 ms a handler stops
 * the service and opens ShareRecordingActivity on that path. Versions older than Lollipop only
 * show a "not supported" toast.
 */
package indi.shinado.piping.pipes.impl.recording

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.util.DisplayMetrics
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe

import indi.shinado.piping.pipes.R

import java.text.SimpleDateFormat
import java.util.Date

class RecordingPipe : SimpleActionPipe(84) {
    override fun doExecute(pipe: Pipe?, callback: BasePipe.OutputCallback?) {

        // MediaProjection exists only from Lollipop onward, so earlier versions go straight to the
        // toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            console.requestPermission(arrayOf(Manifest.permission.READ_PHONE_STATE)){
                // If the permission is refused, nothing else happens; the second callback flag is
                // ignored.
                success: Boolean, _: Boolean ->
                if (success){
                    val mediaProjectionManager: MediaProjectionManager =
                        (context as Activity).getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager

                    // Asks the user for screen-capture consent. A declined request ends here; a
                    // granted one's result code and data go unchanged to the service, which builds
                    // the projection from them.
                    console.requestResult(mediaProjectionManager.createScreenCaptureIntent()){
                            resultCode, data ->
                        if (resultCode != Activity.RESULT_OK) return@requestResult
                        try {
                        // get width and height
                        val metrics = DisplayMetrics()
                        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
                        // These are the full pixel size and dpi of the default display. The
                        // service mirrors the screen at this size and encodes a scaled-down copy.
                        val mScreenHeight = metrics.heightPixels
                        val mScreenWidth = metrics.widthPixels
                        val mScreenDensity = metrics.densityDpi

                        val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")
                        val format: String = simpleDateFormat.format(Date())
                        //将时间戳格式化
                        val vname = format.replace(" ", "") + ".mp4"
                        // The file name is appended with no separator, so the file lands inside
                        // the recording folder only if the returned prefix ends with one.
                        val path = Constants.getRecordingPath(context) + vname
                        //start service
                        val intent = Intent(context, ScreenRecordingService::class.java)
                        intent.putExtra("resultCode", resultCode)
                        intent.putExtra("data", data)
                        intent.putExtra("path", path)
                        intent.putExtra("screenWidth", mScreenWidth)
                        intent.putExtra("screenHeight", mScreenHeight)
                        intent.putExtra("screenDpi", mScreenDensity)
                        // On Android 8.0 and later, a service started this way must call
                        // startForeground soon after starting. The service does that first in
                        // onStartCommand.
                        ContextCompat.startForegroundService(context, intent)
                        console.input("recording in progress....will end in 8s. ")

                            // Runs on the main thread after 8000 ms. Stopping the service triggers
                            // its onDestroy, which stops the recorder and closes the file at path
                            // before the share screen opens on it.
                            Handler().postDelayed({
                                context.stopService(intent)
                                ShareRecordingActivity.start(context, path)
                            }, 8000)
                        } catch (e: Exception) {
                            // Any failure while preparing or starting is only printed, so the user
                            // sees no recording and no share screen.
                            e.printStackTrace()
                        }
                    }
                }
            }

        } else {
            Toast.makeText(context, "not supported", Toast.LENGTH_SHORT).show()
        }
    }

    override fun resolveDefaultIcon(pipe: Pipe?): Int {
        return R.drawable.ic_recording
    }

    override fun getDisplayName(): String {
        return "recording"
    }
}
