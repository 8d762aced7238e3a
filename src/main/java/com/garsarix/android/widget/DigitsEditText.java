/*
 * EditText for digit entry that keeps the system soft keyboard hidden by default, both on focus
 * changes and after every touch, and reshapes accessibility text-change events. Setting the public
 * isShowKeyPad to true turns off both behaviors. Focus accessibility events are dropped while the
 * keypad flag is false.
 */
package com.garsarix.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class DigitsEditText extends EditText {

	/**
	 * Read on every focus change, touch and accessibility event, so it can be toggled at any time.
	 */
	public boolean isShowKeyPad = false; //是否显示系统的的输入键盘,默认不显示

	public int curosrPostion = 0;

	public DigitsEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// OR keeps the XML input type and only adds the no-suggestions flag.
		this.setInputType(this.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if(!isShowKeyPad){
			InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			if (imm != null && imm.isActive(this)){
				// Hides the keyboard only when the IME is active for this view.
				imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
			}		
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// super runs first so cursor placement and focus still happen before the keyboard is
		// hidden.
		boolean result = super.onTouchEvent(motionEvent);
		if(!isShowKeyPad){
			InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null && imm.isActive(this)){
				imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
			}
		}
		return result;
	}

	@Override
	public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
		if (!isShowKeyPad) {
			// Each text change is reported as a single character: going from "12" to "123" becomes
			// one character added at index 2, from "123" to "12" one removed at index 2, and
			// changes with equal added and removed counts are dropped.
			if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED) {
				int addCount = event.getAddedCount();
				int removeCount = event.getRemovedCount();
				int beforeIndex = event.getBeforeText().length();
				if (addCount > removeCount) {
					event.setRemovedCount(0);
					event.setAddedCount(1);
					event.setFromIndex(beforeIndex);
				} else if (removeCount > addCount) {
					event.setRemovedCount(1);
					event.setAddedCount(0);
					event.setFromIndex(beforeIndex - 1);
				} else {
					return;
				}
			} else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_FOCUSED) {
				return;
			}
		}
		super.sendAccessibilityEventUnchecked(event);
	}

}
