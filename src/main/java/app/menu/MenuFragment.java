/*
 * Builds a menu screen and keeps it current. After the host activity is created, addMenuItems
 * fills each row of the inflated layout through setupMenuItem, which stores a string tag on the
 * row so that one shared click listener can send taps to the matching screen. Row state comes from
 * SettingsStore, PowerManager and the installed version name. onResume reads the banner, notice
 * badge and power mode status again so they reflect changes made elsewhere. The coupon screen is
 * started for result code 1002, and onActivityResult passes a successful result on to the
 * activity's handler.
 */
package app.menu;

import app.api.ApiParams.ApiUrls;
import app.api.SettingsStore;

import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsarix.android.fragment.activitys.AddCouponAcitivity;
import com.garsarix.android.fragment.activitys.AddQuestionAcitivity;
import com.garsarix.android.fragment.activitys.BellSelectActivity;
import com.garsarix.android.fragment.activitys.ChargeHistoryActivity;
import com.garsarix.android.fragment.activitys.CountrySelectActivity;
import com.garsarix.android.fragment.activitys.LockInputActivity;
import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.fragment.activitys.MyInfoActivity;
import com.garsarix.android.fragment.activitys.PowerModeActivity;
import com.garsarix.android.fragment.activitys.SignupActivity;
import com.garsarix.android.fragment.activitys.TermsActivity;
import com.garsarix.android.fragment.activitys.UseHistoryActivity;
import com.garsarix.android.fragment.activitys.VersionActivity;
import com.garsarix.android.fragment.activitys.WebViewAcitivity;

import app.device.DeviceInfo;
import app.device.LanguageCodes;

import app.image.ImageLoader;
import app.ui.BaseFragment;

public class MenuFragment extends BaseFragment {

    /**
     * Each tag string is stored on one menu row and compared in itemClickListener, so the tags
     * must stay distinct or a tap would take the first branch that matches.
     */
    private final String myInfoTag = "TAG_MY_INFO";
    private final String chargeHistoryTag = "TAG_CHARGE_HISTORY";
    private final String termsTag = "TAG_TERMS";
    private final String selectBellTag = "TAG_SELECT_BELL";
    private final String noticeTag = "TAG_NOTICE";
    private final String versionTag = "TAG_VERSION";
    private final String powerModeTag = "TAG_POWER_MODE";
    private final String addCouponTag = "TAG_ADD_COUPON";
    private final String faqTag = "TAG_FAQ";
    private final String rateTag = "TAG_RATE";
    private final String mailTag = "TAG_MAIL";
    private final String useHistoryTag = "TAG_USE_HISTORY";
    /**
     * Account value last used to draw the banner. updateBanner compares against it on non-initial
     * calls and redraws only when the stored account differs from it.
     */
    private String lastValue = "";

    /**
     * Listener that ignores every state change. It is handed to BaseFragment so the base class
     * always has a listener to call.
     */
    private BaseFragment.OnStateChangeListener noopListener = new BaseFragment.OnStateChangeListener() {

        @Override
        public void onStateChanged(boolean bNewUser, boolean bUpdatedUser) {

        }
    };

