package com.lorlevia.base;

public final class R {
	public static final class anim {
		//拍照窗口弹出动画
		public static final int camera_pop_in=0x7f040000;
		public static final int camera_pop_out=0x7f040001;
	}
	
	public static final class array{
	    public static final int array_takepic=0x7f0b0000;
	}

	public static final class color {
		public static final int mainColor=0x7f0a0000;
		public static final int mainColor_press=0x7f0a0001;
		public static final int mainColor_leftButton_defult=0x7f0a0007;
		public static final int mainColor_leftButton_defult_press=0x7f0a0008;
		public static final int mainColor_rightButton_defult=0x7f0a0009;
		public static final int mainColor_rightButton_defult_press=0x7f0a000a;

		public static final int btn_shadow_color=0x7f0a0002;

		// 按钮文字颜色
		public static final int btn_commonTxt_color=0x7f0a0003;
		public static final int btn_red_text_color=0x7f0a0004;
		public static final int btn_lightBlue_text_color=0x7f0a0005;
		public static final int reveal_color=0x7f0a000c;

		public static final int transparent=0x7f0a0006;
		//拍照窗口背景色
		public static final int camera_pop_normal=0x7f0a000b;

	}

	public static final class dimen {
		/** Default screen margins. */
		public static final int activity_horizontal_margin=0x7f080005;
		public static final int activity_vertical_margin=0x7f080006;

		public static final int btn_stroke_width_default=0x7f080007;

		// 自定义edit文本框的默认高度
		public static final int txt_edtTxt_common_height=0x7f080009;

		/** Default btn_rounded_radius of view */
		public static final int btn_rounded_radius=0x7f080008;

		public static final int common_corner=0x7f08000a;

		//进度条的大小
		public static final int progressBar_size=0x7f08000b;

		//标题栏高度
		public static final int title_height=0x7f08000c;


	}

	public static final class drawable {
		public static final int icon_title_back=0x7f02007e;
		public static final int picture_unselected=0x7f020091;
		public static final int pictures_no=0x7f020092;
		public static final int pictures_selected=0x7f020093;
		public static final int refresh=0x7f0200a7;
		public static final int icon_notify = 0x7f020061;
		// 自定义背景
		public static final int btn_selector_main=0x7f020011;
		public static final int btn_gray_shape=0x7f020008;

		public static final int btn_white=0x7f02002c;
		public static final int btn_round24_white = 0x7f020009;
		public static final int btn_selector_main_defaullt = 0x7f020012;
		public static final int btn_selector_main_press = 0x7f020013;

		public static final int btn_selector_left = 0x7f02000b;
		public static final int btn_selector_red = 0x7f020024;
		public static final int btn_selector_white_gray = 0x7f02002a;
		public static final int btn_selector_gray_white_round = 0x7f02000a;
		public static final int btn_gray_rectangle_shape = 0x7f020007;
		public static final int btn_selector_white_gray_rectangle = 0x7f02002b;

		public static final int btn_white_corner_left = 0x7f02002d;
		public static final int btn_white_corner_right = 0x7f020030;
		public static final int btn_white_corner_left_selector = 0x7f02002f;
		public static final int btn_white_corner_right_selector = 0x7f020032;
		public static final int btn_white_corner_top_normal = 0x7f020033;
		public static final int btn_white_rectangle = 0x7f020034;
		public static final int btn_white_corner_right_press = 0x7f020031;
		public static final int btn_white_corner_left_press = 0x7f02002e;

		public static final int btn_selector_main_round4 = 0x7f020014;
		public static final int btn_selector_main_round4_defaullt = 0x7f020015;
		public static final int btn_selector_main_round4_press = 0x7f020016;

		public static final int btn_selector_main_round5 = 0x7f020017;
		public static final int btn_selector_main_round5_defaullt = 0x7f020018;
		public static final int btn_selector_main_round5_press = 0x7f020019;


