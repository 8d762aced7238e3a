/*
 * Title bar with a centered title, a left image button, a right image button and a right text
 * button, inflated from common_center_app_bar. setCommonTitleBar configures all of them in one
 * call: the right image and text controls are shown only when an image or label is supplied, and
 * the left icon is hidden when no image is given. Clicks go to the supplied DialogCallback: left
 * to onConfirm, and both right controls to onDismiss. Without a callback the left button finishes
 * the activity and the right controls do nothing.
 */
package com.garsarix.android.widget;

import app.res.LayoutRes;
import app.res.ViewIds;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garsarix.android.dosirac.BaseFragmentActivity;

public class CommonCenterAppBar extends RelativeLayout{

	/**
	 * Delegates with null attributes, so both constructors inflate the same layout.
	 */
	public CommonCenterAppBar(Context context){
		this(context, null);
	}
	
	public CommonCenterAppBar(Context context, AttributeSet attrs){
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutRes.common_center_app_bar, this, true);

		tvTitle = findViewById(ViewIds.tv_title);
		
		llBtnLeft = findViewById(ViewIds.ll_btn_left);
		llBtnLeftText = findViewById(ViewIds.ll_btn_left_text);
		llBtnRightImg = findViewById(ViewIds.ll_btn_right_img);
		llBtnRightText = findViewById(ViewIds.ll_btn_right_text);
		ivBtn = findViewById(ViewIds.iv_btn_left);
		
	}

	/**
	 * Cached in the constructor; setTitle uses tvTitle, while setCommonTitleBar and setTitleText
	 * look the children up again into locals.
	 */
	private LinearLayout llBtnLeft,llBtnLeftText,llBtnRightImg,llBtnRightText;
	private ImageView ivBtn;
	private TextView tvTitle;

	public void setCommonTitleBar(final FragmentActivity activity, int leftbtnImg, int rightBtnImg, String rightBtnTitle, String title, final BaseFragmentActivity.DialogCallback onClickListener){

		// Requests the window's custom-title feature with this same layout resource.
		activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutRes.common_center_app_bar);
		
		TextView tvTitle = findViewById(ViewIds.tv_title);
		tvTitle.setText(title);
		
		LinearLayout llBtnLeft = findViewById(ViewIds.ll_btn_left);
		LinearLayout llBtnLeftText = findViewById(ViewIds.ll_btn_left_text);
		LinearLayout llBtnRightImg = findViewById(ViewIds.ll_btn_right_img);
		LinearLayout llBtnRightText = findViewById(ViewIds.ll_btn_right_text);
		ImageView ivBtn = findViewById(ViewIds.iv_btn_left);
		// With -1, the left icon becomes INVISIBLE and no click listener is attached, but its
		// container keeps its place in the bar.
		if(leftbtnImg != -1){
			ivBtn.setImageResource(leftbtnImg);
			llBtnLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(onClickListener != null){
						onClickListener.onConfirm();
					}else{
						activity.finish();
					}
				}
			});
		}else{
			ivBtn.setVisibility(View.INVISIBLE);
		}
		// The left text button is always hidden in this configuration.
		llBtnLeftText.setVisibility(View.GONE);
		if(rightBtnImg != -1){
			llBtnRightImg.setVisibility(View.VISIBLE);
			// ivBtn is reused here to point at the right-side icon.
			ivBtn = findViewById(ViewIds.iv_btn_right);
			ivBtn.setImageResource(rightBtnImg);
			llBtnRightImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(onClickListener != null){
						onClickListener.onDismiss();
					}
				}
			});
		}else{
			llBtnRightImg.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(rightBtnTitle)){
			llBtnRightText.setVisibility(View.VISIBLE);
			TextView tvRight = findViewById(ViewIds.tv_btn_right);
			tvRight.setText(rightBtnTitle);
			llBtnRightText.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if(onClickListener != null){
						onClickListener.onDismiss();
					}
				}
				
			});
		}else{
			// With neither right control present, the text container is INVISIBLE so it keeps its
			// width; when the image button is shown, the empty text control is GONE.
			if(llBtnRightImg.getVisibility() == View.GONE){
				llBtnRightText.setVisibility(View.INVISIBLE);
			}else{
				llBtnRightText.setVisibility(View.GONE);		
			}
		}
	}
	
	/**
	 * Relies on the cached field, so it silently does nothing if tv_title was not found at
	 * construction.
	 */
	public void setTitle(String s){
		if(tvTitle != null){
			tvTitle.setText(s);
		}
	}
	
	public void setTitleText(String title){
		TextView tvTitle = findViewById(ViewIds.tv_title);
		tvTitle.setText(title);		
	}



}
