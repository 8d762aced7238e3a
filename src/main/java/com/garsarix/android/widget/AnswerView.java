/*
 * Incoming-call control with two slide-to-act buttons. Touching the answer or reject button hands
 * its background images to SwipeHelper, and dragging scales the fill image with the finger's
 * distance from the touch-down point. Lifting at least MAX_DISTANCE away fires the matching
 * OnAnswerListener callback. Both touch listeners share the start coordinates and the two pixel
 * thresholds, which are read from dimension resources during construction. Both slide-hint
 * animations start in initView, and every release or cancel resets the touched side to hidden
 * images at scale 1.
 */
package com.garsarix.android.widget;

import app.device.SwipeHelper;
import app.res.DimenIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ViewIds;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AnswerView extends LinearLayout {

    /**
     * Pixel thresholds from dimension resources: under MIN_DISTANCE the fill stays at scale 1, and
     * MAX_DISTANCE caps the growth and is also the distance a release must reach to trigger an
     * action.
     */
    private int MAX_DISTANCE,MIN_DISTANCE;

    private Context mContext;

    /**
     * Touch-down position in the pressed button's own coordinates; both listeners share it and
     * each ACTION_DOWN overwrites it.
     */
    private float voiceStartX = 0;
    private float voiceStartY = 0;

    private Button btnAnswerButton  = null; //接听按钮
    private ImageView ivAnswerBaseBg = null; //接听按钮底背景
    private ImageView ivAnswerFillBg = null; //接听转换变大的填充背景

    private Button btnRejectButton = null; //拒接按钮
    private ImageView ivRejectBaseBg = null; //拒接按钮底背景
    private ImageView ivRejectFillBg = null; //拒接转换变大的填充背景

    private ImageView ivAnswerSlide = null; //呼入提示：接听滑动动画
    private ImageView ivRejectSlide = null; //呼入提示：拒接滑动动画

    private OnAnswerListener onAnswerListener;

    public void setOnAnswerListener(OnAnswerListener onAnswerListener){
        this.onAnswerListener = onAnswerListener;
    }

    public AnswerView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public AnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * Inflates view_answer into this layout and caches its children; later code uses every cached
     * view without a null check, so the layout must contain all these ids.
     */
    private void initView(){

        MIN_DISTANCE = getResources().getDimensionPixelOffset(DimenIds.answer_min_distance);
        MAX_DISTANCE = getResources().getDimensionPixelOffset(DimenIds.answer_max_distance);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutRes.view_answer, this, true);

        //接听
        btnAnswerButton = findViewById(ViewIds.btn_answer_button);
        btnAnswerButton.setOnTouchListener(onTouchAnswer);

        ivAnswerBaseBg = findViewById(ViewIds.iv_answer_base_bg);
        ivAnswerFillBg = findViewById(ViewIds.iv_answer_fill_bg);

        //拒接
        btnRejectButton = findViewById(ViewIds.btn_reject_button);
        btnRejectButton.setOnTouchListener(onTouchReject);

        ivRejectBaseBg = findViewById(ViewIds.iv_reject_base_bg);
        ivRejectFillBg = findViewById(ViewIds.iv_reject_fill_bg);

        //动画
        ivAnswerSlide = findViewById(ViewIds.iv_answer_slide);
        ivRejectSlide = findViewById(ViewIds.iv_reject_slide);

        ivAnswerSlide.setBackgroundResource(DrawableIds.anim_answer_slide);
        // The cast expects the slide resource to inflate to an AnimationDrawable; the null check
        // skips start when no background was set.
        AnimationDrawable animation = (AnimationDrawable) ivAnswerSlide.getBackground();
        if(animation != null)
            animation.start();

        ivRejectSlide.setBackgroundResource(DrawableIds.anim_reject_slide);
        animation = (AnimationDrawable) ivRejectSlide.getBackground();
        if(animation != null)
            animation.start();
    }

    private OnTouchListener onTouchAnswer = new OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Events from any view other than the answer button are consumed without effect.
            if(v.getId() != ViewIds.btn_answer_button){
                return true;
            }else{
                int distance;

                if(event.getAction() == MotionEvent.ACTION_DOWN){

                    voiceStartX = event.getX();
                    voiceStartY = event.getY();

                    // Both answer background images are passed to SwipeHelper.animateView on
                    // touch-down; setAnswerUIRelease hides them again when the gesture ends.
                    SwipeHelper.animateView(mContext,null,ivAnswerBaseBg,false);
                    SwipeHelper.animateView(mContext,null,ivAnswerFillBg,false);

                    return true;
                }else if(event.getAction() == MotionEvent.ACTION_MOVE){

                    distance = SwipeHelper.distance(voiceStartX, voiceStartY, event.getX(), event.getY());

                    float scale = 1.0F;
                    // Worked example with MIN_DISTANCE 100 and MAX_DISTANCE 300: a 50px drag keeps
                    // scale 1.0, 200px gives 200/100 = 2.0, and 450px is clamped to 300, giving
                    // 3.0, so the fill never exceeds MAX/MIN.
                    if(distance < MIN_DISTANCE){
                        scale = 1.0F;
                    }else{
                        scale = (float) (distance < MAX_DISTANCE ? distance : MAX_DISTANCE) / MIN_DISTANCE;
                    }

                    ivAnswerFillBg.setScaleX(scale);
                    ivAnswerFillBg.setScaleY(scale);

                    return true;
                }else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){

                    if(event.getAction() == MotionEvent.ACTION_UP){
                        distance = SwipeHelper.distance(voiceStartX, voiceStartY, event.getX(), event.getY());
                        // Only an ACTION_UP at or beyond MAX_DISTANCE counts as answering; the UI
                        // is reset before the callback runs.
                        if(distance >= MAX_DISTANCE){
                            setAnswerUIRelease();

                            if(onAnswerListener != null){
                                onAnswerListener.onAnswer();
                            }
                        }else{
                            setAnswerUIRelease();
                        }
                    }else{
                        // ACTION_CANCEL only resets the visuals and never triggers onAnswer.
                        setAnswerUIRelease();
                    }

                    return true;
                }
            }

            return true;
        }
    };

    /**
     * Mirrors onTouchAnswer for the reject side, reusing the same start-point fields and
     * thresholds; a completed slide calls onReject on the same listener.
     */
    private OnTouchListener onTouchReject = new OnTouchListener(){
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(v.getId() != ViewIds.btn_reject_button){
                return true;
            }else{
                int distance;
                if(event.getAction() == MotionEvent.ACTION_DOWN){

                    voiceStartX = event.getX();
                    voiceStartY = event.getY();

                    SwipeHelper.animateView(mContext,null,ivRejectBaseBg,false);
                    SwipeHelper.animateView(mContext,null,ivRejectFillBg,false);

                    return true;
                }else if(event.getAction() == MotionEvent.ACTION_MOVE){

                    distance = SwipeHelper.distance(voiceStartX, voiceStartY, event.getX(), event.getY());

                    float scale = 1.0F;
                    if(distance < MIN_DISTANCE){
                        scale = 1.0F;
                    }else{
                        // Same clamped ratio as the answer side, for example 200px with MIN 100
                        // gives scale 2.0.
                        scale = (float) (distance < MAX_DISTANCE ? distance : MAX_DISTANCE) / MIN_DISTANCE;
                    }

                    ivRejectFillBg.setScaleX(scale);
                    ivRejectFillBg.setScaleY(scale);

                    return true;
                }else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP){

                    if(event.getAction() == MotionEvent.ACTION_UP){
                        distance = SwipeHelper.distance(voiceStartX, voiceStartY, event.getX(), event.getY());
                        // Lifting short of MAX_DISTANCE, or cancelling, only resets the reject
                        // visuals.
                        if(distance >= MAX_DISTANCE){
                            setRejectUIRelease();

                            if(onAnswerListener != null){
                                onAnswerListener.onReject();
                            }
                        }else{
                            setRejectUIRelease();
                        }
                    }else{
                        setRejectUIRelease();
                    }

                    return true;
                }

                return true;
            }
        }
    };

    /**
     * Hides both answer backgrounds and restores the fill scale to 1.0 so the next drag starts
     * unscaled.
     */
    private void setAnswerUIRelease(){
        ivAnswerBaseBg.setVisibility(View.GONE);
        ivAnswerFillBg.setVisibility(View.GONE);
        ivAnswerFillBg.setScaleX(1.0F);
        ivAnswerFillBg.setScaleY(1.0F);
    }

    private void setRejectUIRelease(){
        ivRejectBaseBg.setVisibility(View.GONE);
        ivRejectFillBg.setVisibility(View.GONE);
        ivRejectFillBg.setScaleX(1.0F);
        ivRejectFillBg.setScaleY(1.0F);
    }

    /**
     * Callbacks for a completed slide; with no listener set, a completed slide only resets the UI.
     */
    public interface OnAnswerListener{
        void onAnswer();
        void onReject();
    }
}
