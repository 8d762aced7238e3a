/*
 * Shows a four-digit PIN keypad with three modes chosen by extras: EXTRA_IS_EDIT sets a new PIN by
 * entering it twice, the default mode checks the stored PIN, and EXTRA_IS_OFF checks it and then
 * clears it. Each key view carries its digit, or "b" for backspace, as a tag, and one listener
 * passes it to handleDigit. handleDigit fills firstPin and then secondPin, lights one dot per
 * digit, and acts once four digits are entered. Back in non-edit mode sends the task to the
 * background instead of closing the screen.
 */
package com.garsarix.android.fragment.activitys;

import app.api.SettingsStore;
import app.res.ColorIds;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIds;
import app.res.ViewIds;
import com.garsarix.android.dosirac.BaseFragmentActivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class LockInputActivity extends BaseFragmentActivity {

    private final int pinLength = 4;
    /**
     * Digits shown as lit dots in the current round; resetPinDisplay sets it to 0 between rounds.
     */
    private int enteredCount;
    private boolean isEdit = false;
    private boolean isOff = false;
    /**
     * First entry, or the only entry when verifying. Once it has four digits, further input goes
     * to secondPin.
     */
    private String firstPin = "";
    private String secondPin = "";
    private ImageView[] pinDots = new ImageView[pinLength];
    private TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_lock_input);
        isEdit = getIntent().getBooleanExtra("EXTRA_IS_EDIT", false);
        isOff = getIntent().getBooleanExtra("EXTRA_IS_OFF", false);
        initViews();
    }

    private void initViews() {
        pinDots[0] = findViewById(ViewIds.pin_dot_1);
        pinDots[1] = findViewById(ViewIds.pin_dot_2);
        pinDots[2] = findViewById(ViewIds.pin_dot_3);
        pinDots[3] = findViewById(ViewIds.pin_dot_4);

        statusText = findViewById(ViewIds.lock_status);
        RelativeLayout btn0 = findViewById(ViewIds.key_0);
        RelativeLayout btn1 = findViewById(ViewIds.key_1);
        RelativeLayout btn2 = findViewById(ViewIds.key_2);
        RelativeLayout btn3 = findViewById(ViewIds.key_3);
        RelativeLayout btn4 = findViewById(ViewIds.key_4);
        RelativeLayout btn5 = findViewById(ViewIds.key_5);
        RelativeLayout btn6 = findViewById(ViewIds.key_6);
        RelativeLayout btn7 = findViewById(ViewIds.key_7);
        RelativeLayout btn8 = findViewById(ViewIds.key_8);
        RelativeLayout btn9 = findViewById(ViewIds.key_9);
        RelativeLayout btnBack = findViewById(ViewIds.key_back);
        RelativeLayout btnCancel = findViewById(ViewIds.btn_cancel);

        // Cancel is offered only for changing or removing the lock; plain verification has no way
        // to dismiss the screen.
        if (isOff || isEdit) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(cancelListener);
        } else {
            btnCancel.setVisibility(View.INVISIBLE);
        }

        // handleDigit compares tags with equals, so new String instances behave like the literals.
        btn0.setTag(new String("0"));
        btn1.setTag(new String("1"));
        btn2.setTag(new String("2"));
        btn3.setTag(new String("3"));
        btn4.setTag(new String("4"));
        btn5.setTag(new String("5"));
        btn6.setTag(new String("6"));
        btn7.setTag(new String("7"));
        btn8.setTag(new String("8"));
        btn9.setTag(new String("9"));
        btnBack.setTag(new String("b"));

        btn0.setOnClickListener(keyClickListener);
        btn1.setOnClickListener(keyClickListener);
        btn2.setOnClickListener(keyClickListener);
        btn3.setOnClickListener(keyClickListener);
        btn4.setOnClickListener(keyClickListener);
        btn5.setOnClickListener(keyClickListener);
        btn6.setOnClickListener(keyClickListener);
        btn7.setOnClickListener(keyClickListener);
        btn8.setOnClickListener(keyClickListener);
        btn9.setOnClickListener(keyClickListener);
        btnBack.setOnClickListener(keyClickListener);

        TextView titleText = findViewById(ViewIds.lock_title);

        if (isEdit) {
            titleText.setText(getString(ResourceIds.lock_title_set));
            statusText.setText(getString(ResourceIds.lock_msg_set));
        } else {
            titleText.setText(getString(ResourceIds.lock_title_enter));
            statusText.setText(getString(ResourceIds.lock_msg_enter));
        }

        resetPinDisplay();
    }

    View.OnClickListener cancelListener = new View.OnClickListener() {
        public void onClick(View view) {
            finish();
        }
    };

    View.OnClickListener keyClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            String key = (String) view.getTag();
            handleDigit(key);
        }
    };

    // Function to handle digit input
    private void handleDigit(String digit) {
        if (digit == null)
            return;
        // After a successful finish the dots are not reset, so any further presses are ignored
        // here.
        if (enteredCount >= pinLength)
            return;

        if (digit.equals("b")) {
            if (enteredCount > 0) {
                enteredCount--;
                pinDots[enteredCount].setImageResource(DrawableIds.pin_dot_off);
                // firstPin's length decides which buffer loses a digit. For example, while
                // re-entering with firstPin "1234" and secondPin "56", backspace turns secondPin
                // into "5".
                if (firstPin.length() < 4) {
                    firstPin = firstPin.substring(0, firstPin.length() - 1);
                } else {
                    secondPin = secondPin.substring(0, secondPin.length() - 1);
                }
            }
        } else {
            pinDots[enteredCount].setImageResource(DrawableIds.pin_dot_on);
            if (firstPin.length() < 4) {
                firstPin += digit;
            } else {
                secondPin += digit;
            }
            enteredCount++;
        }

        // 4자리 완성되었을 때
        if (enteredCount == pinLength) {
            // In edit mode, the first full entry only prompts for re-entry and clears the dots;
            // firstPin keeps its four digits so the next four go to secondPin.
            if (isEdit) {
                if (secondPin.length() == 4) {
                    // A match saves the PIN and closes. A mismatch clears both buffers, so the
                    // user starts again from the first entry.
                    if (firstPin.equals(secondPin)) {
                        SettingsStore.setLockPassword(this, firstPin);
                        Toast.makeText(this, ResourceIds.lock_saved, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        resetPinDisplay();
                        firstPin = "";
                        secondPin = "";
                        statusText.setText(getString(ResourceIds.lock_msg_mismatch));
                        statusText.setTextColor(getResources().getColor(ColorIds.text_error));
                    }
                } else {
                    statusText.setTextColor(getResources().getColor(ColorIds.text_normal));
                    statusText.setText(getString(ResourceIds.lock_msg_reenter));
                    resetPinDisplay();
                }
            } else {
                //첫번째 비밀번호 확인
                if (SettingsStore.isLockPassword(this, firstPin)) {
                    if (isOff) {
                        // Removing the lock stores an empty password.
                        SettingsStore.setLockPassword(this, "");
                        Toast.makeText(this, ResourceIds.lock_removed, Toast.LENGTH_LONG).show();
                    }
                    finish();
                } else {
                    statusText.setTextColor(getResources().getColor(ColorIds.text_error));
                    statusText.setText(getString(ResourceIds.lock_msg_wrong));
                    resetPinDisplay();
                    firstPin = "";
                }
            }
        }
    }

    // Function to reset the PIN display
    private void resetPinDisplay() {
        enteredCount = 0;
        for (ImageView dot : pinDots) {
            dot.setImageResource(DrawableIds.pin_dot_off);
        }
    }

    /**
     * Outside edit mode the activity is moved to the background rather than finished, so it stays
     * in place until a correct PIN is entered.
     */
    public void handleBack() {
        if (!isEdit) {
            moveTaskToBack(true);
        } else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled here; repeats and other keys go to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            handleBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
