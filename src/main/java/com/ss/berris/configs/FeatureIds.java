/*
 * Final class of public static final int constants named after feature flags. Being compile-time
 * constants, their values are inlined into reading code, so changing one requires recompiling
 * every reader.
 */
package com.ss.berris.configs;

public final class FeatureIds {
    public static final int abc_action_bar_embed_tabs = 2131034112;
    public static final int abc_allow_stacked_button_bar = 2131034113;
    public static final int abc_config_actionMenuItemAllCaps = 2131034114;
    public static final int df_apply_icons_color = 2131034115;
    public static final int df_isDockEnabled = 2131034116;
    public static final int df_isSideFolderEnabled = 2131034117;
    public static final int df_showPlugins = 2131034118;
    public static final int isEarnPointsFragmentReady = 2131034119;
    public static final int isTutorialCardReady = 2131034121;
    public static final int isWidgetLocked = 2131034122;
    public static final int useTheme2 = 2131034126;
}
