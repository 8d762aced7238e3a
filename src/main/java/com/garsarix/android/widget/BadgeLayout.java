/*
 * Compound view with an icon, an optional badge label and an optional name, inflated from
 * view_badge_layout. When XML attributes are present, init sizes and offsets the icon and records
 * the badge margins. It then applies the initial icon, badge and name through the same public
 * setters that callers use later. Each setter hides its child for an empty value, or -1 for the
 * icon, and shows it otherwise. The badge margins are copied into the badge's layout params only
 * on the first non-empty setBadge call.
 */
package com.garsarix.android.widget;

import app.res.DimenIds;
import app.res.LayoutRes;
import app.res.ResStyleable;
import app.res.ViewIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 带徽章View
 */

public class BadgeLayout extends RelativeLayout {

    private Context mContext;

    private ImageView ivIcon;

    private TextView tvBadge;

    private TextView tvName;

    public BadgeLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BadgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // attrs must be stored before init, which reads it; the one-argument constructor leaves it
        // null, so no styled attributes are applied.
        this.attrs = attrs;
        init();
    }

    public BadgeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.attrs = attrs;
        init();
    }

    /**
     * Badge margins read from XML, default 0; they stay here until a visible badge needs them.
     */
    private int marginLeft = 0;
    private int marginBottom = 0;
    /**
     * Becomes true once the margins are applied, so later setBadge calls do not touch the layout
     * params again.
     */
    private boolean isSetBadgeMargin = false;
    private AttributeSet attrs;

    private void init() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.view_badge_layout, this, true);

        ivIcon = findViewById(ViewIds.iv_icon);
        tvBadge = findViewById(ViewIds.tv_badge);
        tvName = findViewById(ViewIds.tv_name);

        if(attrs != null){

            TypedArray a = mContext.obtainStyledAttributes(attrs, ResStyleable.BadgeLayout);

            // Icon width and height each fall back to badge_icon_size, and the top margin to 0,
            // when the attribute is absent.
            int defaultSize = mContext.getResources().getDimensionPixelOffset(DimenIds.badge_icon_size);
            int w = a.getDimensionPixelSize(
                    ResStyleable.BadgeLayout_iconWidth, defaultSize);
            int h = a.getDimensionPixelSize(
                    ResStyleable.BadgeLayout_iconHeight, defaultSize);
            int topMargin = a.getDimensionPixelSize(
                    ResStyleable.BadgeLayout_iconMarginTop, 0);
            // The cast expects the icon's parent in view_badge_layout to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivIcon.getLayoutParams();
            params.width = w;
            params.height = h;
            params.topMargin = topMargin;
            ivIcon.setLayoutParams(params);

            // The -1 default means a layout without iconSrc hides the icon.
            setImageResource(a.getResourceId(
                    ResStyleable.BadgeLayout_iconSrc, -1));

            // Margins are read before setBadge below, because that call applies them when
            // badgeText is non-empty.
            marginLeft = a.getDimensionPixelSize(
                    ResStyleable.BadgeLayout_badgeMarginLeft, 0);
            marginBottom = a.getDimensionPixelSize(
                    ResStyleable.BadgeLayout_badgeMarginBottom, 0);

            setBadge(a.getString(ResStyleable.BadgeLayout_badgeText));

            setText(a.getString(ResStyleable.BadgeLayout_text));

            // Recycled only after every attribute, including both strings, has been read.
            a.recycle();
        }
    }

    /**
     * Null or empty hides the badge; the first non-empty value also applies the stored margins.
     * For example, with badgeMarginLeft 4dp and no badgeText, the margin waits until code first
     * calls setBadge("3").
     */
    public void setBadge(String badge){
        if(TextUtils.isEmpty(badge)){
            tvBadge.setVisibility(View.GONE);
        }else{
            tvBadge.setVisibility(View.VISIBLE);
            if(!isSetBadgeMargin){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvBadge.getLayoutParams();
                params.leftMargin = marginLeft;
                params.bottomMargin = marginBottom;
                tvBadge.setLayoutParams(params);
                isSetBadgeMargin = true;
            }
            tvBadge.setText(badge);
        }
    }

    /**
     * -1 is the sentinel for no image and hides the icon instead of loading a resource.
     */
    public void setImageResource(int drawableId){
        if(drawableId == -1){
            ivIcon.setVisibility(View.GONE);
        }else{
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(drawableId);
        }
    }

    /**
     * Null or empty text hides the name label, so it takes no space.
     */
    public void setText(String text){
        if(TextUtils.isEmpty(text)){
            tvName.setVisibility(View.GONE);
        }else{
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(text);
        }
    }

    public void setTextColor(int color){
        tvName.setTextColor(color);
    }
}
