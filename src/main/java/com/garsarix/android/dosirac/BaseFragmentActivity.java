/*
 * Base activity that copies shared stores from AppApplication into protected fields, styles the
 * system bars and runs the outbound call flow. onCreate caches the shortcut database, contact
 * database, country directory, two hashtables and the data store, and builds a LoadingDialog.
 * initActivity does the same setup but calls FragmentActivity.onCreate directly, so it skips this
 * class's onCreate. Later methods read these fields, so they are usable only after one of the two
 * has run. startCall checks permission and input, then posts a form request whose reply reaches
 * responseHandler on the main looper, which either opens the VoIP call screen or shows a dialog
 * picked by the return code.
 */
package com.garsarix.android.dosirac;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.calldb.CallDatabase;
import app.country.CountryDirectory;
import app.device.DateParser;
import app.http.FormSendTask;
import app.res.ColorIds;
import app.res.ResourceIds;
import config.Initializer;
import ui.dialog.ConfirmDialog;
import ui.dialog.DialogHelper;
import ui.dialog.LoadingDialog;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.FragmentActivity;

import com.garsarix.android.fragment.activitys.EmptyActivity;
import com.garsarix.android.fragment.activitys.MainActivity;
import com.garsarix.android.fragment.activitys.mvoip.MvoipAcitivity;
import com.garsarix.android.socket.parse.auth.ParseCallAccount;
import com.garsarix.android.util.country.CountryItem;
import com.garsarix.android.widget.shortcut.ShortCutSQLiteExecute;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.Hashtable;
import java.util.Map;

public class BaseFragmentActivity extends FragmentActivity {

	protected AppApplication application = null;
	protected CountryDirectory countryData = null;
	/**
	 * Filled from AppApplication.getContactMap() at creation; no accessor returns it.
	 */
	protected Hashtable sessionTable = null;
	/**
	 * Filled from AppApplication.getContactsByKey() and returned by getCacheTable.
	 */
	protected Hashtable cacheTable = null;
	protected Initializer preferenceStore = null;
	/**
	 * True only between onResume and onPause; isActivityResumed reports it.
	 */
	protected boolean resumed = false;
	/**
	 * Wall-clock milliseconds recorded when the activity is set up.
	 */
	protected long startTime = 0l;

	/**
	 * Contact database from AppApplication.getContactDb(); exitListener clears contacts and call
	 * logs through it.
	 */
	protected CallDatabase session = null;
	protected ShortCutSQLiteExecute shortCutDb = null;

	/**
	 * Created during setup, handed to FormSendTask by startCall, and dismissed by onPause.
	 */
	protected LoadingDialog loadingDialog = null;
	
	public interface DialogCallback {
		void onConfirm();

		void onDismiss();
	}

	/**
	 * Cancels only when the dialog exists and is showing, so it can be called before setup or when
	 * nothing is displayed.
	 */
	public void dismissLoading() {
		if (loadingDialog != null)
			if (loadingDialog.isShowing()) {
				loadingDialog.cancel();
			}
	}

	public AppApplication getAppApplication() {
		return this.application;

	}

	public CallDatabase getSession() {
		return this.session;

	}

	public Hashtable getCacheTable() {
		return this.cacheTable;
	}

	public CountryDirectory getCountryData() {
		return countryData;
	}


	public LoadingDialog getLoadingDialog() {
		return loadingDialog;
	}

	public ShortCutSQLiteExecute getShortCutDb() {
		return shortCutDb;
	}

	public boolean isActivityResumed() {
		return resumed;
	}

