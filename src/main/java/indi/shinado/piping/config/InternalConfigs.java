package indi.shinado.piping.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.ss.aris.open.console.functionality.ITextureAris;
import com.ss.berris.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A launcher package's settings, kept in SharedPreferences (one file per package); unset values
 * fall back to the defaults the resources give (df_*).
 */
public class InternalConfigs {

    private final SharedPreferences prefs;
    private final Resources res;

    public InternalConfigs(Context context) {
        this(context, context.getPackageName());
    }

    public InternalConfigs(Context context, String packageName) {
        // One file per package, "configs_" + packageName. Two instances for the same package read
        // and write the same settings.
        prefs = context.getSharedPreferences("configs_" + packageName, Context.MODE_PRIVATE);
        // The resources only supply the df_* defaults. A stored value always takes precedence over
        // them.
        res = context.getResources();
    }

    //================================= plain values

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void set(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /** Drops every setting, back to the defaults. */
    public void reset() {
        // Clears every key in this package's file, not only display settings. First-time flags,
        // the tutorial step, campaign counts, applied themes and the password go too, so
        // isFirstTimeUsing answers true again.
        prefs.edit().clear().apply();
    }

    //================================= first times

    /** True the first time it is asked for the key, false from then on. */
    public boolean isFirstTimeUsing(String key) {
        // A key never asked about reads as true.
        boolean first = prefs.getBoolean("first_using_" + key, true);
        if (first) {
            // apply updates the in-memory value at once and writes the file later, so a second
            // call right after already returns false.
            prefs.edit().putBoolean("first_using_" + key, false).apply();
        }
        return first;
    }

    /** True until clearFirstTimeWith is called for the key. */
    public boolean isFirstTimeWith(String key) {
        return prefs.getBoolean("first_with_" + key, true);
    }

    public void clearFirstTimeWith(String key) {
        prefs.edit().putBoolean("first_with_" + key, false).apply();
    }

    public int tutorialStep() {
        return prefs.getInt("tutorial_step", 0);
    }

    /** Moves to the next tutorial step and returns it. */
    public int nextTutorialStep() {
        // The step is 0 when unset, so the first call stores and returns 1.
        int step = tutorialStep() + 1;
        prefs.edit().putInt("tutorial_step", step).apply();
        return step;
    }

    //================================= campaigns: display counts and last display times

    public int getCampaignDisplayTimes(String key) {
        return prefs.getInt("cp_times_" + key, 0);
    }

    public long getCampaignLastDisplayTime(String key) {
        return getCampaignLastDisplayTime(key, 0L);
    }

    public long getCampaignLastDisplayTime(String key, long defaultValue) {
        return prefs.getLong("cp_last_" + key, defaultValue);
    }

    /** Records a display now; returns the display count including this one. */
    public int updateCampaignLastDisplayTime(String key) {
        // Count and time go in one edit, so a single apply stores both. A first display stores 1.
        int times = getCampaignDisplayTimes(key) + 1;
        prefs.edit().putInt("cp_times_" + key, times).putLong("cp_last_" + key, System.currentTimeMillis()).apply();
        return times;
    }

    /** Records a display now with the given display count (a high count ends the campaign's tries). */
    public int updateCampaignLastDisplayTime(String key, int times) {
        // Replaces the count rather than adding to it. The time is still set to now.
        prefs.edit().putInt("cp_times_" + key, times).putLong("cp_last_" + key, System.currentTimeMillis()).apply();
        return times;
    }

    /** Counts the campaign as shown as often as it can be, so no try limit lets it show again. */
    public void doNotShowCampaign(String id) {
        // Only the count changes; the last display time stays what it was.
        prefs.edit().putInt("cp_times_" + id, Integer.MAX_VALUE).apply();
    }

    public boolean hasAdBeenFailing() {
        return prefs.getBoolean("ad_failing", false);
    }

    public void setAdFailing(boolean failing) {
        prefs.edit().putBoolean("ad_failing", failing).apply();
    }

    public void updateLastSyncTime() {
        prefs.edit().putLong("last_sync_time", System.currentTimeMillis()).apply();
    }

    //================================= themes

    /** Ids of the themes applied so far, ";"-separated. */
    public String getAppliedThemesIds() {
        return prefs.getString("applied_themes", "");
    }

    public int getAppliedThemesCount() {
        String ids = getAppliedThemesIds();
        // "".split(";") yields one empty element, hence the explicit empty check. Split also drops
        // trailing empties, so "3;7" and "3;7;" both count 2.
        return ids.isEmpty() ? 0 : ids.split(";").length;
    }

    /** Adds the theme to the applied ones (once); returns all applied ids. */
    public String applyTheme(int id) {
        String ids = getAppliedThemesIds();
        // Ids compare as strings, so "7" matches 7 but "07" does not. On an empty list the single
        // "" element matches nothing.
        for (String applied : ids.split(";")) {
            if (applied.equals(String.valueOf(id))) return ids;
        }
        // No separator before the first id: "" becomes "5", then "5;9".
        ids = ids.isEmpty() ? String.valueOf(id) : ids + ";" + id;
        prefs.edit().putString("applied_themes", ids).apply();
        return ids;
    }

    /** The preview of a newly published theme to point the user at, "" when none. */
    public String hasNewThemes() {
        return prefs.getString("has_new_themes", "");
    }

    public void setHasNewThemes(String preview) {
        prefs.edit().putString("has_new_themes", preview).apply();
    }

    /** Ids of the themes published since the store was last opened, ";"-separated. */
    public String getNewThemes() {
        return prefs.getString("new_themes", "");
    }

    public void clearNewThemes() {
        prefs.edit().remove("new_themes").apply();
    }

    //================================= console

    public int getConsoleStyle() {
        return prefs.getInt("console_style", res.getInteger(R.integer.df_consoleStyle));
    }

    public void setConsoleStyle(int style) {
        prefs.edit().putInt("console_style", style).apply();
    }

    public int getConsoleIdeStyle() {
        return prefs.getInt("console_ide_style", res.getInteger(R.integer.df_consoleIdeStyle));
    }

    public void setConsoleIdeStyle(int style) {
        prefs.edit().putInt("console_ide_style", style).apply();
    }

    public int getResultView() {
        return prefs.getInt("result_view", res.getInteger(R.integer.df_result_view));
    }

    public void setResultView(int view) {
        prefs.edit().putInt("result_view", view).apply();
    }

    public int getWidgetId() {
        return prefs.getInt("widget_id", res.getInteger(R.integer.df_widgetId));
    }

    public void setWidgetId(int id) {
        prefs.edit().putInt("widget_id", id).apply();
    }

    public int getTopWidgetId() {
        // Unset top and bottom ids follow getWidgetId. Until each one is set, changing the widget
        // id moves both.
        return prefs.getInt("top_widget_id", getWidgetId());
    }

    public void setTopWidgetId(int id) {
        prefs.edit().putInt("top_widget_id", id).apply();
    }

    public int getBottomWidgetId() {
        return prefs.getInt("bottom_widget_id", getWidgetId());
    }

    public void setBottomWidgetId(int id) {
        prefs.edit().putInt("bottom_widget_id", id).apply();
    }

    /** The colour of a kind of console text (a ColorType), or defaultColor when not set. */
    public int getTextColor(ITextureAris.ColorType type, int defaultColor) {
        // The key holds the enum constant's name, so renaming a ColorType constant loses its
        // stored colour.
        return prefs.getInt("text_color_" + type.name(), defaultColor);
    }

    public void setTextColor(ITextureAris.ColorType type, int color) {
        prefs.edit().putInt("text_color_" + type.name(), color).apply();
    }

    public int getTextSize() {
        // 0 when unset. Callers wanting another default pass it to the overload, as the console's
        // creation does with 11.
        return prefs.getInt("text_size", 0);
    }

    public int getTextSize(int defaultSize) {
        return prefs.getInt("text_size", defaultSize);
    }

    public void setTextSize(int size) {
        prefs.edit().putInt("text_size", size).apply();
    }

    public String getTerminalTypeface(String defaultTypeface) {
        return prefs.getString("terminal_typeface", defaultTypeface);
    }

    public void setTerminalTypeface(String typeface) {
        prefs.edit().putString("terminal_typeface", typeface).apply();
    }

    /** The font (an asset name without ".ttf") of a part of the screen. */
    public String getFont(String part) {
        return prefs.getString("font_" + part, "ubuntu");
    }

    public String getInitText() {
        return prefs.getString("init_text", "");
    }

    public void setInitText(String text) {
        prefs.edit().putString("init_text", text).apply();
    }

    public String getConsoleOutput() {
        return prefs.getString("console_output", "");
    }

    public void setConsoleOutput(String output) {
        prefs.edit().putString("console_output", output).apply();
    }

    public String getExecutingString() {
        return prefs.getString("executing_string", "[$t] > $n");
    }

    public void setExecutingString(String executing) {
        prefs.edit().putString("executing_string", executing).apply();
    }

    public boolean isAutoInputEnabled() {
        return prefs.getBoolean("auto_input_enabled", false);
    }

    public String getAutoInputString() {
        return prefs.getString("auto_input", "");
    }

    public String getUserName() {
        return prefs.getString("user_name", "user");
    }

    public boolean isCursorEnabled() {
        return prefs.getBoolean("cursor_enabled", true);
    }

    public String getStartUpItems() {
        return prefs.getString("start_up_items", "");
    }

    public void setStartUpItems(String items) {
        prefs.edit().putString("start_up_items", items).apply();
    }

    public void setDisplayAppInstallInfo(boolean display) {
        prefs.edit().putBoolean("display_app_install_info", display).apply();
    }

    /** Packages whose notifications the console shows, ";"-separated; empty shows all. */
    public String getNotificationWhiteList() {
        return prefs.getString("notification_white_list", "");
    }

    public void setNotificationWhiteList(String packages) {
        prefs.edit().putString("notification_white_list", packages).apply();
    }

    //================================= home screen parts

    public boolean isDockEnabled() {
        return prefs.getBoolean("dock_enabled", res.getBoolean(R.bool.df_isDockEnabled));
    }

    public void setDockEnabled(boolean enabled) {
        prefs.edit().putBoolean("dock_enabled", enabled).apply();
    }

    public boolean isSideFolderEnabled() {
        return prefs.getBoolean("side_folder_enabled", res.getBoolean(R.bool.df_isSideFolderEnabled));
    }

    public void setSideFolderEnabled(boolean enabled) {
        prefs.edit().putBoolean("side_folder_enabled", enabled).apply();
    }

    public int getSideBarSize() {
        return prefs.getInt("side_bar_size", 0);
    }

    public boolean showPlugins() {
        return prefs.getBoolean("show_plugins", res.getBoolean(R.bool.df_showPlugins));
    }

    public void setShowPlugins(boolean show) {
        prefs.edit().putBoolean("show_plugins", show).apply();
    }

    public boolean isFilesystemEnabled() {
        return prefs.getBoolean("filesystem_enabled", false);
    }

    public String getIconPack() {
        return prefs.getString("icon_pack", res.getString(R.string.df_icon_pack));
    }

    public void setIconPack(String iconPack) {
        prefs.edit().putString("icon_pack", iconPack).apply();
    }

    public boolean getIconPackApplyColor() {
        return prefs.getBoolean("icon_pack_apply_color", res.getBoolean(R.bool.df_apply_icons_color));
    }

    public void setIconPackApplyColor(boolean apply) {
        prefs.edit().putBoolean("icon_pack_apply_color", apply).apply();
    }

    //================================= keyboard

    public int getKeyboardStyle() {
        return getKeyboardStyle(0);
    }

    public int getKeyboardStyle(int defaultStyle) {
        return prefs.getInt("keyboard_style", defaultStyle);
    }

    public void setKeyboardStyle(int style) {
        prefs.edit().putInt("keyboard_style", style).apply();
    }

    public int getKeyboardTextColor() {
        // ARGB: opaque white.
        return prefs.getInt("keyboard_text_color", 0xFFFFFFFF);
    }

    public void setKeyboardTextColor(int color) {
        prefs.edit().putInt("keyboard_text_color", color).apply();
    }

    public int getKeyboardButtonColor() {
        // ARGB white at alpha 0x33, about 20% opaque.
        return prefs.getInt("keyboard_button_color", 0x33FFFFFF);
    }

    public int getKeyboardButtonColor(int defaultColor) {
        return prefs.getInt("keyboard_button_color", defaultColor);
    }

    public void setKeyboardButtonColor(int color) {
        prefs.edit().putInt("keyboard_button_color", color).apply();
    }

    public int getKeyboardBackground() {
        return prefs.getInt("keyboard_background", 0);
    }

    public void setKeyboardBackground(int background) {
        prefs.edit().putInt("keyboard_background", background).apply();
    }

    /** The keyboard's height setting. */
    public int getKeyboardLayout() {
        return prefs.getInt("keyboard_layout", 0);
    }

    public void setKeyboardLayout(int layout) {
        prefs.edit().putInt("keyboard_layout", layout).apply();
    }

    public boolean getDisplaySymbols() {
        return prefs.getBoolean("display_symbols", true);
    }

    public void setDisplaySymbols(boolean display) {
        prefs.edit().putBoolean("display_symbols", display).apply();
    }

    /** 0: the built-in keyboard, 1: the system input method; defaultType when not chosen. */
    public int getInputMethod(int defaultType) {
        return prefs.getInt("input_method", defaultType);
    }

    public int getInputMethod() {
        return getInputMethod(0);
    }

    public void setInputMethod(int type) {
        prefs.edit().putInt("input_method", type).apply();
    }

    public boolean showKeyboardOnResume() {
        return prefs.getBoolean("show_keyboard_on_resume", false);
    }

    /** The keyboard settings now, as the JSON a preview carries. */
    public String getCurrentKeyboardStyle() {
        try {
            // These keys must match the ones restoreKeyboardStyle reads. "height" carries the
            // keyboard layout value.
            return new JSONObject()
                    .put("displaySymbols", getDisplaySymbols())
                    .put("keyboardStyle", getKeyboardStyle())
                    .put("keyboardTextColor", getKeyboardTextColor())
                    .put("keyboardBackground", getKeyboardBackground())
                    .put("height", getKeyboardLayout())
                    .put("keyboardButtonColor", getKeyboardButtonColor())
                    .toString();
        } catch (JSONException e) {
            // JSONObject.put throws only for a null name or a non-finite number, and neither can
            // occur with these keys and int or boolean values.
            throw new IllegalStateException(e);
        }
    }

    /** The keyboard settings kept to go back to; the current ones when none are kept. */
    public String getRestoredKeyboardStyle() {
        // The default JSON is built on every call, even when a kept value exists.
        return prefs.getString("restored_keyboard_style", getCurrentKeyboardStyle());
    }

    /** Puts the kept keyboard settings back, when some are kept. */
    public void restoreKeyboardStyle() {
        String kept = prefs.getString("restored_keyboard_style", null);
        // When nothing is kept, the current settings stay as they are.
        if (kept == null) return;
        try {
            JSONObject json = new JSONObject(kept);
            // Each setter applies on its own. A missing or mistyped key throws at that point, so
            // settings already set stay changed and later ones keep their old values.
            setDisplaySymbols(json.getBoolean("displaySymbols"));
            setKeyboardStyle(json.getInt("keyboardStyle"));
            setKeyboardTextColor(json.getInt("keyboardTextColor"));
            setKeyboardBackground(json.getInt("keyboardBackground"));
            setKeyboardLayout(json.getInt("height"));
            setKeyboardButtonColor(json.getInt("keyboardButtonColor"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //================================= user

    public int getUserPoints(String key) {
        return prefs.getInt("points_" + key, 0);
    }

    public void updateUserPoints(String key, int points) {
        prefs.edit().putInt("points_" + key, points).apply();
    }

    /** The lock screen password, "" when none. */
    public String getPwd() {
        return prefs.getString("pwd", "");
    }

    public void setPwd(String pwd) {
        prefs.edit().putString("pwd", pwd).apply();
    }

    public int getLockWhenOff() {
        return prefs.getInt("lock_when_off", 0);
    }

    public void setLockWhenOff(int value) {
        prefs.edit().putInt("lock_when_off", value).apply();
    }
}