		public static final int btn_selector_left_default = 0x7f02000c;
		public static final int btn_selector_left_pressed = 0x7f02000d;

		public static final int btn_selector_right = 0x7f020027;
		public static final int btn_selector_right_defaullt = 0x7f020028;
		public static final int btn_selector_right_press = 0x7f020029;

		public static final int btn_custom_line_selector = 0x7f020006;

		public static final int btn_selector_main_square6 = 0x7f02001c;
		public static final int btn_selector_main_square6_press = 0x7f02001d;

		public static final int btn_selector_main_square5 = 0x7f02001a;
		public static final int btn_selector_main_square5_press = 0x7f02001b;

		public static final int btn_selector_lightblue = 0x7f02000e;
		public static final int btn_selector_lightblue_default = 0x7f02000f;
		public static final int btn_selector_lightblue_pressed = 0x7f020010;

		public static final int btn_selector_purple_rounded = 0x7f020021;
		public static final int btn_selector_purple_rounded_default_1 = 0x7f020022;
		public static final int btn_selector_purple_rounded_pressed = 0x7f020023;

		public static final int btn_selector_orange_light = 0x7f02001e;
		public static final int btn_selector_orange_light_default = 0x7f02001f;
		public static final int btn_selector_orange_light_pressed = 0x7f020020;

		public static final int btn_selector_red_default = 0x7f020025;
		public static final int btn_selector_red_pressed = 0x7f020026;

		public static final int btn_custom_line_default = 0x7f020004;
		public static final int btn_custom_line_press = 0x7f020005;


		public static final int arrow_right_gray = 0x7f020003;
		public static final int arrow_right = 0x7f020002;


		public static final int dialog_background = 0x7f02003a;
		public static final int toast_bg_red = 0x7f0200c7;


		public static final int text_selector_color_custom = 0x7f0200c5;
		public static final int title_bg_black = 0x7f0200c6;
		public static final int user_close = 0x7f0200c9;
		public static final int icon_user_avatar_default = 0x7f020081;

		public static final int close_icon_white = 0x7f020037;

		//图库选择器
		public static final int image_folder_background = 0x7f020085;
		public static final int image_folder_choose = 0x7f020086;
		public static final int selectimage_plus = 0x7f0200a8;

		//仿iOS弹出菜单
		public static final int pop_last_selector = 0x7f020099;
		public static final int pop_first_selector = 0x7f020096;
		public static final int pop_middle_selector = 0x7f02009c;
		public static final int pop_single_selector = 0x7f02009f;
		public static final int pop_last_normal = 0x7f020097;
		public static final int pop_first_normal = 0x7f020094;
		public static final int pop_middle_normal = 0x7f02009a;
		public static final int pop_single_normal = 0x7f02009d;
		public static final int pop_last_pressed = 0x7f020098;
		public static final int pop_first_pressed = 0x7f020095;
		public static final int pop_middle_pressed = 0x7f02009b;
		public static final int pop_single_pressed = 0x7f02009e;

		public static final int percent_wave = 0x7F02008E;

	}

	public static final class id {

		public static final int src_pic = 0x7f070040;
		public static final int layout_title = 0x7f070021;
		public static final int title = 0x7f07005b;
		public static final int list = 0x7f07003d;
		public static final int category_header = 0x7f070042;

		public static final int btn_top_left = 0x7f07008f;
		public static final int btn_top_right = 0x7f070093;
		public static final int view_top_left = 0x7f070091;
		public static final int view_top_right = 0x7f070095;
		public static final int iv_title_left = 0x7f070090;
		public static final int iv_title_right = 0x7f070094;
		public static final int txt_top_center = 0x7f070092;

		//相册
		public static final int gridView =0x7f0700ad;
		public static final int item_image = 0x7f0700b1;
		public static final int select_image_count = 0x7f0700b0;