	/**
	 * colorId goes straight to setStatusBarColor, so it must be a resolved color value, not a
	 * resource id; unlike onCreate, no insets listener is installed on API 35 and above.
	 */
	protected void initActivity(Bundle savedInstanceState, boolean isLoadingDialog, int colorId) {
		super.onCreate(savedInstanceState);


		// Below API 35 only: drop translucency, let the window draw the bar background, turn on
		// dark status bar icons, then paint the given color.
		if (Build.VERSION.SDK_INT < 35) {

			Window window = getWindow();

			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			window.setStatusBarColor(colorId);
		}

		application = (AppApplication) getApplication();

		// requestWindowFeature has to run before any content view is set, so a caller passing true
		// must call this before setContentView.
		if (isLoadingDialog) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		// Same field setup as onCreate; keep both in step when adding a shared store.
		startTime = System.currentTimeMillis();

		shortCutDb = application.getShortcutDb();

		session = application.getContactDb();
		countryData = application.getChatCache();
		sessionTable = application.getContactMap();
		cacheTable = application.getContactsByKey();

		preferenceStore = application.getDataStore();
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On API 35 and above the decor view pads itself by the bar sizes instead of coloring the
		// status bar.
		if (Build.VERSION.SDK_INT >= 35) {
			getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
				@Override
				public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
					Insets systemBars = insets.getInsets(WindowInsets.Type.statusBars());
					Insets Nav = insets.getInsets(WindowInsets.Type.navigationBars());
					// Only top and bottom are padded, for example a 24 px status bar and 48 px
					// navigation bar give padding (0, 24, 0, 48); the insets are returned
					// unchanged so child views still receive them.
					v.setPadding(0, systemBars.top, 0, Nav.bottom);
					return insets;
				}
			});
			// Light status bar appearance draws the status bar icons dark.
			WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);

		}

		if (Build.VERSION.SDK_INT < 35) {
			// Android 14 (API 34) 이하: status bar 색상만 직접 지정
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(ColorIds.statusBar));
		}

		application = (AppApplication) getApplication();

		startTime = System.currentTimeMillis();

		shortCutDb = application.getShortcutDb();
		session = application.getContactDb();
		countryData = application.getChatCache();
		sessionTable = application.getContactMap();
		cacheTable = application.getContactsByKey();
		preferenceStore = application.getDataStore();

		loadingDialog = new LoadingDialog(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The loading dialog is dismissed before the flag is cleared, so a paused activity never keeps
	 * it on screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		dismissLoading();
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}


	/**
	 * Opens this app's details page in system Settings so the user can grant the microphone;
	 * cancel does nothing.
	 */
	protected ConfirmDialog.ConfirmListener settingsListener = new ConfirmDialog.ConfirmListener() {
		@Override
		public void onOk(Object tag) {

			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
			startActivity(intent);
		}

		@Override
		public void onCancel(Object tag) {

		}
	};

	/**
	 * Runs a chain of checks, and each failure shows one dialog and stops: RECORD_AUDIO granted,
	 * country code non-empty and present in countryData.byIso3, account id 3 to 20 characters,
	 * DateParser.matches(100, id) true, and the application reporting the call as idle.
	 */
	public void startCall(String strCountryCode, String strAccountId){
		if ( ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			DialogHelper.showConfirm(this, getString(ResourceIds.permissionRequired, getString(ResourceIds.permissionMicrophone)), getString(ResourceIds.dialogGoSettings), getString(ResourceIds.dialogCancel), false, this.settingsListener, null);
		}
		else{

			// Stored before validation because responseHandler reads them when the reply arrives;
			// a second call before that reply replaces them.
			countryCode = strCountryCode;
			accountId = strAccountId;
			if ( TextUtils.isEmpty(strCountryCode)){
				DialogHelper.showConfirm(this, getString(ResourceIds.invalidCountry), getString(ResourceIds.dialogConfirm), null, true, null, null);
			}
			else{
				CountryItem countryItem = (CountryItem) countryData.byIso3.get(strCountryCode);

				if (countryItem == null) {
					DialogHelper.showConfirm(this, getString(ResourceIds.invalidCountry), getString(ResourceIds.dialogConfirm), null, true, null, null);
				}
				else{
					// Inclusive range: "ab" (2) is rejected, "abc" (3) passes, and a 21-character
					// id is rejected.
					if (TextUtils.isEmpty(strAccountId) || strAccountId.length() < 3 || strAccountId.length() > 20  ) {
						DialogHelper.showConfirm(this, getString(ResourceIds.invalidAccountId), getString(ResourceIds.dialogConfirm), null, true, null, null);
					}
					else{
						if (!DateParser.matches(100, strAccountId)) {
							DialogHelper.showConfirm(this, getString(ResourceIds.invalidAccountIdFormat), getString(ResourceIds.dialogConfirm), null, true, null, null);
							return;
						}

						if (application.isCallIdle()) {
							// The country is saved as recently selected before the request is
							// sent, so it stays saved even if the call then fails.
							SettingsStore.setRecentlySelectCountry(this, strCountryCode);
							// The outbound number selection is concatenated with "" to turn it
							// into a String parameter.
							Map params = ApiParams.buildCallRequestParams(this, strAccountId, countryItem.dialCode , strCountryCode , SettingsStore.getSelectOutboundNumber(this) + "");

							// 10000009 is the message code that responseHandler matches; the task
							// gets the loading dialog and this handler.
							FormSendTask task = new FormSendTask(getLoadingDialog(), responseHandler, 10000009, this, params);
							String url = ApiParams.ApiUrls.outboundCallUrl();
							task.startTask(url);
						}
						else{
							DialogHelper.showConfirm(this, getString(ResourceIds.callBusy), getString(ResourceIds.dialogConfirm), null, true, null, null);
						}
					}
				}
			}
		}
	}
	/**
	 * Runs on the main looper so dialogs and activity starts happen on the UI thread; it reacts
	 * only to message code 10000009 and expects msg.obj to be a Bundle whose "MSG_BODY_DATA" holds
	 * JSON.
	 */
	private Handler responseHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {

			if (msg.what == 10000009) {



				Bundle eventData = (Bundle) msg.obj;


				if(eventData != null && eventData.containsKey("MSG_BODY_DATA")) {
					String sccUser = eventData.getString("MSG_BODY_DATA");

					if(!TextUtils.isEmpty(sccUser)) {
						ParseCallAccount user = null;
						try {
							// A parse failure is turned into null so it falls into the same
							// default error dialog as a null result.
							user = new Gson().fromJson(sccUser, ParseCallAccount.class);
						}
						catch (JsonParseException e) {
							user = null;
						}
						if (user == null) {
							DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callErrorDefault), getString(ResourceIds.dialogConfirm), null, true, null, null);
							return;
						}
						// A positive return code starts the call with the server's WebRTC, STUN
						// and TURN details plus the country and account saved by startCall; an
						// empty TLS flag is sent as "N".
						if(user.getRetCode() > 0) {
							MvoipAcitivity.startCall(BaseFragmentActivity.this,
												user.getWebrtcId(),
												user.getWebrtcPwd(),
												user.getWebrtcServerIp(),
												user.getWebrtcServerPort(),
												countryCode,
												accountId,
												user.getStunAddr(),
												user.getIsDtls(),
												TextUtils.isEmpty(user.getIsTls()) ? "N" : user.getIsTls(),
												user.getIsFree(),
												user.getTurnAddr(),
												user.getTurnAddrIpV6(),
												user.getTurnId(),
												user.getTurnPwd());
						}
						else {
							// Negative codes pick a message: -515, -530 and -531 use exitListener,
							// -537 to -539 offer the main screen through mainListener, and the
							// rest get a plain confirm.
							if (user.getRetCode() == -545) {
								DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callError545), getString(ResourceIds.dialogConfirm), null, false, null, null);

							}
							else if (user.getRetCode() == -523) {
								DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callError523), getString(ResourceIds.dialogConfirm), null, true, null, null);

							} else if (user.getRetCode() == -524) {
								DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callError524), getString(ResourceIds.dialogConfirm), null, true, null, null);

							} else if (user.getRetCode() == -525) {
								DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callError525), getString(ResourceIds.dialogConfirm), null, true, null, null);

							} else if (user.getRetCode() == -515) {
								DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callError515), getString(ResourceIds.dialogConfirm), null, false, exitListener, null);

							}
							else if (user.getRetCode() == -530) {
								DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callError530), getString(ResourceIds.dialogConfirm), null, false, exitListener, null);

							}
							else if (user.getRetCode() == -531) {
								DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callError531), getString(ResourceIds.dialogConfirm), null, false, exitListener, null);

							}

							else if (user.getRetCode() == -537) {
								// Only -537 changes a setting, storing 2 as the outbound number
								// selection before its dialog appears.
								SettingsStore.setSelectOutboundNumber(BaseFragmentActivity.this, 2);
								DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callError537), getString(ResourceIds.dialogGoMain), getString(ResourceIds.dialogCancel), false, mainListener, null);
							}
							else if (user.getRetCode() == -538) {
								DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callError538), getString(ResourceIds.dialogGoMain), getString(ResourceIds.dialogCancel), false, mainListener, null);
							}
							else if (user.getRetCode() == -539) {
								DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callError539), getString(ResourceIds.dialogGoMain), getString(ResourceIds.dialogCancel), false, mainListener, null);
							}
							else if (user.getRetCode() == -900) {
								DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callError900), getString(ResourceIds.dialogConfirm), null, false, null, null);
							}
							else {

								// Covers a return code of zero and any negative code not listed
								// above.
								DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callErrorDefault), getString(ResourceIds.dialogConfirm), null, true, null, null);
							}
						}

					}
					else {

						DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callErrorDefault), getString(ResourceIds.dialogConfirm), null, true, null, null);

					}
				}
				else {
					DialogHelper.showConfirm(BaseFragmentActivity.this, getString(ResourceIds.callErrorDefault), getString(ResourceIds.dialogConfirm), null, true, null, null);

				}
			}
		}
	};
	/**
	 * OK opens MainActivity; cancel leaves the user where they are.
	 */
	protected ConfirmDialog.ConfirmListener mainListener = new ConfirmDialog.ConfirmListener() {
		@Override
		public void onOk(Object tag) {
			MainActivity.open(BaseFragmentActivity.this);
		}

		@Override
		public void onCancel(Object tag) {

		}
	};

	/**
	 * Cancel only finishes this activity, while OK wipes stored user data and the contact
	 * database.
	 */
	protected ConfirmDialog.ConfirmListener exitListener = new ConfirmDialog.ConfirmListener() {
		@Override
		public void onCancel(Object tag) {
			finish();
		}

		@Override
		public void onOk(Object tag) {
			SettingsStore.clearUserData(BaseFragmentActivity.this);
			session.clearContactsAndCallLogs();
			Intent intent = new Intent(BaseFragmentActivity.this, EmptyActivity.class);
			// NEW_TASK with CLEAR_TASK starts EmptyActivity as the only activity in a fresh task.
			startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			// Ends the whole process right after, discarding any state held in memory by
			// AppApplication.
			System.exit(0);
		}
	};

	/**
	 * Written by startCall and read by responseHandler to fill the call screen.
	 */
	private String countryCode = "";
	private String accountId = "";

}