    /**
     * Registers the no-op listener and sets tab 4 through the base class. The fragment reads no
     * arguments.
     */
    public MenuFragment() {
        super.setListener(noopListener);
        setTab(4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, because the fragment manager attaches the returned view.
        // rootView is kept for every later findViewById lookup in this class.
        rootView = inflater.inflate(LayoutRes.fragmentMenu, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rows are filled only after super.onActivityCreated returns, so the base class has
        // finished its own setup before any row is configured.
        addMenuItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens return here, so only successful results are acted on.
        if (resultCode != Activity.RESULT_OK) return;

        // 1002: coupon added
        if (requestCode == 1002) {
            // A successful coupon result is forwarded as an empty message to the activity's
            // handler. The handler decides what the message does.
            activity.handler.sendEmptyMessage(100010);
        }
    }


    /**
     * Configures every row in display order. Every row is clickable with the trailing indicator
     * shown, passes -1 so no extra icon is shown, and has a divider, except the version row, which
     * hides its divider. Only the notice row can show the new badge, and only the power mode and
     * version rows show status text.
     */
    private void addMenuItems() {
        updateBanner(true);
        setupMenuItem(ViewIds.menuMyInfo, true, myInfoTag, activity.getResources().getString(ResourceIds.myInfoTitle), null, DrawableIds.icMyInfo, true, false, -1, true);
        setupMenuItem(ViewIds.menuAddCoupon, true, addCouponTag, activity.getResources().getString(ResourceIds.addCouponTitle), null, DrawableIds.icAddCoupon, true, false, -1, true);
        setupMenuItem(ViewIds.menuChargeHistory, true, chargeHistoryTag, activity.getResources().getString(ResourceIds.chargeHistoryTitle), null, DrawableIds.icChargeHistory, true, false, -1, true);
        setupMenuItem(ViewIds.menuUseHistory, true, useHistoryTag, activity.getResources().getString(ResourceIds.useHistoryTitle), null, DrawableIds.icUseHistory, true, false, -1, true);
        setupMenuItem(ViewIds.menuFaq, true, faqTag, activity.getResources().getString(ResourceIds.faqTitle), null, DrawableIds.icFaq, true, false, -1, true);
        setupMenuItem(ViewIds.menuRate, true, rateTag, activity.getResources().getString(ResourceIds.rateTitle), null, DrawableIds.icRate, true, false, -1, true);
        setupMenuItem(ViewIds.menuMail, true, mailTag, activity.getResources().getString(ResourceIds.mailTitle), null, DrawableIds.icMail, true, false, -1, true);

        // The badge is shown when LanguageCodes.isVersionLower returns true for the stored server
        // notice version against the client notice version. Opening the notice or FAQ row copies
        // the server value into the client value.
        boolean bNoticeNew = LanguageCodes.isVersionLower(SettingsStore.getNoticeServerVersion(activity),
                SettingsStore.getNoticeClientVersion(activity));
        setupMenuItem(ViewIds.menuNotice, true, noticeTag, activity.getResources().getString(ResourceIds.noticeTitle), null, DrawableIds.icNotice, true, bNoticeNew, -1, true);
        setupMenuItem(ViewIds.menuTerms, true, termsTag, activity.getResources().getString(ResourceIds.termsTitle), null, DrawableIds.icTerms, true, false, -1, true);

        setupMenuItem(ViewIds.menuSelectBell, true, selectBellTag, activity.getResources().getString(ResourceIds.selectBellTitle), null, DrawableIds.icSelectBell, true, false, -1, true);

// 배터리 최적화 상태 확인
        String powerModeStatus = "OFF";
        Intent intent = new Intent();
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // A true result means the app is exempt from battery optimization, which is shown as ON.
        // Every other case keeps OFF.
        if (pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            // 배터리 최적화 미적용 상태
            powerModeStatus = "ON";
        }
        setupMenuItem(ViewIds.menuPowerMode, true, powerModeTag, activity.getResources().getString(ResourceIds.powerModeTitle), powerModeStatus, DrawableIds.icPowerMode, true, false, -1, true);

        //최신 업데이트 확인
        String programVersion = DeviceInfo.getAppVersionName(getActivity());
        // The update text replaces the installed version name only when isMajorVersionLower
        // returns true for the stored server version against the installed version name.
        boolean newVersionAvailable = LanguageCodes.isMajorVersionLower(SettingsStore.getServerVersion(getActivity()), programVersion);
        String newverstring = newVersionAvailable ? activity.getResources().getString(ResourceIds.updateAvailable) : programVersion;
        // Passes false for the divider, so the version row shows no divider line.
        setupMenuItem(ViewIds.menuVersion, true, versionTag, activity.getResources().getString(ResourceIds.versionTitle), newverstring, DrawableIds.icVersion, true, false, -1, false);
        if (newVersionAvailable) {
            //textView setColor
            RelativeLayout menuitem = rootView.findViewById(ViewIds.menuVersion);
            TextView textView = menuitem.findViewById(ViewIds.itemStatus);
            textView.setTextColor(activity.getResources().getColor(ColorIds.versionHighlight));

        }
    }

    /**
     * Fills one row found by menuID inside rootView. The row and each child id looked up below
     * must exist in the layout, or findViewById returns null and the call throws. description
     * becomes the row tag that itemClickListener switches on. A null or empty versionString hides
     * the status text, doingSth toggles the trailing indicator, showalert toggles the new badge
     * and showDelineation toggles the divider.
     */
    private void setupMenuItem(int menuID, boolean enabled, String description, String title, String versionString, int iconID, boolean doingSth,
                               boolean showalert, int extra, boolean showDelineation) {
        RelativeLayout relativeLayout = rootView.findViewById(menuID);
        relativeLayout.setTag(description);
        // When disabled, no listener is attached here and the row is marked not clickable.
        if (enabled) {
            relativeLayout.setOnClickListener(itemClickListener);
            relativeLayout.setClickable(true);
        } else {
            relativeLayout.setClickable(false);
        }

        ImageView imageView = relativeLayout.findViewById(ViewIds.itemIcon);
        imageView.setImageResource(iconID);

        TextView textView = relativeLayout.findViewById(ViewIds.itemTitle);
        textView.setText(title);
        TextView statusView = relativeLayout.findViewById(ViewIds.itemStatus);
        if (!TextUtils.isEmpty(versionString)) {
            statusView.setText(versionString);
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setVisibility(View.GONE);
        }
        ImageView shipvw = relativeLayout.findViewById(ViewIds.itemIndicator);
        if (doingSth) {
            shipvw.setVisibility(View.VISIBLE);
        } else {
            shipvw.setVisibility(View.GONE);
        }
        // extra: 1 = edit icon, 2 = delete icon, otherwise hidden
        ImageView dbvw = relativeLayout.findViewById(ViewIds.itemExtraIcon);
        // Both icons share iconClickListener, which reacts only to views with the extra icon id.
        // Every call in this class passes -1, which hides the icon.
        if (extra == 1) {
            dbvw.setImageResource(DrawableIds.icEdit);
            dbvw.setVisibility(View.VISIBLE);
            dbvw.setOnClickListener(iconClickListener);
        } else if (extra == 2) {
            dbvw.setImageResource(DrawableIds.icDelete);
            dbvw.setVisibility(View.VISIBLE);
            dbvw.setOnClickListener(iconClickListener);
        } else {
            dbvw.setVisibility(View.GONE);
        }

        TextView notice = relativeLayout.findViewById(ViewIds.itemNewBadge);
        if (showalert) {
            notice.setVisibility(View.VISIBLE);
        } else {
            notice.setVisibility(View.GONE);
        }

        View del = relativeLayout.findViewById(ViewIds.itemDivider);
        if (showDelineation) {
            del.setVisibility(View.VISIBLE);
        } else {
            del.setVisibility(View.GONE);
        }

    }

    /**
     * Routes a row tap by the tag set in setupMenuItem. The cast expects a String, and a row with
     * no tag would throw on equals. A tag that matches no branch does nothing.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            if (tag.equals(mailTag)) {
                Intent intent = new Intent(getActivity(), AddQuestionAcitivity.class);
                startActivity(intent);
            } else if (tag.equals(addCouponTag)) {
                Intent intent = new Intent(getActivity(), AddCouponAcitivity.class);
                // Started for a result so that onActivityResult can react to request code 1002.
                startActivityForResult(intent, 1002);
            } else if (tag.equals(powerModeTag)) {
                Intent intent = new Intent(getActivity(), PowerModeActivity.class);
                startActivity(intent);
            } else if (tag.equals(chargeHistoryTag)) {
                Intent intent = new Intent(getActivity(), ChargeHistoryActivity.class);
                startActivity(intent);
            } else if (tag.equals(useHistoryTag)) {
                Intent intent = new Intent(getActivity(), UseHistoryActivity.class);
                startActivity(intent);
            } else if (tag.equals(selectBellTag)) {
                Intent intent = new Intent(getActivity(), BellSelectActivity.class);
                startActivity(intent);
            } else if (tag.equals(myInfoTag)) {
                Intent intent = new Intent(getActivity(), MyInfoActivity.class);
                startActivity(intent);
            } else if (tag.equals(versionTag)) {
                Intent intent = new Intent(getActivity(), VersionActivity.class);
                startActivity(intent);
            } else if (tag.equals(termsTag)) {
                Intent intent = new Intent(getActivity(), TermsActivity.class);
                intent.putExtra("IS_AGREE", false);
                startActivity(intent);
            } else if (tag.equals(faqTag)) {
                // Opening the FAQ also copies the server notice version into the client version
                // and broadcasts a badge update, the same as the notice row. After that,
                // updateNoticeBadge compares two equal stored values.
                SettingsStore.setNoticeClientVersion(activity, SettingsStore.getNoticeServerVersion(activity));
                MainActivity.sendBadgeBroadcast(activity);

                WebViewAcitivity.start(activity, activity.getString(app.res.ResourceIds.faqTitle), ApiUrls.faqUrl(activity), null);

            } else if (tag.equals(rateTag)) {
                Intent intent = new Intent(getActivity(), CountrySelectActivity.class);
                intent.putExtra("INTENT_EXTRA_SERVICE", false);
                intent.putExtra("INTENT_EXTRA_SELECT", false);
                startActivity(intent);
            } else if (tag.equals(noticeTag)) {
                //노티스 열면 noticeversion 업데이트
                SettingsStore.setNoticeClientVersion(activity, SettingsStore.getNoticeServerVersion(activity));
                MainActivity.sendBadgeBroadcast(activity);

                WebViewAcitivity.start(activity, activity.getString(app.res.ResourceIds.noticeTitle), ApiUrls.noticeUrl(activity), null);
            }
        }
    };

    /**
     * Handles taps on the extra icon. The lock input screen opens with EXTRA_IS_OFF when a lock
     * password is stored and with EXTRA_IS_EDIT otherwise, so a null or empty password takes the
     * edit path.
     */
    private View.OnClickListener iconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == ViewIds.itemExtraIcon) {

                String aPin = SettingsStore.getLockPassword(activity);
                Intent intent = new Intent(activity, LockInputActivity.class);
                if (!TextUtils.isEmpty(aPin)) {
                    intent.putExtra("EXTRA_IS_OFF", true);
                } else {
                    intent.putExtra("EXTRA_IS_EDIT", true);
                }
                startActivity(intent);
            }
        }
    };

    @Override
    public void onResume() {
        // Refreshes the parts that can change while another screen is open. The banner redraws
        // only if the account changed, because bInit is false here. The notice badge compares both
        // notice versions again, and the power mode row reads the battery exemption again.
        super.onResume();
        updateBanner(false);
        updateNoticeBadge();
        updatePowerModeStatus();
    }

    /**
     * With no stored account, opens signup with PARENT_PAGE 3. Otherwise it opens the coupon
     * screen for result 1002. The account is the value captured when the banner listener was
     * bound, not a fresh read.
     */
    private void openCouponOrSignup(String userAccount, View view) {
        if (TextUtils.isEmpty(userAccount)) {
            Intent intent = new Intent(getActivity(), SignupActivity.class);
            intent.putExtra("PARENT_PAGE", 3);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), AddCouponAcitivity.class);
            startActivityForResult(intent, 1002);
        }
    }

    /**
     * Shows the banner only when the device language is ko, and hides it for any other language.
     * With bInit true, the image and click listener are always set. With false, they are set again
     * only when the stored account differs from lastValue. For example, after signup the account
     * changes from empty to a value, so the next onResume swaps the signup banner for the coupon
     * banner and rebinds the click to open the coupon screen.
     */
    private void updateBanner(boolean bInit) {
        ImageView bannerView = rootView.findViewById(app.res.ViewIds.bannerImage);
        String lang = DeviceInfo.getLocaleLanguage(requireContext());
        if (lang.equals("ko")) {
            bannerView.setVisibility(View.VISIBLE);
            String userAccount = SettingsStore.getAccount(requireContext());
            if (bInit || !lastValue.equals(userAccount)) {
                lastValue = userAccount;

                int resPin = TextUtils.isEmpty(userAccount) ? app.res.DrawableIds.bannerSignup : app.res.DrawableIds.bannerCoupon;
                ImageLoader.with(this).load(resPin).into(bannerView);
                // The lambda captures this call's userAccount, which is why the listener must be
                // bound again whenever the account changes.
                bannerView.setOnClickListener(view -> openCouponOrSignup(userAccount, view));
            }
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same notice version comparison as addMenuItems but touches only the badge. It reads
     * rootView, so it can only run once onCreateView has inflated the layout.
     */
    public void updateNoticeBadge() {
        RelativeLayout noticeItem = rootView.findViewById(ViewIds.menuNotice);
        boolean bNoticeNew = LanguageCodes.isVersionLower(SettingsStore.getNoticeServerVersion(activity),
                SettingsStore.getNoticeClientVersion(activity));

        TextView notice = noticeItem.findViewById(app.res.ViewIds.itemNewBadge);
        if (bNoticeNew) {
            notice.setVisibility(View.VISIBLE);
        } else {
            notice.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the battery optimization exemption again and writes ON or OFF into the power mode row.
     * The status view is always left visible, since both values are non-empty.
     */
    private void updatePowerModeStatus() {
        RelativeLayout powerModeItem = rootView.findViewById(ViewIds.menuPowerMode);
        // 배터리 최적화 상태 확인
        String powerModeStatus = "OFF";
        Intent intent = new Intent();
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            // 배터리 최적화 미적용 상태
            powerModeStatus = "ON";
        }

        TextView statusView = powerModeItem.findViewById(ViewIds.itemStatus);
        statusView.setText(powerModeStatus);
        statusView.setVisibility(View.VISIBLE);
    }


    //신버전 확인
    public void refreshVersionItem() {
        //최신 업데이트 확인
        String programVersion = DeviceInfo.getAppVersionName(getActivity());
        // Repeats the version check from addMenuItems. Unlike that code, it also resets the color
        // to the normal one when no update is available, so a previously highlighted row returns
        // to normal.
        boolean newVersionAvailable = LanguageCodes.isMajorVersionLower(SettingsStore.getServerVersion(getActivity()), programVersion);

        String newverstring = programVersion;
        if (newVersionAvailable) {
            newverstring = activity.getResources().getString(ResourceIds.updateAvailable);
        }
        //textView setColor
        RelativeLayout menuitem = rootView.findViewById(ViewIds.menuVersion);
        TextView versionString = menuitem.findViewById(ViewIds.itemStatus);
        // An empty version name hides the status view instead of showing blank text.
        if (!TextUtils.isEmpty(newverstring)) {
            versionString.setText(newverstring);
            versionString.setVisibility(View.VISIBLE);
        } else {
            versionString.setVisibility(View.GONE);
        }

        if (newVersionAvailable) {
            versionString.setTextColor(activity.getResources().getColor(ColorIds.versionHighlight));
        } else {
            versionString.setTextColor(activity.getResources().getColor(ColorIds.versionNormal));
        }
    }


}
