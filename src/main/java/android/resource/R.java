package android.resource;

public final class R {
    public static final class anim {
        public static final int loadwait_anim_one = 0x7f040004;
        public static final int zoomin = 0x7f040009;
        public static final int zoomout = 0x7f04000a;
    }
    public static final class color {
        public static final int color_BCBFBE = 0x7f060032;
        public static final int color_b5d5c8 = 0x7f060035;
        public static final int color_cccccc = 0x7f060034;
        public static final int color_f4f4f4 = 0x7f060033;
        public static final int color_ffffff = 0x7f060036;
        public static final int fulltransparent_background = 0x7f060031;
        public static final int transparent_background = 0x7f060030;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int font_size_10 = 0x7f070021;
        public static final int font_size_11 = 0x7f070022;
        public static final int font_size_12 = 0x7f070023;
        public static final int font_size_13 = 0x7f070024;
        public static final int font_size_14 = 0x7f070025;
        public static final int font_size_15 = 0x7f070026;
        public static final int font_size_16 = 0x7f070027;
        public static final int font_size_18 = 0x7f070028;
        public static final int font_size_20 = 0x7f070029;
        public static final int font_size_22 = 0x7f07002a;
        public static final int font_size_24 = 0x7f07002b;
        public static final int font_size_30 = 0x7f07002c;
        public static final int font_size_8 = 0x7f070020;
    }
    public static final class drawable {
        public static final int btn_def_style = 0x7f02001c;
        public static final int btn_one_normal = 0x7f02001d;
        public static final int btn_one_press = 0x7f02001e;
        public static final int corners_bg_five = 0x7f020045;
        public static final int corners_buttom_bg_settings = 0x7f020047;
        public static final int corners_buttom_bg_settings_normal = 0x7f020048;
        public static final int corners_buttom_bg_settings_pressed = 0x7f020049;
        public static final int corners_top_bg_settings = 0x7f020051;
        public static final int corners_top_bg_settings_normal = 0x7f020052;
        public static final int corners_top_bg_settings_pressed = 0x7f020053;
        public static final int dark_dot = 0x7f02005e;
        public static final int dialog_blue_bg = 0x7f020067;
        public static final int dialog_title_blue_bg = 0x7f020068;
        public static final int empty_data_click_screen_view = 0x7f020075;
        public static final int empty_data_click_screen_view_normal = 0x7f020076;
        public static final int empty_data_click_screen_view_press = 0x7f020077;
        public static final int horizontal_split_five = 0x7f020080;
        public static final int ic_launcher = 0x7f020090;
        public static final int item_bg_one = 0x7f0200a8;
        public static final int loading_131500 = 0x7f0200b3;
        public static final int loading_131501 = 0x7f0200b4;
        public static final int loading_131502 = 0x7f0200b5;
        public static final int loading_131503 = 0x7f0200b6;
        public static final int loading_131504 = 0x7f0200b7;
        public static final int loading_131505 = 0x7f0200b8;
        public static final int loading_131506 = 0x7f0200b9;
        public static final int loading_131507 = 0x7f0200ba;
        public static final int loading_131508 = 0x7f0200bb;
        public static final int loading_131509 = 0x7f0200bc;
        public static final int loading_131510 = 0x7f0200bd;
        public static final int loading_131511 = 0x7f0200be;
        public static final int loadwait_bg_one = 0x7f0200bf;
        public static final int location_arrows = 0x7f0200c0;
        public static final int location_tips = 0x7f0200c5;
        public static final int progressbar_style_one = 0x7f020129;
        public static final int wheel_bg = 0x7f020196;
        public static final int wheel_val = 0x7f020197;
        public static final int white_dot = 0x7f02019a;
        public static final int white_theme_menu_item_style = 0x7f02019d;
        public static final int yellow_progressbar_style = 0x7f0201a0;
        public static final int z_arrow_down = 0x7f0201a4;
        public static final int z_arrow_up = 0x7f0201a5;
    }
    public static final class id {
        public static final int baidumapView = 0x7f08003f;
        public static final int dotviewcontainer = 0x7f080151;
        public static final int dotviewpager = 0x7f080150;
        public static final int loadshowtext = 0x7f0801a5;
        public static final int mappoppupsubjecttv = 0x7f080041;
        public static final int mappoppuptitletv = 0x7f080040;
        public static final int menuoptorcustombtnsarea = 0x7f0801d6;
        public static final int menuoptorsubjecttxt = 0x7f0801d5;
        public static final int panelcontainer = 0x7f08024a;
        public static final int pscreenll = 0x7f080249;
        public static final int pulldown_footer_loading = 0x7f080258;
        public static final int pulldown_footer_text = 0x7f080259;
        public static final int pulldown_header_arrow = 0x7f08025a;
        public static final int pulldown_header_date = 0x7f08025d;
        public static final int pulldown_header_loading = 0x7f08025b;
        public static final int pulldown_header_text = 0x7f08025c;
        public static final int tipcontainerll = 0x7f0801a4;
        public static final int updatecontenttv = 0x7f0802a9;
        public static final int updateddatetv = 0x7f0802a7;
        public static final int updatefilesizetv = 0x7f0802a5;
        public static final int updateprogressbar = 0x7f0802a3;
        public static final int updateprogressvaluetv = 0x7f0802a4;
        public static final int updatesizetv = 0x7f0802a8;
        public static final int updateversiontv = 0x7f0802a6;
        public static final int webloadprogressbar = 0x7f0802ae;
        public static final int wvdisplayer = 0x7f0802af;
    }
    public static final class layout {
        public static final int baidumappanel = 0x7f03000c;
        public static final int bggpsoverlaypopup = 0x7f03000d;
        public static final int dotviewpanel = 0x7f03004e;
        public static final int loadingforview_one = 0x7f030066;
        public static final int loadwait_one = 0x7f030067;
        public static final int menudailogwithwhitetheme = 0x7f030074;
        public static final int panelwhitethemeforfromdialog = 0x7f030098;
        public static final int pulldown_footer = 0x7f0300a1;
        public static final int pulldown_header = 0x7f0300a2;
        public static final int updateappview = 0x7f0300c7;
        public static final int updateversionremindview = 0x7f0300c8;
        public static final int webviewlayout = 0x7f0300ca;
    }
    public static final class string {
        public static final int abouttext = 0x7f090012;
        public static final int addtext = 0x7f090013;
        public static final int agenormaltext = 0x7f090025;
        public static final int alltext = 0x7f09000b;
        public static final int beforetext = 0x7f090011;
        public static final int canceltext = 0x7f090002;
        public static final int changepasswordtext = 0x7f090014;
        public static final int checktheinformation = 0x7f09001e;
        public static final int checkupdatetext = 0x7f090015;
        public static final int completetext = 0x7f09000d;
        public static final int confirmtext = 0x7f090001;
        public static final int copy = 0x7f09002b;
        public static final int delete = 0x7f090034;
        public static final int edittext = 0x7f09000c;
        public static final int exitlogintext = 0x7f090009;
        public static final int expressiontext = 0x7f090020;
        public static final int holdspeaktext = 0x7f09001f;
        public static final int infotips = 0x7f090027;
        public static final int loading_default_text = 0x7f09002c;
        public static final int loading_default_text_two = 0x7f09002d;
        public static final int locationtext = 0x7f090022;
        public static final int loginexpleasewaitreset = 0x7f090033;
        public static final int loginingpleasewait = 0x7f090031;
        public static final int logintext = 0x7f090008;
        public static final int logintext2 = 0x7f090030;
        public static final int moretext = 0x7f09000e;
        public static final int netexceptionpleasewaitreset = 0x7f090032;
        public static final int notext = 0x7f090007;
        public static final int picturestext = 0x7f090021;
        public static final int pleaseinputunlockpassword = 0x7f090026;
        public static final int rebackexitsystem = 0x7f09001b;
        public static final int recordpassword = 0x7f090023;
        public static final int register = 0x7f090028;
        public static final int resetting = 0x7f09002a;
        public static final int returntext = 0x7f090004;
        public static final int screening = 0x7f090029;
        public static final int searchtext = 0x7f09001d;
        public static final int selecttext = 0x7f090005;
        public static final int sendtext = 0x7f09000a;
        public static final int submittext = 0x7f090003;
        public static final int technicalsupporttext = 0x7f09001a;
        public static final int todaytext = 0x7f09000f;
        public static final int total_download_file_size_text = 0x7f09002f;
        public static final int update_app_version_text = 0x7f09002e;
        public static final int updatedcontenttext = 0x7f090018;
        public static final int updateddatetext = 0x7f090016;
        public static final int updatedsizetext = 0x7f090017;
        public static final int vcardtext = 0x7f090024;
        public static final int versiontext = 0x7f090019;
        public static final int yesterdaytext = 0x7f090010;
        public static final int yestext = 0x7f090006;
        public static final int zeroMB = 0x7f09001c;
    }
    public static final class style {
        public static final int activity_mode_dialog_theme = 0x7f0a002b;
        public static final int defaultTheme = 0x7f0a0026;
        public static final int dialog_animation_one = 0x7f0a002a;
        public static final int fulltransparent = 0x7f0a0029;
        public static final int loadwait_bar_one = 0x7f0a0027;
        public static final int transparent = 0x7f0a0028;
    }
}
