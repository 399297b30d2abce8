/*
 * Holds lowercase, underscore-separated string keys for buttons and for five numbered intro
 * screens, each screen having a title key and a description key. Only static constants are
 * declared.
 */
package com.elleno;

public class Tags {
    public static final String ButtonCancel = "button_cancel";
    public static final String ButtonUpdatePaymentInfo = "button_update_payment_info";
    public static final String ButtonLogout = "button_logout";
    public static final String ButtonLogin = "button_login";

    public static final String ButtonAddToList = "button_match_add_to_list";
    public static final String ButtonRemoveFromList = "button_match_remove_from_list";
    public static final String ButtonUpdate = "button_update";
    public static final String ButtonContinue = "button_continue";
    public static final String ButtonWatch = "button_watch";

    /**
     * These constant names leave out the intro screen prefix that their values carry.
     */
    public static final String ButtonNext = "button_introscreen_next";
    public static final String ButtonAllDone = "button_introscreen_alldone";

    /**
     * Titles and descriptions pair up by their shared suffix, 1 to 5, so adding a screen needs
     * both a title key and a description key.
     */
    public static final String IntroscreenTitle1 = "introscreen_title_1";
    public static final String IntroscreenTitle2 = "introscreen_title_2";
    public static final String IntroscreenTitle3 = "introscreen_title_3";
    public static final String IntroscreenTitle4 = "introscreen_title_4";
    public static final String IntroscreenTitle5 = "introscreen_title_5";

    public static final String IntroscreenDescription1 = "introscreen_description_1";
    public static final String IntroscreenDescription2 = "introscreen_description_2";
    public static final String IntroscreenDescription3 = "introscreen_description_3";
    public static final String IntroscreenDescription4 = "introscreen_description_4";
    public static final String IntroscreenDescription5 = "introscreen_description_5";

}
