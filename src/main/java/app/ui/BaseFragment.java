package app.ui;

import app.menu.BaseTabFragment;

/**
 * The tabs' base, BaseTabFragment, under the name MenuFragment uses; its visibility listener is
 * taken under the name OnStateChangeListener.
 */
public class BaseFragment extends BaseTabFragment {

	public interface OnStateChangeListener extends BaseTabFragment.OnVisibleChangeListener {
		void onStateChanged(boolean reload, boolean hidden);

		@Override
		default void onChanged(boolean reload, boolean hidden) {
			onStateChanged(reload, hidden);
		}
	}
}
