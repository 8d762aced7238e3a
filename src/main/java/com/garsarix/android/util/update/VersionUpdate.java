/*
 * Asks the server for version information once per delivered intent, on the IntentService worker
 * thread. It posts the fields from ApiParams.buildVersionParams synchronously to the server-check
 * URL and saves the response body through SettingsStore.setVersionData. Sent and received data are
 * logged at debug level. A non-successful status is turned into an IOException, so it follows the
 * same catch path as network failures: logged and swallowed. The version-finish broadcast in
 * finally lets MainActivity continue even when the check fails.
 */
package com.garsarix.android.util.update;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.device.Logger;

import android.app.IntentService;
import android.content.Intent;

import com.garsarix.android.fragment.activitys.MainActivity;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新检查
 *
 */
public class VersionUpdate extends IntentService {

	public VersionUpdate(){
		// Uses the same package-plus-class naming scheme as SessionUpdate; the name only labels
		// the worker thread.
		super(VersionUpdate.class.getPackage().getName() + VersionUpdate.class.getName());
	}
	
	@SuppressWarnings({ "deprecation", "rawtypes" })
	@Override
	protected void onHandleIntent(Intent intent) {
		
		OkHttpClient httpClient = null;
		String url = null;
		Map<String, String> params = null;
		Request request = null;
		Response response  = null;
		
		//param
		String key = null;
		String param = null;
		FormBody.Builder formBuilder = null;
		
		//return
		String responseJsonString = null;
		StringBuffer logSb = null;
		
		try {
			
			httpClient = new OkHttpClient();

			//url
			url = ApiParams.ApiUrls.serverCheckUrl();
			
			//param
			logSb = new StringBuffer();
			params = ApiParams.buildVersionParams(this);
			formBuilder = new FormBody.Builder();
			// The raw Iterator and Map.Entry need casts back to String; each entry is added to the
			// form and appended to the log as "key=value&".
			for(Iterator iter = params.entrySet().iterator(); iter.hasNext();){
				Map.Entry entry = (Map.Entry)iter.next();
				key = (String)entry.getKey();
				param = (String)entry.getValue();
				formBuilder.add(key, param);
				logSb.append(key).append("=").append(param).append("&");
			}
			
			//log
			Logger.debug("DosiracTalk", url + " :: send :: " + logSb.toString());
			
			//request
			request = new Request.Builder().url(url).post(formBuilder.build()).build();
			
			//response
			response = httpClient.newCall(request).execute();
		    // Closing here frees the connection before control jumps to the catch, where the
		    // response is out of reach.
		    if (!response.isSuccessful()) { response.close(); throw new IOException("Unexpected code " + response.toString()); }
		    
		    //return
		    responseJsonString = response.body().string();
		    
		    //log
		    Logger.debug("DosiracTalk", url + " :: receivce :: " + responseJsonString);
		    
		    //save
		    SettingsStore.setVersionData(this, responseJsonString);
			
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		} finally{
			// Sent after success and after failure alike, once per handled intent.
			MainActivity.sendVersionUpdateFinishBroadcast(this);
		}
	}
}
