/*
 * Shows the terms and privacy pages in two WebViews and, when agreement is requested, lets the
 * user accept them and move on to registration. Both pages are posted 500 ms after each resume
 * through loadHandler, and onPause cancels a load that has not started yet. Accepting stores the
 * terms flag and opens one of two registration screens, chosen by SIM country, with request 1002.
 * An OK result from that screen may open a tutorial or LoadingActivity and then finishes this
 * screen with RESULT_OK. A separate permission-result path either starts registration after a SIM
 * check or offers the app's system settings.
 */
package com.garsarix.android.fragment.activitys;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.call.AppCallState;
import app.device.DeviceInfo;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import app.session.SessionManager;
import ui.dialog.DialogHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import com.garsarix.android.widget.CommonCenterAppBar;

import ui.dialog.ConfirmDialog;

public class TermsActivity extends BaseFragmentActivity 
{
	/**
	 * Filled by loadHandler once the delayed load fires.
	 */
	private WebView	termsWebView		= null;
	private WebView	privacyWebView		= null;
	
	private Button	agreeButton			= null;
	
	/**
	 * True when the screen asks for agreement. False hides the agree button and shows a back icon.
	 * onCreate sets it from the IS_AGREE extra, defaulting to true.
	 */
	private boolean	agreed				= false;
	
