/*
 * Final class holding only public static final int constants. As compile-time constants, their
 * values are inlined into any code that reads them, so a changed value takes effect only after
 * that code is recompiled.
 */
package com.ss.berris.configs;

public final class ConfigResourceIds {
    public static final int abc_config_activityDefaultDur = 2131427328;
    public static final int abc_config_activityShortDur = 2131427329;
    public static final int cancel_button_image_alpha = 2131427332;
    public static final int config_tooltipAnimTime = 2131427333;
    public static final int df_consoleIdeStyle = 2131427336;
    public static final int df_consoleStyle = 2131427337;
    public static final int df_result_view = 2131427338;
    public static final int df_widgetId = 2131427339;
    public static final int status_bar_notification_info_maxnum = 2131427358;
    public static final int theme_id = 2131427359;
}
