/*
 * Inflates every layout named in LAYOUTS under Robolectric and checks that each listed id resolves
 * to a view of the listed type, gathering every failure into one assertion. The single test method
 * parses each row: its first token names an R.layout field and each later token is an id:Type
 * pair. type() turns each simple type name into a Class by trying the PACKAGES prefixes in order.
 * Rows whose name contains "notification" are built through RemoteViews; all others go through
 * LayoutInflater. A bad row does not stop the loop, so one run reports every broken layout, one
 * fault per line.
 */
package app.res;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.garsarix.android.dosirac.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Every layout the code names inflates, and holds each view its code looks up, of the type the
 * code casts it to. The table is read from the code: the layout, then id:Type for every
 * findViewById / RemoteViews id the code uses on it ("root" is the inflated view itself).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsTest {

    /**
     * Each row is split on single spaces. Token 0 must be a field name of R.layout. Every later
     * token is "id:Type", where id is an R.id field name or "root", and Type is a simple class
     * name that type() can resolve. A row holding only a name, such as "activity_loading", checks
     * only that the layout inflates. The concatenated pieces must keep exactly one space between
     * tokens. A double space yields an empty token, split(":") turns it into a one-element array,
     * and reading idType[1] then throws, failing the whole test.
     */
    private static final String[] LAYOUTS = {
            "activity_change_pwd appBar:CommonCenterAppBar changePwdSubmit:Button confirmPwdCounter:TextView "
                + "confirmPwdEdit:EditText confirmPwdIcon:ImageView newPwdCounter:TextView newPwdEdit:EditText "
                + "newPwdIcon:ImageView",
            "activity_charge_history appBar:CommonCenterAppBar chargeList:ListView "
                + "progressLayout:LinearLayout reloadButton:Button statusText:TextView",
            "activity_contacts_select appBar:CommonCenterAppBar contactList:ListView indexLayout:LinearLayout "
                + "searchEdit:EditText statusView:TextView",
            "activity_country_select appBar:CommonCenterAppBar countryList:ListView indexLayout:LinearLayout "
                + "searchEdit:EditText",
            "activity_emer closeButton:View dismissButton:View statusView:View webView:WebView",
            "activity_event event_check_box:SmoothCheckBox event_check_layout:View event_close_button:View "
                + "event_web_view:WebView",
            "activity_find_id_complete app_bar:CommonCenterAppBar find_id_confirm_button:View "
                + "find_id_list_view:ListView find_id_reissue_pwd_button:View",
            "activity_kcp_webview app_bar:CommonCenterAppBar loading_view:View web_view:WebView",
            "activity_loading",
            "activity_lock_input btn_cancel:RelativeLayout key_0:RelativeLayout key_1:RelativeLayout "
                + "key_2:RelativeLayout key_3:RelativeLayout key_4:RelativeLayout key_5:RelativeLayout "
                + "key_6:RelativeLayout key_7:RelativeLayout key_8:RelativeLayout key_9:RelativeLayout "
                + "key_back:RelativeLayout lock_status:TextView lock_title:TextView pin_dot_1:ImageView "
                + "pin_dot_2:ImageView pin_dot_3:ImageView pin_dot_4:ImageView",
            "activity_login appBar:CommonCenterAppBar findIdButton:View findPasswordButton:View "
                + "idEditText:EditText idStateIcon:ImageView loginButton:Button passwordCount:TextView "
                + "passwordEditText:EditText passwordStateIcon:ImageView skipButton:View",
            "activity_my_info appBar:CommonCenterAppBar btnLeave:View imgOptionFirst:ImageView "
                + "imgOptionSecond:ImageView imgOptionThird:ImageView layoutCoupons:LinearLayout "
                + "layoutLoggedIn:View layoutLoggedOut:View layoutLogin:View layoutOptionFirst:LinearLayout "
                + "layoutOptionSecond:LinearLayout layoutOptionThird:LinearLayout layoutPassword:View "
                + "layoutPasswordReissue:View layoutSimChange:View txtAccountId:TextView txtAccountTitle:TextView "
                + "txtIpExpire:TextView txtIpNumber:TextView txtPhoneNumber:TextView txtPoint:TextView "
                + "txtSimNumber:TextView",
            "activity_permission btnConfirm:View",
            "activity_power_mode appBar:CommonCenterAppBar powerModeImage:ImageView",
            "activity_pwd_reissue appBar:CommonCenterAppBar btnConfirm:View",
            "activity_regist appBar:CommonCenterAppBar authButton:Button codeEdit:EditText "
                + "codeStepLayout:View countryCodeText:TextView countrySelectLayout:LinearLayout "
                + "flagImage:ImageView hintText:TextView nationInfoLayout:LinearLayout nextButton:Button "
                + "noNationLayout:RelativeLayout phoneEdit:EditText phoneStepLayout:View resendButton:Button",
            "activity_signup appBar:CommonCenterAppBar confirmCheckIcon:ImageView confirmCount:TextView "
                + "emailCheckIcon:ImageView emailInput:EditText passwordCheckIcon:ImageView "
                + "passwordConfirmInput:EditText passwordCount:TextView passwordInput:EditText signupButton:Button "
                + "skipButton:View",
            "activity_terms agreeButton:Button appBar:CommonCenterAppBar privacyTitle:TextView "
                + "privacyWebView:WebView termsWebView:WebView",
            "activity_tutorial signupButton:Button skipButton:View startButton:Button tutorialIndicator1:View "
                + "tutorialIndicator2:View tutorialIndicator3:View tutorialIndicator4:View tutorialIndicator5:View "
                + "tutorialIndicator6:View tutorialPager:ViewPager tutorialTab1:RelativeLayout "
                + "tutorialTab2:RelativeLayout tutorialTab3:RelativeLayout tutorialTab4:RelativeLayout "
                + "tutorialTab5:RelativeLayout tutorialTab6:RelativeLayout",
            "activity_tutorial_ko dotsIndicator:WormDotsIndicator joinButton:View lastSkipButton:View "
                + "lastSkipLabel:View loginButton:View pageSkipButton:View pageSkipLabel:View "
                + "tutorialPager:ViewPager",
            "activity_use_history amountLayout:LinearLayout appBar:CommonCenterAppBar "
                + "emptyLayout:LinearLayout emptyMessage:TextView historyHeader:TextView historyList:ListView "
                + "monthBar:RelativeLayout monthText:TextView nextMonthButton:View prevMonthButton:View "
                + "retryButton:Button timeLayout:LinearLayout usedAmountText:TextView usedTimeText:TextView",
            "add_coupon_layout appBar:CommonCenterAppBar couponNumberField:EditText galleryButton:View "
                + "scanButton:View submitButton:Button",
            "add_question_activity agreeContainer:ConstraintLayout agreeIcon:ImageView agreeLabel:TextView "
                + "clearIcon:ImageView contentInput:EditText counterView:TextView secondAgreeIcon:ImageView "
                + "submitButton:Button titleBar:CommonCenterAppBar titleInput:EditText",
            "add_short_cut cancelButton:Button closeButton:View confirmButton:Button counterText:TextView "
                + "countryCode:TextView countryFlag:ImageView countryInfo:LinearLayout countrySelect:LinearLayout "
                + "emptyCountry:LinearLayout nameEdit:EditText phoneEdit:EditText photoView:ILImageView "
                + "pickContactButton:Button",
            "agreement_dialog acceptButton:View declineButton:View dialogText:TextView",
            "banner_page bannerImage:ImageView",
            "bell_item checkView:ImageView nameText:TextView",
            "bell_select bellList:ListView titleBar:CommonCenterAppBar",
            "call_log_fragment callLogList:ListView couponBanner:ImageView emptyText:TextView",
            "call_log_header allTab:TextView deleteButton:View editButton:View missedCountText:TextView "
                + "missedTab:RelativeLayout missedTabLabel:TextView normalModeLayout:LinearLayout "
                + "selectAllButton:View selectAllIcon:ImageView selectCancelButton:View "
                + "selectModeLayout:RelativeLayout",
            "call_log_item callButton:RelativeLayout callLogAmount:TextView callLogDuration:TextView "
                + "callLogIcon:ImageView callLogName:TextView callLogTime:TextView checkBox:ImageView "
                + "dateText:TextView directionIcon:ImageView divider:View headerLayout:LinearLayout "
                + "headerText:TextView iconView:ImageView itemLayout:LinearLayout nameText:TextView "
                + "numberText:TextView timeText:TextView",
            "call_notification_large acceptButton:View callerNameText:TextView callerNumberText:TextView "
                + "rejectButton:View",
            "call_notification_small acceptButton:View callerNameText:TextView callerNumberText:TextView "
                + "rejectButton:View",
            "common_center_app_bar iv_btn_left:ImageView iv_btn_right:ImageView ll_btn_left:LinearLayout "
                + "ll_btn_left_text:LinearLayout ll_btn_right_img:LinearLayout ll_btn_right_text:LinearLayout "
                + "tv_btn_right:TextView tv_title:TextView",
            "confirm_dialog cancelButton:Button dialogText:TextView okButton:Button secondaryContainer:View",
            "contact_item contactItemLayout:LinearLayout divider:View favoriteButton:LinearLayout "
                + "favoriteIcon:ImageView headerLayout:LinearLayout headerText:TextView iconView:ImageView "
                + "nameText:TextView numberText:TextView",
            "country_item countryItemLayout:LinearLayout divider:View headerLayout:LinearLayout "
                + "headerText:TextView iconView:ImageView landRateText:TextView mobileRateLayout:LinearLayout "
                + "mobileRateText:TextView nameText:TextView numberText:TextView",
            "find_id_activity auth_code_input:EditText auth_step_layout:View country_layout:LinearLayout "
                + "dial_code_text:TextView empty_country_layout:RelativeLayout flag_image:ImageView "
                + "hint_text:TextView next_button:Button phone_input:EditText phone_step_layout:View "
                + "request_auth_button:Button resend_button:Button selected_country_layout:LinearLayout "
                + "title_bar:CommonCenterAppBar",
            "fragment_contact_list btn_create_contact:View et_search:EditText fragment_contents_parent:View "
                + "iv_banner:ImageView layout_search_empty:LinearLayout lv_contact_list:ListView "
                + "tv_empty_contact:TextView tv_title:TextView",
            "fragment_country_dial callButton:RelativeLayout countryInfoLayout:RelativeLayout "
                + "countryNameText:TextView countrySelectButton:ImageView couponText:TextView "
                + "emptyHintText:TextView flagImage:ImageView key0:View key1:View key2:View key3:View key4:View "
                + "key5:View key6:View key7:View key8:View key9:View keyDelete:ImageView keyPound:View keyStar:View "
                + "phoneEditText:DigitsEditText priceText:TextView",
            "fragment_menu bannerImage:ImageView itemDivider:View itemExtraIcon:ImageView itemIcon:ImageView "
                + "itemIndicator:ImageView itemNewBadge:TextView itemStatus:TextView itemTitle:TextView "
                + "menuAddCoupon:RelativeLayout menuChargeHistory:RelativeLayout menuFaq:RelativeLayout "
                + "menuMail:RelativeLayout menuMyInfo:RelativeLayout menuNotice:RelativeLayout "
                + "menuPowerMode:RelativeLayout menuRate:RelativeLayout menuSelectBell:RelativeLayout "
                + "menuTerms:RelativeLayout menuUseHistory:RelativeLayout menuVersion:RelativeLayout",
            "fragment_purchase couponHintBottom:TextView couponHintTop:TextView couponInput:EditText "
                + "couponSubmitBottom:Button couponSubmitTop:Button keyboardRoot:View noticeLine1:View "
                + "noticeLine2:View noticeLine4:View noticeLink:View productCredit10000:RelativeLayout "
                + "productCredit3000:RelativeLayout productCredit5000:RelativeLayout productIcon:ImageView "
                + "productMonthly:RelativeLayout productPrice:TextView productTitle:TextView promptDivider:View "
                + "promptText:TextView purchaseButton:View retryButton:Button sectionTitle:TextView",
            "inbound_calling acceptButton:View avatarImage:ImageView connectedLayout:LinearLayout "
                + "contactPhoto:ImageView controlsLayout:LinearLayout dialpad0:RelativeLayout "
                + "dialpad1:RelativeLayout dialpad2:RelativeLayout dialpad3:RelativeLayout dialpad4:RelativeLayout "
                + "dialpad5:RelativeLayout dialpad6:RelativeLayout dialpad7:RelativeLayout dialpad8:RelativeLayout "
                + "dialpad9:RelativeLayout dialpadContainer:LinearLayout dialpadPound:RelativeLayout "
                + "dialpadStar:RelativeLayout digitsInput:EditText distanceLabel:TextView "
                + "endCallButton:RelativeLayout holdButton:RelativeLayout holdIcon:ImageView "
                + "incomingLayout:RelativeLayout keypadIcon:ImageView muteButton:RelativeLayout muteIcon:ImageView "
                + "proximityOverlay:RelativeLayout recordingBadge:TextView rejectButton:View "
                + "remoteNameText:TextView remoteNumberText:TextView screenOffLayout:LinearLayout "
                + "speakerButton:RelativeLayout statusText:TextView",
            "input_dialog cancelButton:Button dialogText:TextView inputField:EditText okButton:Button",
            "item_coupon root:RelativeLayout txtCouponAmount:TextView txtCouponName:TextView "
                + "txtCouponPeriod:TextView",
            "item_coupon_divider root:RelativeLayout",
            "kcp_smart_enc_activity appBar:CommonCenterAppBar loadingView:View webView:WebView",
            "language_item checkView:ImageView iconView:ImageView nameText:TextView",
            "language_select_activity appBar:CommonCenterAppBar languageGuide:View languageList:ListView",
            "launcher_activity",
            "layout_version appVersionLabel:TextView appVersionValue:TextView serverVersionLabel:TextView "
                + "serverVersionValue:TextView titleBar:CommonCenterAppBar versionButton:Button",
            "layout_web_view loadingView:View titleBar:CommonCenterAppBar webView:WebView",
            "leave_activity appBar:CommonCenterAppBar codeInput:EditText confirmButton:Button",
            "loading_dialog loadingIcon:ImageView loadingText:TextView",
            "message_dialog dialogText:TextView okButton:Button",
            "options_dialog optionsText:TextView primaryOptionButton:View secondaryOptionButton:View",
            "settlement_item dateText:TextView nameText:TextView timeText:TextView",
            "short_cut_all editButton:View gvContent:ScrollLockGridView ivEdit:ImageView",
            "short_cut_item ivAdd:ImageView ivPhoto:ILImageView llName:LinearLayout rlMain:RelativeLayout "
                + "tvIndex:TextView tvName:TextView",
            "sim_regist app_bar:CommonCenterAppBar code_input:EditText code_step_layout:View "
                + "country_info_layout:LinearLayout country_layout:LinearLayout dial_code_text:TextView "
                + "flag_image:ImageView hint_text:TextView next_button:Button no_country_layout:RelativeLayout "
                + "phone_input:EditText phone_step_layout:View resend_button:Button send_button:Button",
            "string_item checkView:ImageView nameText:TextView",
            "view_answer btn_answer_button:Button btn_reject_button:Button iv_answer_base_bg:ImageView "
                + "iv_answer_fill_bg:ImageView iv_answer_slide:ImageView iv_reject_base_bg:ImageView "
                + "iv_reject_fill_bg:ImageView iv_reject_slide:ImageView",
            "view_badge_layout iv_icon:ImageView tv_badge:TextView tv_name:TextView",
            "view_dial_number tv_dial_name:TextView tv_dial_number:TextView",
    };

    /**
     * Prefixes tried in array order by type(), each ending in '.' because the simple name is
     * appended directly. The first package where Class.forName succeeds wins. For example, "View"
     * fails under "android.widget." and resolves under "android.view.", while "WebView" resolves
     * under "android.webkit.". A custom view class used in a new row needs its package listed
     * here, or type() throws.
     */
    private static final String[] PACKAGES = {"android.widget.", "android.view.", "android.webkit.",
            "com.garsarix.android.widget.", "androidx.viewpager.widget.", "androidx.constraintlayout.widget.",
            "com.tbuonomo.viewpagerdotsindicator."};

    /**
     * One test covers all rows, so a failure message names the layout and the token at fault
     * rather than the test method.
     */
    @Test
    public void everyLayoutHoldsTheViewsItsCodeLooksUp() throws Exception {
        // setup() takes the activity through create, start and resume. It supplies the inflater's
        // context, the package name for RemoteViews and the parent FrameLayouts.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One line per problem, for example "bell_item: checkView:ImageView is missing", joined
        // into the assertion message at the end.
        List<String> faults = new ArrayList<>();
        for (String row : LAYOUTS) {
            // parts[0] is the layout field name, and parts[1..] are the id:Type checks for it.
            String[] parts = row.split(" ");
            View root;
            try {
                // The resource id is read reflectively from the static field. An unknown layout
                // name throws NoSuchFieldException, which the catch below records as "does not
                // inflate".
                int id = R.layout.class.getField(parts[0]).getInt(null);
                // RemoteViews.apply inflates the layout the way a notification would be applied.
                // The other branch passes a FrameLayout parent with attachToRoot false. That
                // parent lets layout_* attributes on the layout's root become layout params, while
                // the view returned is the layout's own root rather than the FrameLayout.
                root = parts[0].contains("notification")
                        ? new RemoteViews(activity.getPackageName(), id).apply(activity, new FrameLayout(activity))
                        : LayoutInflater.from(activity).inflate(id, new FrameLayout(activity), false);
            } catch (Exception e) {
                // No root exists after a failure, so the row's id checks are skipped. The continue
                // moves on to the next layout instead of ending the test.
                faults.add(parts[0] + " does not inflate: " + e);
                continue;
            }
            // Starts at 1 so the layout name itself is not read as an id:Type pair.
            for (int i = 1; i < parts.length; i++) {
                String[] idType = parts[i].split(":");
                // "root" checks the inflated top-level view itself. For example, "item_coupon
                // root:RelativeLayout" requires the layout's outer element to be a RelativeLayout.
                // Any other token goes through findViewById, which searches the whole tree
                // including the root. An id name absent from R.id throws NoSuchFieldException
                // here, outside any try. That propagates through the method's throws clause and
                // fails the test at once, instead of becoming a fault line.
                View view = idType[0].equals("root") ? root : root.findViewById(R.id.class.getField(idType[0]).getInt(null));
                // isInstance also accepts subclasses, so the listed type is a lower bound. A
                // Button satisfies "Button", "TextView" or "View", but a TextView does not satisfy
                // "Button".
                if (view == null || !type(idType[1]).isInstance(view)) {
                    // The message says "missing" when no view has that id, or otherwise gives the
                    // actual class name found, for example "activity_login: loginButton:Button is
                    // android.widget.TextView".
                    faults.add(parts[0] + ": " + parts[i] + " is " + (view == null ? "missing" : view.getClass().getName()));
                }
            }
        }
        // An empty list passes. Otherwise the joined message lists every fault from the run at
        // once.
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /**
     * Resolves a simple class name against each PACKAGES prefix in turn, returning the first class
     * that loads. It is called once per id:Type token, so the same name is looked up again on
     * every use.
     */
    private static Class<?> type(String simpleName) {
        for (String p : PACKAGES) {
            try {
                // A ClassNotFoundException only means this prefix does not hold the name, so the
                // loop goes on to the next prefix.
                return Class.forName(p + simpleName);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        // Thrown from inside the test loop, this aborts the whole run. The name is not recorded as
        // a fault, so later rows go unchecked.
        throw new AssertionError("no class " + simpleName);
    }
}
