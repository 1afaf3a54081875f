/*
 * Maps drawable resource names to the int IDs that Android drawable lookups take. Each field is a
 * public static final int, and the class has no methods or mutable state, so there is no call
 * order to keep. Every value uses the packed resource-ID layout 0xPPTTEEEE: package byte 0x7f,
 * type byte 0x07, then a 16-bit entry index. The indices start at 0x0006 and rise by one per
 * field, in character-code order of the field names. A caller passes a field to an API such as
 * ContextCompat.getDrawable or View.setBackgroundResource, and the resource table resolves it to a
 * drawable.
 */
package com.dordetro.health;

/**
 * Holds only constants, and each one is a Java constant variable. Code that reads a field gets the
 * literal int folded in when that code is compiled, so editing a value here does not reach classes
 * compiled earlier until they are rebuilt. The fields are also legal as case labels in a switch,
 * and because all values in this class are distinct, such a switch cannot have duplicate labels
 * among them.
 */
public final class R$drawable {
    /**
     * Worked decode of 0x7f070006: the top byte 0x7f is the package, the next byte 0x07 is the
     * type, and the low 16 bits 0x0006 are the entry. Every later field keeps 0x7f07 in its top
     * half and changes only the entry, so a value's position in the run is its entry minus 6. For
     * example, entry 0x0006 gives position 0, the first field.
     */
    public static final int abc_ab_share_pack_mtrl_alpha=0x7f070006;
    public static final int abc_action_bar_item_background_material=0x7f070007;
    public static final int abc_btn_borderless_material=0x7f070008;
    public static final int abc_btn_check_material=0x7f070009;
    public static final int abc_btn_check_material_anim=0x7f07000a;
    /**
     * Numeric suffixes such as _000 and _015 are sorted as text, not as numbers. _000 (0x0b) comes
     * before _015 (0x0c) only because '0' sorts below '1'.
     */
    public static final int abc_btn_check_to_on_mtrl_000=0x7f07000b;
    public static final int abc_btn_check_to_on_mtrl_015=0x7f07000c;
    public static final int abc_btn_colored_material=0x7f07000d;
    public static final int abc_btn_default_mtrl_shape=0x7f07000e;
    public static final int abc_btn_radio_material=0x7f07000f;
    public static final int abc_btn_radio_material_anim=0x7f070010;
    public static final int abc_btn_radio_to_on_mtrl_000=0x7f070011;
    public static final int abc_btn_radio_to_on_mtrl_015=0x7f070012;
    /**
     * The suffixes _00001 and _00012 also sort by character. The shared prefix runs up to the
     * fourth digit, where '0' is less than '1', so 0x13 comes before 0x14.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001=0x7f070013;
    public static final int abc_btn_switch_to_on_mtrl_00012=0x7f070014;
    public static final int abc_cab_background_internal_bg=0x7f070015;
    public static final int abc_cab_background_top_material=0x7f070016;
    public static final int abc_cab_background_top_mtrl_alpha=0x7f070017;
    public static final int abc_control_background_material=0x7f070018;
    public static final int abc_dialog_material_background=0x7f070019;
    public static final int abc_edit_text_material=0x7f07001a;
    public static final int abc_ic_ab_back_material=0x7f07001b;
    public static final int abc_ic_arrow_drop_right_black_24dp=0x7f07001c;
    public static final int abc_ic_clear_material=0x7f07001d;
    public static final int abc_ic_commit_search_api_mtrl_alpha=0x7f07001e;
    public static final int abc_ic_go_search_api_material=0x7f07001f;
    public static final int abc_ic_menu_copy_mtrl_am_alpha=0x7f070020;
    public static final int abc_ic_menu_cut_mtrl_alpha=0x7f070021;
    public static final int abc_ic_menu_overflow_material=0x7f070022;
    public static final int abc_ic_menu_paste_mtrl_am_alpha=0x7f070023;
    public static final int abc_ic_menu_selectall_mtrl_alpha=0x7f070024;
    public static final int abc_ic_menu_share_mtrl_alpha=0x7f070025;
    public static final int abc_ic_search_api_material=0x7f070026;
    public static final int abc_ic_star_black_16dp=0x7f070027;
    public static final int abc_ic_star_black_36dp=0x7f070028;
    public static final int abc_ic_star_black_48dp=0x7f070029;
    public static final int abc_ic_star_half_black_16dp=0x7f07002a;
    public static final int abc_ic_star_half_black_36dp=0x7f07002b;
    public static final int abc_ic_star_half_black_48dp=0x7f07002c;
    public static final int abc_ic_voice_search_api_material=0x7f07002d;
    public static final int abc_item_background_holo_dark=0x7f07002e;
    public static final int abc_item_background_holo_light=0x7f07002f;
    public static final int abc_list_divider_material=0x7f070030;
    public static final int abc_list_divider_mtrl_alpha=0x7f070031;
    public static final int abc_list_focused_holo=0x7f070032;
    public static final int abc_list_longpressed_holo=0x7f070033;
    public static final int abc_list_pressed_holo_dark=0x7f070034;
    public static final int abc_list_pressed_holo_light=0x7f070035;
    /**
     * Longer names appear strictly by character order, not by length. The _transition_holo_dark
     * name (0x36) comes before the _disabled_ names (0x38, 0x39) because 'd' sorts below 't' only
     * after the shared text "abc_list_selector_", and the next character decides.
     */
    public static final int abc_list_selector_background_transition_holo_dark=0x7f070036;
    public static final int abc_list_selector_background_transition_holo_light=0x7f070037;
    public static final int abc_list_selector_disabled_holo_dark=0x7f070038;
    public static final int abc_list_selector_disabled_holo_light=0x7f070039;
    public static final int abc_list_selector_holo_dark=0x7f07003a;
    public static final int abc_list_selector_holo_light=0x7f07003b;
    public static final int abc_menu_hardkey_panel_mtrl_mult=0x7f07003c;
    public static final int abc_popup_background_mtrl_mult=0x7f07003d;
    public static final int abc_ratingbar_indicator_material=0x7f07003e;
    public static final int abc_ratingbar_material=0x7f07003f;
    public static final int abc_ratingbar_small_material=0x7f070040;
    public static final int abc_scrubber_control_off_mtrl_alpha=0x7f070041;
    public static final int abc_scrubber_control_to_pressed_mtrl_000=0x7f070042;
    public static final int abc_scrubber_control_to_pressed_mtrl_005=0x7f070043;
    public static final int abc_scrubber_primary_mtrl_alpha=0x7f070044;
    public static final int abc_scrubber_track_mtrl_alpha=0x7f070045;
    public static final int abc_seekbar_thumb_material=0x7f070046;
    public static final int abc_seekbar_tick_mark_material=0x7f070047;
    public static final int abc_seekbar_track_material=0x7f070048;
    public static final int abc_spinner_mtrl_am_alpha=0x7f070049;
    public static final int abc_spinner_textfield_background_material=0x7f07004a;
    public static final int abc_switch_thumb_material=0x7f07004b;
    public static final int abc_switch_track_mtrl_alpha=0x7f07004c;
    public static final int abc_tab_indicator_material=0x7f07004d;
    public static final int abc_tab_indicator_mtrl_alpha=0x7f07004e;
    public static final int abc_text_cursor_material=0x7f07004f;
    public static final int abc_text_select_handle_left_mtrl_dark=0x7f070050;
    public static final int abc_text_select_handle_left_mtrl_light=0x7f070051;
    public static final int abc_text_select_handle_middle_mtrl_dark=0x7f070052;
    public static final int abc_text_select_handle_middle_mtrl_light=0x7f070053;
    public static final int abc_text_select_handle_right_mtrl_dark=0x7f070054;
    public static final int abc_text_select_handle_right_mtrl_light=0x7f070055;
    public static final int abc_textfield_activated_mtrl_alpha=0x7f070056;
    public static final int abc_textfield_default_mtrl_alpha=0x7f070057;
    public static final int abc_textfield_search_activated_mtrl_alpha=0x7f070058;
    public static final int abc_textfield_search_default_mtrl_alpha=0x7f070059;
    public static final int abc_textfield_search_material=0x7f07005a;
    /**
     * Last of the abc_ prefixed run, at entry 0x5b (91). The next field starts with "ar", and 'b'
     * sorts below 'r', which is why the abc_ block comes first.
     */
    public static final int abc_vector_test=0x7f07005b;
    /**
     * The arrow pair shows the one-step rule: arrow_down is 0x7f07005c and arrow_up is 0x7f07005d,
     * because "arrow_d" sorts below "arrow_u".
     */
    public static final int arrow_down=0x7f07005c;
    public static final int arrow_up=0x7f07005d;
    public static final int audio_placeholder=0x7f07005e;
    /**
     * Sits after audio_placeholder because 'u' (0x75) is below 'v' (0x76) in the second character
     * after "a". Within avd_ the hide name (0x5f) precedes the show name (0x60).
     */
    public static final int avd_hide_password=0x7f07005f;
    public static final int avd_show_password=0x7f070060;
    /**
     * The bg_ prefixed run begins here at entry 0x61 (97). It goes on down to bg_unread_msg at
     * 0xb7 (183), a span of 0xb7 − 0x61 + 1 = 87 fields.
     */
    public static final int bg_brain_health_test=0x7f070061;
    public static final int bg_button_corners4_primary=0x7f070062;
    public static final int bg_button_corners4_primary_ripple=0x7f070063;
    public static final int bg_button_corners_cover_white=0x7f070064;
    public static final int bg_button_corners_cover_white_ripple=0x7f070065;
    public static final int bg_button_corners_white=0x7f070066;
    public static final int bg_button_corners_white_ripple=0x7f070067;
    public static final int bg_button_cover_white=0x7f070068;
    public static final int bg_button_cover_white_ripple=0x7f070069;
    public static final int bg_button_white=0x7f07006a;
    public static final int bg_button_white_ripple=0x7f07006b;
    public static final int bg_circle_blue_drak=0x7f07006c;
    public static final int bg_circle_pink_light=0x7f07006d;
    public static final int bg_circle_red=0x7f07006e;
    public static final int bg_circle_red_dark=0x7f07006f;
    public static final int bg_continuous_game=0x7f070070;
    public static final int bg_continuous_sleep_help=0x7f070071;
    /**
     * Names with bg_corner_ sort ahead of those with bg_corners, because '_' (0x5f) is below 's'
     * (0x73). That is why these three come before bg_corners10_white even though the words look
     * alike.
     */
    public static final int bg_corner_bl5_br5_white=0x7f070072;
    public static final int bg_corner_br40_violet_dark=0x7f070073;
    public static final int bg_corner_tl5_tr5_blue=0x7f070074;
    /**
     * Sorting is by character, so bg_corners10_white (0x75) sits before bg_corners2_blue (0x76):
     * '1' sorts below '2', and the remaining "0" is never compared. A lookup by corner size must
     * use the name, not a formula on the number.
     */
    public static final int bg_corners10_white=0x7f070075;
    public static final int bg_corners2_blue=0x7f070076;
    public static final int bg_corners2_white=0x7f070077;
    public static final int bg_corners2_white50=0x7f070078;
    public static final int bg_corners3_stroke_white=0x7f070079;
    public static final int bg_corners4_blue=0x7f07007a;
    public static final int bg_corners4_color_primary=0x7f07007b;
    public static final int bg_corners4_gray=0x7f07007c;
    public static final int bg_corners4_light_gray=0x7f07007d;
    public static final int bg_corners5_gray=0x7f07007e;
    public static final int bg_corners5_gray_blue=0x7f07007f;
    public static final int bg_corners5_gray_red=0x7f070080;
    public static final int bg_corners5_gray_violet=0x7f070081;
    public static final int bg_corners5_green=0x7f070082;
    public static final int bg_corners5_orange=0x7f070083;
    public static final int bg_corners5_white=0x7f070084;
    public static final int bg_corners5_white35=0x7f070085;
    public static final int bg_corners6_blue=0x7f070086;
    public static final int bg_corners6_white=0x7f070087;
    public static final int bg_corners8_white=0x7f070088;
    public static final int bg_corners9_violet=0x7f070089;
    /**
     * An underscore after "bg_corners" sorts after every digit, because '_' is 0x5f and '9' is
     * 0x39. So bg_corners_black60 (0x8a) follows bg_corners9_violet (0x89) instead of falling
     * among the numbered names.
     */
    public static final int bg_corners_black60=0x7f07008a;
    public static final int bg_corners_blue=0x7f07008b;
    public static final int bg_corners_blue_dark=0x7f07008c;
    public static final int bg_corners_game_cover_focus=0x7f07008d;
    public static final int bg_corners_game_cover_reagency=0x7f07008e;
    public static final int bg_corners_game_cover_retention=0x7f07008f;
    public static final int bg_corners_gray=0x7f070090;
    public static final int bg_corners_gray_blue=0x7f070091;
    public static final int bg_corners_gray_dark=0x7f070092;
    public static final int bg_corners_gray_light=0x7f070093;
    public static final int bg_corners_gray_red=0x7f070094;
    public static final int bg_corners_gray_violet=0x7f070095;
    public static final int bg_corners_gray_violet_dark=0x7f070096;
    public static final int bg_corners_green=0x7f070097;
    public static final int bg_corners_orange=0x7f070098;
    public static final int bg_corners_pink=0x7f070099;
    public static final int bg_corners_stroke_pink=0x7f07009a;
    public static final int bg_corners_stroke_white=0x7f07009b;
    public static final int bg_corners_stroke_yellow=0x7f07009c;
    public static final int bg_corners_white=0x7f07009d;
    public static final int bg_corners_white_stroke_blue=0x7f07009e;
    public static final int bg_corners_white_stroke_gray_blue_light2=0x7f07009f;
    public static final int bg_focus_game=0x7f0700a0;
    public static final int bg_game_help_explain=0x7f0700a1;
    public static final int bg_game_result=0x7f0700a2;
    public static final int bg_game_score_history=0x7f0700a3;
    /**
     * The names ending in 50 are kept as they stand. The digits are part of the sort key and carry
     * no ordering meaning here: "bg_gradient_b" sorts below "bg_gradient_c", which places this at
     * 0xa4, before 0xa5.
     */
    public static final int bg_gradient_black50_to_black50=0x7f0700a4;
    public static final int bg_gradient_corners_blue=0x7f0700a5;
    public static final int bg_health_report_chart_line=0x7f0700a6;
    public static final int bg_imp=0x7f0700a7;
    public static final int bg_line_dash=0x7f0700a8;
    public static final int bg_line_dash_2=0x7f0700a9;
    public static final int bg_line_dash_green=0x7f0700aa;
    public static final int bg_medal=0x7f0700ab;
    public static final int bg_reaction_game=0x7f0700ac;
    public static final int bg_retention_game=0x7f0700ad;
    public static final int bg_seek_bar_music_play=0x7f0700ae;
    public static final int bg_seek_bar_no_thumb=0x7f0700af;
    public static final int bg_setting=0x7f0700b0;
    public static final int bg_sex_test_commend=0x7f0700b1;
    public static final int bg_sex_test_man=0x7f0700b2;
    public static final int bg_sex_test_woman=0x7f0700b3;
    public static final int bg_sleep_help=0x7f0700b4;
    public static final int bg_splash_image=0x7f0700b5;
    public static final int bg_stroke_gray=0x7f0700b6;
    public static final int bg_unread_msg=0x7f0700b7;
    /**
     * The btn_ prefixed entries begin at 0xb8 (184). The checked/unchecked and radio on/off names
     * alternate with their _to_ counterparts only because of character order, not because of any
     * pairing in the class.
     */
    public static final int btn_checkbox_checked_mtrl=0x7f0700b8;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation=0x7f0700b9;
    public static final int btn_checkbox_unchecked_mtrl=0x7f0700ba;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation=0x7f0700bb;
    /**
     * btn_left_bottom_selector (0xbc) precedes btn_left_false (0xbd) and btn_left_true (0xbe) by
     * the letters 'b' < 'f' < 't'. The right-hand trio repeats the same pattern at 0xc3 to 0xc5.
     */
    public static final int btn_left_bottom_selector=0x7f0700bc;
    public static final int btn_left_false=0x7f0700bd;
    public static final int btn_left_true=0x7f0700be;
    public static final int btn_radio_off_mtrl=0x7f0700bf;
    public static final int btn_radio_off_to_on_mtrl_animation=0x7f0700c0;
    public static final int btn_radio_on_mtrl=0x7f0700c1;
    public static final int btn_radio_on_to_off_mtrl_animation=0x7f0700c2;
    public static final int btn_right_bottom_selector=0x7f0700c3;
    public static final int btn_right_false=0x7f0700c4;
    public static final int btn_right_true=0x7f0700c5;
    /**
     * Falls after the btn_ block because the second letter 'u' is above 't'. It takes entry 0xc6
     * (198), which is still within one byte of index.
     */
    public static final int buybuybuy=0x7f0700c6;
    /**
     * Names starting "com_" come before "common_" because '_' (0x5f) is below 'm' (0x6d) at the
     * fourth character. The whole com_ run therefore occupies 0xc7 to 0xd9 before the common_ run
     * starts at 0xda.
     */
    public static final int com_facebook_auth_dialog_background=0x7f0700c7;
    public static final int com_facebook_auth_dialog_cancel_background=0x7f0700c8;
    public static final int com_facebook_auth_dialog_header_background=0x7f0700c9;
    public static final int com_facebook_button_background=0x7f0700ca;
    public static final int com_facebook_button_icon=0x7f0700cb;
    public static final int com_facebook_button_like_background=0x7f0700cc;
    public static final int com_facebook_button_like_icon_selected=0x7f0700cd;
    public static final int com_facebook_close=0x7f0700ce;
    public static final int com_facebook_favicon_blue=0x7f0700cf;
    public static final int com_facebook_profile_picture_blank_portrait=0x7f0700d0;
    public static final int com_facebook_profile_picture_blank_square=0x7f0700d1;
    public static final int com_facebook_tooltip_black_background=0x7f0700d2;
    public static final int com_facebook_tooltip_black_bottomnub=0x7f0700d3;
    public static final int com_facebook_tooltip_black_topnub=0x7f0700d4;
    public static final int com_facebook_tooltip_black_xout=0x7f0700d5;
    public static final int com_facebook_tooltip_blue_background=0x7f0700d6;
    public static final int com_facebook_tooltip_blue_bottomnub=0x7f0700d7;
    public static final int com_facebook_tooltip_blue_topnub=0x7f0700d8;
    public static final int com_facebook_tooltip_blue_xout=0x7f0700d9;
    public static final int common_full_open_on_phone=0x7f0700da;
    /**
     * For each common_ base name, the plain name precedes its _focused and _normal variants: a
     * shorter name that is a prefix of a longer one always sorts first. For example, 0xdb precedes
     * 0xdc.
     */
    public static final int common_google_signin_btn_icon_dark=0x7f0700db;
    public static final int common_google_signin_btn_icon_dark_focused=0x7f0700dc;
    public static final int common_google_signin_btn_icon_dark_normal=0x7f0700dd;
    public static final int common_google_signin_btn_icon_dark_normal_background=0x7f0700de;
    public static final int common_google_signin_btn_icon_disabled=0x7f0700df;
    public static final int common_google_signin_btn_icon_light=0x7f0700e0;
    public static final int common_google_signin_btn_icon_light_focused=0x7f0700e1;
    public static final int common_google_signin_btn_icon_light_normal=0x7f0700e2;
    public static final int common_google_signin_btn_icon_light_normal_background=0x7f0700e3;
    public static final int common_google_signin_btn_text_dark=0x7f0700e4;
    public static final int common_google_signin_btn_text_dark_focused=0x7f0700e5;
    public static final int common_google_signin_btn_text_dark_normal=0x7f0700e6;
    public static final int common_google_signin_btn_text_dark_normal_background=0x7f0700e7;
    public static final int common_google_signin_btn_text_disabled=0x7f0700e8;
    public static final int common_google_signin_btn_text_light=0x7f0700e9;
    public static final int common_google_signin_btn_text_light_focused=0x7f0700ea;
    public static final int common_google_signin_btn_text_light_normal=0x7f0700eb;
    public static final int common_google_signin_btn_text_light_normal_background=0x7f0700ec;
    public static final int cursor_color_white=0x7f0700ed;
    /**
     * def (0xee) precedes def_qq (0xef) by the same prefix rule. The same holds for sel and sel_qq
     * further down.
     */
    public static final int def=0x7f0700ee;
    public static final int def_qq=0x7f0700ef;
    public static final int design_bottom_navigation_item_background=0x7f0700f0;
    public static final int design_fab_background=0x7f0700f1;
    public static final int design_ic_visibility=0x7f0700f2;
    public static final int design_ic_visibility_off=0x7f0700f3;
    public static final int design_password_eye=0x7f0700f4;
    public static final int design_snackbar_background=0x7f0700f5;
    public static final int dialog_custom_bg=0x7f0700f6;
    public static final int dialog_shadow=0x7f0700f7;
    public static final int divider_transparent_12=0x7f0700f8;
    public static final int frame_anim_radiation_white=0x7f0700f9;
    public static final int gif_radiation_yellow=0x7f0700fa;
    public static final int gif_tag=0x7f0700fb;
    public static final int googleg_disabled_color_18=0x7f0700fc;
    public static final int googleg_standard_color_18=0x7f0700fd;
    /**
     * Entry 0xfe, the second-to-last index that fits in one byte. The next field crosses to
     * 0x0100.
     */
    public static final int huawei1=0x7f0700fe;
    public static final int huawei2=0x7f0700ff;
    /**
     * ic_alzheimer is 0x7f070100. Going from 0x7f0700ff to 0x7f070100 is a carry inside the 16-bit
     * entry field only, so the package and type bytes stay 0x7f and 0x07. The ic_ run starts here
     * and ends at ic_wear_good_hint (0x208).
     */
    public static final int ic_alzheimer=0x7f070100;
    public static final int ic_anxiety=0x7f070101;
    public static final int ic_app=0x7f070102;
    /**
     * ic_app (0x102) sorts before ic_app_guide1 (0x103) because it is a prefix of it. ic_app_round
     * (0x106) comes after all three guide names because 'g' is below 'r'.
     */
    public static final int ic_app_guide1=0x7f070103;
    public static final int ic_app_guide2=0x7f070104;
    public static final int ic_app_guide3=0x7f070105;
    public static final int ic_app_round=0x7f070106;
    public static final int ic_arrow_left=0x7f070107;
    public static final int ic_arrow_right=0x7f070108;
    public static final int ic_avatar_default=0x7f070109;
    public static final int ic_avatar_default_gray=0x7f07010a;
    public static final int ic_back=0x7f07010b;
    /**
     * The battery names are ordered by one digit each, 0 to 5, at 0x10c to 0x111.
     * ic_battery_empty_blue (0x112) follows them because '_' is above every digit.
     */
    public static final int ic_battery0_white=0x7f07010c;
    public static final int ic_battery1_white=0x7f07010d;
    public static final int ic_battery2_white=0x7f07010e;
    public static final int ic_battery3_white=0x7f07010f;
    public static final int ic_battery4_white=0x7f070110;
    public static final int ic_battery5_white=0x7f070111;
    public static final int ic_battery_empty_blue=0x7f070112;
    public static final int ic_birth=0x7f070113;
    public static final int ic_bluetooth_white=0x7f070114;
    public static final int ic_brain_capacity_test=0x7f070115;
    public static final int ic_brain_health_count=0x7f070116;
    public static final int ic_brain_health_error=0x7f070117;
    public static final int ic_brain_health_error_logo=0x7f070118;
    public static final int ic_brain_health_normal=0x7f070119;
    public static final int ic_brain_health_normal_logo=0x7f07011a;
    public static final int ic_brain_sleep_help=0x7f07011b;
    public static final int ic_calendar=0x7f07011c;
    public static final int ic_camera=0x7f07011d;
    public static final int ic_change=0x7f07011e;
    public static final int ic_check=0x7f07011f;
    public static final int ic_checked=0x7f070120;
    public static final int ic_clear=0x7f070121;
    public static final int ic_close=0x7f070122;
    public static final int ic_continuous_sleep_help_not=0x7f070123;
    public static final int ic_continuous_sleep_help_yet=0x7f070124;
    public static final int ic_continuous_sleep_hint=0x7f070125;
    public static final int ic_cover_brain_capacity=0x7f070126;
    public static final int ic_cover_brain_capacity_gray=0x7f070127;
    public static final int ic_cover_health_mental=0x7f070128;
    public static final int ic_cover_health_mental_gray=0x7f070129;
    public static final int ic_cover_health_sex=0x7f07012a;
    public static final int ic_cover_test_more=0x7f07012b;
    public static final int ic_delete_photo=0x7f07012c;
    public static final int ic_depress=0x7f07012d;
    /**
     * The ic_detection run holds 50 names, 0 to 49, at 0x12e to 0x15f. They sort as text: 0, 1,
     * 10..19, 2, 20..29 and so on, so ic_detectionN is not 0x12e + N. For example, ic_detection2
     * is 0x7f07013a, not 0x7f070130, which belongs to ic_detection10.
     */
    public static final int ic_detection0=0x7f07012e;
    public static final int ic_detection1=0x7f07012f;
    public static final int ic_detection10=0x7f070130;
    public static final int ic_detection11=0x7f070131;
    public static final int ic_detection12=0x7f070132;
    public static final int ic_detection13=0x7f070133;
    public static final int ic_detection14=0x7f070134;
    public static final int ic_detection15=0x7f070135;
    public static final int ic_detection16=0x7f070136;
    public static final int ic_detection17=0x7f070137;
    public static final int ic_detection18=0x7f070138;
    public static final int ic_detection19=0x7f070139;
    /**
     * The first single-digit name after the "1x" group is ic_detection2 (0x13a). It comes after
     * ic_detection19 (0x139) because the comparison stops at the differing character, and '1' is
     * below '2'.
     */
    public static final int ic_detection2=0x7f07013a;
    public static final int ic_detection20=0x7f07013b;
    public static final int ic_detection21=0x7f07013c;
    public static final int ic_detection22=0x7f07013d;
    public static final int ic_detection23=0x7f07013e;
    public static final int ic_detection24=0x7f07013f;
    public static final int ic_detection25=0x7f070140;
    public static final int ic_detection26=0x7f070141;
    public static final int ic_detection27=0x7f070142;
    public static final int ic_detection28=0x7f070143;
    public static final int ic_detection29=0x7f070144;
    public static final int ic_detection3=0x7f070145;
    public static final int ic_detection30=0x7f070146;
    public static final int ic_detection31=0x7f070147;
    public static final int ic_detection32=0x7f070148;
    public static final int ic_detection33=0x7f070149;
    public static final int ic_detection34=0x7f07014a;
    public static final int ic_detection35=0x7f07014b;
    public static final int ic_detection36=0x7f07014c;
    public static final int ic_detection37=0x7f07014d;
    public static final int ic_detection38=0x7f07014e;
    public static final int ic_detection39=0x7f07014f;
    public static final int ic_detection4=0x7f070150;
    public static final int ic_detection40=0x7f070151;
    public static final int ic_detection41=0x7f070152;
    public static final int ic_detection42=0x7f070153;
    public static final int ic_detection43=0x7f070154;
    public static final int ic_detection44=0x7f070155;
    public static final int ic_detection45=0x7f070156;
    public static final int ic_detection46=0x7f070157;
    public static final int ic_detection47=0x7f070158;
    public static final int ic_detection48=0x7f070159;
    public static final int ic_detection49=0x7f07015a;
    public static final int ic_detection5=0x7f07015b;
    public static final int ic_detection6=0x7f07015c;
    public static final int ic_detection7=0x7f07015d;
    public static final int ic_detection8=0x7f07015e;
    /**
     * ic_detection9 closes the run at 0x15f. It sorts after ic_detection49 because '4' is below
     * '9', even though 9 is the smaller number.
     */
    public static final int ic_detection9=0x7f07015f;
    /**
     * ic_emotion (0x160) precedes ic_emotion_dispirited and the other suffixed forms as their
     * prefix. ic_emotions_test1 (0x169) follows them because '_' is below 's'.
     */
    public static final int ic_emotion=0x7f070160;
    public static final int ic_emotion_dispirited=0x7f070161;
    public static final int ic_emotion_dispirited_gray=0x7f070162;
    public static final int ic_emotion_fear=0x7f070163;
    public static final int ic_emotion_fear_gray=0x7f070164;
    public static final int ic_emotion_happy=0x7f070165;
    public static final int ic_emotion_happy_gray=0x7f070166;
    public static final int ic_emotion_relaxed=0x7f070167;
    public static final int ic_emotion_relaxed_gray=0x7f070168;
    public static final int ic_emotions_test1=0x7f070169;
    public static final int ic_emotions_test2=0x7f07016a;
    public static final int ic_error_logo=0x7f07016b;
    public static final int ic_facebook_f=0x7f07016c;
    public static final int ic_female=0x7f07016d;
    public static final int ic_focus=0x7f07016e;
    public static final int ic_focus_attention=0x7f07016f;
    public static final int ic_focus_attention_gray=0x7f070170;
    public static final int ic_focus_game_help1=0x7f070171;
    public static final int ic_focus_game_help2=0x7f070172;
    public static final int ic_focus_game_help3=0x7f070173;
    public static final int ic_game_again=0x7f070174;
    public static final int ic_game_complete=0x7f070175;
    public static final int ic_game_cover_coming_soon=0x7f070176;
    public static final int ic_game_cover_focus=0x7f070177;
    public static final int ic_game_cover_reagency=0x7f070178;
    public static final int ic_game_cover_retention=0x7f070179;
    public static final int ic_game_focus_not_pass=0x7f07017a;
    public static final int ic_game_focus_pass=0x7f07017b;
    public static final int ic_game_guide_know=0x7f07017c;
    public static final int ic_game_not_pass_blue=0x7f07017d;
    public static final int ic_game_not_pass_green=0x7f07017e;
    public static final int ic_game_not_pass_red=0x7f07017f;
    public static final int ic_game_not_pass_yellow=0x7f070180;
    public static final int ic_game_pass_blue=0x7f070181;
    public static final int ic_game_pass_green=0x7f070182;
    public static final int ic_game_pass_red=0x7f070183;
    public static final int ic_game_pass_yellow=0x7f070184;
    public static final int ic_game_pause=0x7f070185;
    public static final int ic_game_report_close=0x7f070186;
    public static final int ic_go_down=0x7f070187;
    public static final int ic_go_up=0x7f070188;
    public static final int ic_google_g=0x7f070189;
    public static final int ic_health_report_week_indication=0x7f07018a;
    public static final int ic_health_test_option_selected=0x7f07018b;
    public static final int ic_health_test_option_unselected=0x7f07018c;
    public static final int ic_health_test_shadow_top=0x7f07018d;
    public static final int ic_hearing=0x7f07018e;
    public static final int ic_heath_logo=0x7f07018f;
    /**
     * The ic_imp_ suffixes sort as text: 0, 180, 270, 315, 45, 90. So the numeric order of the
     * suffixes is not the ID order, and ic_imp_45 (0x194) lies above ic_imp_315 (0x193).
     */
    public static final int ic_imp_0=0x7f070190;
    public static final int ic_imp_180=0x7f070191;
    public static final int ic_imp_270=0x7f070192;
    public static final int ic_imp_315=0x7f070193;
    public static final int ic_imp_45=0x7f070194;
    public static final int ic_imp_90=0x7f070195;
    /**
     * ic_imp_center (0x196) and then the guide names follow the digit suffixes, since letters sort
     * above digits.
     */
    public static final int ic_imp_center=0x7f070196;
    public static final int ic_imp_guide1=0x7f070197;
    public static final int ic_imp_guide2=0x7f070198;
    public static final int ic_imp_guide3=0x7f070199;
    public static final int ic_imp_guide4=0x7f07019a;
    public static final int ic_imp_guide5=0x7f07019b;
    public static final int ic_in_sleep_duration=0x7f07019c;
    /**
     * ic_like_thumb (0x19d) leads its group as the shared prefix. The _pressed, _selected and
     * _unselected forms follow at 0x19e to 0x1a0, in the order 'p' < 's' < 'u'.
     */
    public static final int ic_like_thumb=0x7f07019d;
    public static final int ic_like_thumb_pressed=0x7f07019e;
    public static final int ic_like_thumb_selected=0x7f07019f;
    public static final int ic_like_thumb_unselected=0x7f0701a0;
    public static final int ic_load_failed=0x7f0701a1;
    public static final int ic_login_facebook=0x7f0701a2;
    public static final int ic_login_google=0x7f0701a3;
    public static final int ic_login_wechat=0x7f0701a4;
    public static final int ic_male=0x7f0701a5;
    public static final int ic_medal_default=0x7f0701a6;
    public static final int ic_mental_test=0x7f0701a7;
    public static final int ic_mistake_white=0x7f0701a8;
    public static final int ic_mtrl_checked_circle=0x7f0701a9;
    public static final int ic_mtrl_chip_checked_black=0x7f0701aa;
    public static final int ic_mtrl_chip_checked_circle=0x7f0701ab;
    public static final int ic_mtrl_chip_close_circle=0x7f0701ac;
    public static final int ic_neurasthenia=0x7f0701ad;
    public static final int ic_no_data=0x7f0701ae;
    public static final int ic_no_network=0x7f0701af;
    public static final int ic_not_focus_attention=0x7f0701b0;
    public static final int ic_not_focus_attention_gray=0x7f0701b1;
    public static final int ic_pause_music=0x7f0701b2;
    public static final int ic_placeholder=0x7f0701b3;
    public static final int ic_play=0x7f0701b4;
    public static final int ic_play_music=0x7f0701b5;
    public static final int ic_pull_down=0x7f0701b6;
    public static final int ic_pwd_hide=0x7f0701b7;
    public static final int ic_pwd_show=0x7f0701b8;
    public static final int ic_reagency_game_help1=0x7f0701b9;
    public static final int ic_reagency_game_help2=0x7f0701ba;
    public static final int ic_reagency_game_help3=0x7f0701bb;
    public static final int ic_retention=0x7f0701bc;
    public static final int ic_retention_game_guide=0x7f0701bd;
    public static final int ic_retention_game_guide_text=0x7f0701be;
    public static final int ic_retention_game_help1=0x7f0701bf;
    public static final int ic_retention_game_help2=0x7f0701c0;
    public static final int ic_retention_game_help3=0x7f0701c1;
    public static final int ic_risk_logo=0x7f0701c2;
    public static final int ic_save=0x7f0701c3;
    public static final int ic_sex_erection=0x7f0701c4;
    public static final int ic_sex_monitor_loop=0x7f0701c5;
    public static final int ic_sex_obstacle=0x7f0701c6;
    public static final int ic_sex_pain=0x7f0701c7;
    public static final int ic_sex_quick=0x7f0701c8;
    public static final int ic_sex_ranking=0x7f0701c9;
    public static final int ic_sex_screening=0x7f0701ca;
    public static final int ic_sex_test=0x7f0701cb;
    public static final int ic_sexless=0x7f0701cc;
    public static final int ic_share=0x7f0701cd;
    public static final int ic_share_message=0x7f0701ce;
    public static final int ic_share_message_disabled=0x7f0701cf;
    public static final int ic_share_message_pressed=0x7f0701d0;
    /**
     * ic_share_qq (0x1d1) precedes ic_share_qq_zone (0x1d2) by the prefix rule. The later share
     * names are likewise strictly one apart, through 0x1db.
     */
    public static final int ic_share_qq=0x7f0701d1;
    public static final int ic_share_qq_zone=0x7f0701d2;
    public static final int ic_share_sina_weibo=0x7f0701d3;
    public static final int ic_share_we_chat=0x7f0701d4;
    public static final int ic_share_we_chat_moment=0x7f0701d5;
    public static final int ic_share_wechat=0x7f0701d6;
    public static final int ic_share_wechat_disabled=0x7f0701d7;
    public static final int ic_share_wechat_moment=0x7f0701d8;
    public static final int ic_share_wechat_moment_disabled=0x7f0701d9;
    public static final int ic_share_wechat_moment_pressed=0x7f0701da;
    public static final int ic_share_wechat_pressed=0x7f0701db;
    /**
     * The sleep element names sort so that element10 (0x1dc, 0x1dd) comes first, before element1
     * (0x1de): after "element1", the next characters are '0' and '_', and '0' (0x30) is below '_'
     * (0x5f). Elements 2 to 9 then follow in pairs, with _selected before _unselected.
     */
    public static final int ic_sleep_element10_selected=0x7f0701dc;
    public static final int ic_sleep_element10_unselected=0x7f0701dd;
    public static final int ic_sleep_element1_selected=0x7f0701de;
    public static final int ic_sleep_element1_unselected=0x7f0701df;
    public static final int ic_sleep_element2_selected=0x7f0701e0;
    public static final int ic_sleep_element2_unselected=0x7f0701e1;
    public static final int ic_sleep_element3_selected=0x7f0701e2;
    public static final int ic_sleep_element3_unselected=0x7f0701e3;
    public static final int ic_sleep_element4_selected=0x7f0701e4;
    public static final int ic_sleep_element4_unselected=0x7f0701e5;
    public static final int ic_sleep_element5_selected=0x7f0701e6;
    public static final int ic_sleep_element5_unselected=0x7f0701e7;
    public static final int ic_sleep_element6_selected=0x7f0701e8;
    public static final int ic_sleep_element6_unselected=0x7f0701e9;
    public static final int ic_sleep_element7_selected=0x7f0701ea;
    public static final int ic_sleep_element7_unselected=0x7f0701eb;
    public static final int ic_sleep_element8_selected=0x7f0701ec;
    public static final int ic_sleep_element8_unselected=0x7f0701ed;
    public static final int ic_sleep_element9_selected=0x7f0701ee;
    /**
     * Closes the sleep element pairs at 0x1ef. The 10 elements × 2 states give 20 fields, 0x1dc to
     * 0x1ef inclusive.
     */
    public static final int ic_sleep_element9_unselected=0x7f0701ef;
    public static final int ic_sleep_help_complete=0x7f0701f0;
    public static final int ic_sleep_help_loop=0x7f0701f1;
    public static final int ic_sleep_help_sound=0x7f0701f2;
    public static final int ic_sleep_look=0x7f0701f3;
    public static final int ic_sleep_quality=0x7f0701f4;
    public static final int ic_square_wrong_white=0x7f0701f5;
    public static final int ic_start_tag=0x7f0701f6;
    /**
     * Each tab name is immediately followed by its _selected form, for example 0x1f7 then 0x1f8.
     * Pairing by offset +1 holds only for these adjacent names in this ordering.
     */
    public static final int ic_tab_brain_health=0x7f0701f7;
    public static final int ic_tab_brain_health_selected=0x7f0701f8;
    public static final int ic_tab_data=0x7f0701f9;
    public static final int ic_tab_data_selected=0x7f0701fa;
    public static final int ic_tab_setting=0x7f0701fb;
    public static final int ic_tab_setting_selected=0x7f0701fc;
    public static final int ic_tab_sleep=0x7f0701fd;
    public static final int ic_tab_sleep_selected=0x7f0701fe;
    public static final int ic_toolbar_nav_cross=0x7f0701ff;
    public static final int ic_triangle_gray_top=0x7f070200;
    public static final int ic_very_focus_attention=0x7f070201;
    public static final int ic_very_focus_attention_gray=0x7f070202;
    public static final int ic_video_play=0x7f070203;
    public static final int ic_vision=0x7f070204;
    public static final int ic_vision_test1=0x7f070205;
    public static final int ic_vision_test2=0x7f070206;
    public static final int ic_vision_test3=0x7f070207;
    public static final int ic_wear_good_hint=0x7f070208;
    /**
     * icon_audio (0x209) sorts after the whole ic_ run, because the third character 'o' is above
     * '_'.
     */
    public static final int icon_audio=0x7f070209;
    public static final int image_placeholder=0x7f07020a;
    public static final int item_select_bg=0x7f07020b;
    /**
     * Entry 0x20c (524) shows that the index here keeps its one-per-field step well past 0x100.
     * Position from the start is 0x20c − 6 = 518.
     */
    public static final int kprogresshud_spinner=0x7f07020c;
    /**
     * The material_ run (0x20d to 0x213) precedes meizu1 because "ma" sorts below "me". It is 7
     * fields.
     */
    public static final int material_ic_calendar_black_24dp=0x7f07020d;
    public static final int material_ic_clear_black_24dp=0x7f07020e;
    public static final int material_ic_edit_black_24dp=0x7f07020f;
    public static final int material_ic_keyboard_arrow_left_black_24dp=0x7f070210;
    public static final int material_ic_keyboard_arrow_right_black_24dp=0x7f070211;
    public static final int material_ic_menu_arrow_down_black_24dp=0x7f070212;
    public static final int material_ic_menu_arrow_up_black_24dp=0x7f070213;
    public static final int meizu1=0x7f070214;
    public static final int meizu2=0x7f070215;
    public static final int meizu3=0x7f070216;
    public static final int meizu4=0x7f070217;
    public static final int more_1x=0x7f070218;
    /**
     * The mtrl_ prefixed entries span 0x219 to 0x221, after "more_1x" because 'o' is below 't' at
     * the second character.
     */
    public static final int mtrl_dialog_background=0x7f070219;
    public static final int mtrl_dropdown_arrow=0x7f07021a;
    public static final int mtrl_ic_arrow_drop_down=0x7f07021b;
    public static final int mtrl_ic_arrow_drop_up=0x7f07021c;
    public static final int mtrl_ic_cancel=0x7f07021d;
    public static final int mtrl_ic_error=0x7f07021e;
    public static final int mtrl_popupmenu_background=0x7f07021f;
    public static final int mtrl_popupmenu_background_dark=0x7f070220;
    public static final int mtrl_tabs_default_indicator=0x7f070221;
    public static final int navigation_empty_icon=0x7f070222;
    /**
     * notification_ names (0x223 to 0x22d) precede notify_panel_notification_icon_bg (0x22e): at
     * the sixth character "notifi" and "notify" differ, and 'i' is below 'y'.
     */
    public static final int notification_action_background=0x7f070223;
    public static final int notification_bg=0x7f070224;
    public static final int notification_bg_low=0x7f070225;
    public static final int notification_bg_low_normal=0x7f070226;
    public static final int notification_bg_low_pressed=0x7f070227;
    public static final int notification_bg_normal=0x7f070228;
    public static final int notification_bg_normal_pressed=0x7f070229;
    public static final int notification_icon_background=0x7f07022a;
    public static final int notification_template_icon_bg=0x7f07022b;
    public static final int notification_template_icon_low_bg=0x7f07022c;
    public static final int notification_tile_bg=0x7f07022d;
    public static final int notify_panel_notification_icon_bg=0x7f07022e;
    /**
     * num_oval (0x22f) and orange_oval (0x230) are adjacent by first letter only. The step between
     * any two neighbours is still exactly one.
     */
    public static final int num_oval=0x7f07022f;
    public static final int orange_oval=0x7f070230;
    public static final int p_seekbar_thumb_normal=0x7f070231;
    public static final int p_seekbar_thumb_pressed=0x7f070232;
    public static final int picture_audio=0x7f070233;
    public static final int picture_back=0x7f070234;
    public static final int picture_btn_music_shape=0x7f070235;
    public static final int picture_checkbox_selector=0x7f070236;
    public static final int picture_layer_progress=0x7f070237;
    public static final int picture_sb_thumb=0x7f070238;
    public static final int picture_warning=0x7f070239;
    public static final int point_blue=0x7f07023a;
    public static final int point_yellow=0x7f07023b;
    public static final int progress_game=0x7f07023c;
    /**
     * The radiation_white names sort by a single trailing digit, 0 to 3, so here the text order
     * matches the numeric order: 0x23d to 0x240.
     */
    public static final int radiation_white0=0x7f07023d;
    public static final int radiation_white1=0x7f07023e;
    public static final int radiation_white2=0x7f07023f;
    public static final int radiation_white3=0x7f070240;
    /**
     * sel (0x241) precedes sel_qq (0x242), which precedes selector_banner_point (0x243): '_' is
     * below 'e', so "sel_" sorts ahead of "sele".
     */
    public static final int sel=0x7f070241;
    public static final int sel_qq=0x7f070242;
    /**
     * The selector_ run goes from 0x243 to 0x25e, 28 fields. Each new selector name found later in
     * the list must sit in the same character order for the one-step numbering to hold.
     */
    public static final int selector_banner_point=0x7f070243;
    public static final int selector_calendar_date=0x7f070244;
    public static final int selector_continuous_sleep_help_status=0x7f070245;
    public static final int selector_corner_tl10_gray_white=0x7f070246;
    public static final int selector_corner_tr10_gray_white=0x7f070247;
    public static final int selector_corners2_stroke_dark_blue=0x7f070248;
    public static final int selector_corners_dark_gray_blue=0x7f070249;
    public static final int selector_corners_gray_blue=0x7f07024a;
    public static final int selector_emotion_dispirited=0x7f07024b;
    public static final int selector_emotion_fear=0x7f07024c;
    public static final int selector_emotion_happy=0x7f07024d;
    public static final int selector_emotion_relaxed=0x7f07024e;
    public static final int selector_focus_attention=0x7f07024f;
    public static final int selector_guide_banner_point=0x7f070250;
    public static final int selector_health_report_week=0x7f070251;
    public static final int selector_health_test_options=0x7f070252;
    public static final int selector_health_test_options_bg=0x7f070253;
    public static final int selector_mental_test_step=0x7f070254;
    public static final int selector_mental_test_step_line=0x7f070255;
    public static final int selector_not_focus_attention=0x7f070256;
    public static final int selector_pickerview_btn=0x7f070257;
    public static final int selector_pwd=0x7f070258;
    public static final int selector_tab_brain_health=0x7f070259;
    public static final int selector_tab_data=0x7f07025a;
    public static final int selector_tab_setting=0x7f07025b;
    public static final int selector_tab_sleep=0x7f07025c;
    public static final int selector_thumb_music_seek=0x7f07025d;
    public static final int selector_very_focus_attention=0x7f07025e;
    public static final int smartisan1=0x7f07025f;
    public static final int smartisan2=0x7f070260;
    public static final int smartisan3=0x7f070261;
    public static final int test_custom_background=0x7f070262;
    public static final int tooltip_frame_dark=0x7f070263;
    public static final int tooltip_frame_light=0x7f070264;
    /**
     * The ucrop_ run covers 0x265 to 0x272, 14 fields. ucrop_vector_ic_crop (0x270) precedes
     * ucrop_vector_loader (0x271) because 'i' is below 'l'.
     */
    public static final int ucrop_ic_angle=0x7f070265;
    public static final int ucrop_ic_crop=0x7f070266;
    public static final int ucrop_ic_cross=0x7f070267;
    public static final int ucrop_ic_delete_photo=0x7f070268;
    public static final int ucrop_ic_done=0x7f070269;
    public static final int ucrop_ic_next=0x7f07026a;
    public static final int ucrop_ic_reset=0x7f07026b;
    public static final int ucrop_ic_rotate=0x7f07026c;
    public static final int ucrop_ic_scale=0x7f07026d;
    public static final int ucrop_oval_true=0x7f07026e;
    public static final int ucrop_shadow_upside=0x7f07026f;
    public static final int ucrop_vector_ic_crop=0x7f070270;
    /**
     * ucrop_vector_loader (0x271) precedes ucrop_vector_loader_animated (0x272) as its prefix.
     */
    public static final int ucrop_vector_loader=0x7f070271;
    public static final int ucrop_vector_loader_animated=0x7f070272;
    public static final int video_icon=0x7f070273;
    /**
     * The vivo names (0x274 to 0x276) follow video_icon (0x273), because "vid" sorts below "viv".
     */
    public static final int vivo1=0x7f070274;
    public static final int vivo2=0x7f070275;
    public static final int vivo3=0x7f070276;
    public static final int xiaomi1=0x7f070277;
    /**
     * Last field, 0x7f070278, entry 0x278 = 632. With the first entry at 6 and a step of one, the
     * class holds 632 − 6 + 1 = 627 constants. Because each value is fixed by its place in this
     * sorted run, an int kept outside the running app matches the same name only while this list
     * is unchanged.
     */
    public static final int xiaomi2=0x7f070278;
}
