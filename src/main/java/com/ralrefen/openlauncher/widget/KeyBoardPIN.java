/*
 * Shows a numeric keypad with a row of dots and reports a finished PIN to a listener. Each key
 * click appends its digit to the pin string, and updateDots fills one dot per digit. When four
 * digits are entered (six in six-digit mode), the PIN goes to the listener 240 ms later. The
 * caller clears the entry with resetDots, optionally after an animation on the dot row, and
 * switches modes with set4Digit.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.core.AppContext;

import app.attr.ThemeAttrIds;

public class KeyBoardPIN extends RelativeLayout implements View.OnClickListener {
    private ConstraintLayout clAll;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout ll3;
    private LinearLayout ll4;
    private LinearLayout ll5;
    private LinearLayout ll6;
    private LinearLayout ll7;
    private LinearLayout ll8;
    private LinearLayout ll9;
    private RelativeLayout ll0;

    /**
     * Digits entered so far. Only onClick appends to it and only resetDots empties it.
     */
    private String pin = "";
    private int dotColor = Color.WHITE;
    private OnStringSelectedListener pinListener = null;
    /**
     * Defaults to four-digit entry. Dots 4 and 5 are only shown or hidden once set4Digit runs.
     */
    private boolean fourDigit = true;

    private ImageView ivDot0, ivDot1, ivDot2, ivDot3, ivDot4, ivDot5;
    private TextViewExt tvMsg;
    private LinearLayout llDot;
    private Animation dotAnimation;

    /**
     * Used when the keypad is inflated from XML. Attributes are read before the views are built.
     */
    public KeyBoardPIN(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributes(attrs);
        initViews();

    }

    /**
     * Each nesting level needs one more digit, so a length of n fills dots 0 through n-1, up to
     * six. Dots are only filled here and never cleared, which is why resetDots must redraw them.
     * For example, entering 1234 in four-digit mode fills four dots and posts dispatchPin4, which
     * sends "1234" 240 ms later.
     */
    private void updateDots() {
        if (pin.length() > 0) {
            ivDot0.setImageResource(R.drawable.keyboard_passcode_bg_iv_dot_small_fill);
            if (pin.length() > 1) {
                ivDot1.setImageResource(R.drawable.keyboard_passcode_bg_iv_dot_small_fill);
                if (pin.length() > 2) {
                    ivDot2.setImageResource(R.drawable.keyboard_passcode_bg_iv_dot_small_fill);
                    if (pin.length() > 3) {
                        ivDot3.setImageResource(R.drawable.keyboard_passcode_bg_iv_dot_small_fill);
                        if (fourDigit) {
                            // The delay lets the last dot draw before the listener runs. The
                            // dispatch reads pin at that later time.
                            postDelayed(() -> dispatchPin4(), 240L);
                        } else {
                            if (pin.length() > 4) {
                                ivDot4.setImageResource(R.drawable.keyboard_passcode_bg_iv_dot_small_fill);
                                if (pin.length() > 5) {
                                    ivDot5.setImageResource(R.drawable.keyboard_passcode_bg_iv_dot_small_fill);
                                    if (!fourDigit) {
                                        postDelayed(() -> dispatchPin6(), 240L);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only called from set4Digit, so the layout's own visibility holds until a mode is set.
     */
    private void updateDotVisibility() {
        if (fourDigit) {
            ivDot4.setVisibility(GONE);
            ivDot5.setVisibility(GONE);
        } else {
            ivDot4.setVisibility(VISIBLE);
            ivDot5.setVisibility(VISIBLE);
        }
    }

    private void initViews() {
        // The keypad layout is centred in this view at full width.
        View view = inflate(getContext(), R.layout.view_keyboard_pin, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(view, layoutParams);

        tvMsg = view.findViewById(R.id.view_keyboard_pin_tvMsg);
        clAll = view.findViewById(R.id.view_keyboard_pin_all);

        // Every key, ll0 included, routes to onClick, where digitOf maps its id to a digit.
        view.findViewById(R.id.ll0).setOnClickListener(this);
        view.findViewById(R.id.ll1).setOnClickListener(this);
        view.findViewById(R.id.ll2).setOnClickListener(this);
        view.findViewById(R.id.ll3).setOnClickListener(this);
        view.findViewById(R.id.ll4).setOnClickListener(this);
        view.findViewById(R.id.ll5).setOnClickListener(this);
        view.findViewById(R.id.ll6).setOnClickListener(this);
        view.findViewById(R.id.ll7).setOnClickListener(this);
        view.findViewById(R.id.ll8).setOnClickListener(this);
        view.findViewById(R.id.ll9).setOnClickListener(this);

        ll1 = view.findViewById(R.id.ll1);
        ll2 = view.findViewById(R.id.ll2);
        ll3 = view.findViewById(R.id.ll3);
        ll4 = view.findViewById(R.id.ll4);
        ll5 = view.findViewById(R.id.ll5);
        ll6 = view.findViewById(R.id.ll6);
        ll7 = view.findViewById(R.id.ll7);
        ll8 = view.findViewById(R.id.ll8);
        ll9 = view.findViewById(R.id.ll9);
        ll0 = view.findViewById(R.id.ll0);

        ivDot0 = view.findViewById(R.id.ivDot0);
        ivDot1 = view.findViewById(R.id.ivDot1);
        ivDot2 = view.findViewById(R.id.ivDot2);
        ivDot3 = view.findViewById(R.id.ivDot3);
        ivDot4 = view.findViewById(R.id.ivDot4);
        ivDot5 = view.findViewById(R.id.ivDot5);
        llDot = view.findViewById(R.id.view_keyboard_pin_llDot);

        // When the row animation ends, the dots are redrawn empty. pin itself was already cleared
        // when resetDots(true) started the animation.
        dotAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.keyboard_pin_item);
        dotAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetDots(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Posted so it runs from the message queue after construction rather than inside the
        // constructor.
        post(() -> adjustLayoutSpacing());
    }

    /**
     * Sends only the first four characters. Nothing is sent if no listener is set or if pin was
     * cleared during the delay; for example, a reset 100 ms after the fourth digit leaves length
     * 0.
     */
    private void dispatchPin4() {
        if (pinListener != null) {
            if (pin.length() >= 4) {
                pinListener.onSelected(pin.substring(0, 4));
            }
        }
    }

    /**
     * Same as dispatchPin4, for six digits.
     */
    private void dispatchPin6() {
        if (pinListener != null)
            if (pin.length() >= 6)
                pinListener.onSelected(pin.substring(0, 6));
    }

    // Adds top spacing above the second key when the screen aspect ratio is below 2
    private void adjustLayoutSpacing() {
        // Height over width. A 1080x1920 screen gives about 1.78 and gets the extra margin, while
        // 1080x2400 gives about 2.22 and keeps the layout's spacing.
        float rate = (float) AppContext.getInstance().getScreenHeight() / (float) AppContext.getInstance().getScreenWidth();
        if (rate < 2) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ll2.getLayoutParams();
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen._12sdp);
            ll2.setLayoutParams(layoutParams);
        }
    }

    /**
     * attrs is null when there are no XML attributes. The colour at index 0 is read only when the
     * attribute is present, and the TypedArray is recycled afterwards.
     */
    private void setAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, ThemeAttrIds.KEYBOARD_PIN_ATTRS);
            if (array.hasValue(0))
                dotColor = array.getColor(0, ContextCompat.getColor(getContext(), R.color.app_lock_blue));
            array.recycle();
        }
    }

    /**
     * pin is emptied at once in both branches. With animation true, the dot images are redrawn
     * only when the animation ends, through the listener set in initViews.
     */
    public void resetDots(boolean animation) {
        if (animation) {
            llDot.startAnimation(dotAnimation);
        } else {
            ivDot0.setImageResource(R.drawable.keyboard_passcode_bg_iv_dot_small);
            ivDot1.setImageResource(R.drawable.keyboard_passcode_bg_iv_dot_small);
            ivDot2.setImageResource(R.drawable.keyboard_passcode_bg_iv_dot_small);
            ivDot3.setImageResource(R.drawable.keyboard_passcode_bg_iv_dot_small);
            ivDot4.setImageResource(R.drawable.keyboard_passcode_bg_iv_dot_small);
            ivDot5.setImageResource(R.drawable.keyboard_passcode_bg_iv_dot_small);
        }

        pin = "";
    }

    @Override
    public void onClick(View v) {
        // An unknown id yields an empty string, which leaves pin unchanged, though updateDots
        // still runs.
        String digit = digitOf(v);
        pin += digit;
        updateDots();
    }

    /**
     * Changing the mode does not clear digits already entered.
     */
    public void set4Digit(boolean is4Digit) {
        fourDigit = is4Digit;
        updateDotVisibility();
    }

    public void setMsg(String msg) {
        if (tvMsg != null)
            tvMsg.setText(msg);
    }

    private String digitOf(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll0) {
            return "0";
        } else if (viewId == R.id.ll1) {
            return "1";
        } else if (viewId == R.id.ll2) {
            return "2";
        } else if (viewId == R.id.ll3) {
            return "3";
        } else if (viewId == R.id.ll4) {
            return "4";
        } else if (viewId == R.id.ll5) {
            return "5";
        } else if (viewId == R.id.ll6) {
            return "6";
        } else if (viewId == R.id.ll7) {
            return "7";
        } else if (viewId == R.id.ll8) {
            return "8";
        } else if (viewId == R.id.ll9) {
            return "9";
        } else {
            return "";
        }
    }

    public boolean isFourDigitMode() {
        return fourDigit;
    }

    public void setKeyBoardPINListener(OnStringSelectedListener listener) {
        pinListener = listener;
    }
}
