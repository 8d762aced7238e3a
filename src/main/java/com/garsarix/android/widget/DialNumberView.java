/*
 * One dial-pad key that shows a number and an optional name label read from the dialNumber and
 * dialName XML attributes; without attributes, the inflated layout's own text is shown unchanged.
 */
package com.garsarix.android.widget;

import app.res.LayoutRes;
import app.res.ResStyleable;
import app.res.ViewIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialNumberView extends LinearLayout {

	public DialNumberView(Context c){
		this(c, null);
	}
	
	public DialNumberView(Context c, AttributeSet attrs){
		this(c, attrs, 0);
	}
	
	public DialNumberView(Context c, AttributeSet attrs, int defStyle){
		super(c, attrs, defStyle);
		LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot false and then added, so the layout root becomes a single
		// child of this LinearLayout.
		View view = inflater.inflate(LayoutRes.view_dial_number, this, false);
		addView(view);
		
		if(attrs != null){
			// Both strings are read and the TypedArray is recycled before any TextView is touched.
			TypedArray ta = c.obtainStyledAttributes(attrs, ResStyleable.DialNumberView);
			String dialNumber = ta.getString(ResStyleable.DialNumberView_dialNumber);
			String dialName =ta.getString(ResStyleable.DialNumberView_dialName);
			ta.recycle();
			TextView tvDial = findViewById(ViewIds.tv_dial_number);
			TextView tvName = findViewById(ViewIds.tv_dial_name);
			// An empty number leaves the layout's text as is, while an empty name makes the label
			// INVISIBLE, so it still keeps its space.
			if(!TextUtils.isEmpty(dialNumber)){
				tvDial.setText(dialNumber);
			}if(!TextUtils.isEmpty(dialName)){
				tvName.setText(dialName);			
			}else{
				tvName.setVisibility(View.INVISIBLE);
			}
			
		}
	}
}
