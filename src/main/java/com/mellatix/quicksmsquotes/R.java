package com.mellatix.quicksmsquotes;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int arrow_down=0x7f020000;
        public static final int arrow_right=0x7f020001;
        public static final int custom_button=0x7f020002;
        public static final int ic_action_search=0x7f020003;
        public static final int ic_launcher=0x7f020004;
    }
    public static final class id {
        public static final int btn_login=0x7f070014;
        public static final int btn_save_settings=0x7f070017;
        public static final int et_pw=0x7f070013;
        public static final int et_ref_interval=0x7f070019;
        public static final int et_un=0x7f070011;
        public static final int expandable_list=0x7f07000b;
        public static final int list_item=0x7f07000e;
        public static final int list_item_child=0x7f07000c;
        public static final int list_item_text_child=0x7f07000d;
        public static final int list_item_text_view=0x7f07000f;
        public static final int listTV=0x7f07001b;
        public static final int mylist=0x7f070001;
        public static final int qbtnclear=0x7f070006;
        public static final int qbtnexit=0x7f07000a;
        public static final int qbtngroups=0x7f070009;
        public static final int qbtnsave=0x7f070004;
        public static final int qbtnsetting=0x7f070008;
        public static final int qbtnview=0x7f070005;
        public static final int remembermeCheckBox=0x7f070015;
        public static final int soundAlertCheckBox=0x7f07001a;
        public static final int spinner1=0x7f070002;
        public static final int tableRow1=0x7f070003;
        public static final int tableRow2=0x7f070007;
        public static final int textnews=0x7f070000;
        public static final int tv_error=0x7f070016;
        public static final int tv_pw=0x7f070012;
        public static final int tv_ref_interval=0x7f070018;
        public static final int tv_un=0x7f070010;
    }
    public static final class layout {
        public static final int activity_home_screen=0x7f030000;
        public static final int expandable_view_main=0x7f030001;
        public static final int list_item_child=0x7f030002;
        public static final int list_item_parent=0x7f030003;
        public static final int login=0x7f030004;
        public static final int settings=0x7f030005;
        public static final int tv=0x7f030006;
    }
    public static final class menu {
        public static final int activity_home_screen=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int btn_cancel=0x7f04000b;
        public static final int btn_delete=0x7f04000c;
        public static final int btn_ok=0x7f040009;
        public static final int label_alert_sound=0x7f040006;
        public static final int label_refresh_interval=0x7f040005;
        public static final int login=0x7f040002;
        public static final int menu_logout=0x7f04000d;
        public static final int password=0x7f040008;
        public static final int pin=0x7f040004;
        public static final int remember_me=0x7f040001;
        public static final int save=0x7f040007;
        public static final int title_activity_home_screen=0x7f04000e;
        public static final int title_activity_settings=0x7f04000a;
        public static final int title_activity_test=0x7f04000f;
        public static final int title_activity_viewsaved=0x7f040010;
        public static final int username=0x7f040003;
    }
    public static final class style {
        public static final int AppTheme=0x7f050000;
    }
}
