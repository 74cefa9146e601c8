/*
 * Provides a console command for writing, storing and deleting text notes in a code editor shown
 * as an overlay. Running the pipe's own entry either lists the stored notes or opens a fresh one.
 * While the editor is open the console's input is detached, and a menu of save, quit, new and
 * delete pipes is shown as results. Those menu pipes point back at this class, so choosing one
 * re-enters doExecute, which parses the executable and acts on its head. Notes live in a private
 * SharedPreferences file, with the key as title and the value as body; setContext must run first
 * because it is the only place that file is opened.
 */
package com.ss.arison.note

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Handler
import android.util.SparseArray
import android.view.inputmethod.InputMethodManager
import com.github.ahmadaghazadeh.editor.widget.CodeEditor
import com.ss.aris.open.console.CharacterInputCallback
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.impl.interfaces.Clearable
import com.ss.aris.open.pipes.pri.PRI
import com.ss.berris.DialogProvider
import com.ss.berris.impl.AppInfoHelper
import indi.shinado.piping.pipes.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Keeps the open editor, its overlay and the note being edited between calls, so one note session
 * is active at a time.
 */
class NotePipe(id: Int) : SimpleActionPipe(id), Clearable {

    private var overlay: Overlay? = null
    private var sp: SharedPreferences? = null
    /**
     * The note that save writes to and delete removes; newWindow and displayNote replace it.
     */
    private var current: Note? = null
    /**
     * Recreated by every displayNote; save reads the note body from it, so it must exist before
     * save, new or delete run.
     */
    private var codingView: CodeEditor? = null

