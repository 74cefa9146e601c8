/*
 * Holds a flat table of named int constants under app.ui.drawable, with no methods and no state
 * beyond the values themselves. Data only flows outward: other code reads a field by name, and the
 * class does nothing else. All but two fields get their values from literals in their
 * declarations; the other two are assigned in a static initializer that runs once, when the class
 * is initialized. Declarations follow alphabetical name order and the values rise strictly with
 * them, so every value is distinct.
 */
package app.ui.drawable;

/**
 * Being final, the table cannot be extended by subclassing, and since every member is static no
 * instance is needed to read a value. Fields declared with a literal initializer are compile-time
 * constants, which javac copies into the class files of code that reads them; changing one of
 * those values has no effect on such callers until they are recompiled as well.
 */
public final class DrawableIds {

    /**
     * Values start here at 2131230737 and strictly increase down the list; the largest, 2131231536
     * on the last field, is still 16252111 below Integer.MAX_VALUE (2147483647), so every value is
     * a positive signed int. New entries should keep a value of their own, because two names
     * sharing one number could not be told apart by any code comparing these ints.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230737;
    public static final int abc_action_bar_item_background_material = 2131230738;
    public static final int abc_btn_borderless_material = 2131230739;
    public static final int abc_btn_check_material = 2131230740;
    /**
     * The numbering is not contiguous: abc_btn_check_material is 2131230740 and this entry is
     * 2131230742, so 2131230741 is skipped; single gaps of the same kind come before
     * abc_btn_radio_to_on_mtrl_000 and ic2_whatsapp. No field can therefore be derived from a
     * neighbour by adding one.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230742;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230743;
    public static final int abc_btn_colored_material = 2131230744;
    public static final int abc_btn_default_mtrl_shape = 2131230745;
    public static final int abc_btn_radio_material = 2131230746;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230748;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230749;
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
    public static final int abc_vector_test = 2131230822;
    /**
     * Larger jumps occur as well, such as from 2131230822 on abc_vector_test to 2131230866 here, a
     * step of 44; ordering by value still matches ordering by name across the jump.
     */
    public static final int avd_hide_password = 2131230866;
    public static final int avd_show_password = 2131230867;
    public static final int btn_base = 2131230943;
    public static final int design_bottom_navigation_item_background = 2131231016;
    public static final int design_fab_background = 2131231017;
    public static final int design_ic_visibility = 2131231018;
    public static final int design_ic_visibility_off = 2131231019;
    public static final int design_password_eye = 2131231020;
    public static final int design_snackbar_background = 2131231021;
    public static final int drawer_item_icon_selector = 2131231027;
    public static final int drawer_item_text_selector = 2131231028;
    /**
     * Declared without an initializer, so the static block must assign each of these exactly once
     * before class initialization finishes, or the class does not compile. As they are not
     * constant expressions, they cannot serve as switch case labels or annotation element values,
     * and every read goes through the field at run time rather than being copied into the caller.
     */
    public static final int fastscroll_thumb_default;
    /**
     * Its value, set below to 2131231030, is one above fastscroll_thumb_default at 2131231029, and
     * both lie between drawer_item_text_selector (2131231028) and ic2_facebook (2131231092), so
     * the ascending order holds across the static block too.
     */
    public static final int fastscroll_thumb_pressed;
    public static final int ic2_facebook = 2131231092;
    public static final int ic2_instagram = 2131231093;
    public static final int ic2_twitter = 2131231094;
    public static final int ic2_whatsapp = 2131231096;
    public static final int ic_drawer_app_rate = 2131231148;
    public static final int ic_drawer_buy_ultimate = 2131231149;
    public static final int ic_drawer_insert_color = 2131231150;
    public static final int ic_drawer_read_only = 2131231151;
    public static final int ic_drawer_right = 2131231152;
    public static final int ic_drawer_settings = 2131231153;
    public static final int ic_drawer_syntax_highlight = 2131231154;
    public static final int ic_drawer_templates = 2131231155;
    public static final int ic_drawer_textures = 2131231156;
    public static final int ic_drawer_validator = 2131231157;
    public static final int ic_edit_copy = 2131231160;
    public static final int ic_edit_cut = 2131231161;
    public static final int ic_edit_delete_line = 2131231162;
    public static final int ic_edit_duplicate_line = 2131231163;
    public static final int ic_edit_paste = 2131231164;
    public static final int ic_edit_redo = 2131231165;
    public static final int ic_edit_select_all = 2131231166;
    public static final int ic_edit_select_line = 2131231167;
    public static final int ic_edit_selection_line = 2131231168;
    public static final int ic_edit_undo = 2131231169;
    public static final int ic_fexplorer_document = 2131231170;
    public static final int ic_fexplorer_fab_document = 2131231171;
    public static final int ic_fexplorer_fab_folder = 2131231172;
    public static final int ic_fexplorer_folder = 2131231173;
    public static final int ic_file_close = 2131231174;
    public static final int ic_file_new = 2131231175;
    public static final int ic_file_open = 2131231176;
    public static final int ic_file_properties = 2131231177;
    public static final int ic_file_save = 2131231178;
    /**
     * Another gap: ic_file_save is 2131231178 and this entry is 2131231192, a step of 14, while
     * the two launcher entries themselves are consecutive.
     */
    public static final int ic_launcher_background = 2131231192;
    public static final int ic_launcher_foreground = 2131231193;
    public static final int ic_menu_edit = 2131231199;
    public static final int ic_menu_file = 2131231200;
    public static final int ic_mtrl_chip_checked_black = 2131231207;
    public static final int ic_mtrl_chip_checked_circle = 2131231208;
    public static final int ic_mtrl_chip_close_circle = 2131231209;
    public static final int ic_notification_default = 2131231216;
    public static final int ic_search_find = 2131231264;
    public static final int ic_search_goto_line = 2131231265;
    public static final int ic_search_replace = 2131231266;
    public static final int ic_shortcut_file_explorer = 2131231271;
    public static final int ic_shortcut_settings = 2131231272;
    public static final int ic_tab_close = 2131231277;
    public static final int mtrl_tabs_default_indicator = 2131231358;
    public static final int navigation_empty_icon = 2131231366;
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
    public static final int share_bg_fb = 2131231478;
    public static final int share_bg_more = 2131231479;
    public static final int share_bg_twitter = 2131231480;
    public static final int share_bg_whatsapp = 2131231481;
    public static final int share_bg_white = 2131231482;
    public static final int share_icon_more = 2131231483;
    /**
     * The last two values, 2131231535 and 2131231536, are the highest in the table; an entry added
     * after them in name order needs a larger value to keep the order rising.
     */
    public static final int tooltip_frame_dark = 2131231535;
    public static final int tooltip_frame_light = 2131231536;

    // Assigned at class initialization, so these two are not compile-time constants.
    static {
        // Reading either of these two fields from other code triggers class initialization, which
        // runs this block first, whereas reading one of the literal-initialized constants does not
        // initialize the class at all, since its value was already copied in at compile time.
        fastscroll_thumb_default = 2131231029;
        // Neither assignment depends on the other, so their order within the block does not change
        // the result; assigning either field a second time anywhere would be rejected by the
        // compiler.
        fastscroll_thumb_pressed = 2131231030;
    }

}