		//相册目录
		public static final int item_select = 0x7f0700b2;
		public static final int dir_image_count = 0x7f0700af;
        public static final int dir_item_name = 0x7f07006d;
        public static final int dir_item_count = 0x7f07006e;
        public static final int dir_item_image = 0x7f07006c;
        
        //底部,融合公共部分
        public static final int id_bottom_ly = 0x7f0700ae;

        //推送
        public static final int img_push_notify_avatar = 0x7f0700fe;
        public static final int txt_push_notify_title = 0x7f0700ff;
        public static final int txt_push_notify_desc = 0x7f070100;

        //正在更新通知
        public static final int img_icon = 0x7f0700f2;
        public static final int txt_download_name = 0x7f0700f3;
        public static final int pgb_update_notification = 0x7f0700f4;
        public static final int txt_update_notification_remaining_time = 0x7f0700f5;
        public static final int txt_update_notification_speed = 0x7f0700f6;
        
        
		//自定义的Toast View
		public static final int layout_custom_toast = 0x7f070103; 

		//图片展示
		public static final int widget_photo_pager = 0x7f070081;
		
		public static final int btn_update_down_install = 0x7f07010b;
		public static final int btn_update_tip_ignore = 0x7f07010e;
		public static final int clipview = 0x7f070041;
		
        //弹出窗口popupWindow
		public static final int btn_camera_pop_normal = 0x7f0700c4;
		public static final int btn_camera_pop_camera = 0x7f0700c1;
		public static final int btn_camera_pop_album = 0x7f0700c2;
		public static final int btn_camera_pop_cancel = 0x7f0700c3;
		
		//自定义Toast
		public static final int txt_toast_message = 0x7f070104;
		public static final int upate_state=0x7f070106;
		public static final int txt_update_down_title = 0x7f070105;
		public static final int pgb_update_down = 0x7f070107;
		public static final int txt_update_down_time = 0x7f070108;
		public static final int txt_update_down_speed = 0x7f070109;
		public static final int upate_operator = 0x7f07010a;
		public static final int txt_update_tip_title = 0x7f07010c;
		public static final int txt_update_tip_feature = 0x7f07010d;
		public static final int btn_update_tip_update = 0x7f07010f;
		
	}

	public static final class layout {
		public static final int activity_crop = 0x7f03000d;
		public static final int push_notify = 0x7f030056;
		public static final int push_notify_bak = 0x7f030057;
		public static final int title_top_base = 0x7f03005b;
		//自定义Toast 布局
		public static final int toast_msg = 0x7f03005d;
		public static final int update_dialog_down = 0x7f03005e;
		
		public static final int update_dialog_tip = 0x7f03005f;
		
		public static final int notification_down = 0x7f030052;
		public static final int activity_photo=0x7f030029;

		public static final int activity_select_image_grid = 0x7f030035;
		public static final int activity_select_image_grid_item = 0x7f030036;

		public static final int activity_image_folder_list = 0x7f03001e;
		public static final int activity_image_folder_list_item= 0x7f03001f;

		//弹出窗口popupWindow 布局文件
		public static final int camera_pop_menu= 0x7f03003c;
		public static final int camera_pop_menu_normal = 0x7f03003d;

	}

	public static final class raw {
		public static final int notify_sound = 0x7f050002;
	}

	public static final class string {

		public static final int notify_down = 0x7f060011;
		public static final int notify_down_fail = 0x7f060012;
		public static final int notify_down_success = 0x7f060013;
		public static final int notify_down_install = 0x7f060014;
		
		public static final int notify_new_message = 0x7f060015;
		public static final int notify_new_messages = 0x7f060016;
		
		public static final int net_unable = 0x7f060018;
		public static final int dialog_title_err_net = 0x7f060019;
		public static final int btn_open_net = 0x7f06001a;
		public static final int btn_open_net_cancel = 0x7f06001b;
		public static final int net_unable_prompt = 0x7f06001c;
		public static final int net_unable_opening_net = 0x7f06001d;
		public static final int net_unable_open_net_success = 0x7f06001e;
		public static final int net_unable_open_netsetting = 0x7f06001f;
		public static final int net_unable_open_netsetting_onpage = 0x7f060020;
		

