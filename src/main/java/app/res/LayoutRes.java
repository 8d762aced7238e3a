/*
 * Maps each layout name used in code to its id in the generated R class. The fields are public,
 * static and not final, so code anywhere can reassign them, and later inflations would then read
 * the new id.
 */
package app.res;

import com.garsarix.android.dosirac.R;

/**
 * Layout resource ids; they read the aapt-made R.
 */
@SuppressWarnings("all")
public abstract class LayoutRes {
    public static int activityChangePwd = R.layout.activity_change_pwd;
    public static int activityChargeHistory = R.layout.activity_charge_history;
    public static int activityContactsSelect = R.layout.activity_contacts_select;
    public static int activityCountrySelect = R.layout.activity_country_select;
    public static int activityEmer = R.layout.activity_emer;
    public static int activityLogin = R.layout.activity_login;
    public static int activityMyInfo = R.layout.activity_my_info;
    public static int activityPermission = R.layout.activity_permission;
    public static int activityPowerMode = R.layout.activity_power_mode;
    public static int activityPwdReissue = R.layout.activity_pwd_reissue;
    public static int activityRegist = R.layout.activity_regist;
    public static int activitySignup = R.layout.activity_signup;
    public static int activityTerms = R.layout.activity_terms;
    public static int activityTutorial = R.layout.activity_tutorial;
    public static int activityTutorialKo = R.layout.activity_tutorial_ko;
    public static int activityUseHistory = R.layout.activity_use_history;
    public static int activity_event = R.layout.activity_event;
    public static int activity_find_id_complete = R.layout.activity_find_id_complete;
    public static int activity_kcp_webview = R.layout.activity_kcp_webview;
    public static int activity_loading = R.layout.activity_loading;
    public static int activity_lock_input = R.layout.activity_lock_input;
    public static int addCouponLayout = R.layout.add_coupon_layout;
    public static int addQuestionActivity = R.layout.add_question_activity;
    public static int addShortCut = R.layout.add_short_cut;
    public static int agreementDialog = R.layout.agreement_dialog;
    public static int bannerPage = R.layout.banner_page;
    public static int bellItem = R.layout.bell_item;
    public static int bellSelect = R.layout.bell_select;
    public static int callLogFragment = R.layout.call_log_fragment;
    public static int callLogHeader = R.layout.call_log_header;
    /**
     * OutboundCallAdapter inflates this layout for each new row. It must contain the views
     * callLogIcon, callLogName, callLogTime, callLogDuration and callLogAmount. Otherwise
     * findViewById returns null, and setting text or an image on that row then fails.
     */
    public static int callLogItem = R.layout.call_log_item;
    public static int callNotificationLarge = R.layout.call_notification_large;
    public static int callNotificationSmall = R.layout.call_notification_small;
    public static int common_center_app_bar = R.layout.common_center_app_bar;
    public static int confirmDialog = R.layout.confirm_dialog;
    public static int contactItem = R.layout.contact_item;
    public static int countryItem = R.layout.country_item;
    public static int find_id_activity = R.layout.find_id_activity;
    public static int fragmentCountryDial = R.layout.fragment_country_dial;
    public static int fragmentMenu = R.layout.fragment_menu;
    public static int fragmentPurchase = R.layout.fragment_purchase;
    public static int fragment_contact_list = R.layout.fragment_contact_list;
    public static int inboundCalling = R.layout.inbound_calling;
    public static int inputDialog = R.layout.input_dialog;
    public static int itemCoupon = R.layout.item_coupon;
    public static int itemCouponDivider = R.layout.item_coupon_divider;
    public static int kcpSmartEncActivity = R.layout.kcp_smart_enc_activity;
    public static int languageItem = R.layout.language_item;
    public static int languageSelectActivity = R.layout.language_select_activity;
    public static int launcherActivity = R.layout.launcher_activity;
    public static int layoutVersion = R.layout.layout_version;
    public static int layoutWebView = R.layout.layout_web_view;
    public static int leaveActivity = R.layout.leave_activity;
    public static int loadingDialog = R.layout.loading_dialog;
    public static int messageDialog = R.layout.message_dialog;
    public static int optionsDialog = R.layout.options_dialog;
    public static int settlementItem = R.layout.settlement_item;
    public static int shortCutAll = R.layout.short_cut_all;
    public static int shortCutItem = R.layout.short_cut_item;
    public static int sim_regist = R.layout.sim_regist;
    public static int stringItem = R.layout.string_item;
    public static int view_answer = R.layout.view_answer;
    public static int view_badge_layout = R.layout.view_badge_layout;
    public static int view_dial_number = R.layout.view_dial_number;
}
