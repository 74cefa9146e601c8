/*
 * Builds the settings list and carries out what each row does. onViewCreated reads the stored
 * configs and the signed-in user. It builds the settings text once and gives it to the copy, share
 * and sync rows. It adds the instant-run row only when a flag bit is set. Rows that need an
 * account go through requireLogin, which keeps one pending action and runs it when the EventBus
 * login event arrives, so the fragment stays registered from onViewCreated until onDestroyView.
 * Syncing merges the settings into the user's stored configs under this app's package name and
 * saves them; on success it updates the local copies and the sync row's time.
 */
package com.ss.berris.configs

import android.app.Dialog
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.activeandroid.query.Delete
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.ss.a2is.termux.R
import com.ss.arison.events.DialogDismissedEvent
import com.ss.arison.model.EmptyHolder
import com.ss.berris.ThemeBundleBuilder
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.configs.instant.WebsiteInstantRunFragment
import com.ss.berris.saas.LCObject
import com.ss.berris.terminal.TerminalActivity
import com.ss.berris.themes.Theme2
import com.ss.common.base.BaseThemeFragment
import com.ss.common.utils.share.ShareDialog
import com.ss.common.utils.share.ShareDialog.OnShareListener as ShareCallback
import indi.shinado.piping.account.UserInfo
import indi.shinado.piping.account.UserLoginEvent
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.pipes.impl.action.text.InstantEntity
import indi.shinado.piping.saas.ISucceedCallback
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The settings screen, hosted in TerminalActivity with the arguments ThemeBundleBuilder builds: which
 * apps' notifications the console shows, the settings kept with the account (sync, copy, share), the
 * themes kept on the device, and the instant runs when the launcher offers them.
 */
class ConfigFragment : BaseThemeFragment() {

    companion object {
        /**
         * Opens this fragment in TerminalActivity. The args are what onViewCreated reads:
         * wallpaper, flag and instantRuns.
         */
        fun launch(context: Context, args: Bundle) {
            TerminalActivity.launch(context, ConfigFragment::class.java, args, 0)
        }
    }

    private lateinit var configurations: InternalConfigs
    private lateinit var userManager: UserManager
    private lateinit var adapter: ConfigAdapter
    /**
     * Null until someone signs in. The sync and copy rows check it and ask for sign-in while it is
     * null; onUserLoggedIn sets it.
     */
    private var user: UserInfo? = null
    // Runs once the sign-in that requireLogin asked for succeeds.
    private var afterLogin: () -> Unit = NoOpAction

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_config, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configurations = InternalConfigs(context)
        userManager = UserManager(context)
        user = userManager.user
        // Registered here so onUserLoggedIn gets login events; onDestroyView unregisters, so a
        // login that finishes after the view is gone runs no pending action.
        EventBus.getDefault().register(this)

        // With no arguments the wallpaper reads as empty and the flag as 0, so the instant-run row
        // is left out.
        val args = arguments ?: Bundle()
        // The settings of this launcher as text, in the keys a theme is applied from.
        val code = ThemeUploader(requireActivity(), Bundle(), false, 0).buildConfigJson(args.getString("wallpaper", ""))
        val items = arrayListOf(
                ConfigItem(ConfigItem.typeInput(), R.string.title_config_notification, R.string.desc_config_notification, "", { _, _ -> showNotificationApps() }),
                ConfigItem(ConfigItem.typeInput(), R.string.title_config_sync, R.string.desc_config_sync, "", { title, _ ->
                    syncConfigs(adapter.data.indexOfFirst { it.position == title }, code)
                }),
                ConfigItem(ConfigItem.typeInput(), R.string.title_config_copy_code, R.string.desc_config_copy_code, "", CopyCodeAction(code)),
                ConfigItem(ConfigItem.typeInput(), R.string.title_config_share, R.string.desc_config_share, "", { _, _ ->
                    ShareDialog(context, code).apply { setOnShareListener(NoOpShareCallback()) }.show()
                }),
                ConfigItem(ConfigItem.typeInput(), R.string.title_config_clear_themes, R.string.desc_config_clear_themes, "", ClearThemesAction))
        // Bitwise test: the row is added only when the flagInstantRun bit is set in flag, whatever
        // other bits are set.
        if (args.getInt("flag") and ThemeBundleBuilder.flagInstantRun != 0) {
            items.add(ConfigItem(ConfigItem.typeInput(), R.string.title_config_instant_run, R.string.desc_config_instant_run, "", { _, _ ->
                @Suppress("UNCHECKED_CAST")
                WebsiteInstantRunFragment.launchEditor(context, args.getSerializable("instantRuns") as ArrayList<InstantEntity>?)
            }))
        }

