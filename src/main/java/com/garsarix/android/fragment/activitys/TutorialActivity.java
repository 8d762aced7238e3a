package com.garsarix.android.fragment.activitys;

import adapters.OperatorBannerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import app.api.SettingsStore;
import app.res.AttrIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.garsarix.android.dosirac.BaseFragmentActivity;

/**
 * Tutorial pager with six tab and indicator pairs. pageIndicators, indicatorIds and pageIds are
 * indexed together, so all three must keep the same length and order.
 */
public class TutorialActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private ViewPager viewPager = null;
	private OperatorBannerAdapter adapter = null;
	private Button signupButton = null;
	private Button startButton = null;
	
	private View[] pageIndicators = new View[6];
	private int[] indicatorIds = new int[] { ViewIds.tutorialIndicator1, ViewIds.tutorialIndicator2, ViewIds.tutorialIndicator3, ViewIds.tutorialIndicator4, ViewIds.tutorialIndicator5, ViewIds.tutorialIndicator6 };
	private int[] pageIds = new int[] { ViewIds.tutorialTab1, ViewIds.tutorialTab2, ViewIds.tutorialTab3, ViewIds.tutorialTab4, ViewIds.tutorialTab5, ViewIds.tutorialTab6 };
	
	private void initViews() {
		this.signupButton = this.findViewById(ViewIds.signupButton);
		this.startButton = this.findViewById(ViewIds.startButton);

		// With no stored account only signup is offered, otherwise only start.
		if ( TextUtils.isEmpty(SettingsStore.getAccount(this)) == true ) {
			this.startButton.setVisibility(View.GONE);
		} else {
			this.signupButton.setVisibility(View.GONE);
		}

		this.signupButton.setOnClickListener(this);
		this.startButton.setOnClickListener(this);
		
		final String language = SettingsStore.getLanguage(this); 
		// Any language value not listed here gets the default start background.
		if ( language.equals("LT0003") == true ) {
			this.startButton.setBackgroundResource(DrawableIds.startBgLt0003);
		} else if ( language.equals("LT0002") == true ) {
			this.startButton.setBackgroundResource(DrawableIds.startBgLt0002);
		} else if ( language.equals("LT0004") == true ) {
			this.startButton.setBackgroundResource(DrawableIds.startBgLt0004);
		} else {
			this.startButton.setBackgroundResource(DrawableIds.startBgDefault);
		}
		
		this.findViewById(ViewIds.skipButton).setOnClickListener(this);
		this.viewPager = this.findViewById(ViewIds.tutorialPager);
		this.viewPager.setOnPageChangeListener(this.pageListener);
		this.adapter = new OperatorBannerAdapter(this, this);
		this.viewPager.setAdapter(this.adapter);

		for ( int i = 0; i < this.pageIndicators.length; ++i ) {
			this.pageIndicators[i] = this.findViewById(this.indicatorIds[i]);
			
			final RelativeLayout layout = this.findViewById(this.pageIds[i]);
			// The index tag is set, but onClick chooses the page by view id, not by this tag.
			layout.setTag(i+"");
			layout.setOnClickListener(this);
		}
		
		// The pager already starts on item 0, so only the indicators need painting.
		this.selectPage(0, false);
	}
	
	/**
	 * Paints only the indicator at position. A position outside 0..5 turns every indicator off.
	 * isMove is false when the pager has already moved, as in onPageSelected. setCurrentItem fires
	 * onPageSelected, which calls back here with isMove false, so the calls do not loop.
	 */
	private void selectPage(final int position, final boolean isMove) {
		for ( int i = 0; i < this.pageIndicators.length; ++i ) {
			if ( i == position ) {
				this.pageIndicators[i].setBackgroundResource(DrawableIds.indicatorOn);
			} else {
				this.pageIndicators[i].setBackgroundResource(DrawableIds.indicatorOff);
			}
		} 
		
		if ( isMove == true ) {
			this.viewPager.setCurrentItem(position);
		}
	}

	/**
	 * The start button is toggled here only when an account is stored. Without one it stays
	 * hidden, as initViews set it.
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override public void onPageScrollStateChanged(int arg0) {}
		@Override public void onPageScrolled(int arg0, float arg1, int arg2) {}
	    @Override
	    public void onPageSelected(int position) {
	    	selectPage(position, false);

	    	if ( TextUtils.isEmpty(SettingsStore.getAccount(TutorialActivity.this)) == false ) {
		    	// The last page comes from adapter.getCount(), not from the six indicators, so the
		    	// button follows the adapter's page count.
		    	if ( position == TutorialActivity.this.adapter.getCount() - 1 ) {
		    		startButton.setVisibility(View.VISIBLE);
			        final Animation fadeOut = AnimationUtils.loadAnimation(TutorialActivity.this, AttrIds.height);
			        fadeOut.setDuration(200);
			        TutorialActivity.this.startButton.startAnimation(fadeOut);
		    	} else {
			    	// The button is animated out only if it is showing. fadeListener hides it when
			    	// the animation ends, so it does not vanish before the animation plays.
			    	if ( TutorialActivity.this.startButton.getVisibility() == View.VISIBLE ) {
			    		TutorialActivity.this.startButton.setVisibility(View.VISIBLE);
				        final Animation fadeOut = AnimationUtils.loadAnimation(TutorialActivity.this, AttrIds.style);
				        fadeOut.setAnimationListener(TutorialActivity.this.fadeListener);
				        fadeOut.setDuration(200);
				        TutorialActivity.this.startButton.startAnimation(fadeOut);
			    	}
		    	}
	    	}
	    };
	};

	private Animation.AnimationListener fadeListener = new Animation.AnimationListener() {
	    @Override 
	    public void onAnimationEnd(Animation animation) {
	    	// The account is checked again at the end of the animation, since it runs some time
	    	// after the page change.
	    	if ( TextUtils.isEmpty(SettingsStore.getAccount(TutorialActivity.this)) == false ) {
	    		TutorialActivity.this.startButton.setVisibility(View.GONE);
	    	}
	    } 
	    @Override public void onAnimationRepeat(Animation animation) {} 
	    @Override public void onAnimationStart(Animation animation) {} 
	};

	@Override
	public void onClick(View v) {
		if ( v.getId() == ViewIds.tutorialTab1 ) {
			this.selectPage(0, true);
		}
		if ( v.getId() == ViewIds.tutorialTab2 ) {
			this.selectPage(1, true);
		}
		if ( v.getId() == ViewIds.tutorialTab3 ) {
			this.selectPage(2, true);
		}
		if ( v.getId() == ViewIds.tutorialTab4 ) {
			this.selectPage(3, true);
		}
		if ( v.getId() == ViewIds.tutorialTab5 ) {
			this.selectPage(4, true);
		}
		if ( v.getId() == ViewIds.tutorialTab6 ) {
			this.selectPage(5, true);
		}
		// Every exit path marks the tutorial as seen before leaving. finish() keeps it out of the
		// back stack. Start and skip both open LoadingActivity.
		if ( v.getId() == ViewIds.startButton ) {
			SettingsStore.setIsTutorial(this, true);

			final Intent intent = new Intent(this, LoadingActivity.class);
			this.startActivity(intent);
	        this.finish();
		}
		if ( v.getId() == ViewIds.signupButton ) {
			SettingsStore.setIsTutorial(this, true);

			final Intent intent = new Intent(this, SignupActivity.class);
			intent.putExtra("PARENT_PAGE", 1);
			this.startActivity(intent);
	        this.finish();
		}
		if ( v.getId() == ViewIds.skipButton ) {
			SettingsStore.setIsTutorial(this, true);

			final Intent intent = new Intent(this, LoadingActivity.class);
			this.startActivity(intent);
	        this.finish();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(LayoutRes.activityTutorial);
		this.initViews();
    }

	@Override protected void onDestroy() { super.onDestroy(); }
	@Override protected void onPause() { super.onPause(); }
	@Override protected void onResume() { super.onResume(); }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch(keyCode) {
	    // Back returns without calling super, so the default Back handling that super starts is
	    // not run here.
	    case KeyEvent.KEYCODE_BACK: {
	        return false;
	    }
	    default:
	        return super.onKeyDown(keyCode, event);
        }
    }
}
