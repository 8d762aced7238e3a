/*
 * Runs a paged tutorial with a dot indicator. There are two ways out. The skip buttons open an
 * options dialog, and the last page shows the login and last-page skip buttons. Every exit path
 * first calls SettingsStore.setIsTutorial(this, true), then starts the next activity and finishes
 * this one. onCreate reattaches dialogCallback to a restored skip dialog before building the
 * views, and the Back key is swallowed.
 */
package com.garsarix.android.fragment.activitys;

import adapters.BannerAdapter;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.api.SettingsStore;

import com.garsarix.android.dosirac.BaseFragmentActivity;
import ui.dialog.OptionsDialogFragment;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

public class TutorialKoActivity extends BaseFragmentActivity {
	
	private ViewPager viewPager = null;
	private BannerAdapter adapter = null;
	
	private void initViews() {
		this.viewPager = this.findViewById(ViewIds.tutorialPager);
		this.viewPager.setOnPageChangeListener(this.pageListener);
		this.adapter = new BannerAdapter(this, null);
		this.viewPager.setAdapter(this.adapter);

		WormDotsIndicator dotsIndicator = this.findViewById(ViewIds.dotsIndicator);
		// Bound after setAdapter, so the indicator is attached to a pager that already has its
		// adapter.
		dotsIndicator.setViewPager(this.viewPager);

		// Both skip buttons and the two buttons below share one listener, and handleClick tells
		// them apart by view id.
		this.findViewById(ViewIds.pageSkipButton).setOnClickListener(this.clickListener);
		this.findViewById(ViewIds.lastSkipButton).setOnClickListener(this.clickListener);

		this.findViewById(ViewIds.loginButton).setOnClickListener(this.clickListener);
		this.findViewById(ViewIds.joinButton).setOnClickListener(this.clickListener);
	}
	
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override public void onPageScrollStateChanged(int arg0) {}
		@Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
	    @Override
	    public void onPageSelected(int position) {
	    	// The last page is getCount() - 1. With four pages, selecting position 3 hides the
	    	// per-page skip and shows login plus the last-page skip. The join button's visibility
	    	// is never changed here.
	    	if ( position == TutorialKoActivity.this.adapter.getCount() - 1 ) {
	    		TutorialKoActivity.this.findViewById(ViewIds.pageSkipButton).setVisibility(View.INVISIBLE);
	    		TutorialKoActivity.this.findViewById(ViewIds.pageSkipLabel).setVisibility(View.INVISIBLE);

	    		TutorialKoActivity.this.findViewById(ViewIds.loginButton).setVisibility(View.VISIBLE);
	    		TutorialKoActivity.this.findViewById(ViewIds.lastSkipButton).setVisibility(View.VISIBLE);
	    		TutorialKoActivity.this.findViewById(ViewIds.lastSkipLabel).setVisibility(View.VISIBLE);
	    	} else {
	    		TutorialKoActivity.this.findViewById(ViewIds.pageSkipButton).setVisibility(View.VISIBLE);
	    		TutorialKoActivity.this.findViewById(ViewIds.pageSkipLabel).setVisibility(View.VISIBLE);

	    		TutorialKoActivity.this.findViewById(ViewIds.loginButton).setVisibility(View.INVISIBLE);
	    		TutorialKoActivity.this.findViewById(ViewIds.lastSkipButton).setVisibility(View.INVISIBLE);
	    		TutorialKoActivity.this.findViewById(ViewIds.lastSkipLabel).setVisibility(View.INVISIBLE);
	    	}
	    }
	};

	private View.OnClickListener clickListener = (View v) -> { handleClick(v); };
	/**
	 * Kept as one final instance so onCreate can hand the same callback to a skip dialog restored
	 * by the fragment manager.
	 */
	private final OptionsDialogFragment.OptionsListener dialogCallback = new OptionsDialogFragment.OptionsListener() {
		// The primary choice goes to LoadingActivity with no extras.
		@Override public void onPrimaryClick() {
			SettingsStore.setIsTutorial(TutorialKoActivity.this, true);
			final Intent intent = new Intent(TutorialKoActivity.this, LoadingActivity.class);
			TutorialKoActivity.this.startActivity(intent);
	        TutorialKoActivity.this.finish();
		}

		// The secondary choice matches the join button: SignupActivity with PARENT_PAGE set to 1.
		@Override public void onSecondaryClick() {
			SettingsStore.setIsTutorial(TutorialKoActivity.this, true);
			final Intent intent = new Intent(TutorialKoActivity.this, SignupActivity.class);
			intent.putExtra("PARENT_PAGE", 1);
			TutorialKoActivity.this.startActivity(intent);
	        TutorialKoActivity.this.finish();
		}
	};
	private void handleClick(View v) {
		if ( v.getId() == ViewIds.pageSkipButton || v.getId() == ViewIds.lastSkipButton ) {
			// The tag must match the findFragmentByTag lookup in onCreate, or a restored dialog
			// keeps no listener.
			new OptionsDialogFragment(TutorialKoActivity.this.dialogCallback).show(getSupportFragmentManager(), "DialogSkipLogin");
			return;
		}
		if ( v.getId() == ViewIds.joinButton ) {
			SettingsStore.setIsTutorial(this, true);
			final Intent intent = new Intent(TutorialKoActivity.this, SignupActivity.class);
			intent.putExtra("PARENT_PAGE", 1);
			TutorialKoActivity.this.startActivity(intent);
	        TutorialKoActivity.this.finish();
			return;
		}
		if ( v.getId() == ViewIds.loginButton ) {
			SettingsStore.setIsTutorial(this, true);
			final Intent intent = new Intent(TutorialKoActivity.this, LoginActivity.class);
			intent.putExtra("PARENT_PAGE", 1);
			TutorialKoActivity.this.startActivity(intent);
	        TutorialKoActivity.this.finish();
			return;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A skip dialog brought back after a configuration change gets its listener again.
		OptionsDialogFragment skipDialog = (OptionsDialogFragment) getSupportFragmentManager().findFragmentByTag("DialogSkipLogin");
		if (skipDialog != null) {
			skipDialog.listener = this.dialogCallback;
		}

		this.setContentView(LayoutRes.activityTutorialKo);
		this.initViews();
    }

	@Override protected void onDestroy() { super.onDestroy(); }
	@Override protected void onPause() { super.onPause(); }
	@Override protected void onResume() { super.onResume(); }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch(keyCode) {
	    case KeyEvent.KEYCODE_BACK: {
	        // Back is consumed without calling super, which skips the activity's default back-key
	        // handling in onKeyDown.
	        return false;
	    }
	    default:
	        return super.onKeyDown(keyCode, event);
        }
    }
}
