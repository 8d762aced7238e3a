package com.garsarix.android.util.update;

import app.api.ApiParams;
import app.api.SettingsStore;
import app.calldb.CallDatabase;
import app.device.Logger;

import android.app.IntentService;
import android.content.Intent;

import com.garsarix.android.dosirac.AppApplication;
import com.garsarix.android.socket.parse.web.ParseWebRate;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the call rates. The request carries the rate release the app holds; the reply's rates
 * (data_rate.data) replace the rate table, its max_release is kept as the new release, and
 * AppApplication is told to reload its rate map.
 */
public class RateUpdate extends IntentService {

	public RateUpdate() {
		super(RateUpdate.class.getPackage().getName() + RateUpdate.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			String url = ApiParams.ApiUrls.rateUrl();
			Map<String, String> params = ApiParams.buildVersionParams(this);
			params.put("release", String.valueOf(SettingsStore.getRateVersion(this)));
			FormBody.Builder formBuilder = new FormBody.Builder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				formBuilder.add(entry.getKey(), entry.getValue());
			}
			Logger.debug("DosiracTalk", url + " :: send :: " + params);

			Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
			Response response = new OkHttpClient().newCall(request).execute();
			if (!response.isSuccessful()) {
				response.close();
				throw new IOException("Unexpected code " + response.toString());
			}
			String responseJsonString = response.body().string();
			Logger.debug("DosiracTalk", url + " :: receivce :: " + responseJsonString);

			ParseWebRate rate = new Gson().fromJson(responseJsonString, ParseWebRate.class);
			// saveRates keeps the table when the reply holds no rates (the held release is current).
			if (rate.getData_rate() != null && CallDatabase.getInstance().saveRates(rate.getData_rate().getData())) {
				SettingsStore.setRateVersion(this, rate.getData_rate().getMax_release());
				sendBroadcast(new Intent(AppApplication.rateUpdateAction).setPackage(getPackageName()));
			}
		} catch (Exception e) {
			Logger.errorWithThrowable("DosiracTalk", e.toString(), e);
		}
	}
}
