/*
 * Action pipe whose default entry points at the external storage root. Running an entry wraps its
 * executable path and display name in an ArisFile and hands that single file to the console at
 * index 0.
 */
package indi.shinado.piping.pipes.impl.directory

import android.os.Environment

import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.ArisFile
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe

import indi.shinado.piping.pipes.R

import java.io.File

class SimpleDirectoryPipe(id: Int) : SimpleActionPipe(id) {
    override fun doExecute(rs: Pipe, callback: BasePipe.OutputCallback) {
        // executable is read as a file path, such as the storage root set in getDefaultPipe.
        // console must be an AdvanceConsole or the cast throws.
        val file = File(rs.executable)
        (console as AdvanceConsole)?.execute(listOf(ArisFile(file, rs.displayName)), 0)
    }

    override fun getDefaultPipe(): Pipe {
        // Keeps whatever the base default pipe holds and overrides only executable.
        return super.getDefaultPipe().also { it.executable = Environment.getExternalStorageDirectory().absolutePath }
    }

    override fun resolveDefaultIcon(pipe: Pipe?): Int {
        return R.drawable.ic_p_directory
    }

    override fun getDisplayName(): String {
        return "sdcard"
    }
}
