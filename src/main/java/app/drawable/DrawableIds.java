/*
 * Holds fixed int ids for drawables, one public static final field per name, with no methods and
 * no instance state, so callers read DrawableIds.name wherever an int id is expected. Every field
 * except tt_ad_logo is set from a literal, which makes it a compile-time constant that javac
 * copies into each caller's class file. tt_ad_logo alone is a blank final, filled in by the static
 * block at the end of the class. Values rise strictly in declaration order and none repeats, so
 * each id maps back to a single name.
 */
package app.drawable;

/**
 * <br/> 文 件 名：DrawableIds
 * <br/> 包    名：app.drawable
 *
 * <br/> Drawable Id 管理类
 *
 */
public final class DrawableIds {
    /**
     * Because this is a compile-time constant, code compiled against the class keeps the literal
     * 2131230737 itself, so changing the value here has no effect on a caller until that caller is
     * recompiled too.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230737;
    public static final int abc_action_bar_item_background_material = 2131230738;
    public static final int abc_btn_borderless_material = 2131230739;
    public static final int abc_btn_check_material = 2131230740;
    /**
     * The ids skip a value here: 2131230740 is followed by 2131230742, so 2131230741 has no name
     * in this class and a reverse lookup of it finds nothing. The same kind of skip leaves
     * 2131230747 unnamed between the two radio entries.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230742;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230743;
    public static final int abc_btn_colored_material = 2131230744;
    public static final int abc_btn_default_mtrl_shape = 2131230745;
    public static final int abc_btn_radio_material = 2131230746;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230748;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230749;
    /**
     * From this field on, the ids run without gaps, from 2131230750 here up to 2131230822 at
     * abc_vector_test, which is 73 consecutive values over 73 fields.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230750;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230751;
    public static final int abc_cab_background_internal_bg = 2131230752;
    public static final int abc_cab_background_top_material = 2131230753;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230754;
    public static final int abc_control_background_material = 2131230755;
    public static final int abc_dialog_material_background = 2131230756;
    public static final int abc_edit_text_material = 2131230757;
    public static final int abc_ic_ab_back_material = 2131230758;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230759;
    public static final int abc_ic_clear_material = 2131230760;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230761;
    public static final int abc_ic_go_search_api_material = 2131230762;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230763;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230764;
    public static final int abc_ic_menu_overflow_material = 2131230765;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230766;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230767;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230768;
    public static final int abc_ic_search_api_material = 2131230769;
    /**
     * The three sizes of the star icon take the adjacent ids 2131230770, 2131230771 and
     * 2131230772, but nothing in this class derives one from another, so each must be read from
     * its own field rather than by adding an offset.
     */
    public static final int abc_ic_star_black_16dp = 2131230770;
    public static final int abc_ic_star_black_36dp = 2131230771;
    public static final int abc_ic_star_black_48dp = 2131230772;
    public static final int abc_ic_star_half_black_16dp = 2131230773;
    public static final int abc_ic_star_half_black_36dp = 2131230774;
    public static final int abc_ic_star_half_black_48dp = 2131230775;
    public static final int abc_ic_voice_search_api_material = 2131230776;
    public static final int abc_item_background_holo_dark = 2131230777;
    public static final int abc_item_background_holo_light = 2131230778;
    public static final int abc_list_divider_material = 2131230779;
    public static final int abc_list_divider_mtrl_alpha = 2131230780;
    public static final int abc_list_focused_holo = 2131230781;
    public static final int abc_list_longpressed_holo = 2131230782;
    public static final int abc_list_pressed_holo_dark = 2131230783;
    public static final int abc_list_pressed_holo_light = 2131230784;
    /**
     * In these pairs the dark variant takes the lower id and the light variant the next one
     * (2131230785 then 2131230786 here), but that is only a property of the listed values and
     * nothing enforces it.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2131230785;
    public static final int abc_list_selector_background_transition_holo_light = 2131230786;
    public static final int abc_list_selector_disabled_holo_dark = 2131230787;
    public static final int abc_list_selector_disabled_holo_light = 2131230788;
    public static final int abc_list_selector_holo_dark = 2131230789;
    public static final int abc_list_selector_holo_light = 2131230790;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230791;
    public static final int abc_popup_background_mtrl_mult = 2131230792;
    public static final int abc_ratingbar_indicator_material = 2131230793;
    public static final int abc_ratingbar_material = 2131230794;
    public static final int abc_ratingbar_small_material = 2131230795;
    /**
     * Because these are constant expressions, any of them can serve as a case label in a switch
     * over an int id. Two labels with the same value would not compile, which the unique values
     * here avoid.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230796;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230797;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230798;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230799;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230800;
    public static final int abc_seekbar_thumb_material = 2131230801;
    public static final int abc_seekbar_tick_mark_material = 2131230802;
    public static final int abc_seekbar_track_material = 2131230803;
    public static final int abc_spinner_mtrl_am_alpha = 2131230804;
    public static final int abc_spinner_textfield_background_material = 2131230805;
    public static final int abc_switch_thumb_material = 2131230806;
    public static final int abc_switch_track_mtrl_alpha = 2131230807;
    public static final int abc_tab_indicator_material = 2131230808;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230809;
    public static final int abc_text_cursor_material = 2131230810;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230811;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230812;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230813;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230814;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230815;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230816;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230817;
    public static final int abc_textfield_default_mtrl_alpha = 2131230818;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230819;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230820;
    public static final int abc_textfield_search_material = 2131230821;
    /**
     * This is the last id of the first run, 2131230822. The next field jumps to 2131231370,
     * leaving the 547 values from 2131230823 to 2131231369 without a name here.
     */
    public static final int abc_vector_test = 2131230822;
    /**
     * These twelve notification entries form a second contiguous run, from 2131231370 through
     * 2131231381.
     */
    public static final int notification_action_background = 2131231370;
    public static final int notification_bg = 2131231371;
    public static final int notification_bg_low = 2131231372;
    public static final int notification_bg_low_normal = 2131231373;
    public static final int notification_bg_low_pressed = 2131231374;
    public static final int notification_bg_normal = 2131231375;
    public static final int notification_bg_normal_pressed = 2131231376;
    public static final int notification_icon_background = 2131231377;
    public static final int notification_template_icon_bg = 2131231378;
    public static final int notification_template_icon_low_bg = 2131231379;
    public static final int notification_tile_bg = 2131231380;
    public static final int notify_panel_notification_icon_bg = 2131231381;
    /**
     * A third run starts here at 2131231535, after a skip of 153 values (2131231382 to
     * 2131231534). It continues without a break to the final field at 2131231660, including the
     * value the static block assigns to tt_ad_logo.
     */
    public static final int tooltip_frame_dark = 2131231535;
    public static final int tooltip_frame_light = 2131231536;
    /**
     * All ids sit just under Integer.MAX_VALUE (2147483647), and the largest, 2131231660, leaves a
     * margin of 16251987. They stay positive ints, but arithmetic that adds a large offset to one
     * of them can overflow.
     */
    public static final int tt_ad_backup_bg_top_right = 2131231537;
    public static final int tt_ad_backup_bk = 2131231538;
    public static final int tt_ad_backup_bk2 = 2131231539;
    public static final int tt_ad_closed_background_300_250 = 2131231540;
    public static final int tt_ad_closed_background_320_50 = 2131231541;
    public static final int tt_ad_closed_logo_red = 2131231542;
    public static final int tt_ad_cover_btn_begin_bg = 2131231543;
    public static final int tt_ad_cover_btn_draw_begin_bg = 2131231544;
    public static final int tt_ad_download_progress_bar_horizontal = 2131231545;
    /**
     * Blank final with no initializer: the compiler requires it to be assigned exactly once before
     * class initialization finishes, which the static block does. It is not a constant expression,
     * so unlike the other fields it cannot be a switch case label. Its value, 2131231546, fills
     * the slot between tt_ad_download_progress_bar_horizontal at 2131231545 and
     * tt_ad_logo_background at 2131231547.
     */
    public static final int tt_ad_logo;
    public static final int tt_ad_logo_background = 2131231547;
    public static final int tt_ad_logo_new = 2131231548;
    public static final int tt_ad_logo_reward_full = 2131231549;
    public static final int tt_ad_skip_btn_bg = 2131231550;
    public static final int tt_back_video = 2131231551;
    public static final int tt_backup_btn_1 = 2131231552;
    public static final int tt_backup_btn_2 = 2131231553;
    public static final int tt_browser_download_selector = 2131231554;
    public static final int tt_browser_progress_style = 2131231555;
    public static final int tt_circle_solid_mian = 2131231556;
    public static final int tt_close_move_detail = 2131231557;
    public static final int tt_close_move_details_normal = 2131231558;
    public static final int tt_close_move_details_pressed = 2131231559;
    public static final int tt_comment_tv = 2131231560;
    public static final int tt_custom_dialog_bg = 2131231561;
    public static final int tt_detail_video_btn_bg = 2131231562;
    public static final int tt_dislike_bottom_seletor = 2131231563;
    public static final int tt_dislike_cancle_bg_selector = 2131231564;
    public static final int tt_dislike_dialog_bg = 2131231565;
    public static final int tt_dislike_icon = 2131231566;
    public static final int tt_dislike_icon2 = 2131231567;
    public static final int tt_dislike_middle_seletor = 2131231568;
    public static final int tt_dislike_top_bg = 2131231569;
    public static final int tt_dislike_top_seletor = 2131231570;
    public static final int tt_download_corner_bg = 2131231571;
    public static final int tt_draw_back_bg = 2131231572;
    public static final int tt_enlarge_video = 2131231573;
    public static final int tt_forward_video = 2131231574;
    public static final int tt_install_bk = 2131231575;
    public static final int tt_install_btn_bk = 2131231576;
    public static final int tt_leftbackbutton_titlebar_photo_preview = 2131231577;
    public static final int tt_leftbackicon_selector = 2131231578;
    public static final int tt_leftbackicon_selector_for_dark = 2131231579;
    public static final int tt_lefterbackicon_titlebar = 2131231580;
    public static final int tt_lefterbackicon_titlebar_for_dark = 2131231581;
    public static final int tt_lefterbackicon_titlebar_press = 2131231582;
    public static final int tt_lefterbackicon_titlebar_press_for_dark = 2131231583;
    public static final int tt_mute = 2131231584;
    public static final int tt_mute_btn_bg = 2131231585;
    public static final int tt_new_pause_video = 2131231586;
    public static final int tt_new_pause_video_press = 2131231587;
    public static final int tt_new_play_video = 2131231588;
    public static final int tt_normalscreen_loading = 2131231589;
    public static final int tt_pangle_ad_banner_logo_bg = 2131231590;
    public static final int tt_pangle_ad_close_btn_bg = 2131231591;
    public static final int tt_pangle_ad_close_drawable = 2131231592;
    public static final int tt_pangle_ad_logo_bg = 2131231593;
    public static final int tt_pangle_ad_mute_btn_bg = 2131231594;
    public static final int tt_pangle_ad_ratingbar_style = 2131231595;
    public static final int tt_pangle_banner_btn_bg = 2131231596;
    public static final int tt_pangle_btn_bg = 2131231597;
    public static final int tt_pangle_close_icon = 2131231598;
    public static final int tt_pangle_logo_white = 2131231599;
    public static final int tt_pangle_star_empty_bg = 2131231600;
    public static final int tt_pangle_star_full_bg = 2131231601;
    public static final int tt_play_movebar_textpage = 2131231602;
    public static final int tt_playable_btn_bk = 2131231603;
    public static final int tt_playable_progress_style = 2131231604;
    public static final int tt_privacy_back_icon = 2131231605;
    public static final int tt_privacy_bg = 2131231606;
    public static final int tt_privacy_btn_bg = 2131231607;
    public static final int tt_privacy_webview_bg = 2131231608;
    public static final int tt_refreshing_video_textpage = 2131231609;
    public static final int tt_refreshing_video_textpage_normal = 2131231610;
    public static final int tt_refreshing_video_textpage_pressed = 2131231611;
    public static final int tt_reward_countdown_bg = 2131231612;
    public static final int tt_reward_dislike_icon = 2131231613;
    public static final int tt_reward_full_new_bar_bg = 2131231614;
    public static final int tt_reward_full_new_bar_btn_bg = 2131231615;
    public static final int tt_reward_full_video_backup_btn_bg = 2131231616;
    public static final int tt_reward_video_download_btn_bg = 2131231617;
    /**
     * The seek bar entries take the seven consecutive ids 2131231618 to 2131231624. A new drawable
     * inserted among them would need the later values shifted, or a duplicate id would result
     * where the values as listed keep every name on its own id.
     */
    public static final int tt_seek_progress = 2131231618;
    public static final int tt_seek_thumb = 2131231619;
    public static final int tt_seek_thumb_fullscreen = 2131231620;
    public static final int tt_seek_thumb_fullscreen_press = 2131231621;
    public static final int tt_seek_thumb_fullscreen_selector = 2131231622;
    public static final int tt_seek_thumb_normal = 2131231623;
    public static final int tt_seek_thumb_press = 2131231624;
    public static final int tt_shadow_btn_back = 2131231625;
    public static final int tt_shadow_btn_back_withoutnight = 2131231626;
    public static final int tt_shadow_fullscreen_top = 2131231627;
    public static final int tt_shadow_lefterback_titlebar = 2131231628;
    public static final int tt_shadow_lefterback_titlebar_press = 2131231629;
    public static final int tt_shadow_lefterback_titlebar_press_withoutnight = 2131231630;
    public static final int tt_shadow_lefterback_titlebar_withoutnight = 2131231631;
    public static final int tt_shrink_fullscreen = 2131231632;
    public static final int tt_shrink_video = 2131231633;
    public static final int tt_skip_text_bg = 2131231634;
    public static final int tt_splash_mute = 2131231635;
    public static final int tt_splash_unmute = 2131231636;
    /**
     * tt_star, tt_star_empty_bg, tt_star_full_bg and tt_star_thick take 2131231637 through
     * 2131231640. tt_pangle_star_empty_bg and tt_pangle_star_full_bg, at 2131231600 and
     * 2131231601, are separate ids, so code that picks a star drawable must name the exact field.
     */
    public static final int tt_star = 2131231637;
    public static final int tt_star_empty_bg = 2131231638;
    public static final int tt_star_full_bg = 2131231639;
    public static final int tt_star_thick = 2131231640;
    public static final int tt_stop_movebar_textpage = 2131231641;
    public static final int tt_suggestion_logo = 2131231642;
    public static final int tt_titlebar_close = 2131231643;
    public static final int tt_titlebar_close_drawable = 2131231644;
    public static final int tt_titlebar_close_for_dark = 2131231645;
    public static final int tt_titlebar_close_press = 2131231646;
    public static final int tt_titlebar_close_press_for_dark = 2131231647;
    public static final int tt_titlebar_close_seletor = 2131231648;
    public static final int tt_titlebar_close_seletor_for_dark = 2131231649;
    public static final int tt_unmute = 2131231650;
    public static final int tt_user = 2131231651;
    public static final int tt_video_black_desc_gradient = 2131231652;
    public static final int tt_video_close = 2131231653;
    public static final int tt_video_close_drawable = 2131231654;
    public static final int tt_video_loading_progress_bar = 2131231655;
    public static final int tt_video_progress = 2131231656;
    public static final int tt_video_progress_drawable = 2131231657;
    public static final int tt_video_traffic_continue_play_bg = 2131231658;
    public static final int tt_white_lefterbackicon_titlebar = 2131231659;
    /**
     * This is the highest id in the class, 2131231660. Since values rise in declaration order, a
     * new entry appended after this one keeps that order only if its value is larger.
     */
    public static final int tt_white_lefterbackicon_titlebar_press = 2131231660;

    // Assigned at class init, so callers read it at runtime rather than inlining it
    static {
        // Reading tt_ad_logo from another class triggers initialization of DrawableIds and so runs
        // this block first. Reading any literal-initialized field does not, since its value is
        // already in the caller. Removing this assignment would make the class fail to compile,
        // because the blank final would be left unassigned.
        tt_ad_logo = 2131231546;
    }
}
