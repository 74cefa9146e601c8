/*
 * Shows a dialog built from one inflated layout in which a terminal console plays first, then the
 * message is typed out, then loadingTv runs a loading text until continueWith has been called,
 * after which it shows the completion text, dismisses the dialog and runs the stored action.
 * continueWith may come before or after show, because isLoading returns the current value of the
 * encrypted flag whenever loadingTv asks. The stored action is cleared after it runs, so it runs
 * at most once per call of continueWith.
 */
package com.ss.views

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.ss.arison.R
import com.ss.berris.DialogViewProvider

class EncryptDialog(
        val context: Context,
        private val iDialog: DialogViewProvider,
        private val message: Int = R.string.message_encrypting,
        val completeMsg: Int = R.string.encryption_complete
) {
    private val messageText = context.getString(message)
    /**
     * Stays false until continueWith; while false, isLoading reports true and the loading text
     * keeps going.
     */
    private var encrypted = false
    private var onComplete: () -> Unit = {}
    private val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_encrypting, null)
    /**
     * Set at the start of show; the finish listener dismisses it, so the loading must not finish
     * before show has run.
     */
    lateinit var dialog: DialogInterface
    lateinit var codingView: CodingTextView
    lateinit var loadingTv: CodingTextView
    lateinit var progressBar: View

    /**
     * Marks the work done so the loading can end; if called twice before finishing, only the last
     * action is kept.
     */
    fun continueWith(then: () -> Unit) {
        onComplete = then
        encrypted = true
    }

    fun show(): EncryptDialog {
        dialog = iDialog.createViewDialog(view)

        codingView = view.findViewById(R.id.codingTv)
        loadingTv = view.findViewById(R.id.loadingTv)
        progressBar = view.findViewById(R.id.progressBar)
        // The content group stays hidden until the console's show callback runs, and only then
        // does typing begin.
        view.findViewById<TerminalConsoleView>(R.id.terminal_console).show(true) {
            view.findViewById<View>(R.id.group_content).visibility = View.VISIBLE

            codingView.typeText(
                    messageText, CodingTextView.defaultSpeed(),
                    object : CodingTextView.OnTypeListener {
                        override fun onType() {
                        }

                    },
                    object : CodingTextView.OnFinishListener {
                        override fun onFinish() {
                            loadingTv
                                    .startLoading(
                                            object : CodingTextView.LoadingCallback {
                                                override fun finishText(): String {
                                                    return context.getString(completeMsg)
                                                }

                                                override fun finishListener(): CodingTextView.OnFinishListener? = object : CodingTextView.OnFinishListener {
                                                    override fun onFinish() {
                                                        // Dismisses first, then runs the action, then resets
                                                        // it to empty so a later finish does nothing.
                                                        dialog.dismiss()
                                                        onComplete()
                                                        onComplete = {}
                                                    }
                                                }

                                                override fun isLoading(): Boolean {
                                                    return !encrypted
                                                }
                                            }
                                    )
                        }
                    }
            )
        }
        return this
    }
}
