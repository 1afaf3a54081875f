package com.app.base;

public final class R {
  public static final class drawable {
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080006;

    public static final int abc_action_bar_item_background_material = 0x7f080007;

    public static final int abc_btn_borderless_material = 0x7f080008;

    public static final int abc_btn_check_material = 0x7f080009;

    public static final int abc_btn_check_material_anim = 0x7f08000a;

    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000b;

    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000c;

    public static final int abc_btn_colored_material = 0x7f08000d;

    public static final int abc_btn_default_mtrl_shape = 0x7f08000e;

    public static final int abc_btn_radio_material = 0x7f08000f;

    public static final int abc_btn_radio_material_anim = 0x7f080010;

    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080011;

    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080012;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080013;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080014;

    public static final int abc_cab_background_internal_bg = 0x7f080015;

    public static final int abc_cab_background_top_material = 0x7f080016;

    public static final int abc_cab_background_top_mtrl_alpha = 0x7f080017;

    public static final int abc_control_background_material = 0x7f080018;

    public static final int abc_dialog_material_background = 0x7f080019;

    public static final int abc_edit_text_material = 0x7f08001a;

    public static final int abc_ic_ab_back_material = 0x7f08001b;

    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001c;

    public static final int abc_ic_clear_material = 0x7f08001d;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001e;

    public static final int abc_ic_go_search_api_material = 0x7f08001f;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080020;

    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080021;

    public static final int abc_ic_menu_overflow_material = 0x7f080022;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080023;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080024;

    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080025;

    public static final int abc_ic_search_api_material = 0x7f080026;

    public static final int abc_ic_star_black_16dp = 0x7f080027;

    public static final int abc_ic_star_black_36dp = 0x7f080028;

    public static final int abc_ic_star_black_48dp = 0x7f080029;

    public static final int abc_ic_star_half_black_16dp = 0x7f08002a;

    public static final int abc_ic_star_half_black_36dp = 0x7f08002b;

    public static final int abc_ic_star_half_black_48dp = 0x7f08002c;

    public static final int abc_ic_voice_search_api_material = 0x7f08002d;

    public static final int abc_item_background_holo_dark = 0x7f08002e;

    public static final int abc_item_background_holo_light = 0x7f08002f;

    public static final int abc_list_divider_material = 0x7f080030;

    public static final int abc_list_divider_mtrl_alpha = 0x7f080031;

    public static final int abc_list_focused_holo = 0x7f080032;

    public static final int abc_list_longpressed_holo = 0x7f080033;

    public static final int abc_list_pressed_holo_dark = 0x7f080034;

    public static final int abc_list_pressed_holo_light = 0x7f080035;

    public static final int abc_list_selector_background_transition_holo_dark = 0x7f080036;

    public static final int abc_list_selector_background_transition_holo_light = 0x7f080037;

    public static final int abc_list_selector_disabled_holo_dark = 0x7f080038;

    public static final int abc_list_selector_disabled_holo_light = 0x7f080039;

    public static final int abc_list_selector_holo_dark = 0x7f08003a;

    public static final int abc_list_selector_holo_light = 0x7f08003b;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003c;

    public static final int abc_popup_background_mtrl_mult = 0x7f08003d;

    public static final int abc_ratingbar_indicator_material = 0x7f08003e;

    public static final int abc_ratingbar_material = 0x7f08003f;

    public static final int abc_ratingbar_small_material = 0x7f080040;

    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080041;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080042;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080043;

    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080044;

    public static final int abc_scrubber_track_mtrl_alpha = 0x7f080045;

    public static final int abc_seekbar_thumb_material = 0x7f080046;

    public static final int abc_seekbar_tick_mark_material = 0x7f080047;

    public static final int abc_seekbar_track_material = 0x7f080048;

    public static final int abc_spinner_mtrl_am_alpha = 0x7f080049;

    public static final int abc_spinner_textfield_background_material = 0x7f08004a;

    public static final int abc_switch_thumb_material = 0x7f08004b;

    public static final int abc_switch_track_mtrl_alpha = 0x7f08004c;

    public static final int abc_tab_indicator_material = 0x7f08004d;

    public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004e;

    public static final int abc_text_cursor_material = 0x7f08004f;

    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080050;

    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080051;

    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080052;

    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080053;

    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080054;

    public static final int abc_text_select_handle_right_mtrl_light = 0x7f080055;

    public static final int abc_textfield_activated_mtrl_alpha = 0x7f080056;

