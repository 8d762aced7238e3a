/*
 * GridView that consumes move events while scrolling is off, so a drag in progress does not also
 * scroll the grid.
 */
package com.garsarix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView whose scrolling can be switched off (while a cell is dragged).
 */
public class ScrollLockGridView extends GridView {
    private boolean scrollEnable = true;

    public ScrollLockGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_MOVE is swallowed; DOWN, UP and CANCEL still reach GridView, so clicks and
        // touch state carry on as usual.
        if (!scrollEnable && ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
