/*
 * Declares named int identifiers for string entries. All but one are compile-time constants that
 * javac copies into each class that reads them. The field without an initializer is set once by
 * the static block at the end and read at run time. As in the drawable class, values rise strictly
 * with the alphabetical order of the names.
 */
package app.resources;

/**
 * Final and all-static: it holds no instance state, and callers refer to fields by class name.
 */
public final class StringIds {
    /**
     * A changed value here reaches other classes only after they are recompiled, since constants
     * are inlined at compile time.
     */
    public static final int abc_action_bar_home_description = 2131886097;
    public static final int abc_action_bar_up_description = 2131886098;
    public static final int abc_action_menu_overflow_description = 2131886099;
    public static final int abc_action_mode_done = 2131886100;
    public static final int abc_activity_chooser_view_see_all = 2131886101;
    public static final int abc_activitychooserview_choose_application = 2131886102;
    public static final int abc_capital_off = 2131886103;
    public static final int abc_capital_on = 2131886104;
    public static final int abc_menu_alt_shortcut_label = 2131886105;
    public static final int abc_menu_ctrl_shortcut_label = 2131886106;
    public static final int abc_menu_delete_shortcut_label = 2131886107;
    public static final int abc_menu_enter_shortcut_label = 2131886108;
    public static final int abc_menu_function_shortcut_label = 2131886109;
    public static final int abc_menu_meta_shortcut_label = 2131886110;
    public static final int abc_menu_shift_shortcut_label = 2131886111;
    public static final int abc_menu_space_shortcut_label = 2131886112;
    public static final int abc_menu_sym_shortcut_label = 2131886113;
    public static final int abc_prepend_shortcut_label = 2131886114;
    public static final int abc_search_hint = 2131886115;
    public static final int abc_searchview_description_clear = 2131886116;
    public static final int abc_searchview_description_query = 2131886117;
    public static final int abc_searchview_description_search = 2131886118;
    public static final int abc_searchview_description_submit = 2131886119;
    public static final int abc_searchview_description_voice = 2131886120;
    public static final int abc_shareactionprovider_share_with = 2131886121;
    public static final int abc_shareactionprovider_share_with_application = 2131886122;
    public static final int abc_toolbar_collapse_description = 2131886123;
    /**
     * From here through ad_id_x, the 32 fields take every value from 2131886134 to 2131886165,
     * each exactly one above the previous. This is the only long run with no gaps, and a new name
     * sorting inside it would need to shift its neighbours' values to keep the order.
     */
    public static final int ad_id_app_drawer = 2131886134;
    public static final int ad_id_app_open = 2131886135;
    public static final int ad_id_banner = 2131886136;
    public static final int ad_id_exit_banner = 2131886137;
    public static final int ad_id_exit_banner_pro = 2131886138;
    public static final int ad_id_feed_notification = 2131886139;
    public static final int ad_id_feed_notification_cn = 2131886140;
    public static final int ad_id_feed_on_enter = 2131886141;
    public static final int ad_id_feed_on_enter_cn = 2131886142;
    public static final int ad_id_feed_wallpaper = 2131886143;
    public static final int ad_id_feed_wallpaper_cn = 2131886144;
    public static final int ad_id_go_premium = 2131886145;
    public static final int ad_id_go_premium0 = 2131886146;
    public static final int ad_id_go_premium1 = 2131886147;
    public static final int ad_id_go_premium2 = 2131886148;
    public static final int ad_id_go_premium3 = 2131886149;
    public static final int ad_id_go_premium4 = 2131886150;
    public static final int ad_id_go_premium_cn = 2131886151;
    public static final int ad_id_go_premium_pro = 2131886152;
    public static final int ad_id_home_banner = 2131886153;
    public static final int ad_id_home_banner_cn = 2131886154;
    public static final int ad_id_on_resume = 2131886155;
    public static final int ad_id_reward_interstitial = 2131886156;
    public static final int ad_id_reward_interstitial_cn = 2131886157;
    public static final int ad_id_reward_video = 2131886158;
    public static final int ad_id_reward_video_cn = 2131886159;
    public static final int ad_id_reward_video_pro = 2131886160;
    public static final int ad_id_window = 2131886161;
    public static final int ad_id_window_admob = 2131886162;
    public static final int ad_id_window_cn = 2131886163;
    public static final int ad_id_window_fb = 2131886164;
    public static final int ad_id_x = 2131886165;
    /**
     * This value, 2131886173, is separate from the run above, which ends at 2131886165.
     */
    public static final int admob_reward_ad_id = 2131886173;
    public static final int app_name = 2131886189;
    public static final int app_not_installed = 2131886191;
    public static final int appbar_scrolling_view_behavior = 2131886195;
    /**
     * Like every field here it holds an int, not the text its name describes.
     */
    public static final int base64_public_key = 2131886234;
    public static final int bottom_sheet_behavior = 2131886236;
    public static final int character_counter_content_description = 2131886278;
    public static final int character_counter_pattern = 2131886280;
    public static final int common_google_play_services_unknown_issue = 2131886304;
    public static final int df_icon_pack = 2131886463;
    public static final int dynamic_link_domain = 2131886519;
    public static final int fab_transformation_scrim_behavior = 2131886562;
    public static final int fab_transformation_sheet_behavior = 2131886563;
    /**
     * An int identifier only, the same as the fields around it.
     */
    public static final int firebase_api_key = 2131886592;
    public static final int google_client_id_pro = 2131886732;
    public static final int hide_bottom_view_on_scroll_behavior = 2131886757;
    public static final int home_class = 2131886773;
    public static final int mtrl_chip_close_icon_content_description = 2131886938;
    public static final int notifications_channel_description = 2131887008;
    public static final int password_toggle_content_description = 2131887038;
    public static final int path_password_eye = 2131887039;
    public static final int path_password_eye_mask_strike_through = 2131887040;
    public static final int path_password_eye_mask_visible = 2131887041;
    public static final int path_password_strike_through = 2131887042;
    public static final int privacy_policy_url = 2131887167;
    public static final int search_menu_title = 2131887233;
    // Assigned in the static initializer, so it is not a compile-time constant.
    public static final int share_text_with_invitation_code;
    /**
     * This value is 2131887264, exactly one above share_text_with_invitation_code's 2131887263 set
     * in the static block. Only this one of the pair is a constant expression usable as a switch
     * case label.
     */
    public static final int share_to = 2131887264;
    /**
     * The highest value in the class, 2131887296.
     */
    public static final int status_bar_notification_info_overflow = 2131887296;

    static {
        // Runs once at class initialization, before any read of this field can complete, so
        // readers never see zero. Reading it from another class triggers that initialization
        // rather than using an inlined copy.
        share_text_with_invitation_code = 2131887263;
    }
}
