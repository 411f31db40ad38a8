package com.zenmevex.lamkit;

public final class R {
    public static final class anim {
        public static final int lamkit_fade_in=0x7f040000;
        public static final int lamkit_fade_out=0x7f040001;
        public static final int lamkit_translate_bottom_in=0x7f040002;
        public static final int lamkit_translate_bottom_out=0x7f040003;
        public static final int lamkit_translate_left_in=0x7f040004;
        public static final int lamkit_translate_left_out=0x7f040005;
        public static final int lamkit_translate_right_in=0x7f040006;
        public static final int lamkit_translate_right_out=0x7f040007;
    }
    public static final class dimen {
        public static final int lamkit_about_image_size=0x7f07000d;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020081;
        public static final int lamkit_about_menu_email=0x7f020082;
        public static final int lamkit_actionbar_transparent=0x7f020083;
        public static final int lamkit_btn_default_disabled_focused_holo_light=0x7f020084;
        public static final int lamkit_btn_default_disabled_holo_light=0x7f020085;
        public static final int lamkit_btn_default_focused_holo_light=0x7f020086;
        public static final int lamkit_btn_default_normal_holo_light=0x7f020087;
        public static final int lamkit_btn_default_pressed_holo_light=0x7f020088;
        public static final int lamkit_button_holo_light=0x7f020089;
        public static final int lamkit_home_menu_about=0x7f02008a;
    }
    public static final class id {
        public static final int lamkit_about_menu_email=0x7f060078;
        public static final int lamkit_home_menu_about=0x7f060079;
        public static final int lamkit_splashscreen_image=0x7f06006a;
        public static final int lamkit_tutorial_content=0x7f06006d;
        public static final int lamkit_tutorial_next=0x7f06006e;
        public static final int lamkit_tutorial_pager=0x7f06006b;
        public static final int lamkit_tutorial_pager_title_strip=0x7f06006c;
        public static final int lamkit_tutorial_skip=0x7f06006f;
        public static final int lamkit_video_player_surface=0x7f060069;
        public static final int lamkit_about_appname=0x7f060066;
        public static final int lamkit_about_appversionname=0x7f060067;
        public static final int lamkit_about_content=0x7f060068;
        public static final int lamkit_about_icon=0x7f060065;
    }
    public static final class layout {
        public static final int lamkit_about=0x7f030039;
        public static final int lamkit_player_video=0x7f03003a;
        public static final int lamkit_splashscreen=0x7f03003b;
        public static final int lamkit_tutorial=0x7f03003c;
        public static final int lamkit_tutorial_content=0x7f03003d;
    }
    public static final class menu {
        public static final int lamkit_about=0x7f0d0000;
        public static final int lamkit_home=0x7f0d0001;
    }
    public static final class raw {
        public static final int control=0x7f050006;
    }
    public static final class string {
        public static final int lamkit_about_debug_attachement_filename=0x7f090047;
        public static final int lamkit_about_debughelper_text=0x7f090049;
        public static final int lamkit_about_menu_email=0x7f090048;
        public static final int lamkit_appRater_body=0x7f09003c;
        public static final int lamkit_appRater_title=0x7f09003b;
        public static final int lamkit_appSharer_body=0x7f09003d;
        public static final int lamkit_appSharer_content=0x7f090040;
        public static final int lamkit_appSharer_subject=0x7f09003f;
        public static final int lamkit_appSharer_title=0x7f09003e;
        public static final int lamkit_dialog_later=0x7f090037;
        public static final int lamkit_dialog_no=0x7f090038;
        public static final int lamkit_dialog_yes=0x7f090036;
        public static final int lamkit_home_menu_about=0x7f090046;
        public static final int lamkit_splahscreen_image_description=0x7f090045;
        public static final int lamkit_store_beta_prefix=0x7f090039;
        public static final int lamkit_store_prod_prefix=0x7f09003a;
        public static final int lamkit_tutorial_finish=0x7f09004c;
        public static final int lamkit_tutorial_finish_description=0x7f090050;
        public static final int lamkit_tutorial_image_description=0x7f09004d;
        public static final int lamkit_tutorial_next=0x7f09004a;
        public static final int lamkit_tutorial_next_description=0x7f09004e;
        public static final int lamkit_tutorial_skip=0x7f09004b;
        public static final int lamkit_tutorial_skip_description=0x7f09004f;
        public static final int lamkit_versioncontrol_min_message=0x7f090052;
        public static final int lamkit_versioncontrol_normal_message=0x7f090053;
        public static final int lamkit_versioncontrol_title=0x7f090051;
        public static final int debugHelper_title=0x7f090041;
        public static final int login_alreadyregistrered=0x7f090044;
        public static final int login_networkerror=0x7f090042;
        public static final int login_wrongpass=0x7f090043;
        public static final int versionControler_compulsory_body=0x7f090032;
        public static final int versionControler_compulsory_title=0x7f090030;
        public static final int versionControler_install=0x7f090035;
        public static final int versionControler_later=0x7f090033;
        public static final int versionControler_optional_body=0x7f090031;
        public static final int versionControler_quit=0x7f090034;
    }
}
