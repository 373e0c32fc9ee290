package prinelix;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int aqua=0x7f05001d;
        public static final int black=0x7f050022;
        public static final int blue=0x7f050023;
        public static final int blue_login=0x7f050024;
        public static final int dark_gray=0x7f050032;
        public static final int fuchsia=0x7f050061;
        public static final int gray=0x7f050062;
        public static final int gray_login=0x7f050063;
        public static final int green=0x7f050064;
        public static final int icon_login_input=0x7f050067;
        public static final int lime=0x7f050068;
        public static final int maroon=0x7f0501a4;
        public static final int menuGray=0x7f050209;
        public static final int navy=0x7f05023d;
        public static final int olive=0x7f050241;
        public static final int orange=0x7f050242;
        public static final int purple=0x7f05024b;
        public static final int purple_200=0x7f05024c;
        public static final int purple_500=0x7f05024d;
        public static final int purple_700=0x7f05024e;
        public static final int red=0x7f050250;
        public static final int silver=0x7f050257;
        public static final int teal=0x7f05025e;
        public static final int teal_200=0x7f05025f;
        public static final int teal_700=0x7f050260;
        public static final int text_login_input=0x7f050264;
        public static final int white=0x7f050267;
        public static final int yellow=0x7f050268;
    }

    public static final class drawable {
        private drawable() {}

        public static final int backgrounddiggymo=0x7f070058;
        public static final int border_layout_login=0x7f070059;
        public static final int border_layout_login_button=0x7f07005a;
        public static final int by_atos=0x7f070063;
        public static final int ic_email=0x7f07006e;
        public static final int ic_launcher_background=0x7f070070;
        public static final int ic_launcher_foreground=0x7f070071;
        public static final int ic_password=0x7f070079;
        public static final int login_digital_convergence=0x7f07007a;
        public static final int poweredbyatos=0x7f0700a4;
        public static final int splash=0x7f0700a5;
        public static final int splash_screen=0x7f0700a6;
    }

    public static final class id {
        private id() {}

        public static final int convergence_tv=0x7f080086;
        public static final int digital_tv=0x7f08009b;
        public static final int email_et=0x7f0800b2;
        public static final int email_icon=0x7f0800b3;
        public static final int forgot_password_tv=0x7f0800c6;
        public static final int ll_email=0x7f0800f5;
        public static final int ll_login=0x7f0800f6;
        public static final int ll_password=0x7f0800f7;
        public static final int password_et=0x7f08014f;
        public static final int password_icon=0x7f080150;
        public static final int pdfView=0x7f080154;
        public static final int progressBar_login=0x7f08015a;
        public static final int progressBar_password=0x7f08015b;
        public static final int progressBar_webview=0x7f08015c;
        public static final int progressBar_webview_sso=0x7f08015d;
        public static final int webview=0x7f0801e7;
        public static final int webview_sso=0x7f0801e8;
        public static final int welcome_tv=0x7f0801e9;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_login=0x7f0b001c;
        public static final int activity_main=0x7f0b001d;
        public static final int activity_password=0x7f0b001e;
        public static final int activity_pdfview=0x7f0b001f;
        public static final int activity_splash_screen=0x7f0b0020;
        public static final int activity_web_view=0x7f0b0021;
        public static final int activity_web_view_ssoactivity=0x7f0b0022;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher=0x7f0d0000;
        public static final int ic_launcher_foreground=0x7f0d0001;
        public static final int ic_launcher_round=0x7f0d0002;
    }

    public static final class raw {
        private raw() {}

        public static final int atosonecontactweb=0x7f0f0000;
        public static final int atosonecontactweb_com=0x7f0f0001;
        public static final int digitalnow=0x7f0f0002;
        public static final int eu2atosonecontact=0x7f0f0003;
        public static final int gmsonecontact=0x7f0f0004;
        public static final int i3onecontact=0x7f0f0005;
        public static final int onecontactglobal=0x7f0f0006;
        public static final int usonecontact=0x7f0f0007;
    }

    public static final class string {
        private string() {}

        public static final int app_name=0x7f10001c;
        public static final int email=0x7f100026;
        public static final int email_icon=0x7f100027;
        public static final int email_password_wrong=0x7f100028;
        public static final int email_sent=0x7f100029;
        public static final int enter_valid_email=0x7f10002a;
        public static final int enter_valid_email_reset_password=0x7f10002b;
        public static final int enter_valid_password=0x7f10002c;
        public static final int error_poor_connectivity=0x7f10002e;
        public static final int forgot_password=0x7f100032;
        public static final int not_allowed=0x7f100087;
        public static final int password=0x7f100088;
        public static final int password_icon=0x7f100089;
    }

    public static final class style {
        private style() {}

        public static final int Theme_DigitalConvergence=0x7f1101f9;
    }
}
