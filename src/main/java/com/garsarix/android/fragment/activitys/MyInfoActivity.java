/*
 * Shows the user's account screen: login state, remaining points after coupons, the list of stored
 * coupons, and a choice among three outbound-number options that are stored as the setting values
 * 1, 0 and 2. onCreate sets the layout, creates the CouponEventManager and the app bar, then calls
 * initViews, which binds the views and builds the screen with refreshCoupons. Each onResume
 * registers refreshCallback, asks the manager for an update and redraws the login rows; refresh
 * events reach the main-looper handler as message 100007, which rebuilds the coupon list. Clicks
 * open confirm or input dialogs, and their callbacks either store the chosen option or send a form
 * request through FormSendTask. The replies come back to the handler under codes 10000008
 * (withdraw) and 10000006 (password check), and the Gson-parsed retCode picks the next dialog or
 * screen.
 */
package com.garsarix.android.fragment.activitys;

import event.CouponEventManager;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.DeviceInfo;
import app.device.DateParser;
import app.device.DurationFormatter;
import app.http.FormSendTask;
import app.res.DimenIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;
import ui.dialog.InputDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.info.CouponInfo;
import com.garsarix.android.socket.parse.auth.ParseAuthBase;
import com.garsarix.android.socket.parse.auth.ParseAuthPin;
import com.garsarix.android.widget.CommonCenterAppBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * The view fields are null until initViews binds them, and refreshCoupons and applyPaymentType
 * dereference them, so initViews must run before either of those is called.
 */
public class MyInfoActivity extends BaseFragmentActivity {
    private LinearLayout firstOptionLayout = null;
    private LinearLayout secondOptionLayout = null;
    private LinearLayout thirdOptionLayout = null;
    private TextView primaryTextView = null;
    private TextView secondaryTextView = null;
    private TextView phoneTextView = null;
    private TextView pointTextView = null;
    private LinearLayout couponContainer = null;
    /**
     * Holds every divider and coupon row that refreshCoupons adds to couponContainer, so the next
     * refresh removes exactly those rows and leaves the container's other children alone.
     */
    private ArrayList couponViews = new ArrayList();
    /**
     * The radio names do not follow the row order: firstRadioImage marks value 1 (first row),
     * zeroRadioImage marks value 0 (second row) and secondRadioImage marks value 2 (third row).
     */
    private ImageView firstRadioImage = null;
    private ImageView zeroRadioImage = null;
    private ImageView secondRadioImage = null;
    /**
     * The handler's switch uses the literal 100007 rather than this field, so the two must stay
     * equal or refresh messages fall through to default.
     */
    private final int msgRefresh = 100007;
    /**
     * Set only when a password of at least 6 characters is submitted, just before the check
     * request is sent, and forwarded to ChangePwdActivity when the server answers retCode 1.
     */
    private String oldPassword = "";
    /**
     * Created in onCreate, paused in onPause, and given its listener again in every onResume.
     */
    private CouponEventManager eventNotifier = null;
    /**
     * Passed to the app bar in onCreate; a confirm from the bar finishes this activity, and a
     * dismiss does nothing.
     */
    private BaseFragmentActivity.DialogCallback titleBarCallback = new BaseFragmentActivity.DialogCallback() {

        @Override
        public void onDismiss() {
        }
        
        @Override
        public void onConfirm() {
            finish();
        }
    };
    
