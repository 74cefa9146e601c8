/*
 * Static, process-wide lookups of build and package facts: manifest meta-data (ad unit ids,
 * version flavour, production, feature switches), the package version code and name, and a short
 * suffix derived from the package name. Every lookup goes through the CommonApplication instance,
 * so that application must exist before any getter runs. Several values are memoized in static
 * fields after their first successful read and are not refreshed afterwards. The flag helpers
 * build on these cached getters: isChina and isChinaBuild on getVersion, isPro on getProduction,
 * and isOddVersion on getNumericVersion.
 */
package com.ss.berris.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ss.common.CommonApplication;
import com.ss.common.Logger;

import java.util.Locale;

public class AppInfoHelper {
    /**
     * Cache for getSuffix; once it is non-null it is returned as is, including when it was
     * assigned from outside this class.
     */
    public static String suffix;
    /**
     * Null until isPro first runs; after that the stored value is returned instead of reading the
     * manifest again.
     */
    public static Boolean isProCache;
    public static boolean alwaysShowAds;
    /**
     * -1 means the version name has not been parsed yet.
     */
    private static int numericVersion = -1;
    private static String production;
    private static String packageVersionName;

    private static int versionCode = -1;
    private static String metaVersion;

    private static ApplicationInfo getAppInfo(){
        return loadAppInfo(CommonApplication.getInstance());
    }

    /**
     * Returns null only when the package manager cannot find this package; GET_META_DATA is what
     * fills the metaData bundle read by the getters below.
     */
    private static ApplicationInfo loadAppInfo(Context context){
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getBannerAdId() {
        ApplicationInfo appInfo = getAppInfo();
        if(appInfo != null){
            return appInfo.metaData.getString("AD_AGENT_BANNER");
        }
        return "";
    }

    public static String getVersion() {
        // metaVersion is stored only once application info is found; while it stays null, each
        // call reads the meta-data again.
        if(metaVersion == null){
            ApplicationInfo appInfo = getAppInfo();

            if(appInfo != null){
                return metaVersion = appInfo.metaData.getString("version");
            }
        }
        return metaVersion;
    }

    public static String getInterstitialAdId() {
        ApplicationInfo appInfo = getAppInfo();
        if(appInfo != null){
            return appInfo.metaData.getString("AD_AGENT_INTERSTITIAL");
        }
        return "";
    }

    public static String getCountry2() {
        return Locale.getDefault().getCountry();
    }

    public static String getStoreUrl() {
        return AppInfoHelper.isChina() ? "https://www.coolapk.com/apk/" : "https://play.google.com/store/apps/details?id=";
    }


    public static String getMetaData(String key) {
        ApplicationInfo appInfo = getAppInfo();
        String value = "";
        if(appInfo != null){
            return appInfo.metaData.getString(key);
        }
        return value;
    }

    public static String getNativeAdId() {
        ApplicationInfo appInfo = getAppInfo();
        if(appInfo != null){
            return appInfo.metaData.getString("AD_AGENT_NATIVE");
        }
        return "";
    }

    /**
     * Works on the last dot-separated segment, for example "a.b.pro" gives "b_pro", "a.pro.hud"
     * gives "pro_hud", a "jarvis" package other than the main app gets "jarvisA", and any other
     * name gets just its last segment.
     */
    public static String getSuffix(Context context) {
        if (suffix != null) {
            return suffix;
        }

        final String pkg = context.getPackageName();
        try {
            String[] pkgs = pkg.split("\\.");
            String lastName = pkgs[pkgs.length - 1];

            if ("jarvis".equals(lastName)) {
                if ("com.aris.launcher.jarvis".equals(pkg)) {
                    //main app
                    suffix = lastName;
                } else {
                    //for a side app
                    suffix = lastName + "A";
                }
            } else if("hud".equals(lastName) && "pro".equals(pkgs[pkgs.length - 2])){
                //it's pro hud
                suffix = "pro_hud";
            }else if ("pro".equals(lastName)) {
                suffix = pkgs[pkgs.length - 2] + "_" + lastName;
            } else {
                suffix = lastName;
            }
        } catch (Exception e) {
            // A one-segment name equal to "pro" or "hud" reads index -1 and lands here, so the
            // whole package name becomes the suffix.
            e.printStackTrace();
            suffix = pkg;
        }

        Logger.d("SUFFIX", suffix);
        return suffix;
    }

    public static String getProduction() {
        if (production == null) {
            ApplicationInfo appInfo = getAppInfo();

            if(appInfo != null){
                return production = appInfo.metaData.getString("production");
            }
        }
        return production;
    }

    public static String getRewardAdId() {
        ApplicationInfo appInfo = getAppInfo();
        if(appInfo != null){
            return appInfo.metaData.getString("AD_AGENT_REWARD");
        }
        return "";
    }

    public static int getVersionCode() {
        // -1 marks the code as unread; a lookup failure stores 0, so the lookup is not repeated.
        if (versionCode == -1) {
            Context context = CommonApplication.getInstance();
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                versionCode = 0;
            }
        }
        return versionCode;
    }

    public static String getVersionName() {
        if (packageVersionName == null) {
            try {
                Context context = CommonApplication.getInstance();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                packageVersionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                packageVersionName = "";
            }
        }
        return packageVersionName;
    }

    public static int getNumericVersion(){
        if(numericVersion == -1){
            String versionName = getVersionName().replaceAll("\\.", "");

            try {
                numericVersion = Integer.parseInt(versionName);
                if(numericVersion > 1000){
                    numericVersion = numericVersion/10;
                }
                Log.d("Methods", "version name: "+ numericVersion);
            } catch (NumberFormatException e) {
                // On a name that is not numeric the field stays -1, so parsing is attempted again
                // on every call.
                e.printStackTrace();
            }
        }
        return numericVersion;
    }

    public static boolean isChinaBuild(){
        return isChina() || "jris".equals(AppInfoHelper.getMetaData("branch"));
    }

    public static boolean isChina(){
        return "china".equals(getVersion());
    }

    public static boolean isDogerBuild(){
        return "doger".equals(getVersion());
    }

    public static boolean isPro(){
        if(isProCache == null){
            // Only the exact string "pro" counts; a missing production entry caches false.
            isProCache = "pro".equals(getProduction());
        }
        return isProCache;
    }

    // Build switches from the manifest's meta-data; unset means off.
    public static boolean isAdFree(){
        return "true".equals(getMetaData("ad_free"));
    }

    public static boolean isAdIntervalWaived(){
        return "true".equals(getMetaData("ad_interval_waived"));
    }

    public static boolean isPluginListHidden(){
        return "true".equals(getMetaData("plugin_list_hidden"));
    }

    public static boolean isOddVersion(){
        // Parity decides: 123 is odd and gives true, while the -1 left by a failed parse gives -1
        // % 2 == -1, so it returns true only through alwaysShowAds.
        return getNumericVersion() % 2 == 1 || AppInfoHelper.alwaysShowAds;
    }
}