    public static final int abc_textfield_default_mtrl_alpha = 0x7f080057;

    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080058;

    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080059;

    public static final int abc_textfield_search_material = 0x7f08005a;

    public static final int abc_vector_test = 0x7f08005b;

    public static final int arrow_down = 0x7f08005c;

    public static final int arrow_up = 0x7f08005d;

    public static final int audio_placeholder = 0x7f08005e;

    public static final int avd_hide_password = 0x7f08005f;

    public static final int avd_show_password = 0x7f080060;

    public static final int bg_button_corners4_primary = 0x7f080062;

    public static final int bg_button_corners4_primary_ripple = 0x7f080063;

    public static final int bg_button_corners_cover_white = 0x7f080064;

    public static final int bg_button_corners_cover_white_ripple = 0x7f080065;

    public static final int bg_button_corners_white = 0x7f080066;

    public static final int bg_button_corners_white_ripple = 0x7f080067;

    public static final int bg_button_cover_white = 0x7f080068;

    public static final int bg_button_cover_white_ripple = 0x7f080069;

    public static final int bg_button_white = 0x7f08006a;

    public static final int bg_button_white_ripple = 0x7f08006b;

    public static final int bg_circle_red;

    public static final int bg_corners10_white = 0x7f080075;

    public static final int bg_corners4_color_primary = 0x7f08007b;

    public static final int bg_corners5_white = 0x7f080084;

    public static final int bg_corners_white = 0x7f08009d;

    public static final int bg_stroke_gray = 0x7f0800b6;

    public static final int bg_unread_msg = 0x7f0800b7;

    public static final int btn_checkbox_checked_mtrl = 0x7f0800b8;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800b9;

    public static final int btn_checkbox_unchecked_mtrl = 0x7f0800ba;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800bb;

    public static final int btn_left_bottom_selector = 0x7f0800bc;

    public static final int btn_left_false = 0x7f0800bd;

    public static final int btn_left_true = 0x7f0800be;

    public static final int btn_radio_off_mtrl = 0x7f0800bf;

    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800c0;

    public static final int btn_radio_on_mtrl = 0x7f0800c1;

    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800c2;

    public static final int btn_right_bottom_selector = 0x7f0800c3;

    public static final int btn_right_false = 0x7f0800c4;

    public static final int btn_right_true = 0x7f0800c5;

    public static final int buybuybuy = 0x7f0800c6;

    public static final int def = 0x7f0800ee;

    public static final int def_qq = 0x7f0800ef;

    public static final int design_bottom_navigation_item_background = 0x7f0800f0;

    public static final int design_fab_background = 0x7f0800f1;

    public static final int design_ic_visibility = 0x7f0800f2;

    public static final int design_ic_visibility_off = 0x7f0800f3;

    public static final int design_password_eye = 0x7f0800f4;

    public static final int design_snackbar_background = 0x7f0800f5;

    public static final int dialog_custom_bg = 0x7f0800f6;

    public static final int dialog_shadow = 0x7f0800f7;

    public static final int divider_transparent_12 = 0x7f0800f8;

    public static final int gif_tag = 0x7f0800fb;

    public static final int ic_back = 0x7f08010b;

    public static final int ic_camera = 0x7f08011d;

    public static final int ic_check = 0x7f08011f;

    public static final int ic_checked = 0x7f080120;

    public static final int ic_clear = 0x7f080121;

    public static final int ic_delete_photo = 0x7f08012c;

    public static final int ic_like_thumb = 0x7f08019d;

    public static final int ic_like_thumb_pressed = 0x7f08019e;

    public static final int ic_like_thumb_selected = 0x7f08019f;

    public static final int ic_like_thumb_unselected = 0x7f0801a0;

    public static final int ic_login_facebook = 0x7f0801a2;

    public static final int ic_login_google = 0x7f0801a3;

    public static final int ic_login_wechat = 0x7f0801a4;

    public static final int ic_mtrl_checked_circle = 0x7f0801a9;

    public static final int ic_mtrl_chip_checked_black = 0x7f0801aa;

    public static final int ic_mtrl_chip_checked_circle = 0x7f0801ab;

    public static final int ic_mtrl_chip_close_circle = 0x7f0801ac;

    public static final int ic_placeholder = 0x7f0801b3;

    public static final int ic_save = 0x7f0801c3;

    public static final int ic_share = 0x7f0801cd;

