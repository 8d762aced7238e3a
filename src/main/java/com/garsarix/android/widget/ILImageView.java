/*
 * ImageView that clears its bitmap when it is detached from the window; the other overrides only
 * pass calls through to ImageView.
 */
package com.garsarix.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ILImageView extends ImageView {
	
	public ILImageView(Context c){
		this(c, null);
	}
	
	public ILImageView(Context c, AttributeSet attrs){
		this(c, attrs, 0);
	}
	
	public ILImageView(Context c, AttributeSet attrs, int nDefStyle){
		super(c, attrs, nDefStyle);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Setting a null bitmap after detach drops this view's reference to the image it showed.
		this.setImageBitmap(null);
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
	}
}
