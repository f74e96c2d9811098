/*
 * Holds a fixed table of named int identifiers. Each is a public static final field, and the class
 * has no methods and no mutable state. Most fields are compile-time constants set inline, listed
 * in strictly ascending value order. A second group is declared blank and assigned once in the
 * static initializer at the end. The split matters to callers: inline constants are copied into
 * each class that reads them when that class is compiled, while the blank finals are read from
 * this class at run time, after its static initializer has run.
 */
package app.resources;

/**
 * Declared abstract so it cannot be instantiated directly; every member is static, so callers
 * reach fields through the class name and never need an instance.
 */
public abstract class DrawableIds {
    /**
     * Values in this block rise by one from field to field except where a number is skipped, so no
     * two fields here share a value. A new entry must use a number not already taken anywhere in
     * the class, including the static block below. The largest value here, 2131231891, is below
     * Integer.MAX_VALUE (2147483647), so every entry fits in an int without overflow.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230854;
    public static final int abc_action_bar_item_background_material = 2131230855;
    public static final int abc_btn_borderless_material = 2131230856;
    public static final int abc_btn_check_material = 2131230857;
    public static final int abc_btn_check_material_anim = 2131230858;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230859;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230860;
    public static final int abc_btn_colored_material = 2131230861;
    public static final int abc_btn_default_mtrl_shape = 2131230862;
    public static final int abc_btn_radio_material = 2131230863;
    public static final int abc_btn_radio_material_anim = 2131230864;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230865;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230866;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230867;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230868;
    public static final int abc_cab_background_internal_bg = 2131230869;
    public static final int abc_cab_background_top_material = 2131230870;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230871;
    public static final int abc_control_background_material = 2131230872;
    public static final int abc_dialog_material_background = 2131230873;
    public static final int abc_edit_text_material = 2131230874;
    public static final int abc_ic_ab_back_material = 2131230875;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230876;
    public static final int abc_ic_clear_material = 2131230877;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230878;
    public static final int abc_ic_go_search_api_material = 2131230879;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230880;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230881;
    public static final int abc_ic_menu_overflow_material = 2131230882;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230883;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230884;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230885;
    public static final int abc_ic_search_api_material = 2131230886;
    public static final int abc_ic_voice_search_api_material = 2131230887;
    public static final int abc_item_background_holo_dark = 2131230888;
    public static final int abc_item_background_holo_light = 2131230889;
    public static final int abc_list_divider_material = 2131230890;
    public static final int abc_list_divider_mtrl_alpha = 2131230891;
    public static final int abc_list_focused_holo = 2131230892;
    public static final int abc_list_longpressed_holo = 2131230893;
    public static final int abc_list_pressed_holo_dark = 2131230894;
    public static final int abc_list_pressed_holo_light = 2131230895;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230896;
    public static final int abc_list_selector_background_transition_holo_light = 2131230897;
    public static final int abc_list_selector_disabled_holo_dark = 2131230898;
    public static final int abc_list_selector_disabled_holo_light = 2131230899;
    public static final int abc_list_selector_holo_dark = 2131230900;
    public static final int abc_list_selector_holo_light = 2131230901;
    /**
     * The sequence skips 2131230902 between the previous field (2131230901) and this one, and no
     * field in this class holds that number; code should not treat these values as a contiguous
     * range that can be indexed by offset from the first entry.
     */
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230903;
    public static final int abc_popup_background_mtrl_mult = 2131230904;
    public static final int abc_ratingbar_indicator_material = 2131230905;
    public static final int abc_ratingbar_material = 2131230906;
    public static final int abc_ratingbar_small_material = 2131230907;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230908;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230909;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230910;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230911;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230912;
    public static final int abc_seekbar_thumb_material = 2131230913;
    public static final int abc_seekbar_tick_mark_material = 2131230914;
    public static final int abc_seekbar_track_material = 2131230915;
    public static final int abc_spinner_mtrl_am_alpha = 2131230916;
    public static final int abc_spinner_textfield_background_material = 2131230917;
    public static final int abc_star_black_48dp = 2131230918;
    public static final int abc_star_half_black_48dp = 2131230919;
    public static final int abc_switch_thumb_material = 2131230920;
    public static final int abc_switch_track_mtrl_alpha = 2131230921;
    public static final int abc_tab_indicator_material = 2131230922;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230923;
    public static final int abc_text_cursor_material = 2131230924;
    public static final int abc_text_select_handle_left_mtrl = 2131230925;
    public static final int abc_text_select_handle_middle_mtrl = 2131230926;
    public static final int abc_text_select_handle_right_mtrl = 2131230927;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230928;
    public static final int abc_textfield_default_mtrl_alpha = 2131230929;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230930;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230931;
    public static final int abc_textfield_search_material = 2131230932;
    public static final int abc_vector_test = 2131230933;
    /**
     * A wider gap: the value jumps from 2131230933 to 2131230941, leaving seven numbers that no
     * field in this class uses.
     */
    public static final int avd_hide_password = 2131230941;
    public static final int avd_show_password = 2131230942;
    public static final int btn_checkbox_checked_mtrl = 2131230958;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230959;
    public static final int btn_checkbox_unchecked_mtrl = 2131230960;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230961;
    public static final int btn_radio_off_mtrl = 2131230962;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230963;
    public static final int btn_radio_on_mtrl = 2131230964;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230965;
    /**
     * Another jump, from 2131230965 to 2131231075; ascending order still holds across it, so
     * declaration order and value order agree throughout this block.
     */
    public static final int design_fab_background = 2131231075;
    public static final int design_ic_visibility = 2131231076;
    public static final int design_ic_visibility_off = 2131231077;
    /**
     * The number between the previous field (2131231077) and this one is not unused: 2131231078
     * belongs to design_password_eye, which the static initializer assigns, so a value-ordered
     * listing of all entries must merge both groups.
     */
    public static final int design_snackbar_background = 2131231079;
    public static final int ic_arrow_back_black_24 = 2131231186;
    public static final int ic_call_answer = 2131231190;
    public static final int ic_call_answer_low = 2131231191;
    public static final int ic_call_answer_video = 2131231192;
    public static final int ic_call_answer_video_low = 2131231193;
    public static final int ic_call_decline = 2131231194;
    public static final int ic_call_decline_low = 2131231195;
    public static final int ic_clear_black_24 = 2131231199;
    public static final int ic_clock_black_24dp = 2131231200;
    public static final int ic_keyboard_black_24dp = 2131231239;
    public static final int ic_m3_chip_check = 2131231241;
    public static final int ic_m3_chip_checked_circle = 2131231242;
    public static final int ic_m3_chip_close = 2131231243;
    public static final int ic_mtrl_checked_circle = 2131231381;
    public static final int ic_mtrl_chip_checked_black = 2131231382;
    public static final int ic_mtrl_chip_checked_circle = 2131231383;
    public static final int ic_mtrl_chip_close_circle = 2131231384;
    public static final int ic_search_black_24 = 2131231392;
    /**
     * 2131231629, assigned to indeterminate_static in the static block, falls inside the gap
     * between the previous field (2131231392) and this one (2131231640).
     */
    public static final int m3_avd_hide_password = 2131231640;
    public static final int m3_avd_show_password = 2131231641;
    public static final int m3_bottom_sheet_drag_handle = 2131231642;
    public static final int m3_password_eye = 2131231643;
    public static final int m3_popupmenu_background_overlay = 2131231644;
    public static final int m3_radiobutton_ripple = 2131231645;
    public static final int m3_selection_control_ripple = 2131231646;
    public static final int m3_tabs_background = 2131231647;
    public static final int m3_tabs_line_indicator = 2131231648;
    public static final int m3_tabs_rounded_line_indicator = 2131231649;
    public static final int m3_tabs_transparent_background = 2131231650;
    public static final int material_cursor_drawable = 2131231651;
    /**
     * material_ic_calendar_black_24dp (2131231652) and material_ic_edit_black_24dp (2131231654)
     * come from the static block and sit on either side of this value, filling the gaps next to
     * 2131231651 and 2131231655.
     */
    public static final int material_ic_clear_black_24dp = 2131231653;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231655;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231656;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231657;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231658;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131231659;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131231660;
    /**
     * This field (2131231691) and the next one (2131231695) bracket three static-block values,
     * 2131231692 to 2131231694. As a result, the mtrl_checkbox_button entries are split between
     * the two groups.
     */
    public static final int mtrl_bottomsheet_drag_handle = 2131231691;
    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231695;
    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231696;
    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231697;
    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231698;
    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231699;
    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231700;
    public static final int mtrl_checkbox_button_unchecked_checked = 2131231701;
    public static final int mtrl_dialog_background = 2131231702;
    /**
     * mtrl_dropdown_arrow (2131231703) and mtrl_ic_arrow_drop_down (2131231704) from the static
     * block fill the gap after mtrl_dialog_background (2131231702), and mtrl_ic_cancel
     * (2131231706) fills the one between this field and the next.
     */
    public static final int mtrl_ic_arrow_drop_up = 2131231705;
    public static final int mtrl_ic_check_mark = 2131231707;
    public static final int mtrl_ic_checkbox_checked = 2131231708;
    public static final int mtrl_ic_checkbox_unchecked = 2131231709;
    public static final int mtrl_ic_error = 2131231710;
    public static final int mtrl_ic_indeterminate = 2131231711;
    /**
     * mtrl_navigation_bar_item_background (2131231712), assigned in the static block, sits between
     * the previous field (2131231711) and this one.
     */
    public static final int mtrl_popupmenu_background = 2131231713;
    public static final int mtrl_popupmenu_background_overlay = 2131231714;
    public static final int mtrl_switch_thumb = 2131231715;
    public static final int mtrl_switch_thumb_checked = 2131231716;
    public static final int mtrl_switch_thumb_checked_pressed = 2131231717;
    public static final int mtrl_switch_thumb_checked_unchecked = 2131231718;
    public static final int mtrl_switch_thumb_pressed = 2131231719;
    public static final int mtrl_switch_thumb_pressed_checked = 2131231720;
    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231721;
    public static final int mtrl_switch_thumb_unchecked = 2131231722;
    public static final int mtrl_switch_thumb_unchecked_checked = 2131231723;
    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231724;
    public static final int mtrl_switch_track = 2131231725;
    public static final int mtrl_switch_track_decoration = 2131231726;
    public static final int mtrl_tabs_default_indicator = 2131231727;
    /**
     * The previous run ends at 2131231727, and navigation_empty_icon (2131231734) from the static
     * block falls in the gap before this field's 2131231736.
     */
    public static final int notification_action_background = 2131231736;
    public static final int notification_bg = 2131231737;
    public static final int notification_bg_low = 2131231738;
    public static final int notification_bg_low_normal = 2131231739;
    public static final int notification_bg_low_pressed = 2131231740;
    public static final int notification_bg_normal = 2131231741;
    public static final int notification_bg_normal_pressed = 2131231742;
    public static final int notification_icon_background = 2131231743;
    public static final int notification_oversize_large_icon_bg = 2131231748;
    public static final int notification_template_icon_bg = 2131231750;
    public static final int notification_template_icon_low_bg = 2131231751;
    public static final int notification_tile_bg = 2131231752;
    public static final int notify_panel_notification_icon_bg = 2131231753;
    /**
     * The values jump from 2131231753 to this one, then skip 2131231889 before the next field. The
     * last field, 2131231891, is the highest value in the class.
     */
    public static final int test_level_drawable = 2131231888;
    public static final int tooltip_frame_dark = 2131231890;
    public static final int tooltip_frame_light = 2131231891;

