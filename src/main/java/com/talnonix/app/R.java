package com.talnonix.app;

public final class R {
    private R() {}

    public static final class color {
        public static int talnonix_background = 0x7f05001d;
        public static int talnonix_border = 0x7f05001e;
        public static int talnonix_error = 0x7f05001f;
        public static int talnonix_on_primary = 0x7f050020;
        public static int talnonix_primary = 0x7f050021;
        public static int talnonix_secondary = 0x7f050022;
        public static int talnonix_success = 0x7f050023;
        public static int talnonix_surface = 0x7f050024;
        public static int talnonix_text = 0x7f050025;
        public static int talnonix_text_secondary = 0x7f050026;
        public static int nav_item_color = 0x7f0502f2;
        private color() {}
    }

    public static final class drawable {
        public static int health_metrics_shape = 0x7f070086;
        public static int ic_btn_onda_today_1 = 0x7f070088;
        public static int ic_btn_onda_today_2 = 0x7f070089;
        public static int ic_btn_onda_today_3 = 0x7f07008a;
        public static int ic_nav_onda_coach = 0x7f070095;
        public static int ic_nav_onda_settings = 0x7f070096;
        public static int ic_nav_onda_today = 0x7f070097;
        public static int ic_nav_onda_trends = 0x7f070098;
        public static int onda_brand_shape = 0x7f0700e1;
        public static int onda_header_shape = 0x7f0700e2;
        public static int onda_profile_shape = 0x7f0700e3;
        public static int plan_day_shape = 0x7f0700e4;
        public static int readiness_card_shape = 0x7f0700e5;
        public static int readiness_copy_shape = 0x7f0700e6;
        public static int recovery_metric_shape = 0x7f0700e7;
        public static int rhythm_card_shape = 0x7f0700e8;
        public static int rhythm_copy_shape = 0x7f0700e9;
        public static int sleep_metric_shape = 0x7f0700ea;
        public static int start_focus_shape = 0x7f0700eb;
        private drawable() {}
    }

    public static final class id {
        public static int bottom_nav = 0x7f08005e;
        public static int btn1 = 0x7f080063;
        public static int btn2 = 0x7f080064;
        public static int btn3 = 0x7f080065;
        public static int cnt1 = 0x7f08007c;
        public static int cnt2 = 0x7f08007d;
        public static int cnt3 = 0x7f08007e;
        public static int cnt4 = 0x7f08007f;
        public static int cnt5 = 0x7f080080;
        public static int cnt6 = 0x7f080081;
        public static int cnt7 = 0x7f080082;
        public static int cnt8 = 0x7f080083;
        public static int cnt9 = 0x7f080084;
        public static int lbl1 = 0x7f0800f3;
        public static int lbl10 = 0x7f0800f4;
        public static int lbl11 = 0x7f0800f5;
        public static int lbl12 = 0x7f0800f6;
        public static int lbl13 = 0x7f0800f7;
        public static int lbl14 = 0x7f0800f8;
        public static int lbl15 = 0x7f0800f9;
        public static int lbl16 = 0x7f0800fa;
        public static int lbl17 = 0x7f0800fb;
        public static int lbl2 = 0x7f0800fc;
        public static int lbl3 = 0x7f0800fd;
        public static int lbl4 = 0x7f0800fe;
        public static int lbl5 = 0x7f0800ff;
        public static int lbl6 = 0x7f080100;
        public static int lbl7 = 0x7f080101;
        public static int lbl8 = 0x7f080102;
        public static int lbl9 = 0x7f080103;
        public static int nav_onda_coach = 0x7f080148;
        public static int nav_onda_settings = 0x7f080149;
        public static int nav_onda_today = 0x7f08014a;
        public static int nav_onda_trends = 0x7f08014b;
        private id() {}
    }

    public static final class layout {
        public static int activity_screen_onda_coach = 0x7f0b001c;
        public static int activity_screen_onda_settings = 0x7f0b001d;
        public static int activity_screen_onda_today = 0x7f0b001e;
        public static int activity_screen_onda_trends = 0x7f0b001f;
        private layout() {}
    }

    public static final class menu {
        public static int bottom_nav_menu = 0x7f0d0000;
        private menu() {}
    }

    public static final class style {
        public static int Theme_App = 0x7f10020b;
        private style() {}
    }
}
