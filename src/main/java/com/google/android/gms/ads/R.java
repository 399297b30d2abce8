package com.google.android.gms.ads;

public final class R {
  public static final class attr {
    public static final int adSize = 0x7f010048;
    public static final int adSizes = 0x7f010049;
    public static final int adUnitId = 0x7f01004a;
    /**是否裁剪成圆形**/
    public static final int circleCrop = 0x7f01008d;
    /**指定长宽比**/
    public static final int imageAspectRatio = 0x7f01008c;
    /**是否可以改变长宽比**/
    public static final int imageAspectRatioAdjust = 0x7f01008b;
  }
  public static final class color {
    public static final int common_action_bar_splitter = 0x7f100031;
    public static final int common_signin_btn_dark_text_default = 0x7f100032;
    public static final int common_signin_btn_dark_text_disabled = 0x7f100033;
    public static final int common_signin_btn_dark_text_focused = 0x7f100034;
    public static final int common_signin_btn_dark_text_pressed = 0x7f100035;
    public static final int common_signin_btn_default_background = 0x7f100036;
    public static final int common_signin_btn_light_text_default = 0x7f100037;
    public static final int common_signin_btn_light_text_disabled = 0x7f100038;
    public static final int common_signin_btn_light_text_focused = 0x7f100039;
    public static final int common_signin_btn_light_text_pressed = 0x7f10003a;
    public static final int common_signin_btn_text_dark = 0x7f100090;
    public static final int common_signin_btn_text_light = 0x7f100091;
  }
  public static final class drawable {
    public static final int cast_ic_notification_0 = 0x7f020109;
    public static final int cast_ic_notification_1 = 0x7f02010a;
    public static final int cast_ic_notification_2 = 0x7f02010b;
    public static final int cast_ic_notification_connecting = 0x7f02010c;
    public static final int cast_ic_notification_on = 0x7f02010d;
    public static final int common_full_open_on_phone = 0x7f02012e;
    public static final int common_ic_googleplayservices = 0x7f02012f;
    public static final int common_signin_btn_icon_dark = 0x7f020130;
    public static final int common_signin_btn_icon_disabled_dark = 0x7f020131;
    public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020132;
    public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020133;
    public static final int common_signin_btn_icon_disabled_light = 0x7f020134;
    public static final int common_signin_btn_icon_focus_dark = 0x7f020135;
    public static final int common_signin_btn_icon_focus_light = 0x7f020136;
    public static final int common_signin_btn_icon_light = 0x7f020137;
    public static final int common_signin_btn_icon_normal_dark = 0x7f020138;
    public static final int common_signin_btn_icon_normal_light = 0x7f020139;
    public static final int common_signin_btn_icon_pressed_dark = 0x7f02013a;
    public static final int common_signin_btn_icon_pressed_light = 0x7f02013b;
    public static final int common_signin_btn_text_dark = 0x7f02013c;
    public static final int common_signin_btn_text_disabled_dark = 0x7f02013d;
    public static final int common_signin_btn_text_disabled_focus_dark = 0x7f02013e;
    public static final int common_signin_btn_text_disabled_focus_light = 0x7f02013f;
    public static final int common_signin_btn_text_disabled_light = 0x7f020140;
    public static final int common_signin_btn_text_focus_dark = 0x7f020141;
    public static final int common_signin_btn_text_focus_light = 0x7f020142;
    public static final int common_signin_btn_text_light = 0x7f020143;
    public static final int common_signin_btn_text_normal_dark = 0x7f020144;
    public static final int common_signin_btn_text_normal_light = 0x7f020145;
    public static final int common_signin_btn_text_pressed_dark = 0x7f020146;
    public static final int common_signin_btn_text_pressed_light = 0x7f020147;
    public static final int ic_plusone_medium_off_client = 0x7f0201fb;
    public static final int ic_plusone_small_off_client = 0x7f0201fc;
    public static final int ic_plusone_standard_off_client = 0x7f0201fd;
    public static final int ic_plusone_tall_off_client = 0x7f0201fe;
  }
  public static final class id {
    public static final int adjust_height = 0x7f11003b;
    public static final int adjust_width = 0x7f11003c;
    public static final int cast_notification_id = 0x7f110004;
    public static final int none = 0x7f110021;
    public static final int normal = 0x7f11001c;
    public static final int test = 0x7f110226;
    public static final int wrap_content = 0x7f110049;
  }
  public static final class integer {
    public static final int google_play_services_version = 0x7f0e0011;
  }
  public static final class raw {
    public static final int gtm_analytics = 0x7f080006;
  }
  public static final class string {
    public static final int accept = 0x7f0900ae;
    public static final int auth_google_play_services_client_facebook_display_name = 0x7f0900b0;
    public static final int auth_google_play_services_client_google_display_name = 0x7f0900b1;
    public static final int cast_notification_connected_message = 0x7f0900b4;
    public static final int cast_notification_connecting_message = 0x7f0900b5;
    public static final int cast_notification_disconnect = 0x7f0900b6;
    public static final int common_android_wear_notification_needs_update_text = 0x7f090014;
    public static final int common_android_wear_update_text = 0x7f090015;
    public static final int common_android_wear_update_title = 0x7f090016;
    public static final int common_google_play_services_api_unavailable_text = 0x7f090017;
    public static final int common_google_play_services_enable_button = 0x7f090018;
    public static final int common_google_play_services_enable_text = 0x7f090019;
    public static final int common_google_play_services_enable_title = 0x7f09001a;
    public static final int common_google_play_services_error_notification_requested_by_msg = 0x7f09001b;
    public static final int common_google_play_services_install_button = 0x7f09001c;
    public static final int common_google_play_services_install_text_phone = 0x7f09001d;
    public static final int common_google_play_services_install_text_tablet = 0x7f09001e;
    public static final int common_google_play_services_install_title = 0x7f09001f;
    public static final int common_google_play_services_invalid_account_text = 0x7f090020;
    public static final int common_google_play_services_invalid_account_title = 0x7f090021;
    public static final int common_google_play_services_needs_enabling_title = 0x7f090022;
    public static final int common_google_play_services_network_error_text = 0x7f090023;
    public static final int common_google_play_services_network_error_title = 0x7f090024;
    public static final int common_google_play_services_notification_needs_update_title = 0x7f090025;
    public static final int common_google_play_services_notification_ticker = 0x7f090026;
    public static final int common_google_play_services_sign_in_failed_text = 0x7f090027;
    public static final int common_google_play_services_sign_in_failed_title = 0x7f090028;
    public static final int common_google_play_services_unknown_issue = 0x7f090029;
    public static final int common_google_play_services_unsupported_text = 0x7f09002a;
    public static final int common_google_play_services_unsupported_title = 0x7f09002b;
    public static final int common_google_play_services_update_button = 0x7f09002c;
    public static final int common_google_play_services_update_text = 0x7f09002d;
    public static final int common_google_play_services_update_title = 0x7f09002e;
    public static final int common_google_play_services_updating_text = 0x7f09002f;
    public static final int common_google_play_services_updating_title = 0x7f090030;
    public static final int common_open_on_phone = 0x7f090031;
    public static final int common_signin_button_text = 0x7f090100;
    public static final int common_signin_button_text_long = 0x7f090101;
    public static final int create_calendar_message = 0x7f090102;
    public static final int create_calendar_title = 0x7f090103;
    public static final int decline = 0x7f090104;
    public static final int store_picture_message = 0x7f09010e;
    public static final int store_picture_title = 0x7f09010f;
  }
  public static final class style {
    public static final int Theme_IAPTheme = 0x7f0d01ac;
  }
  public static final class styleable {
    public static final int[] AdsAttrs = { 0x7f010048, 0x7f010049, 0x7f01004a };
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int[] LoadingImageView = { 0x7f01008b, 0x7f01008c, 0x7f01008d };
    /**是否裁剪成圆形**/
    public static final int LoadingImageView_circleCrop = 2;
    /**指定长宽比**/
    public static final int LoadingImageView_imageAspectRatio = 1;
    /**是否可以改变长宽比**/
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
  }
}
