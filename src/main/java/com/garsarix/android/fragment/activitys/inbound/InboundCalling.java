/*
 * Runs the full-screen incoming-call screen, shown over the lock screen, for the call held in the
 * shared call manager. onCreate sets the window flags, binds the views and wires the click
 * listeners. onResume calls refreshCallState, which registers this screen as the call listener and
 * fills in the caller's flag, number, name and photo. Two looping handler messages then redraw the
 * status text and poll the server distance until onPause cancels them. Proximity sensor events
 * swap between a near-black screen and the normal overlay.
 */
package com.garsarix.android.fragment.activitys.inbound;

import app.api.ApiParams;
import app.call.AppCallState;
import app.call.notify.InboundCallManager;
import app.country.CountryDirectory;
import app.device.DeviceInfo;
import app.device.DurationFormatter;
import app.device.EncodedValueReader;
import app.device.PhoneNumberFormatter;
import app.image.ImageLoader;
import app.image.request.ImageRequestOptions;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import app.session.CallEventListener;

import android.app.KeyguardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.info.ContactInfo;
import com.garsarix.android.util.country.CountryItem;

public class InboundCalling extends BaseFragmentActivity  implements SensorEventListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window field must be set before setupLockScreenFlags, which adds its flags through
		// it.
		window = getWindow();
		setupLockScreenFlags();

		// The brightness is captured before anything changes it, so onSensorChanged can restore it
		// when the phone moves away from the ear.
		windowParams = getWindow().getAttributes();
		originalBrightness = windowParams.screenBrightness;

		super.initActivity(savedInstanceState, false, getResources().getColor(ColorIds.callBackground));

		if (savedInstanceState != null) {
			restoreState(savedInstanceState);
		}

		// Add padding for the navigation bar at the bottom edge.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
			// Edge-to-edge
			getWindow().getDecorView().setOnApplyWindowInsetsListener(
					(view, windowInsets) -> {
						windowInsets.getInsets(WindowInsets.Type.statusBars());
						Insets navbar = windowInsets.getInsets(WindowInsets.Type.navigationBars());
						view.setPadding(0, 0, 0, navbar.bottom);
						return windowInsets;
					});

			//Android 15
			WindowCompat.getInsetsController(getWindow(),
							getWindow().getDecorView()).setAppearanceLightStatusBars(true);
		}

		// bindViews must run after setContentView, because every findViewById lookup needs the
		// inflated layout.
		setContentView(LayoutRes.inboundCalling);
		this.callSession = AppCallState.callManager;

		bindViews();

		// The dialpad tone generator plays on the music stream at full volume (100). onDestroy
		// releases it.
		this.toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}

		// The listener is cleared only while it is still this screen's own listener, so a listener
		// set by another screen is not removed.
		if (callSession != null && callSession.listener == callEventListener) {
			callSession.setCallListener(null);
		}

		// Undoes the keep-screen-on flag added in setupLockScreenFlags.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void answerCall() {
		if (callSession != null) {
			callSession.hangUp();
		}
	}

	private void hangUp(String key) {
		if (callSession != null) {
			// Detaches the four control buttons first, so further taps cannot start the flow a
			// second time while the call is ending.
			endCallButton.setOnClickListener(null);
			speakerButton.setOnClickListener(null);
			holdButton.setOnClickListener(null);
			muteButton.setOnClickListener(null);

			setKeypadVisible(false);
			callSession.beginCallFlow(key);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that refreshCallState, run from onResume, reads the
		// "ACCEPT" extra from the newest launch and not the first one.
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Both message loops reschedule themselves, so they must be removed here or they keep
		// running in the background. onResume starts them again.
		uiHandler.removeMessages(MSG_TIMER_UPDATE);
		uiHandler.removeMessages(MSG_DISTANCE_CHECK);
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs before the timer starts, so the listener and the visibility of the incoming and
		// connected layouts are set before the first status redraw.
		refreshCallState();
		try {
			// Any exception from the sensor registration is ignored, and the screen runs without
			// proximity handling.
			sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
		} catch (Exception ex) {
		}

		uiHandler.sendEmptyMessage(MSG_TIMER_UPDATE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void restoreState(Bundle savedInstanceState) {

	}

	private boolean speakerOn = false;

	// private var. variables
	private InboundCallManager callSession = null;
	/**
	 * Counts up by 0.1 on each status tick and drives the animated arrows and dots. It is never
	 * reset.
	 */
	private float elapsedSeconds = 0;
	private ToneGenerator toneGenerator = null;    //<! 다이얼패드 톤 비프음

	//< Layouts
	private LinearLayout connectedLayout = null;        // 통화연결 레이아웃
	private LinearLayout controlsLayout = null;            //<! (스피커/음소거/보류/끊기*/다이얼패드)
	private LinearLayout dialpadContainer = null;        //<! 다이얼패드 컨테이너 레이아웃
	private RelativeLayout proximityOverlay = null;    //<! 접촉화면 오버레이
	private LinearLayout screenOffLayout = null;        //<! 화면끔 화면
	private EditText digitsInput = null;                //<! 다이얼패드 숫자 입력창

	//< User Interface Buttons
	private RelativeLayout speakerButton = null;        //<! 스피커버튼
	private RelativeLayout muteButton = null;            //<! 음소거버튼
	private RelativeLayout holdButton = null;            //<! 보류버튼
	private RelativeLayout endCallButton = null;        //<! 끊기버튼
	private ImageView muteIcon = null;                //<! 음소거 아이콘
	private ImageView keypadIcon = null;                //!< 다이얼패드 버튼
	private ImageView holdIcon = null;                    //!< 보류 아이콘

	//< For updates
	private TextView remoteNameText = null;                //<! 상대방 이름
	private TextView remoteNumberText = null;            //<! 국가 전화번호(+82-10-xxxx-xxxx)
	private ImageView avatarImage = null;                    //<! 국가 깃발
	private TextView statusText = null;                    //<! 통화상태
	private ImageView contactPhoto = null;                //<! 상대방 사진
	private RelativeLayout incomingLayout = null;        //<! 수신전용 레이아웃
	private TextView recordingBadge = null;                //<! 녹취 표시

	private TextView distanceLabel = null;                // 거리 표시 텍스트

	private WindowManager.LayoutParams windowParams;
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private float originalBrightness;
	private Window window;

	//-------------------------------------------------------------------
	private View.OnClickListener keypadClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The accept and reject buttons lie inside the incoming layout, so both hide it first.
			// Accept then shows the connected layout.
			if (v.getId() == ViewIds.acceptButton /* 수신 */) {
				incomingLayout.setVisibility(View.GONE);
				answerCall();
				connectedLayout.setVisibility(View.VISIBLE);
			}
			if (v.getId() == ViewIds.rejectButton /* 거부 */) {
				incomingLayout.setVisibility(View.GONE);
				hangUp("1");
			}
			if (v.getId() == ViewIds.speakerButton) {
				if (callSession != null) {
					ImageView tmpImage = muteIcon;
					tmpImage.setImageResource(callSession.isCallActive() ? DrawableIds.muteOn : DrawableIds.muteOff);
				}
			}
			if (v.getId() == ViewIds.muteButton) {
				speakerOn = !speakerOn;
				setKeypadVisible(speakerOn);
			}
			if (v.getId() == ViewIds.holdButton /* 보류 */) {
				if (callSession != null) {
					ImageView tmpImage = holdIcon;
					tmpImage.setImageResource(callSession.isSipRegistered() ? DrawableIds.holdOn : DrawableIds.holdOff);
				}
			}
			if (v.getId() == ViewIds.endCallButton /* 끊기*/) {
				// 통화 거부
				hangUp("0");
			}
		}
	};

	//-------------------------------------------------------------------
	View.OnClickListener digitClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The tag is the one-character string set for each dialpad button in bindViews.
			appendDigit((String) v.getTag());
		}
	};

	//-------------------------------------------------------------------
	private void appendDigit(String keyValue) {
		// Returns silently when the input field was not found in the layout.
		if (digitsInput == null) return;

		digitsInput.append(keyValue);
		// Each key is passed on by itself, not the whole accumulated string.
		if (callSession != null) callSession.setRemoteNumber(keyValue);

		// Play DTMF key beep
		if (toneGenerator == null) return;

		// Each key plays a 100 ms DTMF tone. "*" maps to TONE_DTMF_S and "#" maps to TONE_DTMF_P.
		// Any other string is appended and passed on but plays no tone.
		if (keyValue.equals("1")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_1, 100);
			//Height=1209 Hz, low frequency=697 Hz
		} else if (keyValue.equals("2")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_2, 100);
			//Height=1336 Hz, low frequency=697 Hz
		} else if (keyValue.equals("3")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_3, 100);
			//Height=1477 Hz, low frequency=697 Hz
		} else if (keyValue.equals("4")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_4, 100);
			//Height=1209 Hz, low frequency=770 Hz
		} else if (keyValue.equals("5")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_5, 100);
			//Height=1336 Hz, low frequency=770 Hz
		} else if (keyValue.equals("6")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_6, 100);
			//Height=1477 Hz, low frequency=770 Hz
		} else if (keyValue.equals("7")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_7, 100);
			//Height=1209 Hz, low frequency=852 Hz
		} else if (keyValue.equals("8")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_8, 100);
			//Height=1336 Hz, low frequency=852 Hz
		} else if (keyValue.equals("9")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_9, 100);
			//Height=1477 Hz, low frequency=852 Hz
		} else if (keyValue.equals("0")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_0, 100);
			//Height=1336 Hz, low frequency=941 Hz
		} else if (keyValue.equals("*")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_S, 100);
			//Height=1209 Hz, low frequency=941 Hz
		} else if (keyValue.equals("#")) {
			toneGenerator.startTone(ToneGenerator.TONE_DTMF_P, 100);
			//Height=1477 Hz, low frequency=941 Hz
		}
	}

	//-------------------------------------------------------------------
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	//-------------------------------------------------------------------
	public void onSensorChanged(SensorEvent event) {
		synchronized (this) {
			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				// A reading of 0 is treated as "near". The brightness drops to 0.0099, the window
				// goes fullscreen and the blank screen-off layout replaces the overlay. Any other
				// value restores the brightness captured in onCreate.
				if (event.values[0] == 0) {
					windowParams.screenBrightness = 0.0099f;
					window.setAttributes(windowParams);

					window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
					proximityOverlay.setVisibility(View.GONE);
					screenOffLayout.setVisibility(View.VISIBLE);
				} else {
					windowParams.screenBrightness = originalBrightness;
					window.setAttributes(windowParams);

					window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					proximityOverlay.setVisibility(View.VISIBLE);
					screenOffLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	//-------------------------------------------------------------------
	private final int MSG_TIMER_UPDATE = 8012;
	private final int MSG_DISTANCE_CHECK = 8013;

	/**
	 * Runs on the main looper, so both message types may touch views directly.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The distance check starts a background task only while the screen is resumed. The
			// task's onPostExecute sends the next check.
			if (msg.what == MSG_DISTANCE_CHECK) {
				if (resumed) {
					new DistanceLoadTask().executeTask();
				}
			} else if (msg.what == MSG_TIMER_UPDATE) {
				InboundCallManager calling = InboundCalling.this.callSession;
				// Without a call session the status text is blanked and the loop polls again every
				// 500 ms.
				if (calling == null) {
					String strTimerText = "";
					if (statusText != null) {
						statusText.setText(strTimerText);
					}

					uiHandler.sendEmptyMessageDelayed(MSG_TIMER_UPDATE, 500);
				} else {
					// With a 50 ms tick, elapsedSeconds grows by 2 for each real second, so the
					// animation runs at twice wall-clock speed.
					elapsedSeconds += 0.1;

					String strTimerText = "";
					// Retry count 3 or more shows the disconnected text. A count of 2 shows the
					// running duration. Below 2 shows the connecting text.
					if(callSession.getRetryCount() >= 3) {
						strTimerText = getString(ResourceIds.callDisconnected);
					}
					else if(callSession.getRetryCount() == 2) {
						long delay = callSession.getCallDuration();
						// getCallDuration is treated as a start time in epoch milliseconds. A
						// value 65,000 ms before now gives 65 whole seconds for the formatter.
						int seconds = (int) ((System.currentTimeMillis() - delay) / 1000);
						strTimerText = DurationFormatter.formatDuration(seconds);
					}
					else if(callSession.getRetryCount() < 2) {
						strTimerText = getString(ResourceIds.callConnecting);
					}

					if (callSession.getRetryCount() != 2) {
						//retry = 0 , 1
						if (callSession.getRetryCount() < 2) {
							// The cast binds before %, so the value is the integer part mod 5. For
							// example, 2.3 gives 2, which appends two spaces and 3 arrows.
							int seconds = (int) elapsedSeconds % 5;
							strTimerText += "  ";

							for (int i = 0; i < 5 - seconds; i++) {
								strTimerText += "<";
							}
						} else {
							// Here the count is the integer part mod 4. For example, 6.7 gives 2,
							// so two dots follow the disconnected text.
							int seconds = (int) elapsedSeconds % 4;

							for (int i = 0; i < seconds; i++) {
								strTimerText += ".";
							}
						}
					}

					statusText.setText(strTimerText);
					// Reschedules itself every 50 ms until onPause removes the message.
					uiHandler.sendEmptyMessageDelayed(MSG_TIMER_UPDATE, 50);
				}
			}
		}
	};


	//-------------------------------------------------------------------
	private CallEventListener callEventListener = new CallEventListener() {

		@Override
		public void onRinging() {

		}

		@Override
		public void onConnecting() {

		}

		@Override
		public void onConnected() {

		}

		@Override
		public void onHeld() {

		}

		@Override
		public void onCallEnded() {
			// The only event handled: the screen closes when the call ends.
			finish();
		}

		@Override
		public void onReconnecting() {

		}

		@Override
		public void onError() {

		}

	};

	//-------------------------------------------------------------------
	private void setupLockScreenFlags() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		// From API 27 the activity methods replace the deprecated window flags. API 26 adds the
		// flags and asks the keyguard to dismiss. Older versions dismiss the keyguard through a
		// flag instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			setShowWhenLocked(true);
			setTurnScreenOn(true);

			if (mKeyguardManager != null) {
				mKeyguardManager.requestDismissKeyguard(this, null);
			}
		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

			if (mKeyguardManager != null) {
				mKeyguardManager.requestDismissKeyguard(this, null);
			}
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		}

		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void bindViews() {
		distanceLabel = findViewById(ViewIds.distanceLabel);
		recordingBadge = findViewById(ViewIds.recordingBadge);

		// 거리 측정
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// This can be null on devices without a proximity sensor. The registration in onResume
		// sits inside a try block that ignores any failure.
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		proximityOverlay = findViewById(ViewIds.proximityOverlay);
		screenOffLayout = findViewById(ViewIds.screenOffLayout);

		digitsInput = findViewById(ViewIds.digitsInput);
		dialpadContainer = findViewById(ViewIds.dialpadContainer);

		// 컨트롤 버튼 들(스피커/음소거/보류/끊기*/다이얼패드)
		controlsLayout = findViewById(ViewIds.controlsLayout);
		connectedLayout = findViewById(ViewIds.connectedLayout);
		// Hidden until the call is answered. refreshCallState sets the real state on each resume.
		connectedLayout.setVisibility(View.GONE);

		remoteNameText = findViewById(ViewIds.remoteNameText);
		remoteNumberText = findViewById(ViewIds.remoteNumberText);
		avatarImage = findViewById(ViewIds.avatarImage);
		statusText = findViewById(ViewIds.statusText);
		contactPhoto = findViewById(ViewIds.contactPhoto);

		// 수신전용
		incomingLayout = findViewById(ViewIds.incomingLayout);

		findViewById(ViewIds.acceptButton).setOnClickListener(keypadClickListener);
		findViewById(ViewIds.rejectButton).setOnClickListener(keypadClickListener);

		// Dialpad Buttons Set Listener.
		RelativeLayout dialpadButton0 = findViewById(ViewIds.dialpad0);
		RelativeLayout dialpadButton1 = findViewById(ViewIds.dialpad1);
		RelativeLayout dialpadButton2 = findViewById(ViewIds.dialpad2);
		RelativeLayout dialpadButton3 = findViewById(ViewIds.dialpad3);
		RelativeLayout dialpadButton4 = findViewById(ViewIds.dialpad4);
		RelativeLayout dialpadButton5 = findViewById(ViewIds.dialpad5);
		RelativeLayout dialpadButton6 = findViewById(ViewIds.dialpad6);
		RelativeLayout dialpadButton7 = findViewById(ViewIds.dialpad7);
		RelativeLayout dialpadButton8 = findViewById(ViewIds.dialpad8);
		RelativeLayout dialpadButton9 = findViewById(ViewIds.dialpad9);
		RelativeLayout dialpadButtonStar = findViewById(ViewIds.dialpadStar);
		RelativeLayout dialpadButtonPound = findViewById(ViewIds.dialpadPound);

		speakerButton = findViewById(ViewIds.speakerButton);
		muteIcon = findViewById(ViewIds.muteIcon);

		muteButton = findViewById(ViewIds.muteButton);
		keypadIcon = findViewById(ViewIds.keypadIcon);

		holdButton = findViewById(ViewIds.holdButton);
		holdIcon = findViewById(ViewIds.holdIcon);

		endCallButton = findViewById(ViewIds.endCallButton);

		speakerButton.setOnClickListener(keypadClickListener);
		muteButton.setOnClickListener(keypadClickListener);
		holdButton.setOnClickListener(keypadClickListener);
		endCallButton.setOnClickListener(keypadClickListener);

		// Dialpad Tag Setting.
		dialpadButton0.setTag(new String("0"));
		dialpadButton1.setTag(new String("1"));
		dialpadButton2.setTag(new String("2"));
		dialpadButton3.setTag(new String("3"));
		dialpadButton4.setTag(new String("4"));
		dialpadButton5.setTag(new String("5"));
		dialpadButton6.setTag(new String("6"));
		dialpadButton7.setTag(new String("7"));
		dialpadButton8.setTag(new String("8"));
		dialpadButton9.setTag(new String("9"));
		dialpadButtonStar.setTag(new String("*"));
		dialpadButtonPound.setTag(new String("#"));

		// Dialpad Button Set Click Listener.
		dialpadButton0.setOnClickListener(digitClickListener);
		dialpadButton1.setOnClickListener(digitClickListener);
		dialpadButton2.setOnClickListener(digitClickListener);
		dialpadButton3.setOnClickListener(digitClickListener);
		dialpadButton4.setOnClickListener(digitClickListener);
		dialpadButton5.setOnClickListener(digitClickListener);
		dialpadButton6.setOnClickListener(digitClickListener);
		dialpadButton7.setOnClickListener(digitClickListener);
		dialpadButton8.setOnClickListener(digitClickListener);
		dialpadButton9.setOnClickListener(digitClickListener);
		dialpadButtonStar.setOnClickListener(digitClickListener);
		dialpadButtonPound.setOnClickListener(digitClickListener);

	}

	//-------------------------------------------------------------------
	private void refreshCallState() {
		if (callSession == null) return;
		callSession.setCallListener(callEventListener);

		// An ended call goes straight to the connected layout. Otherwise the "ACCEPT" extra
		// decides whether to answer at once or show the incoming layout.
		if (callSession.callEnded) {
			incomingLayout.setVisibility(View.GONE);
			connectedLayout.setVisibility(View.VISIBLE);
		} else {
			boolean isAccepted = getIntent().getBooleanExtra("ACCEPT", false);
			if (isAccepted) {
				answerCall();
				incomingLayout.setVisibility(View.GONE);
				connectedLayout.setVisibility(View.VISIBLE);
			}
			else {
				incomingLayout.setVisibility(View.VISIBLE);
				connectedLayout.setVisibility(View.GONE);
			}
		}

		String subscriberInfo = callSession.subscriberInfo;
		// The recording badge is shown only for the exact value "Y". Null and any other value hide
		// it.
		if (subscriberInfo != null && subscriberInfo.equals("Y")) {
			recordingBadge.setVisibility(View.VISIBLE);
		}
		else {
			recordingBadge.setVisibility(View.GONE);
		}

		// The icon updates are posted to the handler, so they run after this method returns.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				ImageView tmpImage = holdIcon;
				tmpImage.setImageResource(callSession.isIncoming() ? DrawableIds.holdOn : DrawableIds.holdOff);
				tmpImage = muteIcon;
				tmpImage.setImageResource(callSession.isConnected() ? DrawableIds.muteOn : DrawableIds.muteOff);
			}
		});

		CountryItem country = null;
		String nationUniqueId = callSession.getNationUniqueId();
		if (nationUniqueId != null) {
			// The nation identifier is looked up in the byIso3 map. When there is no match,
			// country stays null and the flag is left unchanged.
			country = (CountryItem) countryData.byIso3.get(nationUniqueId);
		}
		// 상대 국가 플래그 표시
		if (country != null) {
			int flagIconId = countryData.getRegionId(country.iso3);
			avatarImage.setImageResource(flagIconId);
		}

		// 전화번호가 없으면 표시하지 않음
		if (callSession.getPhoneNumber() == null) {
			// With no number there is nothing more to show, but the distance loop must still
			// start, so it is sent before the early return.
			uiHandler.sendEmptyMessage(MSG_DISTANCE_CHECK);
			return;
		}

		// A Korean session whose number is exactly "0" hides the flag and name and shows a fixed
		// string instead of the number.
		if (!TextUtils.isEmpty(callSession.getNationUniqueId()) && callSession.getNationUniqueId().equals("KOR") && callSession.getPhoneNumber().equals(("0"))) {
			avatarImage.setVisibility(View.GONE);
			remoteNameText.setVisibility(View.INVISIBLE);
			remoteNumberText.setText(getString(ResourceIds.koreaZeroNumber));
		} else {
			final String normalizedNumber = DurationFormatter.toSyncFormat(callSession.getPhoneNumber());
			// There are two cache keys: a nation-specific "<nation>@<number>", tried first, and a
			// generic "@<number>" used as a fallback. For example, "JPN" and "123" give "JPN@123"
			// and then "@123". With a null nation, %s gives "null@123".
			final String cacheKey = String.format("%s@%s", "", normalizedNumber);
			final String cacheKeySpecific = String.format("%s@%s", callSession.getNationUniqueId(), normalizedNumber);
			// UI원격측 전화번호 표시
			remoteNumberText.setText(PhoneNumberFormatter.formatPhoneNumber(callSession.getPhoneNumber(), callSession.getPhoneNumber(), country != null ? country.iso2 : DeviceInfo.getSimCountryCode(this)));

			// 상대 연락처 이름 표시, 사진표시
			if (cacheTable.containsKey(cacheKeySpecific)) {
				ContactInfo contact = (ContactInfo) cacheTable.get(cacheKeySpecific);
				remoteNameText.setText(contact.getUserName());

				contactPhoto.setImageResource(DrawableIds.dbg);
				// A contact ID of -1 or below means there is no contacts-provider entry, so the
				// default image set just above stays in place.
				if (contact.getContactId() > -1) {
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getContactId());
					ImageLoader.with(this)
							.apply(ImageRequestOptions.create()
									.placeholder(DrawableIds.dbg)
									.error(DrawableIds.dbg))
							.load(uri)
							.into(contactPhoto);
				}
			} else if (cacheTable.containsKey(cacheKey)) {
				ContactInfo contact = (ContactInfo) cacheTable.get(cacheKey);
				remoteNameText.setText(contact.getUserName());

				contactPhoto.setImageResource(DrawableIds.dbg);
				if (contact.getContactId() > -1) {
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getContactId());
					ImageLoader.with(this)
							.apply(ImageRequestOptions.create()
									.placeholder(DrawableIds.dbg)
									.error(DrawableIds.dbg))
							.load(uri)
							.into(contactPhoto);
				}
			} else {
				// INVISIBLE instead of GONE keeps the name's space in the layout.
				remoteNameText.setVisibility(View.INVISIBLE);
				contactPhoto.setImageResource(DrawableIds.dbg);
			}
		}

		uiHandler.sendEmptyMessage(MSG_DISTANCE_CHECK);
	}

	//-------------------------------------------------------------------
	private void setKeypadVisible(boolean isVisible) {
		// The dialpad and the control row swap places. The hidden dialpad uses INVISIBLE, so it
		// keeps its space, while the control row is removed with GONE.
		if (isVisible) {
			keypadIcon.setImageResource(DrawableIds.keypadOn);
			digitsInput.setVisibility(View.VISIBLE);
			dialpadContainer.setVisibility(View.VISIBLE);
			controlsLayout.setVisibility(View.GONE);
		} else {
			keypadIcon.setImageResource(DrawableIds.keypadOff);
			digitsInput.setVisibility(View.INVISIBLE);
			dialpadContainer.setVisibility(View.INVISIBLE);
			controlsLayout.setVisibility(View.VISIBLE);
		}
	}

	//-------------------------------------------------------------------
	class DistanceLoadTask extends AsyncTask<Void, Void, Void> {
		private float pingTime;
		//> onPreExecute()
		@Override
		protected void onPreExecute() {
			// Reset before each run, so a missing server, an empty result or a parse failure
			// leaves -1 and hides the label.
			this.pingTime = -1.0f;
		}
		//> doInBackground()
		@Override
		protected Void doInBackground(Void... arg0) {
			if (callSession != null && distanceLabel != null && !TextUtils.isEmpty(callSession.stunServer)) {
				try {
					String strHostIP = callSession.stunServer;
					strHostIP = EncodedValueReader.decode(ApiParams.resolveHost(strHostIP));
					if (!TextUtils.isEmpty(strHostIP)) {
						// Any exception from the resolve, decode or parse step is ignored, and
						// pingTime keeps -1.
						pingTime = Float.parseFloat(strHostIP);
					}
				} catch (Exception ex) {
				}
			}
			return null;
		}
		public final void executeTask(Void... params) {
			// Uses the thread-pool executor, so the task runs alongside other AsyncTasks instead
			// of on the default serial executor.
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		//> onPostExecute(Void param)
		@Override
		protected void onPostExecute(Void param) {
			if (pingTime >= 150.0f) {
				distanceLabel.setVisibility(View.VISIBLE);
			} else {
				distanceLabel.setVisibility(View.GONE);
			}

			if (resumed) {
				// The next check comes 20 seconds later, and only while the screen is resumed.
				// This keeps the loop going until onPause.
				uiHandler.sendEmptyMessageDelayed(MSG_DISTANCE_CHECK, 20000);
			}
		}
	}

}
