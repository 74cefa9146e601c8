package com.ss.berris.impl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide user state kept in SharedPreferences: the premium flag, points, per-package values
 * (the wallpaper), push and theme-notification bookkeeping and counters.
 */
public class AppPreferences {

    private final SharedPreferences prefs;

    public AppPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only. Every instance shares the same
        // "app_preferences" file.
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    //================================= premium and points

    public boolean isPremiumVip() {
        return prefs.getBoolean("premium_vip", false);
    }

    public void setPremiumVip(boolean premium) {
        // apply() updates the in-memory values at once and writes to disk in the background. A
        // following get already sees the new value.
        prefs.edit().putBoolean("premium_vip", premium).apply();
    }

    public int getPoints() {
        return prefs.getInt("points", 0);
    }

    /** Adds to the user's points; returns the new total. */
    public int addPoints(int points) {
        // No bound is applied. Adding -5 to 3 stores -2.
        int total = getPoints() + points;
        prefs.edit().putInt("points", total).apply();
        return total;
    }

    public void onEarnPointsShown() {
        prefs.edit().putInt("earn_points_shown", prefs.getInt("earn_points_shown", 0) + 1).apply();
    }

    /** The reward to offer next, taking turns: 0 a rewarded video, 1 an interstitial. */
    public int nextRewardedType() {
        // Alternates by call count: calls 0, 1, 2, 3 return 0, 1, 0, 1. Each call advances the
        // turn, even if nothing is shown.
        int count = prefs.getInt("rewarded_count", 0);
        prefs.edit().putInt("rewarded_count", count + 1).apply();
        return count % 2;
    }

    //================================= values per package (the wallpaper of a theme package)

    public String getPackageValue(String packageName) {
        // An unset package gives "" rather than null. The "pkg_" prefix keeps these keys apart
        // from the other settings.
        return prefs.getString("pkg_" + packageName, "");
    }

    public void setPackageValue(String packageName, String value) {
        prefs.edit().putString("pkg_" + packageName, value).apply();
    }

    public void removePackageValue(String packageName) {
        // After removal, getPackageValue returns "" again.
        prefs.edit().remove("pkg_" + packageName).apply();
    }

    //================================= counters and first times

    /** True the first time it is asked for the key, false from then on. */
    public boolean isFirstTimeUsing(String key) {
        // A missing key counts as first use. The flag is cleared on that first read, so a second
        // call returns false.
        boolean first = prefs.getBoolean("first_using_" + key, true);
        if (first) {
            prefs.edit().putBoolean("first_using_" + key, false).apply();
        }
        return first;
    }

    /** Counts one more occurrence of the key; returns the count including it. */
    public int getCount(String key) {
        // Increments before returning. The first call for a key returns 1, the third returns 3.
        int count = prefs.getInt("count_" + key, 0) + 1;
        prefs.edit().putInt("count_" + key, count).apply();
        return count;
    }

    public boolean isAlarmDisabled() {
        return prefs.getBoolean("alarm_disabled", false);
    }

    //================================= push and theme notifications

    public long getReceivePushTime() {
        // 0 means no push has been received yet.
        return prefs.getLong("receive_push_time", 0L);
    }

    public void saveReceivePushTime() {
        prefs.edit().putLong("receive_push_time", System.currentTimeMillis()).apply();
    }

    public long getLastThemesCheckTime() {
        // 0 means themes have never been checked, so any elapsed-time test passes.
        return prefs.getLong("themes_check_time", 0L);
    }

    public void saveThemesCheckTime() {
        prefs.edit().putLong("themes_check_time", System.currentTimeMillis()).apply();
    }

    /** The notification icon to use now; the next call gives the following one. */
    public int incrementNotificationIcon() {
        // Returns 0, 1, 2, and so on. The value is never wrapped here.
        int position = prefs.getInt("notification_icon", 0);
        prefs.edit().putInt("notification_icon", position + 1).apply();
        return position;
    }

    /** Ids of the themes whose notification was clicked, ";"-separated. */
    public String getClickedThemeIds() {
        // An empty string means no clicks have been recorded.
        return prefs.getString("clicked_theme_ids", "");
    }

    /** Ids of the themes notified in the given slot, ";"-separated. */
    public String getDisplayedThemeIds(int slot) {
        // Each slot has its own key, "displayed_theme_ids_" plus the slot number. Unset slots give
        // "".
        return prefs.getString("displayed_theme_ids_" + slot, "");
    }

    public void setDisplayedThemeIds(int slot, String ids) {
        prefs.edit().putString("displayed_theme_ids_" + slot, ids).apply();
    }
}
