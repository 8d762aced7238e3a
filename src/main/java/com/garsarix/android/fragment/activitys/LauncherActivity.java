/*
 * Shows the launcher layout, then finishes with result code 1030. It waits 500 ms first when less
 * than 500 ms has passed since the inherited startTime.
 */
package com.garsarix.android.fragment.activitys;

import app.res.LayoutRes;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.garsarix.android.dosirac.BaseFragmentActivity;

public class LauncherActivity extends BaseFragmentActivity {
	
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.launcherActivity);		
		finishWithDelay();
	}
	
	private void finishWithDelay() {
		
		// Example: if startTime was 200 ms ago, the finish is posted a full 500 ms later, not
		// after the remaining 300 ms.
		if ((System.currentTimeMillis() - startTime) < 500L) {
			handler.postDelayed(new Runnable(){
				public void run() {
					LauncherActivity.this.setResult(1030);
					LauncherActivity.this.finish();
				}
			}, 500L);
		} else {
			setResult(1030);
			finish();
		}
	}

	
}
