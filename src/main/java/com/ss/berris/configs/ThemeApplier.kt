/*
 * Applies a theme to the app's stored configuration and broadcasts each change over the default
 * EventBus. applyThemeJson parses text into a JSONObject. applyThemeFromJson reads the required
 * keys and falls back to current InternalConfigs values for optional ones. It records the theme
 * through config.applyTheme, syncs the returned ids to the user's cloud record and hands
 * everything to applyConfiguration. That method writes each setting and posts an event for it. It
 * ends by posting a restart request or a method preview, then logs an analytics event.
 */
package com.ss.berris.configs

import android.content.Context
import com.ss.a2is.termux.R
import com.ss.aris.open.console.functionality.ITextureAris
import com.ss.aris.open.pipes.pri.PRI
import com.ss.arison.ScriptValue
import com.ss.arison.model.BooleanPair
import com.ss.arison.model.ColorEntry
import com.ss.arison.model.CountValue
import com.ss.arison.model.IndexValue
import com.ss.arison.model.JsonPayload
import com.ss.arison.model.LabelValue
import com.ss.arison.model.MethodPreview
import com.ss.arison.model.OffsetValue
import com.ss.arison.model.TextValue
import com.ss.arison.multiple.IntegerListHolder
import com.ss.arison.plugins.PluginSettings
import com.ss.berris.accounts.LoginActivity
import com.ss.berris.impl.AppInfoHelper
import com.ss.berris.impl.AppPreferences
import com.ss.berris.analytics.Analytics
import analytics.firebase.RemoteConfigHelper
import com.ss.common.Logger
import indi.shinado.piping.account.UserManager
import indi.shinado.piping.config.InternalConfigs
import indi.shinado.piping.config.RestartEvent
import indi.shinado.piping.saas.IFoundCallback
import indi.shinado.piping.saas.ISObject
import indi.shinado.piping.saas.ISucceedCallback
import indi.shinado.piping.saas.SaasFactory
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Keeps no fields; each call builds its own InternalConfigs from the given context.
 */
object ThemeApplier {