	/**
	 * Request code for the permission request; onRequestPermissionsResult matches the literal
	 * 10001.
	 */
	private final int permissionRequestCode 	= 10001;
	/**
	 * Five runtime permissions.
	 */
	private String[] requiredPermissions = 
		{
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, 
			Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE
		};
	/**
	 * The same five plus READ_PHONE_NUMBERS.
	 */
	private  String[] extraPermissions = 
		{
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, 
			Manifest.permission.RECORD_AUDIO, Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE,
			Manifest.permission.READ_PHONE_NUMBERS
		};
	
	
	/**
	 * agreed picks the title bar's left icon and title: true gives no icon (-1) with
	 * termsTitleAgree, and false gives the back icon with termsTitle. With language setting LT0003
	 * the privacy heading text size is set to 16.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			restoreState(savedInstanceState);
		setContentView(LayoutRes.activityTerms);
		
		agreed = getIntent().getBooleanExtra("IS_AGREE", true);
		
		CommonCenterAppBar ctb = findViewById(ViewIds.appBar);
		ctb.setCommonTitleBar(this, (agreed == true ? -1 : DrawableIds.iconBack), -1, 
				"", (agreed == true ? getString(ResourceIds.termsTitleAgree) : getString(ResourceIds.termsTitle)), null);
		
		if (SettingsStore.getLanguage(this).equals("LT0003"))
		{
		    TextView privacyTv = findViewById(ViewIds.privacyTitle);
		    privacyTv.setTextSize(16.0F);
		}
		
		initViews();
	}
	
	private void initViews()
	{
		termsWebView = findViewById(ViewIds.termsWebView);
		privacyWebView = findViewById(ViewIds.privacyWebView);
		
		agreeButton = findViewById(ViewIds.agreeButton);
		agreeButton.setOnClickListener(agreeClickListener);
		
		if (agreed == false)
		{
			agreeButton.setVisibility(View.GONE);
		}
	}
	
	private void restoreState(Bundle saveInstance)
	{
		agreed = saveInstance.getBoolean("IS_AGREE");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("IS_AGREE", agreed);
	}
	
	/**
	 * Handles only message 1111. Both pages are loaded by POST with ApiParams query strings sent
	 * as the request body bytes: the terms page gets the language query string and the privacy
	 * page the general one.
	 */
	private Handler loadHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if (msg.what == 1111)
			{
				termsWebView.postUrl(ApiParams.ApiUrls.termsUrl(), ApiParams.buildLanguageQueryString(TermsActivity.this).getBytes());
				termsWebView.setVerticalScrollbarOverlay(true);
				
				privacyWebView.postUrl(ApiParams.ApiUrls.privacyUrl(), ApiParams.buildQueryString(TermsActivity.this).getBytes());
				privacyWebView.setVerticalScrollbarOverlay(true);
			}
		}		
	};
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Every resume schedules a fresh load, so coming back to the screen reloads both pages.
		loadHandler.sendEmptyMessageDelayed(1111, 500);
	}
	
	@Override
	public void onPause()
	{
		// onResume posts the load again when the screen comes back.
		loadHandler.removeMessages(1111);
		super.onPause();
	}
	
	/**
	 * Shows errorNoSim with the inherited exitListener when the SIM serial is empty, there is no
	 * TelephonyManager, or the SIM is absent. Otherwise it sets the session display name to the
	 * device id when a session manager exists. It then proceeds exactly as the agree button does.
	 */
	private void startRegistration()
	{
	    String simSerialNumber = DeviceInfo.getSimSerialNumber(this);
	    TelephonyManager tman=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    if (TextUtils.isEmpty(simSerialNumber) || tman == null || tman.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
	    {
	    	DialogHelper.showConfirm(TermsActivity.this, 
					TermsActivity.this.getString(ResourceIds.errorNoSim), TermsActivity.this.getString(ResourceIds.dialogTitle), null, false, exitListener, null);
			
	    }
	    else
		{
	    	SessionManager sessionManager = AppCallState.sessionManager;
	    	if (sessionManager != null)
	    		sessionManager.setDisplayName(DeviceInfo.getDeviceId(TermsActivity.this));
			
			SettingsStore.setIsTerms(TermsActivity.this, true);
			// SIM country KR opens KCPSmartEncAcitivity and any other value opens RegistActivity.
			// Both use request 1002, so onActivityResult treats them alike.
			if (DeviceInfo.getSimLocation(TermsActivity.this).equals("KR"))
			{
				Intent intent = new Intent(TermsActivity.this, KCPSmartEncAcitivity.class);
				startActivityForResult(intent, 1002);
			}
			else
			{
				Intent intent = new Intent(TermsActivity.this, RegistActivity.class);
				startActivityForResult(intent, 1002);
			}
		}
	}
	
	        
	
	/**
	 * Records acceptance in SettingsStore before leaving. This path does not run the SIM check
	 * done in startRegistration.
	 */
	private View.OnClickListener agreeClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View view)
		{
			if (view.getId() == ViewIds.agreeButton)
			{
				SettingsStore.setIsTerms(TermsActivity.this, true);
				if (DeviceInfo.getSimLocation(TermsActivity.this).equals("KR"))
				{
					Intent intent = new Intent(TermsActivity.this, KCPSmartEncAcitivity.class);
					startActivityForResult(intent, 1002);
				}
				else
				{
					Intent intent = new Intent(TermsActivity.this, RegistActivity.class);
					startActivityForResult(intent, 1002);
				}
			}
		}
	};
	
	/**
	 * Any non-OK result returns early and leaves the user on this screen. For 1002 with
	 * IS_EMPTY_START set, a missing stored account opens the Korean tutorial when the locale
	 * language is "ko" and the general tutorial otherwise; with an account, LoadingActivity opens.
	 * Every OK result for 1002 ends this screen with RESULT_OK.
	 */
	@Override
	public void onActivityResult(int request, int result, Intent data)
	{
		super.onActivityResult(request, result, data);
		Log.i("asdf", "TermsActivity ResultCode : " + request);
		
		if (result != Activity.RESULT_OK)
			return;
		
		switch(request)
		{
		case 1002:
			{
				boolean isEmptyStart = getIntent().getBooleanExtra("IS_EMPTY_START", false);
				if (isEmptyStart)
				{
					String account = SettingsStore.getAccount(this);
					if (TextUtils.isEmpty(account))
					{
					    if (DeviceInfo.getLocaleLanguage(this).equals("ko"))
						{
							Intent intro = new Intent(this, TutorialKoActivity.class);
							startActivity(intro);
						}
						else
						{
							Intent intro = new Intent(this, TutorialActivity.class);
							startActivity(intro);
						}
					}
					else
					{
						Intent loading = new Intent(this, LoadingActivity.class);
						startActivity(loading);
					}
				}
				
				setResult(RESULT_OK);
				finish();
			}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * OK opens this app's system settings page through a package URI, where permissions can be
	 * granted. Both choices finish the screen.
	 */
	protected ConfirmDialog.ConfirmListener permissionDialogListener = new ConfirmDialog.ConfirmListener() {
		@Override
		public void onCancel(Object tag)
		{
			finish();
		}
		@Override
		public void onOk(Object tag)
		{
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			finish();
		}
	};
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch (requestCode) 
	    {
		case 10001:
			{
			  // If request is cancelled, the result arrays are empty.
		      boolean verified = grantResults.length > 0;
		      // 10001 is permissionRequestCode. Any denied entry fails the check, and an empty
		      // array leaves verified false and shows the permission dialog.
		      for(int r:grantResults) 
		      {
		    	  if(r != PackageManager.PERMISSION_GRANTED) 
		          {
		    		  verified = false;
		    		  break;
		          }
		      }
		      
		      if(!verified)
		      {
		    	  DialogHelper.showConfirm(this, 
							this.getString(ResourceIds.permissionDenied), this.getString(ResourceIds.dialogTitle), null, false, permissionDialogListener, null);
		      }
		      else
		      {
		    	  // application is an inherited field; it is reset before startRegistration runs
		    	  // the SIM check.
		    	  application.reset();
				  startRegistration();
		      }
			}
			break;
			
		default:
			break;
	    }
	}
}
