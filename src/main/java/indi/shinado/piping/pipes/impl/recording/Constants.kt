package indi.shinado.piping.pipes.impl.recording

import android.content.Context
import java.io.File

/**
 * Where screen recordings are written: the app's own "recording" folder on external storage
 * (shared through the FileProvider's res/xml/recording_paths.xml).
 */
object Constants {

    @JvmStatic
    fun getRecordingPath(context: Context): String {
        val dir = File(context.getExternalFilesDir(null), "recording")
        // Called on every request; if the folder already exists, the same path is returned.
        dir.mkdirs()
        return dir.absolutePath + File.separator
    }
}