    /**
     * Any exception from parsing or applying is caught and printed, and the caller gets no result.
     * This includes a missing required key or a non-numeric start-up id. Settings written before
     * the throw stay written.
     */
    fun applyThemeJson(context: Context, theme : String, preview : String, appliedId : Int=0, method : String=""){
        try {
            val json = JSONObject(theme)
            applyThemeFromJson(context, json, preview, appliedId = appliedId, method = method)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Colors and the typeface are always stored, even when equal to the current value. Some
     * arguments are skipped instead: an empty wallpaper, console output or executing string, a
     * null initText, a textSize that is not positive, and a plugin slot of -1.
     */
    fun applyConfiguration(context: Context, preview: String, wpp: String, textSize: Int, initText: String?, consoleOutput: String
                           , executingString: String, colorBase: Int, colorApp: Int, colorContact: Int, colorPipe: Int
                           , colorTheme: Int, keyboardButtonColor: Int, keyboardBackground: Int, keyboardTextColor: Int
                           , InputMethod: Int, keyboardStyle: Int, displaySymbols: Boolean, widgetId: Int, consoleIdeStyle: Int,
                           p_slot1:Int, p_slot2:Int, showPlugins:Boolean, consoleStyle:Int, consoleBarColor:Int,
                           consoleBackgroundColor:Int, typeface:String, dockEnabled:Boolean,
                           sideFolderEnabled:Boolean, startUpItems: String?, forceApply: Boolean,
                           method: String) {

        var wpp = wpp
        // wallpapers on the old storage host are loaded from the configured CDN instead
        val imgCdn = "https://wallpaper-storage.example/"
        if(wpp.contains(imgCdn)){
            // Example: for a wallpaper path ending in /forest.jpg, only forest.jpg is kept and
            // appended to the remote-config string, so the result is that prefix followed by
            // forest.jpg.
            val lastSlash = wpp.lastIndexOf("/")
            val cdn = RemoteConfigHelper().getString(RemoteConfigHelper.clickWidgetToChange)
            val newImageName = wpp.substring(lastSlash+1, wpp.length)
            wpp = "$cdn$newImageName"
        }

        val config = InternalConfigs(context, context.packageName)
        val appPreferences = AppPreferences(context)

        // The wallpaper is stored under the package name before TextValue is posted; an empty
        // value leaves the stored one and posts nothing.
        if (wpp.isNotEmpty()) {
            appPreferences.setPackageValue(context.packageName, wpp)
            EventBus.getDefault().post(TextValue(wpp))
        }

        // Zero or negative sizes keep the stored size and post no OffsetValue.
        if (textSize > 0) {
            config.setTextSize(textSize)
            EventBus.getDefault().post(OffsetValue(textSize))
        }

        if (initText != null) {
            config.setInitText(initText)
        }

        if (consoleOutput.isNotEmpty()) {
            config.setConsoleOutput(consoleOutput)
        }

        if (executingString.isNotEmpty()) {
            config.setExecutingString(executingString)
        }

        // Each of the five text colors is stored and then posted as a ColorEntry for its color
        // type.
        config.setTextColor(ITextureAris.ColorType.BASE, colorBase)
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.BASE, colorBase))

        config.setTextColor(ITextureAris.ColorType.APP, colorApp)
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.APP, colorApp))

        config.setTextColor(ITextureAris.ColorType.CONTACT, colorContact)
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.CONTACT, colorContact))

        config.setTextColor(ITextureAris.ColorType.PIPE, colorPipe)
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.PIPE, colorPipe))

        config.setTextColor(ITextureAris.ColorType.THEME, colorTheme)
        EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.THEME, colorTheme))

        config.restoreKeyboardStyle()

        config.keyboardButtonColor = keyboardButtonColor
        config.keyboardTextColor = keyboardTextColor
        config.keyboardBackground = keyboardBackground
        config.inputMethod = InputMethod
        config.keyboardStyle = keyboardStyle

        config.setDisplaySymbols(displaySymbols)

        // Only the input method is broadcast; the other keyboard values are stored without an
        // event.
        EventBus.getDefault().post(CountValue(InputMethod))

        config.setShowPlugins(showPlugins)

        // With plugins shown, IntegerListHolder is posted only if at least one slot is given; with
        // plugins hidden it is always posted. Example: p_slot1 = 3 and p_slot2 = -1 set slot 1
        // only and post once.
        if(showPlugins){
            if(p_slot1 != -1 || p_slot2 != -1){
                val pluginSettings = PluginSettings(context)
                if(p_slot1 != -1)
                    pluginSettings.setSlot(1, p_slot1)

                if(p_slot2 != -1)
                    pluginSettings.setSlot(2, p_slot2)

                EventBus.getDefault().post(IntegerListHolder())
            }
        }else{
            EventBus.getDefault().post(IntegerListHolder())
        }

        // Terminal bar and background colors are applied only for console style 1; other styles
        // keep the stored terminal colors.
        if(consoleStyle == 1){
            config.setTextColor(ITextureAris.ColorType.TERMINAL_BAR, consoleBarColor)
            EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.TERMINAL_BAR, consoleBarColor))

            config.setTextColor(ITextureAris.ColorType.TERMINAL_BACKGROUND, consoleBackgroundColor)
            EventBus.getDefault().post(ColorEntry(ITextureAris.ColorType.TERMINAL_BACKGROUND, consoleBackgroundColor))
        }

        config.setTerminalTypeface(typeface)
        EventBus.getDefault().post(LabelValue(typeface))

        var needRestart = false

        // The stored style has to be read before the assignment below overwrites it; in the other
        // order a style change would never set needRestart.
        if(config.consoleStyle != consoleStyle){
            needRestart = true
        }

        config.consoleStyle = consoleStyle

        config.isDockEnabled = dockEnabled
        config.isSideFolderEnabled = sideFolderEnabled

        EventBus.getDefault().post(BooleanPair(dockEnabled, sideFolderEnabled))

        // A non-null list replaces the stored one and launches one widget script per id. Example:
        // "12;;34" splits into 12, an empty piece and 34; the empty piece is skipped and two
        // commands are posted, with widgetId=12 and widgetId=34. A non-numeric piece throws
        // NumberFormatException. A null list clears a non-empty stored list. Both of these cases
        // set needRestart, while null with an empty stored list changes nothing.
        if(startUpItems != null){
            config.setStartUpItems(startUpItems)

            val startIds = ArrayList<Int>()

            val splits = startUpItems.split(";")
            for(s in splits){
                if(s.isNotEmpty()){
                    startIds.add(s.toInt())
                }
            }

            for(id in startIds){
                val command = PRI("pipe").addId(58).addExecutable("?widgetId=$id").toString()
                EventBus.getDefault().post(ScriptValue(command))
            }
            needRestart = true
        }else if(config.startUpItems.isNotEmpty()){
            config.setStartUpItems("")
            needRestart = true
        }

        config.widgetId = widgetId

        EventBus.getDefault().post(IndexValue(widgetId))

        config.consoleIdeStyle = consoleIdeStyle

        // A needed restart posts RestartEvent with preview and method. Otherwise MethodPreview is
        // posted, unless forceApply is set, in which case neither event is posted.
        if(forceApply || needRestart){
            if(needRestart) {
                EventBus.getDefault().post(RestartEvent(RestartEvent.ACTION_APPLY_THEME, preview, method))
            }
        }else{
            EventBus.getDefault().post(MethodPreview(method, preview) )
        }
        // Runs on every pass that reaches this point, whichever event was posted.
        trackApplied(context, "apply")
    }

    /**
     * getInt, getString and getBoolean throw JSONException for a missing required key, before
     * anything is posted or stored. Most optional keys fall back to current configuration values.
     * widgetId and consoleIdeStyle default to 0 instead, and a missing startUpItems leads
     * applyConfiguration to clear a stored list.
     */
    fun applyThemeFromJson(context: Context, json: JSONObject, preview: String, forceApply:Boolean = false, appliedId : Int=0, method : String="") {
        var wpp = ""

        // A missing wallpaper stays empty, which applyConfiguration treats as keeping the current
        // one.
        if(json.has("wallpaper")){
            wpp = json.getString("wallpaper")
        }

        val textSize = json.getInt("textSize")
        val initText = json.getString("initText")
        val consoleOutput = json.getString("consoleOutput")
        val executingString = json.getString("executingString")
        val colorBase = json.getInt("colorBase")
        val colorApp = json.getInt("colorApp")
        val colorContact = json.getInt("colorContact")
        val colorPipe = json.getInt("colorPipe")
        val colorTheme = json.getInt("colorTheme")
        val keyboardButtonColor = json.getInt("keyboardButtonColor")
        val keyboardBackground = json.getInt("keyboardBackground")
        val keyboardTextColor = json.getInt("keyboardTextColor")
        val inputMethod = json.getInt("InputMethod")
        val keyboardStyle = json.getInt("keyboardStyle")
        val displaySymbols = json.getBoolean("displaySymbols")

        // Extras are forwarded as a raw JSONObject event and are not stored here.
        if(json.has("extras")){
            val extras = json.getJSONObject("extras")

            EventBus.getDefault().post(JsonPayload(extras))
        }

        val config = InternalConfigs(context, context.packageName)

        var showPlugins = config.showPlugins()
        if(json.has("showPlugins"))
            showPlugins = json.getBoolean("showPlugins")

        var consoleStyle = config.consoleStyle
        if(json.has("consoleStyle"))
            consoleStyle = json.getInt("consoleStyle")

        var consoleBarColor = config.getTextColor(ITextureAris.ColorType.TERMINAL_BAR, context.resources.getColor(R.color.terminal_bar_color))
        if(json.has("consoleBarColor"))
            consoleBarColor = json.getInt("consoleBarColor")

        var consoleBackgroundColor = config.getTextColor(ITextureAris.ColorType.TERMINAL_BACKGROUND, context.resources.getColor(R.color.terminal_console_color))
        if(json.has("consoleBackgroundColor"))
            consoleBackgroundColor = json.getInt("consoleBackgroundColor")

        var terminalTypeface = config.getTerminalTypeface("ubuntu.ttf")
        if(json.has("terminalTypeface"))
            terminalTypeface = json.getString("terminalTypeface")

        var dockEnabled = config.isDockEnabled
        if(json.has("isDockEnabled"))
            dockEnabled = json.getBoolean("isDockEnabled")

        var sideFolderEnabled = config.isSideFolderEnabled
        if(json.has("isSideFolderEnabled"))
            sideFolderEnabled = json.getBoolean("isSideFolderEnabled")

        // Null, not empty, marks an absent key, letting applyConfiguration distinguish it and
        // clear any stored start-up list.
        var startUpItems:String? = null
        if(json.has("startUpItems"))
            startUpItems = json.getString("startUpItems")

        var widgetId = 0
        if(json.has("widgetId"))
            widgetId = json.getInt("widgetId")

        var consoleIdeStyle = 0
        if(json.has("consoleIdeStyle"))
            consoleIdeStyle = json.getInt("consoleIdeStyle")

        // The cloud sync needs the ids string returned here, so this call comes first; both run
        // before applyConfiguration writes any setting.
        val ids = config.applyTheme(appliedId)

        syncThemeToCloud(context, ids)

        // -1 marks a slot the theme does not set, and applyConfiguration skips such slots.
        var p_slot1 = -1
        var p_slot2 = -1
        if(json.has("p_slot1"))
            p_slot1 = json.getInt("p_slot1")

        if(json.has("p_slot2"))
            p_slot2 = json.getInt("p_slot2")

        applyConfiguration(context, preview, wpp, textSize, initText, consoleOutput, executingString, colorBase, colorApp, colorContact, colorPipe
                , colorTheme, keyboardButtonColor, keyboardBackground, keyboardTextColor, inputMethod, keyboardStyle, displaySymbols,
                widgetId, consoleIdeStyle, p_slot1, p_slot2, showPlugins, consoleStyle, consoleBarColor,
                consoleBackgroundColor, terminalTypeface, dockEnabled, sideFolderEnabled,
                startUpItems, forceApply, method)
    }

    /**
     * Logs under "APL" with the label, numeric app version and remote config_version (default 0)
     * joined by underscores. For example, label apply, version 57 and config_version 3 give
     * apply_57_3.
     */
    fun trackApplied(context: Context, value: String) {
        Analytics.logEvent(context, "APL" , value+"_"+ AppInfoHelper.getNumericVersion()+"_"+ RemoteConfigHelper().getSuffixedInt(context, "config_version", 0))
    }

    /**
     * Without a signed-in user this opens the login screen and the sync does not happen. Otherwise
     * it queries Users by platformId and continues asynchronously in ThemeQueryCallback.
     */
    fun syncThemeToCloud(context: Context, ids: String) {
        val user = UserManager(context).user

        if (user == null) {
            LoginActivity.start(context, false, 5)
        } else {
            Logger.d("ApplyTheme", "looking for " + user.platformId)
            val q = SaasFactory.getQuery(context, "Users")
            q.equalTo("platformId", user.platformId).find(ThemeQueryCallback(ids))
        }
    }

    /**
     * Only the first matching record is updated. The ids are appended to its appliedThemes string
     * by plain concatenation, with no separator added, and the record is saved with its own
     * callback.
     */
    class ThemeQueryCallback(private val ids: String) : IFoundCallback {
        override fun found(list: List<ISObject>?) {
            if (list != null && !list.isEmpty()) {
                val scObject = list[0]
                Logger.d("ApplyTheme", "found: $scObject")

                scObject.put("appliedThemes", scObject.getString("appliedThemes") + ids)

                scObject.save(ApplyThemeCallback(scObject))
            } else {
                Logger.d("ApplyTheme", "not found")
            }
        }

        override fun onFailed() {
            Logger.d("ApplyTheme", "failed")
        }

        /**
         * Both outcomes are only logged; a failed save is not retried.
         */
        class ApplyThemeCallback(private val scObject: ISObject) : ISucceedCallback {

            override fun onSucceed(message: String) {
                Logger.d("ApplyTheme", "updated: $scObject")
            }

            override fun onFail(message: String) {
                Logger.d("ApplyTheme", "failed: $message")
            }
        }
    }
}
