/*
 * Shows and controls the outbound call held in the application's VoipCallSession. The static
 * startCall starts the session before it opens the screen, so onCreate finds the call already
 * under way and reads the number, country, free flag and ringing state from the session. While the
 * screen is resumed, a task that reposts itself shows the session state once a second. The
 * session's ringing, connected and disconnected events arrive through the listener field set in
 * onCreate and are posted to the main looper. onDestroy clears that field only while it still
 * holds this screen's listener.
 */
package com.garsarix.android.fragment.activitys.mvoip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.dosirac.R;
import com.garsarix.android.info.ContactInfo;
import com.garsarix.android.util.country.CountryItem;

import app.device.DurationFormatter;
import app.device.PhoneNumberFormatter;
import app.res.ColorIds;
import app.res.ResourceIds;
import app.session.CallEventListener;
import app.voip.VoipCallSession;

/**
 * The outbound call screen. startCall hands the call account of BaseFragmentActivity.startCall's
 * reply to the application's VoipCallSession and opens this screen, which shows the callee, the
 * call state and its duration, and offers mute, speaker, keypad (DTMF) and hang-up. It closes
 * when the call is over.
 */
public class MvoipAcitivity extends BaseFragmentActivity {

    /**
     * The order matters: the session logs the call and registers before the screen opens, so any
     * 180 that comes first only sets the session's ringing flag.
     */
    public static void startCall(Context context, String webrtcId, String webrtcPwd, String serverIp, int serverPort, String countryCode, String phoneNumber, String stunAddr, String isDtls, String isTls, String isFree, String turnAddr, String turnAddrIpV6, String turnId, String turnPwd) {
        // A second call here overwrites the session's number, country and call-log entry.
        VoipCallSession callSession = ((AppApplication) context.getApplicationContext()).callManager;
        callSession.startCall(webrtcId, webrtcPwd, serverIp, serverPort, countryCode, phoneNumber, stunAddr, isDtls, isTls, isFree, turnAddr, turnAddrIpV6, turnId, turnPwd);
        context.startActivity(new Intent(context, MvoipAcitivity.class));
    }

    private VoipCallSession callSession;
    private TextView statusText;
    private TextView digitsText;
    private View ringingText;
    private View keypad;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** Shows the state every second: connecting, then the duration, then the end. */
    private final Runnable stateTask = new Runnable() {
        @Override
        public void run() {
            int state = callSession.getState();
            if (state >= 3) {
                statusText.setText(ResourceIds.callDisconnected);
            } else if (state == 2) {
                // The elapsed seconds since connecting, truncated. For example, a start at 10,000
                // ms and a current time of 75,500 ms give 65 seconds.
                statusText.setText(DurationFormatter.formatDuration((int) ((System.currentTimeMillis() - callSession.getCallStartTime()) / 1000)));
            } else {
                statusText.setText(ResourceIds.callConnecting);
            }
            // The task keeps reposting after the call ends; only onPause, which finish also
            // triggers, stops the loop.
            uiHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Each callback posts its work to uiHandler, so the view changes and finish run on the main
     * looper.
     */
    private final CallEventListener callEventListener = new CallEventListener() {
        @Override
        public void onRinging() {
            uiHandler.post(() -> ringingText.setVisibility(View.VISIBLE));
        }

        @Override
        public void onConnected() {
            uiHandler.post(() -> ringingText.setVisibility(View.GONE));
        }

        @Override
        public void onDisconnected() {
            // When this runs, VoipCallSession has already written the call time to the log entry.
            uiHandler.post(() -> finish());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState, false, getResources().getColor(ColorIds.callBackground));
        setContentView(R.layout.activity_mvoip);
        callSession = application.callManager;
        // This replaces any earlier screen's listener; the identity check in onDestroy keeps an
        // older screen from clearing it.
        callSession.listener = callEventListener;

        statusText = findViewById(R.id.mvoipStatusText);
        digitsText = findViewById(R.id.mvoipDigitsText);
        ringingText = findViewById(R.id.mvoipRingingText);
        // This restores a 180 that arrived before the listener was attached.
        ringingText.setVisibility(callSession.ringing ? View.VISIBLE : View.GONE);
        keypad = findViewById(R.id.mvoipKeypad);
        // The note shows only for the exact string Y; null or any other value hides it.
        findViewById(R.id.mvoipFreeText).setVisibility("Y".equals(callSession.isFree) ? View.VISIBLE : View.GONE);

        // The contact's name when the number is in the contacts, else the country's.
        CountryItem country = (CountryItem) countryData.byIso3.get(callSession.nationUniqueId);
        // The lookup key is the country id, an @ and the number in sync format, so the same digits
        // under another country find no contact.
        ContactInfo contact = (ContactInfo) cacheTable.get(callSession.nationUniqueId + "@" + DurationFormatter.toSyncFormat(callSession.phoneNumber));
        ((TextView) findViewById(R.id.mvoipNameText)).setText(contact != null ? contact.getUserName() : country != null ? country.name : "");
        // With no country found, the number is formatted with a null region and shown without a
        // +dial-code prefix.
        String number = PhoneNumberFormatter.formatPhoneNumber(callSession.phoneNumber, callSession.phoneNumber, country != null ? country.iso2 : null);
        ((TextView) findViewById(R.id.mvoipNumberText)).setText(country != null ? "+" + country.dialCode + " " + number : number);

        // Hang-up only stops the session; the screen closes later, through onDisconnected.
        findViewById(R.id.mvoipEndButton).setOnClickListener(v -> callSession.endCall());
        // The selected look follows the boolean that the session returns, with no local toggle
        // state.
        findViewById(R.id.mvoipMuteButton).setOnClickListener(v -> v.setSelected(callSession.toggleMute()));
        findViewById(R.id.mvoipSpeakerButton).setOnClickListener(v -> v.setSelected(callSession.toggleSpeaker()));
        findViewById(R.id.mvoipKeypadButton).setOnClickListener(v -> keypad.setVisibility(keypad.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // Each keypad child acts as a key: its String tag is both appended to the shown digits and
        // sent as the DTMF digit.
        ViewGroup keys = (ViewGroup) keypad;
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(v -> {
                digitsText.append((String) v.getTag());
                callSession.sendDigit((String) v.getTag());
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling runs only while the screen is resumed, and the first update runs right away.
        uiHandler.post(stateTask);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This removes any pending run, so the loop does not continue in the background.
        uiHandler.removeCallbacks(stateTask);
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared only if no newer screen has taken it over, so a later screen
        // keeps its events.
        if (callSession != null && callSession.listener == callEventListener) {
            callSession.listener = null;
        }
        super.onDestroy();
    }
}
