/*
 * Maps each drawable resource name to the int ID that Android code passes to lookups such as
 * Resources.getDrawable or View.setBackgroundResource. The class holds only public static final
 * int fields and no methods, so it has no changing state and no required call order. Each value is
 * a constant expression, so the Java compiler copies the number into every class that reads the
 * field instead of loading it at run time. Each number has to match the ID recorded in the app's
 * packaged resource table, or a lookup finds a different drawable or throws
 * Resources.NotFoundException.
 */
package com.dordetro.eeg;

/**
 * The dollar sign is the Java binary-name form of a nested class drawable inside R, so source code
 * reads these fields as R.drawable.name. Being final, the class cannot be subclassed. Every member
 * is static, so callers read the IDs without creating an instance.
 */
public final class R$drawable {
    /**
     * A field's value is only an ID, not a drawable. Holding it in an int needs no Context, but
     * turning it into a Drawable needs a Context or a Resources object. From 2131165190 here, the
     * values rise by exactly one per field through avd_show_password at 2131165280, an unbroken
     * run of ninety-one fields.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_material_anim = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_material_anim = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_star_black_16dp = 2131165223;
    public static final int abc_ic_star_black_36dp = 2131165224;
    public static final int abc_ic_star_black_48dp = 2131165225;
    public static final int abc_ic_star_half_black_16dp = 2131165226;
    public static final int abc_ic_star_half_black_36dp = 2131165227;
    public static final int abc_ic_star_half_black_48dp = 2131165228;
    public static final int abc_ic_voice_search_api_material = 2131165229;
    public static final int abc_item_background_holo_dark = 2131165230;
    public static final int abc_item_background_holo_light = 2131165231;
    public static final int abc_list_divider_material = 2131165232;
    public static final int abc_list_divider_mtrl_alpha = 2131165233;
    public static final int abc_list_focused_holo = 2131165234;
    public static final int abc_list_longpressed_holo = 2131165235;
    public static final int abc_list_pressed_holo_dark = 2131165236;
    public static final int abc_list_pressed_holo_light = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark = 2131165242;
    public static final int abc_list_selector_holo_light = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165244;
    public static final int abc_popup_background_mtrl_mult = 2131165245;
    public static final int abc_ratingbar_indicator_material = 2131165246;
    public static final int abc_ratingbar_material = 2131165247;
    public static final int abc_ratingbar_small_material = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165253;
    public static final int abc_seekbar_thumb_material = 2131165254;
    public static final int abc_seekbar_tick_mark_material = 2131165255;
    public static final int abc_seekbar_track_material = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material = 2131165259;
    public static final int abc_switch_track_mtrl_alpha = 2131165260;
    public static final int abc_tab_indicator_material = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165262;
    public static final int abc_text_cursor_material = 2131165263;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material = 2131165274;
    public static final int abc_vector_test = 2131165275;
    public static final int arrow_down = 2131165276;
    public static final int arrow_up = 2131165277;
    public static final int audio_placeholder = 2131165278;
    public static final int avd_hide_password = 2131165279;
    public static final int avd_show_password = 2131165280;
    /**
     * The run breaks here. avd_show_password is 2131165280 and this field is 2131165282, so
     * 2131165281 belongs to no field in this class. Code must never find a neighbouring drawable
     * by adding one to an ID; it must name the field.
     */
    public static final int bg_button_corners4_primary = 2131165282;
    public static final int bg_button_corners4_primary_ripple = 2131165283;
    public static final int bg_button_corners_cover_white = 2131165284;
    public static final int bg_button_corners_cover_white_ripple = 2131165285;
    public static final int bg_button_corners_white = 2131165286;
    public static final int bg_button_corners_white_ripple = 2131165287;
    public static final int bg_button_cover_white = 2131165288;
    public static final int bg_button_cover_white_ripple = 2131165289;
    public static final int bg_button_white = 2131165290;
    public static final int bg_button_white_ripple = 2131165291;
    /**
     * There is another gap here. bg_button_white_ripple is 2131165291 and this field is
     * 2131165294. The next fields jump by 7, 6, 9, 25, 10 and 15, reaching bg_stroke_gray at
     * 2131165366. So the spacing between two names says nothing about how many IDs lie between
     * them.
     */
    public static final int bg_circle_red = 2131165294;
    public static final int bg_corners10_white = 2131165301;
    public static final int bg_corners4_color_primary = 2131165307;
    public static final int bg_corners5_white = 2131165316;
    public static final int bg_corners_white = 2131165341;
    public static final int bg_imp = 2131165351;
    public static final int bg_stroke_gray = 2131165366;
    /**
     * Steps of one resume here, running from 2131165367 through buybuybuy at 2131165382. The names
     * still follow the same alphabetical order as the numbers, which holds for the whole class.
     */
    public static final int bg_unread_msg = 2131165367;
    public static final int btn_checkbox_checked_mtrl = 2131165368;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165369;
    public static final int btn_checkbox_unchecked_mtrl = 2131165370;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165371;
    public static final int btn_left_bottom_selector = 2131165372;
    public static final int btn_left_false = 2131165373;
    public static final int btn_left_true = 2131165374;
    public static final int btn_radio_off_mtrl = 2131165375;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165376;
    public static final int btn_radio_on_mtrl = 2131165377;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165378;
    public static final int btn_right_bottom_selector = 2131165379;
    public static final int btn_right_false = 2131165380;
    public static final int btn_right_true = 2131165381;
    public static final int buybuybuy = 2131165382;
    /**
     * The values jump by 40 here, from buybuybuy at 2131165382 to def at 2131165422. Then they
     * climb by one to divider_transparent_12 at 2131165432, followed by a skip of three to
     * gif_tag.
     */
    public static final int def = 2131165422;
    public static final int def_qq = 2131165423;
    public static final int design_bottom_navigation_item_background = 2131165424;
    public static final int design_fab_background = 2131165425;
    public static final int design_ic_visibility = 2131165426;
    public static final int design_ic_visibility_off = 2131165427;
    public static final int design_password_eye = 2131165428;
    public static final int design_snackbar_background = 2131165429;
    public static final int dialog_custom_bg = 2131165430;
    public static final int dialog_shadow = 2131165431;
    public static final int divider_transparent_12 = 2131165432;
    public static final int gif_tag = 2131165435;
    /**
     * The ic_ fields are spaced unevenly. For example, ic_camera at 2131165469 sits 18 above
     * ic_back, and ic_delete_photo sits 11 above ic_clear. Code must never assume that two related
     * icons have adjacent IDs.
     */
    public static final int ic_back = 2131165451;
    public static final int ic_camera = 2131165469;
    public static final int ic_check = 2131165471;
    public static final int ic_checked = 2131165472;
    public static final int ic_clear = 2131165473;
    public static final int ic_delete_photo = 2131165484;
    /**
     * There is a jump of exactly 100 here, from ic_delete_photo at 2131165484 to 2131165584. The
     * twelve ic_imp_ fields that follow run without a gap. Their order follows the name text, not
     * the digits' numeric value. ic_imp_315 is 2131165587 and ic_imp_45 is 2131165588, because the
     * character 3 sorts before 4. Code that needs these ordered by their digits must map them
     * explicitly rather than sort by ID.
     */
    public static final int ic_imp_0 = 2131165584;
    public static final int ic_imp_180 = 2131165585;
    public static final int ic_imp_270 = 2131165586;
    public static final int ic_imp_315 = 2131165587;
    public static final int ic_imp_45 = 2131165588;
    public static final int ic_imp_90 = 2131165589;
    public static final int ic_imp_center = 2131165590;
    public static final int ic_imp_guide1 = 2131165591;
    public static final int ic_imp_guide2 = 2131165592;
    public static final int ic_imp_guide3 = 2131165593;
    public static final int ic_imp_guide4 = 2131165594;
    public static final int ic_imp_guide5 = 2131165595;
    /**
     * Because these fields are constant variables, they can serve as case labels in a switch over
     * a drawable ID. Each such switch holds its own copy of the number, so editing a value here
     * only reaches classes that are compiled again.
     */
    public static final int ic_like_thumb = 2131165597;
    public static final int ic_like_thumb_pressed = 2131165598;
    public static final int ic_like_thumb_selected = 2131165599;
    public static final int ic_like_thumb_unselected = 2131165600;
    /**
     * These three fields are consecutive, 2131165602 to 2131165604, and sit one above the gap
     * after ic_like_thumb_unselected at 2131165600.
     */
    public static final int ic_login_facebook = 2131165602;
    public static final int ic_login_google = 2131165603;
    public static final int ic_login_wechat = 2131165604;
    public static final int ic_mtrl_checked_circle = 2131165609;
    public static final int ic_mtrl_chip_checked_black = 2131165610;
    public static final int ic_mtrl_chip_checked_circle = 2131165611;
    public static final int ic_mtrl_chip_close_circle = 2131165612;
    /**
     * From here the values spread widely. ic_placeholder at 2131165619, ic_save at 2131165635 and
     * ic_share at 2131165645 are separated by 16 and 10, and ic_toolbar_nav_cross on the next line
     * jumps by 50.
     */
    public static final int ic_placeholder = 2131165619;
    public static final int ic_save = 2131165635;
    public static final int ic_share = 2131165645;
    public static final int ic_toolbar_nav_cross = 2131165695;
    public static final int ic_triangle_gray_top = 2131165696;
    public static final int ic_video_play = 2131165699;
    /**
     * This block runs by one from icon_audio at 2131165705 to material_ic_menu_arrow_up_black_24dp
     * at 2131165715, eleven fields in a row. The gap of five to more_1x follows.
     */
    public static final int icon_audio = 2131165705;
    public static final int image_placeholder = 2131165706;
    public static final int item_select_bg = 2131165707;
    public static final int kprogresshud_spinner = 2131165708;
    public static final int material_ic_calendar_black_24dp = 2131165709;
    public static final int material_ic_clear_black_24dp = 2131165710;
    public static final int material_ic_edit_black_24dp = 2131165711;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165712;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165713;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131165714;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131165715;
    public static final int more_1x = 2131165720;
    /**
     * From mtrl_dialog_background at 2131165721 to picture_warning at 2131165753 the values rise
     * by one per field, a run of thirty-three.
     */
    public static final int mtrl_dialog_background = 2131165721;
    public static final int mtrl_dropdown_arrow = 2131165722;
    public static final int mtrl_ic_arrow_drop_down = 2131165723;
    public static final int mtrl_ic_arrow_drop_up = 2131165724;
    public static final int mtrl_ic_cancel = 2131165725;
    public static final int mtrl_ic_error = 2131165726;
    public static final int mtrl_popupmenu_background = 2131165727;
    public static final int mtrl_popupmenu_background_dark = 2131165728;
    public static final int mtrl_tabs_default_indicator = 2131165729;
    public static final int navigation_empty_icon = 2131165730;
    public static final int notification_action_background = 2131165731;
    public static final int notification_bg = 2131165732;
    public static final int notification_bg_low = 2131165733;
    public static final int notification_bg_low_normal = 2131165734;
    public static final int notification_bg_low_pressed = 2131165735;
    public static final int notification_bg_normal = 2131165736;
    public static final int notification_bg_normal_pressed = 2131165737;
    public static final int notification_icon_background = 2131165738;
    public static final int notification_template_icon_bg = 2131165739;
    public static final int notification_template_icon_low_bg = 2131165740;
    public static final int notification_tile_bg = 2131165741;
    public static final int notify_panel_notification_icon_bg = 2131165742;
    public static final int num_oval = 2131165743;
    public static final int orange_oval = 2131165744;
    public static final int p_seekbar_thumb_normal = 2131165745;
    public static final int p_seekbar_thumb_pressed = 2131165746;
    public static final int picture_audio = 2131165747;
    public static final int picture_back = 2131165748;
    public static final int picture_btn_music_shape = 2131165749;
    public static final int picture_checkbox_selector = 2131165750;
    public static final int picture_layer_progress = 2131165751;
    public static final int picture_sb_thumb = 2131165752;
    public static final int picture_warning = 2131165753;
    /**
     * sel at 2131165761 skips eight from picture_warning. sel and sel_qq are adjacent, just as def
     * and def_qq are, because each pair's names sort next to each other.
     */
    public static final int sel = 2131165761;
    public static final int sel_qq = 2131165762;
    public static final int selector_banner_point = 2131165763;
    /**
     * This field skips twenty past selector_banner_point at 2131165763, and test_custom_background
     * skips eleven more to 2131165794. That leaves the range between them unnamed here.
     */
    public static final int selector_pickerview_btn = 2131165783;
    public static final int test_custom_background = 2131165794;
    /**
     * From tooltip_frame_dark at 2131165795 to the last field, the values rise by exactly one per
     * line, seventeen fields with no gap.
     */
    public static final int tooltip_frame_dark = 2131165795;
    public static final int tooltip_frame_light = 2131165796;
    public static final int ucrop_ic_angle = 2131165797;
    public static final int ucrop_ic_crop = 2131165798;
    public static final int ucrop_ic_cross = 2131165799;
    public static final int ucrop_ic_delete_photo = 2131165800;
    public static final int ucrop_ic_done = 2131165801;
    public static final int ucrop_ic_next = 2131165802;
    public static final int ucrop_ic_reset = 2131165803;
    public static final int ucrop_ic_rotate = 2131165804;
    public static final int ucrop_ic_scale = 2131165805;
    public static final int ucrop_oval_true = 2131165806;
    public static final int ucrop_shadow_upside = 2131165807;
    public static final int ucrop_vector_ic_crop = 2131165808;
    public static final int ucrop_vector_loader = 2131165809;
    public static final int ucrop_vector_loader_animated = 2131165810;
    /**
     * At 2131165811, video_icon is the largest value in this class and 2131165190 is the smallest.
     * An ID outside that range, or inside one of the gaps noted above, matches no field here.
     */
    public static final int video_icon = 2131165811;
}
