/*
 * Reads feature switches and tuning values from Firebase Remote Config through one shared helper,
 * and holds the parameter names that callers pass in as keys. get() returns a single lazily built
 * instance. The first read on that instance sets up the Remote Config client: it applies a
 * one-hour minimum fetch interval and the bundled XML defaults, then starts a fetch-and-activate
 * without waiting for it. The suffixed getters look up the key with the suffix from AppInfoHelper
 * appended first, then the plain key, and finally the caller's default.
 */
package analytics.firebase

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.ss.berris.impl.AppInfoHelper
import com.ss.common.R

/**
 * Every getter goes through getRemoteConfig, so whichever getter runs first on an instance also
 * triggers the client setup and the first fetch.
 */
class RemoteConfigHelper {
    /**
     * Null until the first getRemoteConfig call. It is never cleared afterwards, so setup runs
     * once per helper object.
     */
    private var remoteConfig: FirebaseRemoteConfig? = null

    /**
     * Tries "<key>_<suffix>" first, then the plain key when that string is empty, then
     * defaultValue when both are empty. Reading strings lets an unset parameter, which comes back
     * empty, fall through; getBoolean would turn it into false instead. Example: for key
     * "alarm_enabled" with suffix s, if "alarm_enabled_s" is empty and "alarm_enabled" is "TRUE",
     * the result is true.
     */
    fun getSuffixedBoolean(context: Context, key: String, defaultValue: Boolean): Boolean {
        val suffix = AppInfoHelper.getSuffix(context)
        var bool = getRemoteConfig()?.getString("${key}_$suffix") ?: ""
        if (bool.isEmpty()) {
            bool = getRemoteConfig()?.getString(key) ?: ""
        }
        return if (bool.isEmpty()) defaultValue else try {
            // String.toBoolean is true only for "true" in any letter case. A non-empty value such
            // as "1" or "yes" therefore yields false, not defaultValue.
            bool.toBoolean()
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * There is no suffix lookup and no caller default here. A key with neither a fetched value nor
     * an XML default gives false from Remote Config itself, and the elvis only covers a null
     * client.
     */
    fun getBoolean(key: String): Boolean = getRemoteConfig()?.getBoolean(key) ?: false

    /**
     * Uses the same three-step lookup order as getSuffixedBoolean, with the chosen string parsed
     * as a decimal Int.
     */
    fun getSuffixedInt(context: Context, key: String, defaultValue: Int): Int {
        val suffix = AppInfoHelper.getSuffix(context)
        var int = getRemoteConfig()?.getString("${key}_$suffix") ?: ""
        if (int.isEmpty()) {
            int = getRemoteConfig()?.getString(key) ?: ""
        }
        return if (int.isEmpty()) defaultValue else try {
            // toInt throws on text that is not a whole number within Int range, and the catch
            // turns that into defaultValue. "12" gives 12, while "1.5" or "3000000000" give
            // defaultValue.
            int.toInt()
        } catch (e: Exception) {
            defaultValue
        }
    }

    /**
     * Reads a Long and narrows it with toInt, which keeps only the low 32 bits, so 4294967297
     * becomes 1. A key with no value and no default gives 0.
     */
    fun getInt(key: String): Int = getRemoteConfig()?.getLong(key)?.toInt() ?: 0

    /**
     * Reads the plain key only, with no suffix lookup. An unset key gives the empty string.
     */
    fun getString(key: String): String = getRemoteConfig()?.getString(key) ?: ""

    /**
     * Builds and configures the client on the first call only; later calls just return it. None of
     * the three Tasks started here is awaited, so the method returns at once. Values read right
     * after the first call need not reflect this fetch.
     */
    private fun getRemoteConfig(): FirebaseRemoteConfig? {
        if (remoteConfig == null) {
            remoteConfig = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600)
                    .build()
            remoteConfig?.setConfigSettingsAsync(configSettings)
            remoteConfig?.setDefaultsAsync(R.xml.remote_config_defaults)
            // The returned Task is dropped. Fetched values become visible to later reads only once
            // activation has completed.
            remoteConfig?.fetchAndActivate()
        }
        return remoteConfig
    }

    /**
     * Only triggers the one-time setup. Once remoteConfig is set, further calls start no new
     * fetch.
     */
    fun fetchConfig() {
        getRemoteConfig()
    }

    // Starts the fetch ahead of the first read of key.
    fun prefetch(key: String) {
        // Runs the same one-time setup as fetchConfig.
        getRemoteConfig()
    }

    /**
     * Returns exactly what getSuffixedBoolean returns, so it reads Remote Config with the same
     * suffix, plain-key and default order.
     */
    fun getLocalBoolean(context: Context, key: String, defaultValue: Boolean): Boolean =
            getSuffixedBoolean(context, key, defaultValue)

    /** The keys of the remote feature switches, in the form their callers ask for them. */
    object FeatureKey {
        // Returned as a literal, since no companion property holds this name.
        fun bootReceiverEnabledKey() = "boot_receiver_enabled"
        // Resolves to "alarm_enabled" through the companion, so editing that string changes this
        // key as well.
        fun alarmEnabledKey() = alarmEnabled
        fun alarmGapHoursKey() = alarmGapInHours
        // Resolves to "alarm_ignore_on_home_set" through alarmIgnoreOnHomeSet.
        fun homeSetKey() = alarmIgnoreOnHomeSet
        fun encryptionKey(): String = "encryption_key"
    }

    companion object {
        // lazily created shared instance
        private var instance: RemoteConfigHelper? = null

        /**
         * Creates the instance on the first call and returns that same object afterwards. A
         * RemoteConfigHelper() constructed directly elsewhere has its own remoteConfig field and
         * runs its own setup.
         */
        fun get(): RemoteConfigHelper {
            if (instance == null) {
                instance = RemoteConfigHelper()
            }
            return instance!!
        }

        /**
         * Each value below is the Remote Config parameter name, and only the string on the right
         * has to match the server. Some property names differ from their keys. showFreeMethodMax2
         * reads "show_free_method_max3" and rewardAsFreeMethod reads "apply_in_cp_to_watch".
         */
        /** The JSON object of theme download urls, keyed by theme id. */
        val themeDownloadUrls = "theme_download_urls"

        val updateUrl = "update_url"
        val updateMax = "update_max"
        val itAdFailToUpdate = "it_ad_fail_to_update"
        /**
         * This name is camelCase, unlike its snake_case neighbours. Remote Config names are
         * case-sensitive, so the server parameter must match it exactly.
         */
        val itAdHasBaseEcpm = "itAdHasBaseEcpm"

        //================================= on off
        val adEnabledAppOpen2 = "adEnabledAppOpen2"
        val adEnabledAppDrawer2 = "adEnabledAppDrawer2"
        val adEnabledOnResume = "adEnabledOnResume"
        /**
         * The server name ends in "_v2" with an underscore, which the property name does not show.
         */
        val adEnabledGoPremiumV2 = "adEnabledGoPremium_v2"
        val adEnabledRateUs = "adEnabledRateUs"
        val adEnabledExitInterstitial = "adEnabledExitInterstitial"
        val adEnabledConfigTheme = "adEnabledConfigTheme"
        val adEnabledApplyTheme = "adEnabledApplyTheme"
        val adEnabledFeedCampaign = "adEnabledFeedCampaign"
        val adEnabledExitBanner2 = "adEnabledExitBanner2"

        val adFailToUpdate = "ad_fail_to_update"
        val adFailToUpdateUrls = "ad_fail_to_update_urls"
        val adFailToUpdateCancelable = "ad_fail_to_update_cancelable"
        val adWindowReload = "ad_window_reload"
        val adWindowMaxVisible2 = "ad_window_max_visible2"
        val adGapWindowAdfb = "ad_gap_window_adfb"
        val adGapWindow2 = "ad_gap_window2" //ad位 广告位刷新间隔
        val adGapWindowReload2 = "ad_gap_window_reload2" //ad位 广告位reload间隔
        val adBannerReload = "ad_banner_reload"
        val adIdAppOpen2 = "adIdAppOpen2" //广告位id
        val adIdOnResume6 = "adIdOnResume6" //广告位id
        val adIdGoPremium8 = "adIdGoPremium8" //广告位id
        val adIdRateUs = "adIdRateUs" //广告位id
        val adIdWallpaperFeed = "adIdWallpaperFeed" //广告位id
        val adIdExitBanner2 = "adIdExitBanner2" //广告位id
        val memoryCleanInterval = "memory_clean_interval"
        val adBannerMaxVisible = "ad_banner_max_visible"

        /**
         * These two are plain Int values rather than parameter names, so passing them as keys
         * would not match any Remote Config parameter.
         */
        val hoursInDay = 24
        val defaultOne = 1
        val setHomeToUnlockPlugin1st = "set_home_to_unlock_plugin_1st"
        val unlockPluginPremium1st = "unlock_plugin_premium_1st"
        val loginToUnlockPlugins = "login_to_unlock_plugins"
        val themeKeyboardLocked2 = "theme_keyboard_locked2"
        val maxDisplayDrawer = "maxDisplayDrawer"//最大显示次数
        val minsToWatchRewardVideo = "minsToWatchRewardVideo"//最多几分钟
        val toManyAdsCurrencies = "to_many_ads_currencies"
        val wordsInShareLocation = "words_in_share_location"
        val campaignConfig = "campaign_config"
        val adReloadMethod = "ad_reload_method"
        val resumeAdFreezeMinute = "resumeAdFreezeMinute"
        val forceDisplayWhenNotReady = "forceDisplayWhenNotReady"
        val alarmSetOnSplash = "alarm_set_on_splash"
        val gpaaOffset = "gpaa_offset"
        val numberToLuckyDraw = "number_to_lucky_draw"
        /**
         * Distinct from rewardAsFreeMethod2, which reads "reward_as_free_method".
         */
        val rewardAsFreeMethod = "apply_in_cp_to_watch"
        val resultColorsKey = "result_colors"
        val serverWallpaperPrefix = "server_wallpaper_prefix"
        val alarm2ThemeIds = "alarm2_theme_ids"
        val alarm2BannerMapping = "alarm2_banner_mapping"
        val enableApplyThemeFree = "enable_apply_theme_free"
        val epAutoApply = "ep_auto_apply"
        val sThemeCount2Apply = "s_theme_count2apply"
        val useVideoForRewardOnly = "useVideoForRewardOnly"
        val adEnabledResumeArisPage = "adEnabledResumeArisPage"
        val campaignExit = "campaign_exit"
        val applyThemeStrategy = "apply_theme_strategy"
        val interstitialOnResumePro = "interstitial_on_resume_pro"
        val campaignStore = "campaign_store"
        val notificationAdType = "notification_ad_type"
        val usePopupNewTheme = "use_popup_new_theme"
        val testKey = "test"
        val keyboardAsDfLangs = "keyboard_as_df_langs"
        val interstitialGoPremium = "interstitial_go_premium"
        val disableLoginGoVIP = "disableLoginGoVIP"
        val loginRequiredGoVIP = "loginRequiredGoVIP"
        val campaignAppDrawer = "campaign_app_drawer"
        val campaignVipFailed2 = "campaign_vip_failed2"
        val campaignLandscapeEntered2 = "campaign_landscape_entered2"
        val campaignFeedFailed = "campaign_feed_failed"
        val campaignPreview = "campaign_preview"
        val campaignRewardFailed = "campaign_reward_failed"
        val campaignThemeIds = "campaign_theme_ids"
        val hasPaidThemes = "has_paid_themes"
        val usePreviewCampaign = "use_preview_campaign"
        val previewCount2Ad = "preview_count2ad"
        val countToLockWidget = "count_to_lock_widget"
        val freeTrailMin = "free_trail_min"
        val showPTutorialOnStart = "show_p_tutorial_on_start"
        val tutorialV2 = "tutorial_v2"
        val selectPluginsUseV2 = "select_plugins_use_v2"
        val enableLoadRewardOnStart = "enableLoadRewardOnStart"
        val tutorialDefaultHome = "tutorial_default_home"
        val b_reward_failed_cp = "b_reward_failed_cp"
        val applyThemeFreeMax = "apply_theme_free_max"
        val removeAdPeriodHour = "remove_ad_period_hour"
        val profileNotRequiredUseDefault = "profile_not_required_use_default"
        val displayLastMinuteDiscount = "displayLastMinuteDiscount"
        /**
         * Also returned by FeatureKey.alarmGapHoursKey, so both paths read the same parameter.
         */
        val alarmGapInHours = "alarm_gap_in_hours"
        val widgetFreeMethodMax = "widget_free_method_max"
        val shareNameCardProfileMustSet = "share_name_card_profile_must_set"
        val shareNameCardRequired = "share_name_card_required"
        val bannerAdEnabled5 = "banner_ad_enabled5"
        val adGapFeedCampaign = "ad_gap_feed_campaign"
        val itManualTimeout = "itManualTimeout"
        val checkThemesTimeMin = "check_themes_time_min"
        val adGapExitInterstitial = "adGapExitInterstitial"
        val clicksToUploadTheme = "clicks_to_upload_theme"
        val showFreeMethodMax2 = "show_free_method_max3"
        val memoryWidgetBling = "memory_widget_bling"
        val adIdWindow9 = "adIdWindow9"
        val adIdRewardInterstitial8 = "adIdRewardInterstitial8"
        val adIdBanner9 = "adIdBanner9"
        val alwaysUnlockMemoryWidget = "always_unlock_memory_widget"
        val configsToUploadTheme = "configs_to_upload_theme"
        val adIdRewardedVideo8 = "adIdRewardedVideo8"
        val rewardedNotEnabled = "rewarded_not_enabled"
        val adIdAppDrawer = "adIdAppDrawer"
        val alwaysReloadInterstitialAd = "always_reload_interstitial_ad"
        val loadBannerOnFClosed = "load_banner_on_f_closed"
        val shouldClearNewThemeHint = "shouldClearNewThemeHint"
        val reloadBannerReError = "reload_banner_re_error"
        val isConfigAvailable = "is_config_available"
        val shouldDisplayAdNotEarningPts = "should_display_ad_not_earning_pts"
        val alwaysDisplayAdOnEarningPts = "always_display_ad_on_earning_pts"
        /**
         * Also returned by FeatureKey.homeSetKey.
         */
        val alarmIgnoreOnHomeSet = "alarm_ignore_on_home_set"
        val hourToDisplayUnlock = "hour_to_display_unlock"
        val themePreviewEnabled = "theme_preview_enabled"
        val showQuitDialog = "show_quit_dialog" //显示推出对话框
        val shouldDisplayAdOnResume = "shouldDisplayAdOnResume"
        val alwaysUseSystemNotification = "always_use_system_notification"

        val show_rate_us_max2 = "show_rate_us_max2" //显示出现多少次后就不显示
        val showTiredOfVideos = "showTiredOfVideos"
        val showTiredOfVideosInterval = "showTiredOfVideosInterval"
        /**
         * Also returned by FeatureKey.alarmEnabledKey.
         */
        val alarmEnabled = "alarm_enabled"
        /**
         * The server name ends in upper-case "MS" while the property uses "Ms". The string on the
         * right is the one that must match.
         */
        val itTimeoutMs = "itTimeoutMS"
        val interstitialOnResume = "interstitial_on_resume"
        val goldToPremium = "goldToPremium"
        val displaySetDefaultHomeDialog = "displaySetDefaultHomeDialog"
        val show_set_home_max2 = "show_set_home_max2"
        val displayEarnPointsDialog = "displayEarnPointsDialog"
        val displayOriginalPrice = "displayOriginalPrice"
        val goPremiumAfterArisPageAd = "goPremiumAfterArisPageAd"
        val goPremiumAfterAdsGap = "go_premium_after_ads_gap"
        val goPremiumAfterAdsMax = "go_premium_after_ads_max"
        val goPremiumOnWidgetMethod = "goPremiumOnWidgetMethod"
        val displayPushHomeSet = "displayPushHomeSet"
        val displayCountDown = "displayCountDown"
        val wppAppPkgName = "wppAppPkgName"
        val pipeColors = "pipe_colors"
        val adGapBanner = "ad_gap_banner"
        val adGapBannerReload = "ad_gap_banner_reload"
        val showBootLog = "showBootLog"
        val pushDefaultIcon = "push_default_icon"
        val pushApplyNow = "push_apply_now"
        val unlockAdNotLoaded = "unlock_ad_not_loaded"
        val unlockWidgetHint = "unlock_widget_hint"
        val PREDICTED_POINTS = "predicted_points"
        val MAX_VIP_POINTS_REQUIRED = "max_vip_points_required"
        val IN_APP_PURCHASE = "in_app_purchase"
        val EARN_POINT_SHOW_PREMIUM_TIMES = "earn_point_show_premium_times"
        val MAY_SHOW_PREMIUM_DIALOG = "may_show_premium_dialog"
        val MAY_RETRY_TIMES = "may_retry_times"
        val SHOW_TIPS_WHEN_EXIT = "show_tips_when_exit"
        val IS_TIPS_WHEN_EXIT_ENALBED_ENCOURAGING = "is_tips_when_exit_enabled_encouraging"
        val REWARDED_VIDEO_FIRST = "rewarded_video_first"
        val rewardAsFreeMethod2 = "reward_as_free_method"
        val loginForConfig = "login_for_config"
        val adGapPreviewCampaign = "ad_gap_preview_campaign"
        val adGapApplyTheme = "adGapApplyTheme"
        val proConfigurable = "pro_configurable"
        val availablePackageJson = "available_package_json"
        val windowAdEnabled2 = "window_ad_enabled2"
        /**
         * Separate from updateUrl; each is its own server parameter and is read on its own.
         */
        val updateUrlCancellable = "update_url_cancellable"
        val adGapGoPremium = "adGapGoPremium"
        val adGapOnResume = "adGapOnResume"
        val adGapArisOnResume = "adGapArisOnResume"
        val adGapAppDrawer = "adGapAppDrawer"
        val alarmEnabledOnInit = "alarm_enabled_on_init"
        val clickWidgetToChange = "click_widget_to_change"
        val hasReceivedRemoteConfig = "has_received_remote_config"
        val tutorialBlogList = "tutorial_blog_list"

        // home plugins: choosing, locking and unlocking
        val TUTORIAL_SELECT_PLUGIN = "tutorial_select_plugin"
        /**
         * These upper-case names are ordinary vals like the rest, not const. Each read goes
         * through the companion's getter.
         */
        val PLUGIN_CONFIG = "plugin_config"
        val SIMPLE_MODE = "simple_mode"
        val PURCHASE_FIRST = "purchase_first"
        val APPLY_FOR_FREE = "apply_for_free"
        val FREE_UNLOCK = "free_unlock"
        val RATE_US_UNLOCK_TIMES = "rate_us_unlock_times"
        val LOGIN_UNLOCK_INTERVAL = "login_unlock_interval"
        val LOGIN_TO_UNLOCK = "login_to_unlock"
        val FREE_METHOD_TIMES = "free_method_times"
        val SELECT_PLUGINS_IN_BRIDGE = "select_plugins_in_bridge"
        val SET_HOME_UNLOCK_TIMES = "set_home_unlock_times"
        val ALLOW_CONTENT_CLICK = "allow_content_click"
        val feedAdStyle = "feed_ad_style"
        val goPremiumAfterAdsEnabled = "go_premium_after_ads_enabled"
        val goPremiumAfterAdsModulus = "go_premium_after_ads_modulus"
        val campaignAdId = "campaign_ad_id"
        /**
         * A different parameter from themePreviewEnabled ("theme_preview_enabled"). Both strings
         * exist, and each is looked up under its own name.
         */
        val themePreviewDisabledKey = "theme_preview_disabled"
        val keyTutorialBridge = "tutorial_bridge"
    }
}