        adapter = ConfigAdapter(context, object : ConfigAdapter.ConfigGroupListener {
            override fun onDialogClosed() {
            }
        })
        // Rows keep the order of items, so the indexes that the sync lookup finds match adapter
        // positions.
        adapter.setNewData(items)
        val list = view.findViewById<RecyclerView>(R.id.config_recyclerView)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Lists the launchable apps; a tap adds the app to the notification white list or takes it off,
     * and the launcher reads the list again.
     */
    private fun showNotificationApps() {
        val manager = context.packageManager
        // Entries are separated by semicolons and empty pieces are dropped, so "a;;b" gives [a, b]
        // and an empty setting gives an empty list.
        val selected = configurations.notificationWhiteList.split(";").filter { it.isNotEmpty() }.toMutableList()
        val packages = manager.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
                .map { it.activityInfo.packageName }.distinct()
        // The same selected list is passed in, so toggles made below show in the ticks when a row
        // is redrawn.
        val apps = NotificationAppAdapter(manager, selected, R.layout.item_config_notification_app, packages)

        val dialog = Dialog(context, R.style.MGDialog)
        dialog.setContentView(R.layout.dialog_config_groups)
        dialog.findViewById<TextView>(R.id.config_title).setText(R.string.title_config_notification)
        val list = dialog.findViewById<RecyclerView>(R.id.config_recyclerView)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = apps
        list.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Works because packages is also the adapter's data, so a row position indexes the
                // same package.
                val pkg = packages[position]
                // Toggles the package: remove returns true when the package was present, otherwise
                // it is added at the end.
                if (!selected.remove(pkg)) selected.add(pkg)
                // The whole list is saved again after each tap, for example [a, b] is stored as
                // "a;b".
                configurations.setNotificationWhiteList(selected.joinToString(";"))
                EventBus.getDefault().post(EmptyHolder())
                // Only the tapped row is rebound, so only its tick changes.
                apps.notifyItemChanged(position)
            }
        })
        dialog.findViewById<View>(R.id.config_btn_done).setOnClickListener(DismissDialogClickListener(dialog))
        // Closing through the Done button, back or outside all end here and post the dismissed
        // event.
        dialog.setOnDismissListener(DismissEventListener)
        dialog.show()
    }

    private fun syncConfigs(position: Int, code: String) {
        if (user == null) {
            // Without a user, the same call is stored to run again after sign-in, and nothing is
            // synced now.
            requireLogin { syncConfigs(position, code) }
            return
        }
        // The progress dialog uses the four-argument form, so it cannot be cancelled;
        // SyncConfigCallback dismisses it on success and on failure.
        val dialog = ProgressDialog.show(context, null, getString(R.string.please_wait), true)
        SyncConfigAction(position, dialog, NoOpBooleanCallback).invoke(code)
    }

    private fun requireLogin(then: () -> Unit) {
        // Only one pending action is kept: a second request before a login replaces the first.
        afterLogin = then
        LoginActivity.start(context)
    }

    @Subscribe
    fun onUserLoggedIn(event: UserLoginEvent) {
        // The pending action is taken and reset before it runs, so it runs at most once and a
        // later login with no request does nothing.
        val then = afterLogin
        afterLogin = NoOpAction
        // A login event with no user leaves user unchanged, and the pending action, already
        // cleared, is dropped.
        user = event.user ?: return
        then()
    }

    private fun copyTextStatic(text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Replaces the clipboard's current content with the text, labelled "code".
        clipboard.setPrimaryClip(ClipData.newPlainText("code", text))
    }

    object NoOpAction : () -> Unit {
        override fun invoke() {
        }
    }

    object NoOpInnerAction : () -> Unit {
        override fun invoke() {
        }
    }

    /**
     * Used as the sync result callback, so the result of a sync is not acted on any further.
     */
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
         * Label and icon are read from the package manager each time a row binds; the tick follows
         * the shared selected list.
         */
        override fun convert(helper: BaseViewHolder, pkg: String) {
            helper.setText(R.id.notification_item_label,
                    manager.getApplicationLabel(manager.getApplicationInfo(pkg, 0)))
            helper.setImageDrawable(R.id.notification_item_icon, manager.getApplicationIcon(pkg))
            helper.setImageResource(R.id.notification_item_cb,
                    if (selected.contains(pkg)) R.drawable.ic_tick else R.drawable.ic_white_unticked)
        }
    }

    /**
     * Merges this app's settings into the user's stored configs and saves them. The position and
     * dialog are given to SyncConfigCallback so the row and progress dialog are updated when the
     * save finishes.
     */
    inner class SyncConfigAction(private val position: Int, private val dialog: Dialog, private val callback: (Boolean) -> Unit) : (String) -> Unit {
        override fun invoke(json: String) {
            val original = try {
                // Stored configs that are missing or cannot be parsed fall back to an empty
                // object, so the sync still goes ahead.
                JSONObject(user!!.configs)
            } catch (err: Exception) {
                JSONObject()
            }

            // Entries kept under other package names stay; only this package's entry is replaced.
            // For example, {"other":{...}} becomes {"other":{...}, "<this package>":{...}}.
            original.put(context.packageName, JSONObject(json))

            val content = original.toString()

            LCObject().apply {
                setName("Users")
                setObjectId(user!!.id)
                put("configs", content)

                // The merged text is handed to the callback, so after a save the local copies
                // match what was sent.
                save(SyncConfigCallback(content))
            }
        }

        inner class SyncConfigCallback(private val configsText: String) : ISucceedCallback {
            override fun onSucceed(s: String?) {
                // On success the last sync time, the user in memory and the stored user configs
                // are all updated before the row shows the new time.
                configurations.updateLastSyncTime()
                user!!.configs = configsText
                userManager.updateConfigs(configsText)
                // Shows the time as day, short month name, year and 24-hour hour and minute, in
                // the device locale.
                val time = SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.getDefault()).format(Date())
                if (position >= 0) {
                    adapter.data[position].updateTime(time)
                    adapter.notifyItemChanged(position)
                }
                dialog.dismiss()
                callback(true)
            }

            override fun onFail(s: String?) {
                // The text the save reports is put into the failure message; the local configs are
                // left as they were.
                Toast.makeText(context, getString(R.string.sync_failed, s), Toast.LENGTH_LONG).show()
                dialog.dismiss()
                callback(false)
            }
        }
    }

    inner class CopyCodeAction(private val code: String) : (Int, String) -> Unit {
        override fun invoke(position: Int, text: String) {
            // Copying needs a signed-in user. Otherwise the copy is kept to run after sign-in, so
            // the row does not have to be tapped again.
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