    public static final int ic_toolbar_nav_cross = 0x7f0801ff;

    public static final int ic_triangle_gray_top = 0x7f080200;

    public static final int ic_video_play = 0x7f080203;

    public static final int icon_audio = 0x7f080209;

    public static final int image_placeholder = 0x7f08020a;

    public static final int item_select_bg = 0x7f08020b;

    public static final int kprogresshud_spinner = 0x7f08020c;

    public static final int material_ic_calendar_black_24dp = 0x7f08020d;

    public static final int material_ic_clear_black_24dp = 0x7f08020e;

    public static final int material_ic_edit_black_24dp = 0x7f08020f;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f080210;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f080211;

    public static final int material_ic_menu_arrow_down_black_24dp = 0x7f080212;

    public static final int material_ic_menu_arrow_up_black_24dp = 0x7f080213;

    public static final int more_1x = 0x7f080218;

    public static final int mtrl_dialog_background = 0x7f080219;

    public static final int mtrl_dropdown_arrow = 0x7f08021a;

    public static final int mtrl_ic_arrow_drop_down = 0x7f08021b;

    public static final int mtrl_ic_arrow_drop_up = 0x7f08021c;

    public static final int mtrl_ic_cancel = 0x7f08021d;

    public static final int mtrl_ic_error = 0x7f08021e;

    public static final int mtrl_popupmenu_background = 0x7f08021f;

    public static final int mtrl_popupmenu_background_dark = 0x7f080220;

    public static final int mtrl_tabs_default_indicator = 0x7f080221;

    public static final int navigation_empty_icon = 0x7f080222;

    public static final int notification_action_background = 0x7f080223;

    public static final int notification_bg = 0x7f080224;

    public static final int notification_bg_low = 0x7f080225;

    public static final int notification_bg_low_normal = 0x7f080226;

    public static final int notification_bg_low_pressed = 0x7f080227;

    public static final int notification_bg_normal = 0x7f080228;

    public static final int notification_bg_normal_pressed = 0x7f080229;

    public static final int notification_icon_background = 0x7f08022a;

    public static final int notification_template_icon_bg = 0x7f08022b;

    public static final int notification_template_icon_low_bg = 0x7f08022c;

    public static final int notification_tile_bg = 0x7f08022d;

    public static final int notify_panel_notification_icon_bg = 0x7f08022e;

    public static final int num_oval = 0x7f08022f;

    public static final int orange_oval = 0x7f080230;

    public static final int p_seekbar_thumb_normal = 0x7f080231;

    public static final int p_seekbar_thumb_pressed = 0x7f080232;

    public static final int picture_audio = 0x7f080233;

    public static final int picture_back = 0x7f080234;

    public static final int picture_btn_music_shape = 0x7f080235;

    public static final int picture_checkbox_selector = 0x7f080236;

    public static final int picture_layer_progress = 0x7f080237;

    public static final int picture_sb_thumb = 0x7f080238;

    public static final int picture_warning = 0x7f080239;

    public static final int sel = 0x7f080241;

    public static final int sel_qq = 0x7f080242;

    public static final int selector_banner_point;

    public static final int selector_pickerview_btn = 0x7f080257;

    public static final int test_custom_background = 0x7f080262;

    public static final int tooltip_frame_dark = 0x7f080263;

    public static final int tooltip_frame_light = 0x7f080264;

    public static final int ucrop_ic_angle = 0x7f080265;

    public static final int ucrop_ic_crop = 0x7f080266;

    public static final int ucrop_ic_cross = 0x7f080267;

    public static final int ucrop_ic_delete_photo = 0x7f080268;

    public static final int ucrop_ic_done = 0x7f080269;

    public static final int ucrop_ic_next = 0x7f08026a;

    public static final int ucrop_ic_reset = 0x7f08026b;

    public static final int ucrop_ic_rotate = 0x7f08026c;

    public static final int ucrop_ic_scale = 0x7f08026d;

    public static final int ucrop_oval_true = 0x7f08026e;

    public static final int ucrop_shadow_upside = 0x7f08026f;

    public static final int ucrop_vector_ic_crop = 0x7f080270;

    public static final int ucrop_vector_loader = 0x7f080271;

    public static final int ucrop_vector_loader_animated = 0x7f080272;

    public static final int video_icon = 0x7f080273;

    static {
      bg_circle_red = 0x7f08006e;
      selector_banner_point = 0x7f080243;
    }
  }
}