    /**
     * One listener serves every clickable row; it compares the clicked id against each id in turn,
     * so each branch below is an independent check rather than an else-if chain.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            
            // Outbound number choice: "1" = IP number, "0" = phone number, "2" = third option
            if ( v.getId() == ViewIds.layoutOptionFirst && SettingsStore.getSelectOutboundNumber(MyInfoActivity.this) != 1 ) {
                // Only opens the confirm when the stored choice is not already 1; the string "1"
                // travels as the dialog parameter to pinConfirmCallback.onOk, which applies it.
                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgChangeOutbound), getString(ResourceIds.textOutboundConfirm),
                    getString(ResourceIds.textCancel), false, pinConfirmCallback, "1");
            }

            // Same pattern for the second row, which carries value "0".
            if ( v.getId() == ViewIds.layoutOptionSecond && SettingsStore.getSelectOutboundNumber(MyInfoActivity.this) != 0 ) {
                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgChangeOutbound), getString(ResourceIds.textOutboundConfirm),
                    getString(ResourceIds.textCancel), false, pinConfirmCallback, "0");
            }
            
            // Same pattern for the third row, which carries value "2".
            if ( v.getId() == ViewIds.layoutOptionThird && SettingsStore.getSelectOutboundNumber(MyInfoActivity.this) != 2 ) {
                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgChangeOutbound), getString(ResourceIds.textOutboundConfirm),
                    getString(ResourceIds.textCancel), false, pinConfirmCallback, "2");
            }
            

            if ( v.getId() == ViewIds.btnLeave ) {
                // The leave button always asks first; leaveCallback decides between a direct
                // withdraw request and LeaveActivity.
                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgLeaveConfirm), getString(ResourceIds.textConfirm),
                    getString(ResourceIds.textCancel), true, leaveCallback, null);
            }


            // The login row gets this listener only while logged out (see updateLoginViews); the
            // early return still blocks opening LoginActivity if an account is stored.
            if (v.getId() == ViewIds.layoutLogin) {
                if (!TextUtils.isEmpty(SettingsStore.getAccount(MyInfoActivity.this)))
                    return;

                startActivity(new Intent(MyInfoActivity.this, LoginActivity.class));
            }

            if (v.getId() == ViewIds.layoutPasswordReissue) {
                Intent passwordReIssueIntent = new Intent(MyInfoActivity.this, PWDReIssueAcitivity.class);
                // The stored account is forwarded under INTENT_EXTRA_EMAIL_ID.
                passwordReIssueIntent.putExtra("INTENT_EXTRA_EMAIL_ID", SettingsStore.getAccount(MyInfoActivity.this));
                startActivity(passwordReIssueIntent);
            }
            
            if (v.getId() == ViewIds.layoutPassword) {
                // With no account stored this row leads to FindIdActivity; otherwise it asks for
                // the current password, which passwordInputCallback checks.
                if (TextUtils.isEmpty(SettingsStore.getAccount(MyInfoActivity.this))) {
                    startActivity(new Intent(MyInfoActivity.this, FindIdActivity.class));
                } else {
                    new InputDialog(MyInfoActivity.this, getString(ResourceIds.msgEnterPassword), "", passwordInputCallback).show();
                }
            }

            if (v.getId() == ViewIds.layoutSimChange) {
                // The SIM-change row is only made clickable in initViews when no phone number is
                // in use; a SIM location of "KR" selects KCPSimChangeAcitivity, and any other
                // location selects SimRegistActivity.
                if (DeviceInfo.getSimLocation(MyInfoActivity.this).equals("KR")) {
                    startActivity(new Intent(MyInfoActivity.this, KCPSimChangeAcitivity.class));                
                } else {
                    startActivity(new Intent(MyInfoActivity.this, SimRegistActivity.class));
                }
                
            }
        }
    };
    
    
    /**
     * onOk receives the string given to showConfirm ("1", "0" or "2"), parses it, and calls
     * applyPaymentType to persist the choice and move the radio mark before showing the toast.
     */
    private ConfirmDialog.ConfirmListener pinConfirmCallback = new ConfirmDialog.ConfirmListener() {
        
        @Override
        public void onOk(Object params) {
            String str = (String)params;
            
            applyPaymentType(Integer.parseInt(str));
            Toast.makeText(MyInfoActivity.this, getString(ResourceIds.msgOutboundChanged), Toast.LENGTH_LONG).show();
            
        }
        
        @Override
        public void onCancel(Object params) {
        }
    };
    
    
    private ConfirmDialog.ConfirmListener leaveCallback = new ConfirmDialog.ConfirmListener() {
        
        @Override
        public void onOk(Object params) {
            // With no account stored, the withdraw request is sent with credential params built
            // from null account and password; its reply arrives in the handler as message
            // 10000008. With an account, LeaveActivity takes over instead.
            if (TextUtils.isEmpty(SettingsStore.getAccount(MyInfoActivity.this))) {
                Map params2 = ApiParams.buildUserCredentialParams(MyInfoActivity.this, null, null);

                new FormSendTask(getLoadingDialog(), handler, 10000008, MyInfoActivity.this,
                    params2).startTask(ApiParams.ApiUrls.withdrawUrl());
            } else {
                startActivity(new Intent(MyInfoActivity.this, LeaveActivity.class));
            }
        }

        @Override
        public void onCancel(Object params) {
        
        }
    };
    
    
    private InputDialog.InputListener passwordInputCallback = new InputDialog.InputListener() {
        
        @Override
        public void onConfirm(String test) {
            // Rejects empty input or input shorter than 6 characters with an info dialog, so
            // "abc12" (length 5) is refused and "abc123" is sent.
            if (TextUtils.isEmpty(test) || test.length() < 6) {
                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgPasswordTooShort),
                    getString(ResourceIds.textConfirm), null, false, null, null);
            } else {
                // Stored before the request goes out because the handler needs it later to start
                // ChangePwdActivity; the check's reply arrives as message 10000006.
                MyInfoActivity.this.oldPassword = test;

                Map params = ApiParams.buildUserCredentialParams(MyInfoActivity.this,
                    SettingsStore.getAccount(MyInfoActivity.this), test);

                new FormSendTask(getLoadingDialog(), handler, 10000006, MyInfoActivity.this,
                    params).startTask(ApiParams.ApiUrls.passwordConfirmUrl());

                return;
            }
        }

        @Override
        public void onCancel() {
        }
    };

    public MyInfoActivity() {
    }

    /**
     * Binds the views, fills the SIM number row, wires the option rows and the leave button, and
     * draws the first state through refreshCoupons.
     */
    private void initViews() {
        firstRadioImage = findViewById(ViewIds.imgOptionFirst);
        zeroRadioImage = findViewById(ViewIds.imgOptionSecond);
        secondRadioImage = findViewById(ViewIds.imgOptionThird);
        TextView phoneTextView0 = findViewById(ViewIds.txtSimNumber);
        // With no phone number in use, the SIM row shows a message and becomes clickable;
        // otherwise it shows "(+country) number", e.g. country "1" and number "5550100" give "(+1)
        // 5550100", and it gets no click listener.
        if (TextUtils.isEmpty(DeviceInfo.getUsedPhoneNumber(this))) {
            phoneTextView0.setText(getString(ResourceIds.msgNoSimNumber));
            findViewById(ViewIds.layoutSimChange).setOnClickListener(this.clickListener);
        } else 
            phoneTextView0.setText(String.format("(+%s) %s",
                    DeviceInfo.getUsedCountryCode(this),
                            DeviceInfo.getUsedPhoneNumber(this)));

        // These rows must be bound before refreshCoupons, which hides them, shows them and sets
        // their backgrounds.
        firstOptionLayout = findViewById(ViewIds.layoutOptionFirst);
        secondOptionLayout = findViewById(ViewIds.layoutOptionSecond);
        thirdOptionLayout = findViewById(ViewIds.layoutOptionThird);
        firstOptionLayout.setOnClickListener(this.clickListener);
        secondOptionLayout.setOnClickListener(this.clickListener);
        thirdOptionLayout.setOnClickListener(this.clickListener);
        couponContainer = findViewById(ViewIds.layoutCoupons);
        primaryTextView = findViewById(ViewIds.txtIpNumber);
        secondaryTextView = findViewById(ViewIds.txtIpExpire);
        phoneTextView = findViewById(ViewIds.txtPhoneNumber);
        pointTextView = findViewById(ViewIds.txtPoint);
        // Called only after all text views are bound, since refreshCoupons writes into
        // pointTextView, primaryTextView, secondaryTextView and phoneTextView.
        refreshCoupons();
        findViewById(ViewIds.btnLeave).setOnClickListener(this.clickListener);
    }
    
    /**
     * Runs on every resume, so an account saved by LoginActivity shows up when the user returns.
     * It switches between the logged-in and logged-out layouts and rebinds the click listeners to
     * match.
     */
    private void updateLoginViews() {
        TextView actId = findViewById(ViewIds.txtAccountId); 
        TextView actIdTitle = findViewById(ViewIds.txtAccountTitle);
        String account = SettingsStore.getAccount(this);

        if ( !TextUtils.isEmpty(account) ) {
            findViewById(ViewIds.layoutLoggedIn).setVisibility(View.VISIBLE);
            findViewById(ViewIds.layoutPasswordReissue).setVisibility(View.VISIBLE);
            findViewById(ViewIds.layoutLoggedOut).setVisibility(View.GONE);
            actId.setText(account);
            actIdTitle.setText(getString(ResourceIds.labelAccountId));

            findViewById(ViewIds.layoutPasswordReissue).setOnClickListener(this.clickListener);
            // Clears the login row's listener while logged in; the password row stays clickable in
            // both states because onClick branches on the account itself.
            findViewById(ViewIds.layoutLogin).setOnClickListener(null);
            findViewById(ViewIds.layoutPassword).setOnClickListener(this.clickListener);
        } else {
            findViewById(ViewIds.layoutLoggedIn).setVisibility(View.GONE);
            findViewById(ViewIds.layoutPasswordReissue).setVisibility(View.GONE);
            findViewById(ViewIds.layoutLoggedOut).setVisibility(View.VISIBLE);
            actId.setText(getString(ResourceIds.textLoggedOut));
            actIdTitle.setText(getString(ResourceIds.labelLoggedOut));

            findViewById(ViewIds.layoutLogin).setOnClickListener(this.clickListener);
            findViewById(ViewIds.layoutPassword).setOnClickListener(this.clickListener);
        }
    }

    /**
     * Rebuilds the coupon rows from the stored PIN info JSON, shows the points left after coupons,
     * and decides which outbound rows are visible. Where the stored choice points to a row that
     * cannot be used, it changes that choice before applyPaymentType redraws the radios.
     */
    @SuppressLint("SimpleDateFormat")
    private void refreshCoupons() {
        int couponTotal = 0;
        DateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        // Removes only the rows added by the previous call, then forgets them.
        for (int index = 0; index < couponViews.size(); index++)
            this.couponContainer.removeView((View) couponViews.get(index));

        couponViews.clear();
        String pinInfoStr = SettingsStore.getPinInfo(MyInfoActivity.this);
        if (!TextUtils.isEmpty(pinInfoStr)) {
            ParseAuthPin pinInfo = new Gson().fromJson(pinInfoStr, ParseAuthPin.class);

            // Coupon rows are added only when the parsed info is non-null, retCode is 1 and the
            // coupon list is non-empty; in any other case couponTotal stays 0.
            if (pinInfo != null && pinInfo.getRetCode() == 1 
                && pinInfo.getCouponList() != null && pinInfo.getCouponList().size() > 0)
                for (int index = 0; index < pinInfo.getCouponList().size(); index++ ) {
                    CouponInfo coupon = (CouponInfo) pinInfo.getCouponList().get(index);
                    // The amount string is parsed as a double and truncated, so "1500.9" counts as
                    // 1500 toward couponTotal.
                    int couponAmount = (int) Double
                            .parseDouble(coupon.getCouponAmount());
                    couponTotal += couponAmount;

                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    RelativeLayout dividerView = (RelativeLayout) inflater.inflate(
                            LayoutRes.itemCouponDivider, null);
                    // Each coupon is preceded by a divider that is -1 (MATCH_PARENT) wide and 3 px
                    // high; both the divider and the coupon row are recorded in couponViews so the
                    // next refresh can remove them.
                    RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(
                            -1, 3);
                    dividerView.setLayoutParams(dividerLayoutParams);
                    couponContainer.addView(dividerView);
                    couponViews.add(dividerView);

                    RelativeLayout couponView = (RelativeLayout) inflater.inflate(
                            LayoutRes.itemCoupon, null);
                    RelativeLayout.LayoutParams couponLayoutParams = new RelativeLayout.LayoutParams(
                            -1, (int) this.getResources().getDimension(DimenIds.couponItemHeight));
                    couponView.setLayoutParams(couponLayoutParams);
                    TextView nameTextView = couponView.findViewById(ViewIds.txtCouponName);
                    nameTextView.setText(coupon.getCouponName());

                    TextView couponAmountTextView = couponView.findViewById(ViewIds.txtCouponAmount);
                    couponAmountTextView.setText(String.format("%s P ",
                            DurationFormatter.formatNumber(couponAmount)));

                    TextView couponDateTextView = (TextView) couponView
                            .findViewById(ViewIds.txtCouponPeriod);
                    // The period shows the start and end times, each converted by
                    // DateParser.toMillis and formatted with the yyyy.MM.dd pattern above.
                    couponDateTextView
                            .setText(String.format(
                                "%s ~ %s",
                                format.format(new Date(DateParser.toMillis(coupon.getUsedStartTime()))),
                                        format.format(new Date(DateParser.toMillis(coupon.getUsedEndTime())))));

                    couponContainer.addView(couponView);
                    couponViews.add(couponView);
                }
        }


        // Points shown equal the stored amount minus the coupon total: a stored "5000" with
        // coupons of 1500 and 1000 displays the formatted 2500 followed by " P ".
        int userPoint = (int) Double.parseDouble(SettingsStore.getUsedAmount(MyInfoActivity.this));
        pointTextView.setText(String.format("%s P ", DurationFormatter
                .formatNumber(userPoint - couponTotal)));


        // Slot 1 of the stored IP-number data drives the first option row.
        String ipMobile1 = SettingsStore.getIpNumber(this, 1);
        String ipCountry1 = SettingsStore.getIpNumberCountryCode(this, 1);
        String ipBlockYn1 = SettingsStore.getIpNumberBlockYn(this, 1);
        int selectedOutbound = SettingsStore.getSelectOutboundNumber(this);

        // The first row and its expiry line start hidden, and are shown only when a number exists
        // and the block flag is empty or "N". The expiry then reads as the label, a colon, and the
        // date as yyyy-MM-dd.
        firstOptionLayout.setVisibility(View.GONE);
        secondaryTextView.setVisibility(View.GONE);
        if ( !TextUtils.isEmpty(ipMobile1) && (TextUtils.isEmpty(ipBlockYn1) || ipBlockYn1.equals("N")) ) {
            firstOptionLayout.setVisibility(View.VISIBLE);
            secondaryTextView.setVisibility(View.VISIBLE);
            primaryTextView.setText(String.format("(+%s) %s",
                    ipCountry1, ipMobile1));
            secondaryTextView.setText(String.format(
                    "%s:%s",
                    getString(ResourceIds.labelExpireDate),
                            new SimpleDateFormat("yyyy-MM-dd").format(new Date(DateParser
                                    .toMillis(SettingsStore.getIpNumberExpireDate(MyInfoActivity.this, 1))))));
        } else {
            // IP number not usable: fall back from option 1 to option 2
            if (selectedOutbound == 1) {
                selectedOutbound = 2;
                // Persisted right away so the stored choice matches the option the radios will
                // show.
                SettingsStore.setSelectOutboundNumber(MyInfoActivity.this, selectedOutbound);
            }
            // The second row takes the top-row background because the first row is hidden.
            secondOptionLayout.setBackgroundResource(DrawableIds.bgOptionTop);
        }


        if (TextUtils.isEmpty(DeviceInfo.getUsedPhoneNumber(this))) {
            // No phone number: fall back from option 0 to option 2
            if (selectedOutbound == 0) {
                selectedOutbound = 2;
                // A stored 0 with an IP number present but no phone number ends up as 2 here; a
                // stored 1 with neither ends up as 2 after the first fallback, and this check
                // leaves it there.
                SettingsStore.setSelectOutboundNumber(MyInfoActivity.this, selectedOutbound);
            }
            secondOptionLayout.setVisibility(View.GONE);
        } else {
            // When visible, the phone row shows "(+country) number" in the same format as the SIM
            // row in initViews.
            secondOptionLayout.setVisibility(View.VISIBLE);
            phoneTextView.setText(String.format("(+%s) %s",
                DeviceInfo.getUsedCountryCode(this), DeviceInfo.getUsedPhoneNumber(this)));
        }

        // When both other options are hidden the third row uses the single-item
        // background, otherwise the bottom one.
        if (secondOptionLayout.getVisibility() == View.GONE
                && firstOptionLayout.getVisibility() == View.GONE) {
            thirdOptionLayout.setBackgroundResource(DrawableIds.bgOptionSingle);
        } else {
            thirdOptionLayout.setBackgroundResource(DrawableIds.bgOptionBottom);
        }
        // Applies the possibly adjusted choice, which also writes it to settings again.
        applyPaymentType(selectedOutbound);
    }

    /**
     * Stores the number, turns all three radios off, then turns on the one matching 1, 0 or 2; any
     * other value is stored but leaves every radio off.
     */
    private void applyPaymentType(int number) {

        SettingsStore.setSelectOutboundNumber(MyInfoActivity.this, number);

        this.firstRadioImage.setImageResource(DrawableIds.icRadioOff);
        this.zeroRadioImage.setImageResource(DrawableIds.icRadioOff);
        this.secondRadioImage.setImageResource(DrawableIds.icRadioOff);
        if ( number == 1 )
            this.firstRadioImage.setImageResource(DrawableIds.icRadioOn);
        else if ( number == 0 ) 
            this.zeroRadioImage.setImageResource(DrawableIds.icRadioOn);
        else if ( number == 2 ) 
            this.secondRadioImage.setImageResource(DrawableIds.icRadioOn);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 100007:
                // Sent by refreshCallback.onRefresh through msgRefresh.
                MyInfoActivity.this.refreshCoupons();
                break;
            // Result of the withdraw request
            case 10000008: {
                // The reply is expected as a Bundle whose MSG_BODY_DATA holds JSON; a missing
                // Bundle, a missing key, an empty body or a parse failure each shows the generic
                // failure dialog.
                Bundle bundle = (Bundle) msg.obj;
                if (bundle != null && bundle.containsKey("MSG_BODY_DATA")) {
                    String bodyData = bundle.getString("MSG_BODY_DATA");
                    if (!TextUtils.isEmpty(bodyData)) {
                        ParseAuthBase parseBase = null;
                        try {
                            parseBase = new Gson().fromJson(bodyData, ParseAuthBase.class);
                        } catch (JsonParseException e) {
                            parseBase = null;
                        }

                        if (parseBase != null) {
                            // retCode 1, -530 and -531 all show the same leave-done dialog with
                            // exitListener attached; -900 gets its own message, and any other code
                            // gets the generic failure dialog.
                            if (parseBase.getRetCode() == 1) {
                                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgLeaveDone), getString(ResourceIds.textConfirm), null, false,  exitListener, null);
                            } else if (parseBase.getRetCode() == -530 || parseBase.getRetCode() == -531) {
                                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgLeaveDone), getString(ResourceIds.textConfirm), null, false, exitListener, null);

                            } else if (parseBase.getRetCode() == -900) {
                                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgError900), getString(ResourceIds.textConfirm), null, false, null, null);
                            
                            } else {
                                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgRequestFailed), getString(ResourceIds.textConfirm), null, true, null, null);
                            }
                        } else {
                            DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgRequestFailed), getString(ResourceIds.textConfirm), null, true, null, null);
                        }
                    } else {
                        DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgRequestFailed), getString(ResourceIds.textConfirm), null, true, null, null);
                    }
                } else {
                    DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgRequestFailed), getString(ResourceIds.textConfirm), null, true, null, null);
                }
            }
                break;
            // Result of the password check
            case 10000006: {
                // Parsed the same way as the withdraw reply, with the same failure dialog for
                // every unusable body.
                Bundle bundle = (Bundle) msg.obj;
                if (bundle != null && bundle.containsKey("MSG_BODY_DATA")) {
                    String bundleStr = bundle.getString("MSG_BODY_DATA");
                    if (!TextUtils.isEmpty(bundleStr)) {
                        ParseAuthBase parseBase = null;
                        try {
                            parseBase = new Gson().fromJson(bundleStr, ParseAuthBase.class);
                        } catch (JsonParseException e) {
                            parseBase = null;
                        }

                        if (parseBase != null) {
                            // retCode 1 means the password was accepted, so the password kept in
                            // oldPassword is passed on to ChangePwdActivity.
                            if (parseBase.getRetCode() == 1) {
                                Intent intent = new Intent(MyInfoActivity.this, ChangePwdActivity.class);
                                intent.putExtra("INTENT_EXTRA_OLD_PASSWORD", MyInfoActivity.this.oldPassword);
                                startActivity(intent);
                            } else if (parseBase.getRetCode() == -501) {
                                // -501 and -900 only inform the user, while -500 and -515 attach
                                // exitListener to the dialog.
                                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgError501), getString(ResourceIds.textConfirm),
                                    null, false, null, null);
                            } else if (parseBase.getRetCode() == -500) {
                                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgError500), getString(ResourceIds.textConfirm),
                                    null, false, exitListener, null);
                            } else if (parseBase.getRetCode() == -515) {
                                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgError515), getString(ResourceIds.textConfirm),
                                    null, false, exitListener, null);
                            } else if (parseBase.getRetCode() == -900) {
                                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgError900), getString(ResourceIds.textConfirm),
                                    null, false, null, null);
                            } else {
                                DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgRequestFailed), getString(ResourceIds.textConfirm),
                                    null, true, null, null);
                            }
                        } else {
                            DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgRequestFailed), getString(ResourceIds.textConfirm),
                                null, true, null, null);
                        }
                    } else {
                        DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgRequestFailed), getString(ResourceIds.textConfirm),
                            null, true, null, null);
                    }
                } else {
                    DialogHelper.showConfirm(MyInfoActivity.this, getString(ResourceIds.msgRequestFailed), getString(ResourceIds.textConfirm),
                        null, true, null, null);
                }
            }
                break;
            default:
                break;
            }
        }
    };
    /**
     * onRefresh does not rebuild directly; it posts msgRefresh so the rebuild runs in the handler
     * on the main looper. onListUpdated is ignored.
     */
    private CouponEventManager.EventCouponListener refreshCallback = new CouponEventManager.EventCouponListener() {
        @Override
        public void onRefresh() {
            MyInfoActivity.this.handler.sendEmptyMessage(msgRefresh);
        }

        @Override
        public void onListUpdated(ArrayList list) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityMyInfo);
        // The manager gets its listener in onResume rather than here, so no refresh is delivered
        // before the first resume.
        eventNotifier = new CouponEventManager(this);

        CommonCenterAppBar appbar = findViewById(ViewIds.appBar);
        // Gives the app bar the back icon, the title, and titleBarCallback, which closes this
        // screen.
        appbar.setCommonTitleBar(this, DrawableIds.icBack, -1, null, getResources().getString(ResourceIds.titleMyInfo), titleBarCallback);
    
        // Must follow setContentView because initViews looks up views in that layout.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops coupon events while the screen is not in the foreground; onResume sets the
        // listener again and asks for a fresh update.
        eventNotifier.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        eventNotifier.setEventListener(refreshCallback);
        // The update result comes back through refreshCallback.onRefresh, which triggers a coupon
        // rebuild.
        eventNotifier.requestUpdate();
        
        // Redraws the login rows each resume so a login or logout done on another screen is
        // reflected here.
        updateLoginViews();
    }
}
