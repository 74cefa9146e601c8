package com.ss.berris.configs

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast
import com.activeandroid.query.Delete
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.a2is.termux.R
import com.ss.arison.events.DialogDismissedEvent
import com.ss.berris.saas.LCObject
import com.ss.berris.themes.Theme2
import com.ss.berris.configs.ShareCallback
import indi.shinado.piping.saas.ISucceedCallback
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ConfigFragment {

    /**
     * Empty callbacks for places that need a function value but nothing to do.
     */
    object NoOpAction : () -> Unit {
        override fun invoke() {
        }
    }

    object NoOpInnerAction : () -> Unit {
        override fun invoke() {
        }
    }

    object NoOpBooleanCallback : (Boolean) -> Unit {
        override fun invoke(result: Boolean) {
        }
    }

    // Notifies subscribers once the dialog has been closed.
    object DismissEventListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            EventBus.getDefault().post(DialogDismissedEvent())
        }
    }

    // Removes every stored theme.
    object ClearThemesAction : (Int, String) -> Unit {
        override fun invoke(position: Int, name: String) {
            Delete().from(Theme2::class.java).execute<Theme2>()
        }
    }

    class NoOpShareCallback : ShareCallback {
        override fun share(platform: String) {
        }
    }

    class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }

    // Lists installed apps by package name and ticks the selected ones.
    class NotificationAppAdapter(
            private val manager: PackageManager,
            private val selected: List<String>,
            layoutResId: Int,
            data: List<String>
    ) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        /**
         * getApplicationInfo throws if the package is no longer installed, so data should hold
         * only installed packages.
         */
        override fun convert(helper: BaseViewHolder, pkg: String) {
            helper.setText(R.id.notification_item_label,
                    manager.getApplicationLabel(manager.getApplicationInfo(pkg, 0)))
            helper.setImageDrawable(R.id.notification_item_icon, manager.getApplicationIcon(pkg))
            helper.setImageResource(R.id.notification_item_cb,
                    if (selected.contains(pkg)) R.drawable.ic_tick else R.drawable.ic_white_unticked)
        }
    }

    inner class SyncConfigAction(private val position: Int, private val dialog: Dialog, private val callback: (Boolean) -> Unit) : (String) -> Unit {
        override fun invoke(json: String) {
            // A missing or unparsable stored config falls back to an empty object, so one bad
            // value never blocks a sync.
            val original = try {
                JSONObject(user!!.configs)
            } catch (err: Exception) {
                JSONObject()
            }

            // Configs are keyed by package name, so this app overwrites only its own entry and
            // keeps the others.
            original.put(context.packageName, JSONObject(json))

            // Serialized once so the server copy and the local copy stay identical.
            val content = original.toString()

            LCObject().apply {
                setName("Users")
                // Targets the existing Users record by id, so the save updates it in place.
                setObjectId(user!!.id)
                put("configs", content)

                save(SyncConfigCallback(content))
            }
        }

        /**
         * The user and the local store change only after the server accepts the save, so a failed
         * save leaves local state untouched.
         */
        inner class SyncConfigCallback(private val configsText: String) : ISucceedCallback {
            override fun onSucceed(s: String?) {
                configurations.updateLastSyncTime()
                user!!.configs = configsText
                userManager.updateConfigs(configsText)
                val time = SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault()).format(Date())
                // A negative position means no list row is tied to this sync, so only the dialog
                // and callback run.
                if (position >= 0) {
                    // Example: position 2 gets a stamp like "05-Mar-2024 14:07", formatted in the
                    // device locale.
                    adapter.data[position].updateTime(time)
                    adapter.notifyItemChanged(position)
                }
                dialog.dismiss()
                callback(true)
            }

            override fun onFail(s: String?) {
                // The server's failure text is shown to the user; the dialog is still closed and
                // the callback gets false.
                Toast.makeText(context, getString(R.string.sync_failed, s), Toast.LENGTH_LONG).show()
                dialog.dismiss()
                callback(false)
            }
        }
    }

    inner class CopyCodeAction(private val code: String) : (Int, String) -> Unit {
        override fun invoke(position: Int, text: String) {
            // Without a signed-in user, login runs first and the copy resumes from the retry
            // action.
            if (user == null) {
                requireLogin(CopyCodeRetryAction())
                return
            }
            copyCodeAndNotify()
        }

        private fun copyCodeAndNotify() {
            copyTextStatic(code)
            Toast.makeText(context, R.string.copied, Toast.LENGTH_SHORT).show()
        }

        inner class CopyCodeRetryAction : () -> Unit {
            override fun invoke() {
                copyCodeAndNotify()
            }
        }
    }
}
