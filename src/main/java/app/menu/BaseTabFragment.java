/*
 * Base fragment for main-screen tabs that decides when a subclass's visibility listener fires. The
 * first onResume always notifies; after that, the listener fires only if refresh was called since
 * the last notification. A refresh made while the activity is not resumed is kept in
 * pendingRefresh and delivered on the next onResume. The activity reference is set in
 * onActivityCreated, and refresh checks it for resumed state.
 */
package app.menu;

import app.api.SettingsStore;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garsarix.android.fragment.activitys.MainActivity;

public class BaseTabFragment extends Fragment {

	protected MainActivity activity = null;
	private BaseTabFragment.OnVisibleChangeListener listener = null;
	/**
	 * Becomes true on the first listener call and is never reset in this class.
	 */
	private boolean notified = false;
	private int lastTab = 0;

	protected int pendingRefresh = 0;

	protected View rootView = null;

	// listener call — passes whether the listener had already been notified before
	private void notifyListener(boolean reload) {

		if (listener != null) {
			boolean notified = this.notified;
			// Fires the first time, or whenever at least one refresh is pending; both flags are
			// reset before the listener runs.
			if ((!notified || (this.pendingRefresh > 0))) {
				this.notified = true;
				this.pendingRefresh = 0;
				listener.onChanged(reload, notified);
			}
		}
	}

	public void setListener(OnVisibleChangeListener listener) {
		this.listener = listener;
	}

	protected void setTab(int ordinal) {
		this.lastTab = ordinal;
	}

	public void refresh(boolean reload) {
		this.pendingRefresh++;
		if (this.activity != null && this.activity.isActivityResumed()) {
			this.notifyListener(reload);
		}
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		this.activity = (MainActivity) getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();

		int tab = SettingsStore.getMainLastTapPosition(getActivity());

		// reload is true when the stored main-tab position differs from the one set via setTab;
		// e.g. a fragment that set 0 and a stored 2 gives reload true.
		if (this.lastTab == tab) {
			this.notifyListener(false);
		} else {
			this.notifyListener(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	public interface OnVisibleChangeListener {
		void onChanged(boolean reload, boolean hidden);
	}
}