    override fun doExecute(rs: Pipe, callback: BasePipe.OutputCallback) {
        // Only executions driven by the console open the editor; any other caller gets an empty
        // output and nothing else happens.
        if (callback !== consoleCallback) {
            callback.onOutput("")
            return
        }

        if (console !is AdvanceConsole) return

        if (defaultPipe == rs) {
            displayOptions(rs)
        } else {

            val pri = PRI.parse(rs.executable) ?: return

            when (pri.head) {
                "save" -> {
                    // Saving reads the editor text, so it has to run before quit dismisses the
                    // overlay.
                    save()
                    quit()
                }

                "quit" -> tryQuit()

                "new" -> (context as DialogProvider).createDialogWithButtons(
                    R.string.current_not_saved,
                    R.string.current_not_saved_new_note,
                    R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                        save()
                        // Either button replaces the current note with a fresh one; only "yes"
                        // stores the old text first.
                        newWindow()
                        dialog.dismiss()
                    },
                    R.string.no, DialogInterface.OnClickListener { dialog, which ->
                        newWindow()
                        dialog.dismiss()
                    }
                )

                "delete" -> (context as DialogProvider).createDialogWithButtons(
                    R.string.warning,
                    R.string.delete_note_comfirm,
                    R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                        val note = current
                        if (note != null) {
                            // Removing a key that was never saved leaves the stored notes
                            // unchanged; the overlay is closed either way.
                            sp!!.edit().remove(note.key).apply()
                            console.input("Note '" + note.key + "' deleted. ")
                        }
                        quit()
                        dialog.dismiss()
                    },
                    R.string.no,
                    DismissListener
                )
            }
        }

    }

    override fun clear(rs: Pipe) {
        // Wipes every stored note in the preferences file, not only the current one.
        sp!!.edit().clear().apply()
    }

    override fun getDisplayName(): String {
        return "note"
    }

    /** Its menu shows in the results, so the launcher leaves them after an Enter. */
    override fun hasResult(pipe: Pipe) = true

    /**
     * The key is "Archive-" followed by the time to the second and then day/month/year, so two
     * notes created within the same second share a key and the later save overwrites the earlier
     * one.
     */
    private fun createNewNote(): Note {
        val head = "Archive-" + SimpleDateFormat("HH:mm:ss dd/MM/yyyy", Locale.getDefault()).format(Date())

        // New notes start with sample code when the flag is set, otherwise empty
        return Note(
            head,
            if (AppInfoHelper.isOddVersion()) "class LaunchHelper(val context: Context) {\n" +
                    "\n" +
                    "    val homeStatus: Int\n" +
                    "        get() {\n" +
                    "            val localPackageManager = context.packageManager\n" +
                    "            val intent = Intent(\"android.intent.action.MAIN\")\n" +
                    "            intent.addCategory(\"android.intent.category.HOME\")\n" +
                    "            val pkg = localPackageManager.resolveActivity(intent,\n" +
                    "                    PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName\n" +
                    "            Logger.d(\"HOME_INTENT_PKG\", pkg)\n" +
                    "\n" +
                    "            if (\"android\" == pkg) {\n" +
                    "                return 0\n" +
                    "            }\n" +
                    "            return if (context.packageName == pkg) 1 else -1\n" +
                    "        }\n" +
                    "\n" +
                    "    fun launchHomeSettings(){\n" +
                    "        if (homeStatus == -1) {\n" +
                    "            goSetting()\n" +
                    "        } else {\n" +
                    "            context.startActivity(Intent(Intent.ACTION_MAIN)\n" +
                    "                    .addCategory(Intent.CATEGORY_HOME)\n" +
                    "                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))\n" +
                    "        }\n" +
                    "    }\n" +
                    "\n" +
                    "    @Throws(ActivityNotFoundException::class)\n" +
                    "    private fun goSetting() {\n" +
                    "        if (Build.VERSION.SDK_INT >= 21) {\n" +
                    "            val intent = Intent(\"android.settings.HOME_SETTINGS\")\n" +
                    "            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK\n" +
                    "            context.startActivity(intent)\n" +
                    "        } else {\n" +
                    "            val intent = Intent(\"android.settings.DISPLAY_SETTINGS\")\n" +
                    "            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK\n" +
                    "            context.startActivity(intent)\n" +
                    "        }\n" +
                    "    }\n" +
                    "\n" +
                    "}" else ""
        )

    }

    private fun displayNote(pipe: Pipe, note: Note) {
        current = note

        val console = console as AdvanceConsole

        // A new editor is built per session, so text from an earlier session never carries over.
        codingView = CodeEditor(context)
        codingView!!.setText(note.note, 1)
        val processor = codingView!!
            .textProcessor
        processor.setTextSize(11f)


        // The overlay is 500 wide in landscape and 280 otherwise, with a fixed height of 280.
        val w = if (context.resources.getBoolean(R.bool.landscape)) {
            500
        } else 280

        overlay = console.displayOverlay(codingView, pipe, w, 280,
            object : AdvanceConsole.ViewEventCallback {
                override fun onFocusChange(hasFocus: Boolean) {

                }

                // Closing the overlay runs the same quit pipe as the menu, which leads through
                // doExecute to the save-or-quit dialog.
                override fun onViewClosed(): Boolean {
                    val exec = getQuitPipe(note)
                    (this@NotePipe.console as AdvanceConsole).execute(exec)
                    return false
                }

            })

        // The console's ticking and input stay off while the editor has focus; quit turns both
        // back on.
        console.stopTicking()
        console.disconnectIO()

        codingView!!.requestFocus()
        codingView!!.isEnabled = true
        codingView!!.isFocusableInTouchMode = true

        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(codingView, InputMethodManager.SHOW_FORCED)

        // The menu is shown 200 ms later from a Handler on the calling thread's looper, so
        // displayNote must run on a thread that has a looper.
        Handler().postDelayed({
            val options = getOptionsMenu(note)
            console.displayResults(*options)
        }, 200)
    }

    private fun displayOptions(pipe: Pipe) {
        val notes = SparseArray<Note>()

        val data = sp!!.all
        // With nothing stored there is nothing to choose, so a new note opens straight away
        // without a menu.
        if (data.isEmpty()) {
            val note = createNewNote()
            displayNote(pipe, note)
            return
        }

        val ks = data.keys
        val result = StringBuilder("Please select one of the followings.\n")
        // Index 0 always means a new note, and stored notes are numbered from 1 in the order of
        // the key set.
        result.append(coloredIndex(0)).append("new note\n")

        var index = 1
        for (k in ks) {
            val key = k
            val value = sp!!.getString(k, null)

            // The value is forced non-null because save writes every entry with putString.
            notes.put(index, Note(key, value!!))

            result.append(coloredIndex(index)).append(key).append("\n")

            index += 1
        }


        console.input(result.toString())

        console.waitForCharacterInput(object : CharacterInputCallback {
            override fun onCharacterInput(s: String?) {
                try {
                    // With two notes stored, typing 0 opens a new note, 1 or 2 opens that note,
                    // and 3 finds no entry and prints "Note not started."; text that is not a
                    // number gives the same message.
                    val n = Integer.parseInt(s!!)
                    if (n == 0) {
                        val note = createNewNote()
                        displayNote(pipe, note)
                    } else {
                        val note = notes.get(n)
                        if (note != null) {
                            displayNote(pipe, note)
                        } else {
                            console.input("Note not started. ")
                        }
                    }
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                    console.input("Note not started. ")
                }

            }
        })
    }

    private fun coloredIndex(index: Int): String {
        return "<font color='#f9a555'>$index.</font> "
    }

    private fun getOptionsMenu(note: Note): Array<Pipe?> {

        // Every entry embeds the note key, although doExecute only reads the head.
        val res = arrayOfNulls<Pipe>(4)
        res[0] = Pipe(id, "save", "save://" + note.key)
        res[1] = Pipe(id, "quit", "quit://" + note.key)
        res[2] = Pipe(id, "new", "new://" + note.key)
        res[3] = Pipe(id, "delete", "delete://" + note.key)

        for (i in res.indices) {
            // Setting basePipe to this makes the console send these entries back to this pipe's
            // doExecute.
            res[i]!!.basePipe = this
        }

        return res
    }

    private fun getQuitPipe(note: Note): Pipe {
        val p = Pipe(id, "quit", "quit://" + note.key)
        p.basePipe = this
        return p
    }

    private fun newWindow() {
        // The new note starts with a blank editor even when createNewNote supplied sample text,
        // and it is not stored until saved.
        current = createNewNote()
        codingView!!.setText("", 1)

    }

    private fun quit() {
        // Undoes displayNote: the overlay closes and the console's input and ticking are restored.
        overlay?.dismiss { }
        val console = console as AdvanceConsole
        console.reconnectIO()
        console.startTicking()
    }

    private fun save() {
        val res = current

        if (res != null) {
            // The editor text is copied into the note, then written under its key, so an earlier
            // version with that key is overwritten.
            val note = codingView!!.text
            res.note = note

            val editor = sp!!.edit()

            editor.putString(res.key, res.note).apply()

            console.input("Note '" + res.key + "' saved. ")
        }
    }

    /**
     * Offers two ways out: save and then quit, or quit without saving the editor text.
     */
    private fun tryQuit() {
        (context as DialogProvider).createDialogWithButtons(R.string.current_not_saved, R.string.current_not_saved_quit,
            R.string.save_n_quit, DialogInterface.OnClickListener { dialog, which ->
                save()
                quit()
                dialog.dismiss()
            }, R.string.quit, DialogInterface.OnClickListener { dialog, which ->
                quit()
                dialog.dismiss()
            })
    }

    override fun resolveDefaultIcon(pipe: Pipe): Int {
        // The pipe's own entry gets the note icon, and each menu head gets its own icon; anything
        // else falls back to the base class.
        if (pipe == defaultPipe) {
            return R.drawable.ic_p_note
        }

        val pri = PRI.parse(pipe.executable)
        if (pri != null) {
            when (pri.head) {
                "save" -> return R.drawable.ic_note_save
                "quit" -> return R.drawable.ic_note_exit
                "new" -> return R.drawable.ic_note_new
                "delete" -> return R.drawable.ic_note_delete
            }
        }

        return super.resolveDefaultIcon(pipe)
    }

    override fun setContext(context: Context, packageName: String) {
        super.setContext(context, packageName)
        // Opens the private "p_note" preferences; sp stays null until this runs, and doExecute,
        // clear and save all use it.
        sp = context.getSharedPreferences("p_note", Context.MODE_PRIVATE)
    }

    /**
     * The key is both the preference key and the title in the menu; the body is mutable so save
     * can update it before storing.
     */
    inner class Note(val key: String, var note: String)
}
