package it.calvevo.mobile;

public final class R {
    public static final class anim {
        public static final int activity_main=0x7f040000;
        public static final int appear=0x7f040001;
        public static final int disappear=0x7f040002;
        public static final int fade_in=0x7f040003;
        public static final int fade_out=0x7f040004;
        public static final int fade_out2=0x7f040005;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f060000;
        public static final int ga_reportUncaughtExceptions=0x7f060001;
        public static final int ga_debug=0x7f060002;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int adv=0x7f020000;
        public static final int adv_down=0x7f020001;
        public static final int adv_up=0x7f020002;
        public static final int archivia=0x7f020003;
        public static final int archivia_down=0x7f020004;
        public static final int archivia_up=0x7f020005;
        public static final int arrow=0x7f020006;
        public static final int back=0x7f020007;
        public static final int back_down=0x7f020008;
        public static final int back_up=0x7f020009;
        public static final int bg_search=0x7f02000a;
        public static final int bott_for=0x7f02000b;
        public static final int bott_for_down=0x7f02000c;
        public static final int bott_for_up=0x7f02000d;
        public static final int bottom=0x7f02000e;
        public static final int bottom2=0x7f02000f;
        public static final int button=0x7f020010;
        public static final int button_down=0x7f020011;
        public static final int button_up=0x7f020012;
        public static final int catalogue=0x7f020013;
        public static final int catalogue_down=0x7f020014;
        public static final int catalogue_up=0x7f020015;
        public static final int chiamaci=0x7f020016;
        public static final int chiamaci_down=0x7f020017;
        public static final int chiamaci_up=0x7f020018;
        public static final int cinque=0x7f020019;
        public static final int condividi=0x7f02001a;
        public static final int condividi_down=0x7f02001b;
        public static final int condividi_up=0x7f02001c;
        public static final int cover=0x7f02001d;
        public static final int customshape=0x7f02001e;
        public static final int due=0x7f02001f;
        public static final int eshop=0x7f020020;
        public static final int eshop_down=0x7f020021;
        public static final int eshop_up=0x7f020022;
        public static final int fb_home=0x7f020023;
        public static final int fb_home_down=0x7f020024;
        public static final int fb_home_up=0x7f020025;
        public static final int fondo_info=0x7f020026;
        public static final int fondo_info2=0x7f020027;
        public static final int fondoyt=0x7f020028;
        public static final int ic_launcher=0x7f020029;
        public static final int info=0x7f02002a;
        public static final int info_down=0x7f02002b;
        public static final int info_up=0x7f02002c;
        public static final int inst1=0x7f02002d;
        public static final int inst2=0x7f02002e;
        public static final int instagram_home=0x7f02002f;
        public static final int logo_cat=0x7f020030;
        public static final int logo_home=0x7f020031;
        public static final int mail_home=0x7f020032;
        public static final int mail_home_down=0x7f020033;
        public static final int mail_home_up=0x7f020034;
        public static final int marchio=0x7f020035;
        public static final int mask1=0x7f020036;
        public static final int mask2=0x7f020037;
        public static final int mask3=0x7f020038;
        public static final int mask4=0x7f020039;
        public static final int mask5=0x7f02003a;
        public static final int mask6=0x7f02003b;
        public static final int more=0x7f02003c;
        public static final int more_down=0x7f02003d;
        public static final int more_up=0x7f02003e;
        public static final int no_connection=0x7f02003f;
        public static final int old_cover=0x7f020040;
        public static final int pin=0x7f020041;
        public static final int poidetails=0x7f020042;
        public static final int prosegui=0x7f020043;
        public static final int prosegui_down=0x7f020044;
        public static final int prosegui_up=0x7f020045;
        public static final int quattro=0x7f020046;
        public static final int raggiungici=0x7f020047;
        public static final int raggiungici_down=0x7f020048;
        public static final int raggiungici_up=0x7f020049;
        public static final int salva=0x7f02004a;
        public static final int salva_down=0x7f02004b;
        public static final int salva_up=0x7f02004c;
        public static final int scatta_foto=0x7f02004d;
        public static final int sei=0x7f02004e;
        public static final int share=0x7f02004f;
        public static final int share_down=0x7f020050;
        public static final int share_up=0x7f020051;
        public static final int store=0x7f020052;
        public static final int store_down=0x7f020053;
        public static final int store_up=0x7f020054;
        public static final int text_info=0x7f020055;
        public static final int text_info2=0x7f020056;
        public static final int time_r=0x7f020057;
        public static final int top=0x7f020058;
        public static final int topright=0x7f020059;
        public static final int tre=0x7f02005a;
        public static final int twitter_home=0x7f02005b;
        public static final int twitter_home_down=0x7f02005c;
        public static final int twitter_home_up=0x7f02005d;
        public static final int uno=0x7f02005e;
        public static final int watermark=0x7f02005f;
        public static final int yt_home=0x7f020060;
        public static final int yt_home_down=0x7f020061;
        public static final int yt_home_up=0x7f020062;
        public static final int zoom=0x7f020063;
        public static final int zoom_down=0x7f020064;
        public static final int zoom_up=0x7f020065;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0032;
        public static final int button=0x7f0a0031;
        public static final int button1=0x7f0a0025;
        public static final int editText1=0x7f0a0024;
        public static final int gallery1=0x7f0a0002;
        public static final int image=0x7f0a002a;
        public static final int imageButton1=0x7f0a0006;
        public static final int imageButton10=0x7f0a001f;
        public static final int imageButton2=0x7f0a0007;
        public static final int imageButton3=0x7f0a0008;
        public static final int imageButton4=0x7f0a0009;
        public static final int imageButton5=0x7f0a000a;
        public static final int imageButton6=0x7f0a001c;
        public static final int imageButton7=0x7f0a001d;
        public static final int imageButton8=0x7f0a001e;
        public static final int imageButton9=0x7f0a0020;
        public static final int imageView1=0x7f0a000b;
        public static final int imageView10=0x7f0a0014;
        public static final int imageView2=0x7f0a0015;
        public static final int imageView3=0x7f0a0016;
        public static final int imageView4=0x7f0a0017;
        public static final int imageView5=0x7f0a0018;
        public static final int imageView6=0x7f0a0012;
        public static final int imageView7=0x7f0a0019;
        public static final int imageView8=0x7f0a001a;
        public static final int imageView9=0x7f0a0021;
        public static final int itv1=0x7f0a0000;
        public static final int linearLayout1=0x7f0a002e;
        public static final int linearLayout2=0x7f0a002d;
        public static final int listView1=0x7f0a0023;
        public static final int ll=0x7f0a000d;
        public static final int ll2=0x7f0a001b;
        public static final int mapview=0x7f0a000e;
        public static final int noConnection=0x7f0a0003;
        public static final int rL=0x7f0a0001;
        public static final int radio0=0x7f0a0027;
        public static final int radio1=0x7f0a0028;
        public static final int radio2=0x7f0a0029;
        public static final int radioGroup1=0x7f0a0026;
        public static final int rl3=0x7f0a0013;
        public static final int rll=0x7f0a0022;
        public static final int sV1=0x7f0a0004;
        public static final int sand=0x7f0a002c;
        public static final int scrollView1=0x7f0a000c;
        public static final int text=0x7f0a0030;
        public static final int textView1=0x7f0a0005;
        public static final int textView2=0x7f0a000f;
        public static final int textView3=0x7f0a0010;
        public static final int textView4=0x7f0a0011;
        public static final int title=0x7f0a002f;
        public static final int watermark=0x7f0a002b;
    }
    public static final class layout {
        public static final int activity_adv=0x7f030000;
        public static final int activity_adv_catalogue=0x7f030001;
        public static final int activity_catalogue=0x7f030002;
        public static final int activity_conditions=0x7f030003;
        public static final int activity_detail_store=0x7f030004;
        public static final int activity_info=0x7f030005;
        public static final int activity_main=0x7f030006;
        public static final int activity_main_old=0x7f030007;
        public static final int activity_media=0x7f030008;
        public static final int activity_splash=0x7f030009;
        public static final int activity_store=0x7f03000a;
        public static final int indossa=0x7f03000b;
        public static final int indossa_select=0x7f03000c;
        public static final int list_item_media=0x7f03000d;
        public static final int media=0x7f03000e;
        public static final int popup=0x7f03000f;
    }
    public static final class menu {
        public static final int adv=0x7f090000;
        public static final int catalogue=0x7f090001;
        public static final int conditions=0x7f090002;
        public static final int detail_store=0x7f090003;
        public static final int info=0x7f090004;
        public static final int main=0x7f090005;
        public static final int media=0x7f090006;
        public static final int splash=0x7f090007;
        public static final int store=0x7f090008;
    }
    public static final class string {
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050001;
        public static final int ga_trackingId=0x7f050000;
        public static final int hello_world=0x7f050003;
        public static final int title_activity_adv=0x7f050008;
        public static final int title_activity_catalogue=0x7f050004;
        public static final int title_activity_conditions=0x7f05000a;
        public static final int title_activity_detail_store=0x7f050006;
        public static final int title_activity_info=0x7f050009;
        public static final int title_activity_media=0x7f050007;
        public static final int title_activity_splash=0x7f05000b;
        public static final int title_activity_store=0x7f050005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
}