    // Assigned in the static initializer, so these are not compile-time constants
    public static final int design_password_eye;
    /**
     * Like the field above it, this blank final must be assigned exactly once before the static
     * initializer finishes, or the class does not compile; that is why each blank field appears
     * once in the block below. Because it is not a constant expression, it cannot be a case label
     * in a switch statement, and reading it from another class makes the JVM initialize this class
     * first.
     */
    public static final int indeterminate_static;
    public static final int material_ic_calendar_black_24dp;
    public static final int material_ic_edit_black_24dp;
    public static final int mtrl_checkbox_button;
    public static final int mtrl_checkbox_button_checked_unchecked;
    public static final int mtrl_checkbox_button_icon;
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down;
    public static final int mtrl_ic_cancel;
    public static final int mtrl_navigation_bar_item_background;
    public static final int navigation_empty_icon;

    static {
        // Runs once, when the JVM first initializes the class; afterwards each field keeps its
        // value. Changing a number here reaches every caller without recompiling them. The inline
        // constants above are different: their numbers are copied into callers at compile time, so
        // an edited value shows up there only after those callers are rebuilt.
        design_password_eye = 2131231078;
        indeterminate_static = 2131231629;
        material_ic_calendar_black_24dp = 2131231652;
        material_ic_edit_black_24dp = 2131231654;
        mtrl_checkbox_button = 2131231692;
        mtrl_checkbox_button_checked_unchecked = 2131231693;
        mtrl_checkbox_button_icon = 2131231694;
        mtrl_dropdown_arrow = 2131231703;
        mtrl_ic_arrow_drop_down = 2131231704;
        mtrl_ic_cancel = 2131231706;
        mtrl_navigation_bar_item_background = 2131231712;
        // Last assignment; all twelve blank finals are assigned above, one each. Their values
        // interleave with the inline constants rather than forming a separate range: they run from
        // 2131231078 to 2131231734 and match no inline value.
        navigation_empty_icon = 2131231734;
    }
}