		public static final int update_title_default = 0x7f060021;
		public static final int update_title = 0x7f060022;
		public static final int update_title_down = 0x7f060023;
		public static final int update_fail = 0x7f060024;
		
		public static final int update_install = 0x7f060025;
		public static final int update_now = 0x7f060026;
		public static final int update_ignore = 0x7f060028;
		public static final int update_down_success = 0x7f060027;

        public static final int error_request_fail = 0x7f060017;

        public static final int complete = 0x7f060032;
        public static final int loading = 0x7f060033;
        public static final int no_sdcard = 0x7f060035;

        public static final int notify_time_second = 0x7f060010;
        public static final int notify_time_minute = 0x7f06000f;
        
        //拍照
        public static final int camera_pop_camera = 0x7f060007;
        public static final int camera_pop_album = 0x7f060008;
        public static final int camera_pop_normal = 0x7f060009;
        public static final int camera_pop_cancel = 0x7f06000a;
		
        //图片截取
		public static final int crop_title = 0x7f06000b;
		public static final int crop_submit = 0x7f06000c;
		public static final int crop_cancel = 0x7f06000d;
		public static final int crop_loding = 0x7f06000e;
		
        //图片选择器
		public static final int imageFolder_select_photo_album = 0x7f060031;
		public static final int zhang = 0x7f060036;
		public static final int picture = 0x7f06002E;
		public static final int most_select = 0x7f06002d;
		public static final int select_image_at_least_a_picture = 0x7f06002f;
		public static final int select_image_picture_do_not_exist = 0x7f060030;
		public static final int sdcard_no_picture = 0x7f060034;

		//闪亮
		public static final int txt_buy_vip = 0x7f060029;
        public static final int txt_vipServer_power = 0x7f06002a;

		public static final int text_ok = 0x7f06002b;
		public static final int text_cancle = 0x7f06002c;
		
	}

	public static final class style {
		/**
		 * Base application theme.
		 */
		public static final int AppBaseTheme = 0x7f090000;

		/**
		 * Application theme.
		 */
		public static final int AppTheme = 0x7f090001;

		public static final int NormalButton = 0x7f090003;
		public static final int BButton = 0x7f090002;

		public static final int BButton_White = 0x7f090005;
		public static final int myDialogTheme = 0x7f090004;
		public static final int BButton_Red = 0x7f090006;
		public static final int BButton_Main = 0x7f090007;
		public static final int BButton_MainRound4 = 0x7f090008;
		public static final int BButton_MainRound5 = 0x7f090009;

		public static final int BButton_WhiteTransparentSquare5 = 0x7f09000a;
		public static final int BButton_WhiteGraySquare5 = 0x7f09000b;
		public static final int BButton_LightBlue = 0x7f09000c;

		public static final int BButton_RoundedPurple = 0x7f09000d;
		public static final int BButton_CustomLine = 0x7f09000e;
		public static final int BButton_Left = 0x7f09000f;
		public static final int BButton_Right = 0x7f090010;
		public static final int BButton_WhiteGrayRectangle = 0x7f090011;
		public static final int BButton_GrayWhiteRound = 0x7f090012;

		//拍照菜单弹出效果
		public static final int animation_camera_pop_menu = 0x7f090013;
		public static final int txt_camera_pop_menu = 0x7f090014;

		public static final int dialog = 0x7f090015;
		public static final int MyDialogStyle = 0x7f090016;
		
		public static final int NotificationText = 0x7f090017;
		public static final int NotificationTitle = 0x7f090018;

		//文本
		public static final int TTEXT = 0x7f090019;
		public static final int TTEXT_WihteWrap = 0x7f09001a;
		public static final int TTEXT_CustomWrap = 0x7f09001b;
		public static final int TTEXT_CustomFull = 0x7f09001c;

	}
}
