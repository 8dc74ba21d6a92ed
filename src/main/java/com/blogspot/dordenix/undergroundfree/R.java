package com.blogspot.dordenix.undergroundfree;

public final class R {
    public static final class attr {
        /**  Custom color for background.
         */
        public static final int backgroundColor=0x7f010000;
        /**  Custom color for primary (visible) text
         */
        public static final int primaryTextColor=0x7f010001;
        /**  Custom color for secondary (supporting) text
         */
        public static final int secondaryTextColor=0x7f010002;
        /**  Custom keyword string
         */
        public static final int keywords=0x7f010003;
        /**  Custom refresh interval
         */
        public static final int refreshInterval=0x7f010004;
    }
    public static final class anim {
        public static final int buttons_f_out=0x7f040000;
        public static final int fade_in=0x7f040001;
        public static final int fade_out=0x7f040002;
        public static final int set_alpha=0x7f040003;
    }
    public static final class color {
        public static final int headerTextColor=0x7f060000;
        public static final int headerTextShadowColor=0x7f060001;
        public static final int normalTextColor=0x7f060002;
        public static final int normalTextShadowColor=0x7f060003;
        public static final int screenBackgroundColor=0x7f060004;
        public static final int listHeaderColor=0x7f060005;
    }
    public static final class drawable {
        public static final int aeroexpress=0x7f020000;
        public static final int blue_circle=0x7f020001;
        public static final int blue_navy_circle=0x7f020002;
        public static final int btn_list_down_normal=0x7f020003;
        public static final int btn_list_down_pressed=0x7f020004;
        public static final int btn_mic_normal=0x7f020005;
        public static final int btn_mic_pressed=0x7f020006;
        public static final int btn_zoom_down_disabled=0x7f020007;
        public static final int btn_zoom_down_normal=0x7f020008;
        public static final int btn_zoom_down_selected=0x7f020009;
        public static final int btn_zoom_up_disabled=0x7f02000a;
        public static final int btn_zoom_up_normal=0x7f02000b;
        public static final int btn_zoom_up_selected=0x7f02000c;
        public static final int cur_pos_01=0x7f02000d;
        public static final int cur_pos_02=0x7f02000e;
        public static final int direction=0x7f02000f;
        public static final int elektrichka=0x7f020010;
        public static final int expander_ic_maximized=0x7f020011;
        public static final int fav_button=0x7f020012;
        public static final int fav_button_pressed=0x7f020013;
        public static final int fav_button_state=0x7f020014;
        public static final int finish_point=0x7f020015;
        public static final int free=0x7f020016;
        public static final int go_direction=0x7f020017;
        public static final int gps=0x7f020018;
        public static final int green_circle=0x7f020019;
        public static final int ic_btn_search=0x7f02001a;
        public static final int ic_button_exchange=0x7f02001b;
        public static final int ic_button_finish=0x7f02001c;
        public static final int ic_button_next=0x7f02001d;
        public static final int ic_button_next_disabled=0x7f02001e;
        public static final int ic_button_next_pushed=0x7f02001f;
        public static final int ic_button_prev=0x7f020020;
        public static final int ic_button_prev_disabled=0x7f020021;
        public static final int ic_button_prev_pushed=0x7f020022;
        public static final int ic_delete=0x7f020023;
        public static final int ic_dialog_error=0x7f020024;
        public static final int ic_dialog_map=0x7f020025;
        public static final int ic_dialog_question=0x7f020026;
        public static final int ic_dialog_search=0x7f020027;
        public static final int ic_input_add=0x7f020028;
        public static final int ic_launcher_subway=0x7f020029;
        public static final int ic_list_belorussia=0x7f02002a;
        public static final int ic_list_clear_search=0x7f02002b;
        public static final int ic_list_email=0x7f02002c;
        public static final int ic_list_favorites=0x7f02002d;
        public static final int ic_list_gps=0x7f02002e;
        public static final int ic_list_route=0x7f02002f;
        public static final int ic_list_route_from_here=0x7f020030;
        public static final int ic_list_route_to_here=0x7f020031;
        public static final int ic_list_russia=0x7f020032;
        public static final int ic_list_sms=0x7f020033;
        public static final int ic_list_station_h_blue=0x7f020034;
        public static final int ic_list_station_h_brown=0x7f020035;
        public static final int ic_list_station_h_cyan=0x7f020036;
        public static final int ic_list_station_h_green=0x7f020037;
        public static final int ic_list_station_h_grey=0x7f020038;
        public static final int ic_list_station_h_light_cyan=0x7f020039;
        public static final int ic_list_station_h_light_green=0x7f02003a;
        public static final int ic_list_station_h_orange=0x7f02003b;
        public static final int ic_list_station_h_purple=0x7f02003c;
        public static final int ic_list_station_h_red=0x7f02003d;
        public static final int ic_list_station_h_very_cyan=0x7f02003e;
        public static final int ic_list_station_h_yellow=0x7f02003f;
        public static final int ic_list_station_v_blue=0x7f020040;
        public static final int ic_list_station_v_brown=0x7f020041;
        public static final int ic_list_station_v_cyan=0x7f020042;
        public static final int ic_list_station_v_green=0x7f020043;
        public static final int ic_list_station_v_grey=0x7f020044;
        public static final int ic_list_station_v_light_cyan=0x7f020045;
        public static final int ic_list_station_v_light_green=0x7f020046;
        public static final int ic_list_station_v_orange=0x7f020047;
        public static final int ic_list_station_v_purple=0x7f020048;
        public static final int ic_list_station_v_red=0x7f020049;
        public static final int ic_list_station_v_very_cyan=0x7f02004a;
        public static final int ic_list_station_v_yellow=0x7f02004b;
        public static final int ic_list_transition_closed=0x7f02004c;
        public static final int ic_list_ukraine=0x7f02004d;
        public static final int ic_list_usa=0x7f02004e;
        public static final int ic_list_walk=0x7f02004f;
        public static final int ic_menu_about=0x7f020050;
        public static final int ic_menu_close_clear_cancel=0x7f020051;
        public static final int ic_menu_compass=0x7f020052;
        public static final int ic_menu_directions=0x7f020053;
        public static final int ic_menu_info_details=0x7f020054;
        public static final int ic_menu_mylocation=0x7f020055;
        public static final int ic_menu_myplaces=0x7f020056;
        public static final int ic_menu_preferences=0x7f020057;
        public static final int ic_menu_search=0x7f020058;
        public static final int ic_menu_share=0x7f020059;
        public static final int ic_select_subway=0x7f02005a;
        public static final int ic_tab_closed_walks=0x7f02005b;
        public static final int ic_tab_fav_routes=0x7f02005c;
        public static final int ic_tab_fav_stations=0x7f02005d;
        public static final int ic_tab_off_closed_stations=0x7f02005e;
        public static final int ic_tab_off_favourites=0x7f02005f;
        public static final int ic_tab_off_route=0x7f020060;
        public static final int ic_tab_off_subway_station=0x7f020061;
        public static final int ic_tab_on_closed_stations=0x7f020062;
        public static final int ic_tab_on_favourites=0x7f020063;
        public static final int ic_tab_on_route=0x7f020064;
        public static final int ic_tab_on_subway_station=0x7f020065;
        public static final int ic_tab_search_favourites=0x7f020066;
        public static final int ic_tab_search_stations=0x7f020067;
        public static final int icon2=0x7f020068;
        public static final int list_routes_button=0x7f020069;
        public static final int my_err_toast_shape=0x7f02006a;
        public static final int my_info_toast_shape=0x7f02006b;
        public static final int my_warn_toast_shape=0x7f02006c;
        public static final int navy_arrow=0x7f02006d;
        public static final int next_route_button=0x7f02006e;
        public static final int pinch_zoom=0x7f02006f;
        public static final int plain=0x7f020070;
        public static final int poezd=0x7f020071;
        public static final int prev_route_button=0x7f020072;
        public static final int rate_star_small_on=0x7f020073;
        public static final int red_circle=0x7f020074;
        public static final int separator_gradient=0x7f020075;
        public static final int splash=0x7f020076;
        public static final int start_point=0x7f020077;
        public static final int stop=0x7f020078;
        public static final int time=0x7f020079;
        public static final int train_1=0x7f02007a;
        public static final int train_1_2=0x7f02007b;
        public static final int train_1_2_3=0x7f02007c;
        public static final int train_1_2_3_4=0x7f02007d;
        public static final int train_1_2_3_4_5=0x7f02007e;
        public static final int train_1_2_3_5=0x7f02007f;
        public static final int train_1_2_4=0x7f020080;
        public static final int train_1_2_4_5=0x7f020081;
        public static final int train_1_2_5=0x7f020082;
        public static final int train_1_3=0x7f020083;
        public static final int train_1_3_4=0x7f020084;
        public static final int train_1_3_4_5=0x7f020085;
        public static final int train_1_3_5=0x7f020086;
        public static final int train_1_4=0x7f020087;
        public static final int train_1_4_5=0x7f020088;
        public static final int train_1_5=0x7f020089;
        public static final int train_2=0x7f02008a;
        public static final int train_2_3=0x7f02008b;
        public static final int train_2_3_4=0x7f02008c;
        public static final int train_2_3_4_5=0x7f02008d;
        public static final int train_2_3_5=0x7f02008e;
        public static final int train_2_4=0x7f02008f;
        public static final int train_2_4_5=0x7f020090;
        public static final int train_2_5=0x7f020091;
        public static final int train_3=0x7f020092;
        public static final int train_3_4=0x7f020093;
        public static final int train_3_4_5=0x7f020094;
        public static final int train_3_5=0x7f020095;
        public static final int train_4=0x7f020096;
        public static final int train_4_5=0x7f020097;
        public static final int train_5=0x7f020098;
        public static final int train_null=0x7f020099;
        public static final int voice_search_button=0x7f02009a;
        public static final int vokzal=0x7f02009b;
        public static final int walk_route=0x7f02009c;
        public static final int wizard_bg_gradient=0x7f02009d;
        public static final int wizard_title_gradient=0x7f02009e;
        public static final int yellow_circle=0x7f02009f;
        public static final int zoom_in_button=0x7f0200a0;
        public static final int zoom_out_button=0x7f0200a1;
    }
    public static final class id {
        public static final int add_fav_checkbox=0x7f0a000f;
        public static final int custom_list_icon=0x7f0a0005;
        public static final int custom_list_row_chkbox=0x7f0a0007;
        public static final int custom_list_row_text=0x7f0a0006;
        public static final int err_toast_layout_root=0x7f0a0024;
        public static final int err_toast_text=0x7f0a0025;
        public static final int fav_menu_del=0x7f0a0058;
        public static final int fav_menu_show_on_map=0x7f0a0057;
        public static final int fav_stat_fav_name=0x7f0a0010;
        public static final int fav_stat_line_name=0x7f0a000b;
        public static final int fav_stat_line_picture=0x7f0a000a;
        public static final int fav_stat_picture=0x7f0a000d;
        public static final int fav_station_name=0x7f0a000e;
        public static final int favourites=0x7f0a0012;
        public static final int help_menu_about=0x7f0a0059;
        public static final int id_about_wnd=0x7f0a0000;
        public static final int id_closed_walks_fav_empty=0x7f0a0003;
        public static final int id_closed_walks_list_fav=0x7f0a0002;
        public static final int id_closed_walks_root=0x7f0a0001;
        public static final int id_custom_list_header=0x7f0a0004;
        public static final int id_routes_list_fav=0x7f0a0037;
        public static final int id_routes_list_fav_empty=0x7f0a0038;
        public static final int id_routes_list_fav_root=0x7f0a0036;
        public static final int id_searc_hint_hard_btn=0x7f0a0042;
        public static final int id_search_list_fav_root=0x7f0a003b;
        public static final int id_search_list_root=0x7f0a0039;
        public static final int id_search_station_btn=0x7f0a0043;
        public static final int id_search_station_list=0x7f0a003a;
        public static final int id_search_station_list_fav=0x7f0a003c;
        public static final int id_small_list_root=0x7f0a0034;
        public static final int id_small_station_list=0x7f0a0035;
        public static final int id_stat_fav=0x7f0a0008;
        public static final int id_stat_list_fav_empty=0x7f0a003d;
        public static final int id_succes_wizard=0x7f0a0051;
        public static final int id_text_download1=0x7f0a0052;
        public static final int id_text_download2=0x7f0a0054;
        public static final int info_toast_layout_root=0x7f0a0026;
        public static final int info_toast_text=0x7f0a0027;
        public static final int label_first_obj_title=0x7f0a0009;
        public static final int label_name_hint=0x7f0a0011;
        public static final int label_second_obj_title=0x7f0a000c;
        public static final int main_ad=0x7f0a0013;
        public static final int main_menu_favourites=0x7f0a005e;
        public static final int main_menu_get_route=0x7f0a005b;
        public static final int main_menu_gps_on_off=0x7f0a005d;
        public static final int main_menu_help=0x7f0a0060;
        public static final int main_menu_search=0x7f0a005a;
        public static final int main_menu_send_route=0x7f0a005c;
        public static final int main_menu_settings=0x7f0a005f;
        public static final int map_id=0x7f0a0014;
        public static final int map_objects_layer=0x7f0a0015;
        public static final int map_obj_search_animation=0x7f0a0016;
        public static final int map_obj_route_start_point=0x7f0a0017;
        public static final int map_obj_route_finish_point=0x7f0a0018;
        public static final int map_obj_nearest_station=0x7f0a0019;
        public static final int map_obj_go_direction=0x7f0a001a;
        public static final int map_obj_go_direction_txt=0x7f0a001b;
        public static final int zoom_buttons=0x7f0a001c;
        public static final int id_btn_zoom_out=0x7f0a0022;
        public static final int id_btn_zoom_in=0x7f0a0023;
        public static final int warn_toast_layout_root=0x7f0a0028;
        public static final int warn_toast_text=0x7f0a0029;
        public static final int id_btn_clear_route=0x7f0a001d;
        public static final int id_btn_list_routes=0x7f0a001e;
        public static final int id_btn_next_route=0x7f0a0021;
        public static final int id_btn_prev_route=0x7f0a0020;
        public static final int id_btn_voice_search=0x7f0a001f;
        public static final int ri_time=0x7f0a002f;
        public static final int ri_transitions=0x7f0a0030;
        public static final int ri_stations=0x7f0a0031;
        public static final int ri_start_station_name=0x7f0a002c;
        public static final int ri_end_station_name=0x7f0a002e;
        public static final int ri_end_station_image=0x7f0a002d;
        public static final int ri_km_distance=0x7f0a0032;
        public static final int route_info=0x7f0a002a;
        public static final int ri_start_station_image=0x7f0a002b;
        public static final int route_info2=0x7f0a0033;
        public static final int wiz_scr_01=0x7f0a0045;
        public static final int setup_button_next_01=0x7f0a0047;
        public static final int setup_button_prev_01=0x7f0a0046;
        public static final int wiz_countries_list=0x7f0a0049;
        public static final int wiz_scr_02=0x7f0a0048;
        public static final int setup_button_prev_02=0x7f0a004a;
        public static final int setup_button_next_02=0x7f0a004b;
        public static final int wiz_scr_03=0x7f0a004c;
        public static final int wiz_cities_list=0x7f0a004d;
        public static final int setup_button_prev_03=0x7f0a004e;
        public static final int setup_button_next_03=0x7f0a004f;
        public static final int wiz_scr_04=0x7f0a0050;
        public static final int id_btn_download=0x7f0a0053;
        public static final int setup_button_prev_04=0x7f0a0055;
        public static final int setup_button_next_04=0x7f0a0056;
        public static final int small_custom_list_icon=0x7f0a003e;
        public static final int small_custom_list_row_text=0x7f0a003f;
        public static final int splash_id=0x7f0a0040;
        public static final int station_search=0x7f0a0041;
        public static final int what_is_new_wnd=0x7f0a0044;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int closed_walks=0x7f030001;
        public static final int custom_list_row=0x7f030002;
        public static final int do_station_favourite_dlg=0x7f030003;
        public static final int favourites=0x7f030004;
        public static final int help=0x7f030005;
        public static final int main=0x7f030006;
        public static final int my_custom_err_toast=0x7f030007;
        public static final int my_custom_info_toast=0x7f030008;
        public static final int my_custom_warn_toast=0x7f030009;
        public static final int route_info_dlg=0x7f03000a;
        public static final int route_info_dlg2=0x7f03000b;
        public static final int routes_list=0x7f03000c;
        public static final int search_list=0x7f03000d;
        public static final int search_list_fav=0x7f03000e;
        public static final int small_custom_list_row=0x7f03000f;
        public static final int splash=0x7f030010;
        public static final int station_search=0x7f030011;
        public static final int whatisnew=0x7f030012;
        public static final int wizard01_welcome=0x7f030013;
        public static final int wizard02_select_country=0x7f030014;
        public static final int wizard03_select_city=0x7f030015;
        public static final int wizard04_download_map=0x7f030016;
    }
    public static final class menu {
        public static final int empty_menu=0x7f090000;
        public static final int fav_menu=0x7f090001;
        public static final int help_menu=0x7f090002;
        public static final int main_menu=0x7f090003;
    }
    public static final class string {
        public static final int app_desc=0x7f070004;
        public static final int app_label=0x7f070005;
        public static final int cm_main_select_subway=0x7f070006;
        public static final int cm_main_title=0x7f070007;
        public static final int settings_select_city=0x7f070008;
        public static final int settings_select_city_sum=0x7f070009;
        public static final int cm_main_search_station=0x7f070036;
        public static final int animated_search_clear=0x7f070039;
        public static final int animated_search_new=0x7f07003a;
        public static final int animated_search_station_menu=0x7f07003b;
        public static final int animated_search_title=0x7f07003c;
        public static final int wizard_dwnld_btn_text=0x7f070037;
        public static final int search_scr_search_btn=0x7f070038;
        public static final int station_menu_route_from=0x7f07003d;
        public static final int station_menu_route_to=0x7f07003e;
        public static final int station_menu_do_favorite=0x7f07003f;
        public static final int routing_dialog_msg=0x7f070040;
        public static final int market_not_found_msg=0x7f070041;
        public static final int found_routes_msg=0x7f070042;
        public static final int cur_route_msg=0x7f070043;
        public static final int cur_route_time_msg=0x7f070044;
        public static final int cur_route_walks_msg=0x7f070045;
        public static final int cur_route_size_msg=0x7f070046;
        public static final int cur_route_dist_msg=0x7f070047;
        public static final int no=0x7f07004b;
        public static final int yes=0x7f07004a;
        public static final int clear_route_msg=0x7f070049;
        public static final int clear_route_msg_title=0x7f070048;
        public static final int fav_stat_dialog_title=0x7f070050;
        public static final int fav_stat_name_txt=0x7f070051;
        public static final int fav_stat_line_txt=0x7f070052;
        public static final int fav_stat_checkbox_txt=0x7f070053;
        public static final int fav_stat_textbox_title=0x7f070054;
        public static final int fav_stat_textbox_hint=0x7f070055;
        public static final int fav_stat_ok_button_txt=0x7f070056;
        public static final int fav_stat_wrong_name_msg=0x7f070057;
        public static final int fav_stat_wrong_name_msg2=0x7f070058;
        public static final int search_tab_stations=0x7f070059;
        public static final int search_tab_favourites=0x7f07005a;
        public static final int cm_main_voice_search=0x7f07005b;
        public static final int fav_route_dialog_title=0x7f070069;
        public static final int fav_route_name_hint=0x7f070068;
        public static final int fav_route_st1_label=0x7f070066;
        public static final int fav_route_st2_label=0x7f070067;
        public static final int fav_route_checkbox_txt=0x7f07006a;
        public static final int fav_route_wrong_name_msg=0x7f07006b;
        public static final int route_info_route_not_selected_msg=0x7f07006c;
        public static final int route_add_to_fav_err=0x7f070065;
        public static final int fav_scr_fav_routes_tab_title=0x7f07006d;
        public static final int fav_scr_fav_stations_tab_title=0x7f07006e;
        public static final int fav_scr_closed_walks_title=0x7f07006f;
        public static final int fav_scr_not_selected_msg=0x7f070070;
        public static final int fav_st_empty_list_txt=0x7f070071;
        public static final int fav_rt_empty_list_txt=0x7f070072;
        public static final int fav_cs_empty_list_txt=0x7f070073;
        public static final int fav_scr_menu_show_on_map=0x7f070074;
        public static final int st_ctx_menu_walk_closed=0x7f070079;
        public static final int st_ctx_menu_walk_closed_to_st=0x7f07007a;
        public static final int fav_scr_menu_del=0x7f070075;
        public static final int fav_scr_menu_delete_ok=0x7f070076;
        public static final int fav_scr_menu_delete_dlg_title=0x7f070077;
        public static final int fav_scr_menu_delete_dlg_msg=0x7f070078;
        public static final int route_point_clear_point=0x7f07005f;
        public static final int route_point_clear_route=0x7f070060;
        public static final int route_point_back_route=0x7f070061;
        public static final int route_point_info=0x7f070062;
        public static final int route_point_fav_route=0x7f070063;
        public static final int route_point_ctx_menu_title=0x7f070064;
        public static final int ctx_menu_get_route=0x7f070033;
        public static final int ctx_menu_send_title=0x7f07007d;
        public static final int ctx_menu_send_via_sms=0x7f07007b;
        public static final int ctx_menu_send_via_email=0x7f07007c;
        public static final int ctx_menu_send_sms_failure=0x7f07007e;
        public static final int ctx_menu_send_email_failure=0x7f07007f;
        public static final int send_route_email_subj=0x7f070080;
        public static final int send_route_email_send_with=0x7f070081;
        public static final int send_route_email_msg1=0x7f070082;
        public static final int send_route_email_msg2=0x7f070083;
        public static final int send_route_email_msg3=0x7f070084;
        public static final int send_route_email_msg4=0x7f070085;
        public static final int send_route_email_msg5=0x7f070086;
        public static final int send_route_email_msg6=0x7f070087;
        public static final int send_route_email_msg7=0x7f070088;
        public static final int send_route_email_msg8=0x7f070089;
        public static final int more_route_info=0x7f07008a;
        public static final int less_route_info=0x7f07008b;
        public static final int route_a_station_wnd_titile=0x7f07008c;
        public static final int route_b_station_wnd_titile=0x7f07008d;
        public static final int help_title=0x7f07008e;
        public static final int help_voice_search_header=0x7f07008f;
        public static final int help_voice_search_text=0x7f070090;
        public static final int help_control_header=0x7f070091;
        public static final int help_control_text=0x7f070092;
        public static final int help_routes_header=0x7f070093;
        public static final int help_routes_text=0x7f070094;
        public static final int help_fovorites_header=0x7f070095;
        public static final int help_favorites_text=0x7f070096;
        public static final int help_features_header=0x7f070097;
        public static final int help_features_text=0x7f070098;
        public static final int help_free_header=0x7f070099;
        public static final int help_free_text=0x7f07009a;
        public static final int about_app_ver=0x7f07009f;
        public static final int about_menu_txt=0x7f07009b;
        public static final int about_prof_name=0x7f07009c;
        public static final int about_other_apps_txt=0x7f07009e;
        public static final int about_rate_btn_txt=0x7f07009d;
        public static final int about_copyright=0x7f0700a0;
        public static final int km_trunc=0x7f07004e;
        public static final int miles=0x7f07004f;
        public static final int minutes_trunc=0x7f07004c;
        public static final int secondes_trunc=0x7f07004d;
        public static final int soft_kb_open=0x7f0700a1;
        public static final int settings_full_screen=0x7f070012;
        public static final int settings_full_screen_sum=0x7f070013;
        public static final int main_ctx_menu_on_off_gps=0x7f0700a2;
        public static final int gps_on=0x7f0700b0;
        public static final int gps_off=0x7f0700b1;
        public static final int help_gps_header=0x7f0700b2;
        public static final int help_gps_text=0x7f0700b3;
        public static final int dir_north=0x7f0700a5;
        public static final int dir_north_east=0x7f0700a6;
        public static final int dir_east=0x7f0700a7;
        public static final int dir_south_east=0x7f0700a8;
        public static final int dir_south=0x7f0700a9;
        public static final int dir_south_west=0x7f0700aa;
        public static final int dir_west=0x7f0700ab;
        public static final int dir_north_west=0x7f0700ac;
        public static final int near_stat_txt=0x7f0700a3;
        public static final int near_stat_dist_zero=0x7f0700a4;
        public static final int dir_on=0x7f0700ad;
        public static final int sel_route_trans_short=0x7f0700b7;
        public static final int best_route_maual_sel_title=0x7f0700b6;
        public static final int refine_your_choice=0x7f0700bb;
        public static final int selected_item=0x7f0700bc;
        public static final int what_is_new=0x7f0700bd;
        public static final int what_is_new_1=0x7f0700be;
        public static final int what_is_new_2=0x7f0700bf;
        public static final int what_is_new_3=0x7f0700c0;
        public static final int what_is_new_4=0x7f0700c1;
        public static final int settings_auto_routing=0x7f0700b4;
        public static final int settings_auto_routing_sum=0x7f0700b5;
        public static final int settings_cat_others=0x7f0700b8;
        public static final int help_other_obj_header=0x7f0700cc;
        public static final int help_other_obj_text=0x7f0700cd;
        public static final int gps_absent=0x7f0700ae;
        public static final int magn_accel_absent=0x7f0700af;
        public static final int mm_gps_swither=0x7f0700c4;
        public static final int settings_disable_zoom=0x7f0700c5;
        public static final int settings_disable_zoom_sum=0x7f0700c6;
        public static final int gps_present_but_disabled=0x7f0700c2;
        public static final int agps_disabled=0x7f0700c3;
        public static final int voice_search_absent=0x7f07005c;
        public static final int voice_search_not_matches=0x7f07005d;
        public static final int voice_search_talk_msg=0x7f07005e;
        public static final int main_menu_search=0x7f070030;
        public static final int main_menu_favourites=0x7f070031;
        public static final int main_menu_get_route=0x7f070032;
        public static final int main_menu_send_route=0x7f070034;
        public static final int main_menu_settings=0x7f07002f;
        public static final int main_menu_help=0x7f070035;
        public static final int help_walk_out_header=0x7f0700c8;
        public static final int help_walk_out_text=0x7f0700c9;
        public static final int help_walk_out_text2=0x7f0700ca;
        public static final int help_walk_out_text3=0x7f0700cb;
        public static final int soft_keyboard_disabled=0x7f0700c7;
        public static final int settings_disable_splash=0x7f0700b9;
        public static final int settings_disable_splash_sum=0x7f0700ba;
        public static final int old_version_error=0x7f0700d0;
        public static final int settings_force_russian=0x7f0700ce;
        public static final int settings_force_russian_sum=0x7f0700cf;
        public static final int settings_cat_select_subway=0x7f07000a;
        public static final int settings_select_country=0x7f07000b;
        public static final int settings_select_country_sum=0x7f07000c;
        public static final int settings_label=0x7f070010;
        public static final int settings_walk_time=0x7f07000d;
        public static final int settings_walk_time_sum=0x7f07000e;
        public static final int settings_walk_time_dlg_title=0x7f07000f;
        public static final int settings_cat_interface=0x7f070011;
        public static final int settings_zm_ani_speed=0x7f070014;
        public static final int settings_zm_ani_speed_sum=0x7f070015;
        public static final int settings_zm_ani_speed_0=0x7f070016;
        public static final int settings_zm_ani_speed_1=0x7f070017;
        public static final int settings_zm_ani_speed_2=0x7f070018;
        public static final int settings_zm_ani_speed_3=0x7f070019;
        public static final int settings_zm_ani_speed_4=0x7f07001a;
        public static final int dialog_city_not_sel_title=0x7f07001b;
        public static final int dialog_city_not_sel_msg=0x7f07001c;
        public static final int dialog_city_not_sel_ok_btn=0x7f07001d;
        public static final int dialog_downl_map_title=0x7f07001e;
        public static final int dialog_downl_map_msg=0x7f07001f;
        public static final int dialog_downl_map_ok_btn=0x7f070020;
        public static final int dialog_downl_map_cancel_btn=0x7f070021;
        public static final int wizard_button_next=0x7f070022;
        public static final int wizard_button_prev=0x7f070023;
        public static final int wizard_button_finish=0x7f070024;
        public static final int wizard_1st_screen_welcome_01=0x7f070025;
        public static final int wizard_1st_screen_welcome_02=0x7f070026;
        public static final int wizard_1st_screen_welcome_03=0x7f070027;
        public static final int wizard_1st_screen_welcome_04=0x7f070028;
        public static final int wizard_1st_screen_text=0x7f070029;
        public static final int wizard_map_installed=0x7f07002a;
        public static final int wizard_map_not_installed1=0x7f07002b;
        public static final int wizard_map_not_installed2=0x7f07002c;
        public static final int wizard_state_finish=0x7f07002d;
        public static final int wait_dialog_msg=0x7f07002e;
        public static final int database_select_fav_stations=0x7f070001;
        public static final int database_select_fav_routes=0x7f070002;
        public static final int database_select_closed_walks=0x7f070003;
        public static final int database_create=0x7f070000;
    }
    public static final class style {
        public static final int HelpScreen=0x7f080000;
        public static final int CustomTitleBar=0x7f080002;
        public static final int WizardScreen=0x7f080001;
        public static final int CustomTitleBackground=0x7f080003;
        public static final int WizardButtonBar=0x7f080004;
        public static final int HeaderText=0x7f080005;
        public static final int TextSeporator=0x7f080006;
        public static final int NormalText=0x7f080007;
        public static final int WizardButton=0x7f080008;
        public static final int WizardListLayout=0x7f080009;
        public static final int WizardList=0x7f08000a;
        public static final int WizardEmptyList=0x7f08000b;
        public static final int CustomSettingsScreen=0x7f08000c;
    }
    public static final class xml {
        public static final int settings=0x7f050000;
        public static final int subways=0x7f050001;
        public static final int underground=0x7f050002;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_secondaryTextColor
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_refreshInterval
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the backgroundColor
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.admob.android.ads:backgroundColor
        */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the keywords
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.admob.android.ads:keywords
        */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
          <p>This symbol is the offset where the primaryTextColor
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.admob.android.ads:primaryTextColor
        */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /**
          <p>This symbol is the offset where the refreshInterval
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.admob.android.ads:refreshInterval
        */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        /**
          <p>This symbol is the offset where the secondaryTextColor
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.
          @attr name com.admob.android.ads:secondaryTextColor
        */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    };
}
