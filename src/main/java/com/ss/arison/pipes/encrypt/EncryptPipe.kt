/*
 * Lets the user pick, edit, save and delete text notes kept in a private preferences file. Each
 * note is stored with its title as the key and its text as the value. Running the default pipe
 * lists the saved notes and waits for a number. Choosing one opens an editor overlay, pauses the
 * console and shows save, quit, new and delete pipes as results. Those pipes come back through
 * doExecute, which acts on the parsed action name, mostly after a confirmation dialog. The current
 * note, editor view and overlay are set in displayNote, and save, newWindow and quit read them
 * later.
 */
package com.ss.arison.pipes.encrypt

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Handler
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.util.DisplayUtil
import com.ss.aris.open.console.CharacterInputCallback
import com.ss.aris.open.console.impl.AdvanceConsole
import com.ss.aris.open.console.impl.DeviceConsole
import com.ss.aris.open.console.impl.Overlay
import com.ss.aris.open.pipes.BasePipe
import com.ss.aris.open.pipes.action.SimpleActionPipe
import com.ss.aris.open.pipes.entity.Pipe
import com.ss.aris.open.pipes.pri.PRI
import com.ss.berris.DialogProvider
import com.ss.common.util.EncryptUtils
import indi.shinado.piping.pipes.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class EncryptPipe : SimpleActionPipe {
    /**
     * Set in setContext; displayOptions, save and delete dereference it with !!, so setContext has
     * to run before any of them.
     */
    private var sp: SharedPreferences? = null

    private var codingView: EditText? = null
    /**
     * The note shown in the editor; displayNote and newWindow replace it, and save and delete use
     * its key.
     */
    private var current: Note? = null
    private var overlay: Overlay? = null

    constructor(id: Int) : super(id)

    override fun getDisplayName(): String {
        return "note"
    }

    /** Its menu shows in the results, so the launcher leaves them after an Enter. */
    override fun hasResult(pipe: Pipe) = true

    override fun setContext(context: Context, packageName: String) {
        super.setContext(context, packageName)
        sp = context.getSharedPreferences("p_note", Context.MODE_PRIVATE)
    }

    private fun createNewNote(): Note {
        // The title comes from the current time, down to the second. Two notes created in the same
        // second share a key, so saving the later one replaces the earlier entry.
        return Note("Archive-" + SimpleDateFormat("HH:mm:ss dd/MM/yyyy", Locale.getDefault()).format(Date()), "")
    }

    private fun displayNote(pipe: Pipe, note: Note) {
        this.current = note
        val console = this.console as AdvanceConsole
        val view = LayoutInflater.from(context).inflate(R.layout.layout_encrypt, null)
        val edittext = view.findViewById<View>(R.id.encrypt_input) as EditText
        this.codingView = edittext
        edittext.typeface = console.typeface
        // A new note starts with empty text, so the editor opens blank.
        edittext.setText(note.note)
        view.findViewById<View>(R.id.encrypt_btn).setOnClickListener(EmptyClickListener)
        DisplayUtil.dip2px(context, 280.0f)
        DisplayUtil.dip2px(context, 280.0f)

        // While the overlay is open the console stops ticking and releases its IO, and
        // onViewClosed (a close by the user) or quit reverses both.
        this.overlay = console.displayOverlay(view, pipe, 280, 280, object : AdvanceConsole.ViewEventCallback {
            override fun onViewClosed(): Boolean {
                val deviceConsole: DeviceConsole = this@EncryptPipe.console as AdvanceConsole
                deviceConsole.reconnectIO()
                deviceConsole.startTicking()
                return true
            }

            override fun onFocusChange(hasFocus: Boolean) {}
        })
        console.stopTicking()
        console.disconnectIO()

        // Focusing and enabling the editor and forcing the soft keyboard sends typing into the
        // note, because the console has just released its IO.
        edittext.requestFocus()
        edittext.isEnabled = true
        edittext.isFocusableInTouchMode = true
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(edittext, InputMethodManager.SHOW_FORCED)

        // The four action pipes appear as results, and hasResult keeps them on screen after each
        // one runs.
        val options = this.getOptionsMenu(note)
        console.displayResults(*options)
    }

    private fun displayOptions(pipe: Pipe) {
        val message = StringBuilder()
        message.append("Please select one of the followings.\n")
        message.append(this.getColoredIndex(0))
        message.append("new note\n")
        // Maps each displayed number to its note, starting at 1 because 0 means a new note. With
        // saved keys a and b, the list shows "1. a" and "2. b", and input "2" opens b.
        val candidates = SparseArray<Note>()
        var i = 1
        for (key in sp!!.all.keys) {
            val note = sp!!.getString(key, null)!!
            candidates.put(i, Note(key, note))
            message.append(this.getColoredIndex(i)).append(key).append("\n")
            i++
        }
        this.console.input(message.toString())

        // A typed "0" creates a note, and a listed number opens that note. Any other case prints
        // "Note not started.": an unlisted number such as "7" when two notes exist, because get
        // returns null, and non-numeric text such as "x", because parseInt throws.
        this.console.waitForCharacterInput(object : CharacterInputCallback {
            override fun onCharacterInput(input: String) {
                try {
                    val index = Integer.parseInt(input)
                    if (index == 0) {
                        displayNote(pipe, createNewNote())
                    } else {
                        val note = candidates.get(index)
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

    private fun getColoredIndex(index: Int): String {
        // Wraps the number and a dot in an HTML font tag, so 3 becomes "<font
        // color='#f9a555'>3.</font> ".
        return "<font color='#f9a555'>$index.</font> "
    }

    /**
     * Each executable has the form "<action>://<note key>". resolveDefaultIcon and doExecute
     * compare the part PRI.parse returns as head with the action names.
     */
    private fun getOptionsMenu(note: Note): Array<Pipe> {
        val p = arrayOf(
                Pipe(id, "save", "save://${note.key}"),
                Pipe(id, "quit", "quit://${note.key}"),
                Pipe(id, "new", "new://${note.key}"),
                Pipe(id, "delete", "delete://${note.key}")
        )

        // Links all four result pipes to this instance, since the range 0..3 covers every entry.
        for (i in 0..3) p[i].basePipe = this
        return p
    }

    private fun newWindow() {
        // The in-memory note is replaced and the editor emptied, so a later save stores only what
        // is typed into the new note.
        this.current = this.createNewNote()
        // Only the editor text is cleared; the overlay stays open for the new note.
        codingView?.setText("")
    }

    private fun quit() {
        // Does what onViewClosed does for a user close: it dismisses the overlay, reconnects the
        // console IO and restarts ticking.
        overlay?.dismiss(EmptyCallback)
        (console as DeviceConsole).reconnectIO()
        (console as DeviceConsole).startTicking()
    }

    private fun save() {
        // Does nothing if no note is open. Otherwise it copies the editor text into the note,
        // writes it under the note's key with apply, which does not wait for the disk, and reports
        // the save.
        if (this.current != null) {
            val note = codingView!!.text.toString()
            current!!.note = note
            sp!!.edit()
                    .putString(current!!.key, current!!.note)
                    .apply()

            console.input("Note '" + current!!.key + "' saved. ")
        }
    }

    private fun startEncryption(view: TextView) {
        EncryptUtils.encrypt(view.text.toString())
        Handler()
        val runnable = EmptyRunnable
    }


    override fun resolveDefaultIcon(pipe: Pipe): Int {
        // The default pipe gets the note icon, each action pipe gets an icon chosen by its head,
        // and anything else falls back to the base class.
        if (pipe == this.defaultPipe) {
            return R.drawable.ic_p_note
        }
        val pri = PRI.parse(pipe.executable)
        if (pri != null) {
            if ("save" == pri.head) return R.drawable.ic_note_save
            else if ("quit" == pri.head) return R.drawable.ic_note_exit
            else if ("new" == pri.head) return R.drawable.ic_note_new
            else if ("delete" == pri.head) return R.drawable.ic_note_delete
        }
        return super.resolveDefaultIcon(pipe)
    }

    override fun doExecute(rs: Pipe, callback: BasePipe.OutputCallback) {
        // The editor needs an overlay, which only AdvanceConsole provides, so any other console
        // ignores every pipe here.
        if (this.console !is AdvanceConsole) return
        if (this.defaultPipe == rs) {
            this.displayOptions(rs)
            return
        }
        val pri = PRI.parse(rs.executable)
        if (pri != null) {
            // Save needs no confirmation: it stores the note and closes the editor straight away.
            if ("save" == pri.head) {
                this.save()
                this.quit()
            } else if ("quit" == pri.head) {
                (context as DialogProvider).createDialogWithButtons(R.string.current_not_saved,
                        R.string.current_not_saved_quit,
                        R.string.save_n_quit,
                        DialogInterface.OnClickListener { dialog, which ->
                            save()
                            // On "save and quit" the note is stored before the overlay closes; the
                            // other button quits without saving.
                            quit()
                            dialog.dismiss()
                        }, R.string.quit, DialogInterface.OnClickListener { dialog, which ->
                    quit()
                    dialog.dismiss()
                })
            } else if ("new" == pri.head) {
                (context as DialogProvider).createDialogWithButtons(R.string.current_not_saved,
                        R.string.current_not_saved_new_note,
                        R.string.yes,
                        DialogInterface.OnClickListener { dialog, which ->
                            save()
                            // "Yes" saves the current note before starting a new one, and "no"
                            // discards the unsaved text.
                            newWindow()
                            dialog.dismiss()
                        }, R.string.no, DialogInterface.OnClickListener { dialog, which ->
                    newWindow()
                    dialog.dismiss()
                })
            } else if ("delete" == pri.head) {
                (context as DialogProvider).createDialogWithButtons(R.string.warning,
                        R.string.delete_note_comfirm,
                        R.string.yes,
                        DialogInterface.OnClickListener { dialog, which ->
                            if (current != null) {
                                // Removing the key also covers a note that was never saved, since
                                // removing a missing key leaves the file as it was.
                                sp!!.edit().remove(current!!.key).apply()
                                console.input("Note '" + current!!.key + "' deleted. ")
                            }
                            // After a confirmed delete the editor closes even when no note was
                            // open; "no" only dismisses the dialog.
                            quit()
                            dialog.dismiss()
                        }, R.string.no, DismissDialogListener)
            }
        }
    }

    /**
     * The key stays fixed after construction, and the text is updated in place by save before it
     * is written.
     */
    inner class Note(key: String, note: String) {
        val key: String
        var note: String

        init {
            this.key = key
            this.note = note
        }
    }

}
