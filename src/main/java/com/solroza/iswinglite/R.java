package com.solroza.iswinglite;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int primaryTextColor=0x7f010001;
        public static final int keywords=0x7f010002;
        public static final int spots=0x7f010003;
        public static final int refreshInterval=0x7f010004;
    }
    public static final class color {
        public static final int background_pink=0x7f040008;
        public static final int black=0x7f040001;
        public static final int black1=0x7f040002;
        public static final int blue1=0x7f04000e;
        public static final int blue2=0x7f04000f;
        public static final int blue3=0x7f040010;
        public static final int blue4=0x7f040011;
        public static final int content_wait_progress_white=0x7f040018;
        public static final int edit_title=0x7f040009;
        public static final int gray=0x7f040003;
        public static final int gray1=0x7f040004;
        public static final int gray2=0x7f040005;
        public static final int gray_line=0x7f04000b;
        public static final int gray_msgBackGround=0x7f040007;
        public static final int gray_text=0x7f04000a;
        public static final int green=0x7f040013;
        public static final int green_2=0x7f04001a;
        public static final int grey05=0x7f040006;
        public static final int link=0x7f040014;
        public static final int list_white=0x7f040016;
        public static final int red=0x7f040015;
        public static final int scroll_list_gray_background=0x7f040017;
        public static final int select_menu=0x7f04000d;
        public static final int transparent=0x7f040019;
        public static final int unsel_menu=0x7f04000c;
        public static final int white=0x7f040000;
        public static final int yellow1=0x7f040012;
    }
    public static final class drawable {
        public static final int bg_spit=0x7f020000;
        public static final int btn_back_head=0x7f020001;
        public static final int btn_bg_other=0x7f020002;
        public static final int ce_down=0x7f020003;
        public static final int ce_left=0x7f020004;
        public static final int ce_right=0x7f020005;
        public static final int ce_up=0x7f020006;
        public static final int celi_up=0x7f020007;
        public static final int facebook=0x7f020008;
        public static final int icon=0x7f020009;
        public static final int icon_home=0x7f02000a;
        public static final int iconblack=0x7f02000b;
        public static final int isyncnow_flush_weibo=0x7f02000c;
        public static final int isyncnow_toptitle_background=0x7f02000d;
        public static final int isyncnow_toptitle_left=0x7f02000e;
        public static final int isyncnow_toptitle_left_p=0x7f02000f;
        public static final int li_down=0x7f020010;
        public static final int li_left=0x7f020011;
        public static final int li_right=0x7f020012;
        public static final int li_up=0x7f020013;
        public static final int ping_down=0x7f020014;
        public static final int ping_left=0x7f020015;
        public static final int ping_right=0x7f020016;
        public static final int ping_up=0x7f020017;
        public static final int rad_style=0x7f020018;
        public static final int shares=0x7f020019;
        public static final int title_bg=0x7f02001a;
        public static final int title_bg_sel=0x7f02001b;
        public static final int title_button_normal=0x7f02001c;
        public static final int title_button_selected=0x7f02001d;
        public static final int twitter=0x7f02001e;
    }
    public static final class id {
        public static final int HISTORY=0x7f070013;
        public static final int ZITAI=0x7f070012;
        public static final int adLayout=0x7f070015;
        public static final int app_icon=0x7f070001;
        public static final int app_name=0x7f070002;
        public static final int applist=0x7f070003;
        public static final int btn_clear=0x7f070010;
        public static final int btn_closesensor=0x7f070009;
        public static final int btn_control=0x7f070019;
        public static final int btn_demo=0x7f07001b;
        public static final int btn_opensensor=0x7f070008;
        public static final int btn_parameter=0x7f07001a;
        public static final int btn_quit=0x7f070007;
        public static final int btn_readme=0x7f070017;
        public static final int btn_save=0x7f070006;
        public static final int btn_selapp=0x7f07004e;
        public static final int btn_send=0x7f070011;
        public static final int btn_setting=0x7f070018;
        public static final int btn_try=0x7f07004d;
        public static final int ce_down=0x7f070047;
        public static final int ce_left=0x7f070041;
        public static final int ce_right=0x7f070043;
        public static final int ce_up=0x7f070045;
        public static final int control=0x7f070004;
        public static final int demo=0x7f07000f;
        public static final int gestname=0x7f070048;
        public static final int gesttext=0x7f070049;
        public static final int gesture_icon=0x7f07004a;
        public static final int icon_cedown=0x7f070046;
        public static final int icon_celeft=0x7f070040;
        public static final int icon_ceright=0x7f070042;
        public static final int icon_ceup=0x7f070044;
        public static final int icon_lidown=0x7f07003e;
        public static final int icon_lileft=0x7f070038;
        public static final int icon_liright=0x7f07003a;
        public static final int icon_liup=0x7f07003c;
        public static final int icon_pingdown=0x7f070036;
        public static final int icon_pingleft=0x7f070030;
        public static final int icon_pingright=0x7f070032;
        public static final int icon_pingup=0x7f070034;
        public static final int img_facebook=0x7f07000d;
        public static final int img_share=0x7f07000b;
        public static final int img_twitter=0x7f07000e;
        public static final int ipaddr=0x7f07002b;
        public static final int li_down=0x7f07003f;
        public static final int li_left=0x7f070039;
        public static final int li_right=0x7f07003b;
        public static final int li_up=0x7f07003d;
        public static final int main_radio=0x7f070016;
        public static final int parameter=0x7f07001c;
        public static final int ping_bb=0x7f07000a;
        public static final int ping_down=0x7f070037;
        public static final int ping_left=0x7f070031;
        public static final int ping_one=0x7f07002f;
        public static final int ping_right=0x7f070033;
        public static final int ping_up=0x7f070035;
        public static final int radioBtn=0x7f070000;
        public static final int readme=0x7f07002c;
        public static final int scrollView=0x7f07002d;
        public static final int setting=0x7f07002e;
        public static final int setting2=0x7f070020;
        public static final int setting3=0x7f070024;
        public static final int setting4=0x7f070028;
        public static final int sleep=0x7f07002a;
        public static final int sns_home=0x7f070014;
        public static final int sum=0x7f070029;
        public static final int timePicker=0x7f070005;
        public static final int txt_share=0x7f07000c;
        public static final int txt_try=0x7f07004c;
        public static final int txt_zitai=0x7f07004b;
        public static final int var_cx=0x7f070025;
        public static final int var_cy=0x7f070026;
        public static final int var_cz=0x7f070027;
        public static final int var_lx=0x7f070021;
        public static final int var_ly=0x7f070022;
        public static final int var_lz=0x7f070023;
        public static final int var_px=0x7f07001d;
        public static final int var_py=0x7f07001e;
        public static final int var_pz=0x7f07001f;
    }
    public static final class layout {
        public static final int app_item=0x7f030000;
        public static final int app_list=0x7f030001;
        public static final int control=0x7f030002;
        public static final int demo=0x7f030003;
        public static final int main_layout=0x7f030004;
        public static final int parameter=0x7f030005;
        public static final int readme=0x7f030006;
        public static final int setting=0x7f030007;
        public static final int setting_content_new=0x7f030008;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int backward=0x7f05000c;
        public static final int btn_down=0x7f050040;
        public static final int btn_tryagain=0x7f05003e;
        public static final int btn_tryit=0x7f05003f;
        public static final int clear=0x7f050013;
        public static final int closenow=0x7f05002e;
        public static final int closesensor=0x7f050030;
        public static final int connent=0x7f050012;
        public static final int contact=0x7f05000e;
        public static final int copyright=0x7f050010;
        public static final int down=0x7f05000a;
        public static final int flatdown=0x7f050017;
        public static final int flatdowntext=0x7f050023;
        public static final int flatleft=0x7f050014;
        public static final int flatlefttext=0x7f050020;
        public static final int flatright=0x7f050015;
        public static final int flatrighttext=0x7f050021;
        public static final int flattitle=0x7f050004;
        public static final int flatup=0x7f050016;
        public static final int flatuptext=0x7f050022;
        public static final int forward=0x7f05000b;
        public static final int httpweb=0x7f05000f;
        public static final int left=0x7f050007;
        public static final int opensensor=0x7f05002f;
        public static final int right=0x7f050008;
        public static final int savetime=0x7f05002d;
        public static final int settings=0x7f050003;
        public static final int setup=0x7f050002;
        public static final int sidedown=0x7f05001f;
        public static final int sidedowntext=0x7f05002b;
        public static final int sideleft=0x7f05001c;
        public static final int sidelefttext=0x7f050028;
        public static final int sideright=0x7f05001d;
        public static final int siderighttext=0x7f050029;
        public static final int sidetitle=0x7f050006;
        public static final int sideup=0x7f05001e;
        public static final int sideuptext=0x7f05002a;
        public static final int soft_update=0x7f050041;
        public static final int soft_update_con=0x7f050042;
        public static final int textmsg=0x7f05000d;
        public static final int timer=0x7f05002c;
        public static final int try_backward=0x7f05003a;
        public static final int try_down=0x7f050038;
        public static final int try_error=0x7f05003c;
        public static final int try_forward=0x7f050039;
        public static final int try_left=0x7f050035;
        public static final int try_ok=0x7f05003d;
        public static final int try_right=0x7f050036;
        public static final int try_timeout=0x7f05003b;
        public static final int try_up=0x7f050037;
        public static final int tryit=0x7f050011;
        public static final int up=0x7f050009;
        public static final int upbackward=0x7f05001b;
        public static final int upbackwardtext=0x7f050027;
        public static final int upforward=0x7f05001a;
        public static final int upforwardtext=0x7f050026;
        public static final int upleft=0x7f050018;
        public static final int uplefttext=0x7f050024;
        public static final int upright=0x7f050019;
        public static final int uprighttext=0x7f050025;
        public static final int uptitle=0x7f050005;
        public static final int welcome=0x7f050001;
        public static final int zitai_cedesc=0x7f050033;
        public static final int zitai_lidesc=0x7f050032;
        public static final int zitai_nonedesc=0x7f050034;
        public static final int zitai_pingdesc=0x7f050031;
    }
    public static final class style {
        public static final int weibo_search_hend_button=0x7f060000;
    }
    public static final class styleable {
        /** Attributes that can be used with a cn_domob_android_ads_DomobAdView.
           @see #cn_domob_android_ads_DomobAdView_backgroundColor
           @see #cn_domob_android_ads_DomobAdView_keywords
           @see #cn_domob_android_ads_DomobAdView_primaryTextColor
           @see #cn_domob_android_ads_DomobAdView_refreshInterval
           @see #cn_domob_android_ads_DomobAdView_spots
         */
        public static final int[] cn_domob_android_ads_DomobAdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.solroza.iswinglite.R.attr#backgroundColor}
          attribute's value can be found in the {@link #cn_domob_android_ads_DomobAdView} array.
        */
        public static final int cn_domob_android_ads_DomobAdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.solroza.iswinglite.R.attr#keywords}
          attribute's value can be found in the {@link #cn_domob_android_ads_DomobAdView} array.
        */
        public static final int cn_domob_android_ads_DomobAdView_keywords = 2;
        /**
          <p>This symbol is the offset where the {@link com.solroza.iswinglite.R.attr#primaryTextColor}
          attribute's value can be found in the {@link #cn_domob_android_ads_DomobAdView} array.
        */
        public static final int cn_domob_android_ads_DomobAdView_primaryTextColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.solroza.iswinglite.R.attr#refreshInterval}
          attribute's value can be found in the {@link #cn_domob_android_ads_DomobAdView} array.
        */
        public static final int cn_domob_android_ads_DomobAdView_refreshInterval = 4;
        /**
          <p>This symbol is the offset where the {@link com.solroza.iswinglite.R.attr#spots}
          attribute's value can be found in the {@link #cn_domob_android_ads_DomobAdView} array.
        */
        public static final int cn_domob_android_ads_DomobAdView_spots = 3;
    };
}
