/*
 * Implements a square control-center tile that shows either a themed icon or a recorder indicator,
 * and can run a 3-2-1 countdown before reporting start to an OnStartListener. Content is built in
 * posted runnables so that child sizes can use the tile's laid-out width and height. Each rebuild
 * clears all children and re-adds the shared theme background at index 0 so it stays behind
 * everything else. When a custom icon pack is active, background resource changes are redirected
 * into that ThemeBackground instead of the view's own background.
 */
package com.ralrefen.openlauncher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.alnolor.base.dao.BaseTypeface;
import com.launcher.launcher2022.R;

import app.attr.ThemeAttrIds;
import com.ralrefen.openlauncher.widget.OnStartListener;

import app.util.Logger;

public class CCItemDb extends RelativeLayout {
    public CircleIndicatorLayout recorderView;
    private OnStartListener listener;
    private ThemeBackground themeBackground;
    private TextView countText;
    /**
     * Seconds still to show; startCountdown sets it to 3, and each fade-in/fade-out cycle lowers
     * it by one.
     */
    private int countdown;
    private int type = 0; /* 0 shows an icon, 1 and 2 a recorder view */
    /**
     * Index into the theme's tile backgrounds, read from XML; -1 means none was given.
     */
    private int iconPackIndex = -1;
    private final int animDuration = 500;

    public CCItemDb(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // Only attribute index 0 of ccItemDbAttrs is read, in setAttributes.
            TypedArray a = getContext().obtainStyledAttributes(attrs, ThemeAttrIds.ccItemDbAttrs);
            setAttributes(a);
            a.recycle();
        }

        initBackground();
    }

    /**
     * Drives the countdown by recursion through the animation listener. With countdown 3, the text
     * shows 3, fades in over 500 ms and out over 500 ms, then drops to 2, and so on, so the start
     * fires about 3 s later at 0.
     */
    private void updateCountdown() {
        // At zero or below, the listener is notified, the recorder is hollowed out and pulsed, and
        // only type 1 switches to the enabled background.
        if (countdown <= 0) {
            if (listener != null) {
                listener.onStart();
            }

            if (recorderView != null) {
                recorderView.centerFilled = false;
                recorderView.invalidate();

                Animation pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.status_bar_bg_recorder);
                recorderView.startAnimation(pulseAnimation);
            }

            if (type == 1) {
                setBackgroundResource(R.drawable.control_center_bg_bt_1x1_enable);
            }
        } else {
            if (recorderView != null) {
                recorderView.centerFilled = true;
                recorderView.invalidate();
            }

            // countText exists only after startCountdown has run, which is the path that reaches
            // this branch.
            countText.setText(countdown + "");
            countText.animate().setDuration(animDuration).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The same listener is reused for the fade-out, so alpha tells the two ends
                    // apart: 1 after fading in, 0 after fading out.
                    if (countText.getAlpha() == 1) {
                        countText.animate().setDuration(animDuration).alpha(0).setListener(this).start();
                    } else {
                        countdown--;
                        updateCountdown();
                    }
                }
            }).start();
        }

    }

    private void initBackground() {
        // Without a custom icon pack the tile keeps its normal background and themeBackground
        // stays null.
        if (IconPackManager.get().customIconPack()) {
            setBackground(null);
            themeBackground = new ThemeBackground(getContext());
            // Deferred because width and height are still 0 during construction.
            post(() -> addThemeBackground());
        }
    }

    private void addThemeBackground() {
        RelativeLayout.LayoutParams bgLp = new RelativeLayout.LayoutParams(getWidth(), getHeight());
        themeBackground.setLayoutParams(bgLp);
        // Index 0 keeps the theme background behind any icon, recorder or countdown text.
        addView(themeBackground, 0);
        themeBackground.setBg(IconPackManager.get().themeConfig.cc.getBackground_11(iconPackIndex), false);
    }

    private void showIcon(int resId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen._14sdp);
        imageView.setPadding(padding, padding, padding, padding);

        // Tinting applies only to icon style 0; the four listed icons get the selected colour and
        // all others the normal one.
        if (IconPackManager.get().themeConfig.cc.icon_style == 0) {
            if (resId == R.drawable.control_center_ic_dark
                    || resId == R.drawable.control_center_ic_rotate_lock
                    || resId == R.drawable.control_center_ic_silent_enable
                    || resId == R.drawable.control_center_ic_flash_on) {
                imageView.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color_select());
            } else {
                imageView.setColorFilter(IconPackManager.get().themeConfig.cc.getIcon_color());
            }
        }

        LayoutParams iconLp = new LayoutParams(getWidth(), getHeight());
        imageView.setLayoutParams(iconLp);
        // Clearing all children replaces any earlier icon or recorder; the theme background is
        // re-added so it survives the rebuild.
        removeAllViews();
        if (themeBackground != null) {
            addView(themeBackground, 0);
        }
        addView(imageView, iconLp);
        imageView.setImageDrawable(IconPackManager.get().themeConfig.cc.getIc(resId));
    }

    private void showRecorder() {
        recorderView = new CircleIndicatorLayout(getContext());
        recorderView.setWillNotDraw(false);
        LayoutParams iconLp = new LayoutParams(getWidth(), getHeight());
        recorderView.setLayoutParams(iconLp);
        removeAllViews();

        if (themeBackground != null) {
            addView(themeBackground, 0);
        }

        addView(recorderView, iconLp);
        recorderView.postInvalidate();
    }

    /**
     * Fills the recorder centre, adds a centred text about 1/2.3 of the tile's size (100 px for a
     * 230 px tile), auto-sized between 1 and 100 sp, and counts down from 3.
     */
    private void startCountdown() {
        if (recorderView != null) {
            recorderView.centerFilled = true;
            recorderView.invalidate();
        }

        countText = new TextView(getContext());
        countText.setTextColor(Color.WHITE);
        countText.setAlpha(0);
        countText.setGravity(Gravity.CENTER);
        countText.setTypeface(BaseTypeface.STYLE.Roboto.getRegular());
        countText.setPadding(0, 0, 0, 6);

        LayoutParams layoutParams = new LayoutParams((int) (getWidth() / 2.3f), (int) (getHeight() / 2.3f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        countText.setLayoutParams(layoutParams);
        removeView(countText);
        addView(countText, layoutParams);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(countText, 1, 100, 1, TypedValue.COMPLEX_UNIT_SP);

        countdown = 3;
        updateCountdown();
    }

    private void setAttributes(TypedArray attrs) {
        if (attrs.hasValue(0)) {
            iconPackIndex = attrs.getInt(0, -1);
        }
    }

    public void stopRecording() {
        if (recorderView != null) {
            recorderView.centerFilled = false;
            recorderView.invalidate();

            Animation pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.status_bar_bg_recorder);
            recorderView.startAnimation(pulseAnimation);
        }
    }

    /**
     * Setting a listener also starts the countdown, posted so the text size can use the laid-out
     * dimensions.
     */
    public void setCountdownListener(OnStartListener listener) {
        this.listener = listener;

        post(() -> startCountdown());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is forced to the width's spec size, so the tile is square whatever height spec it
        // receives.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    /**
     * Returns the recorder to idle: hollow and without animation. For type 1 it also sets the
     * default background, which goes through the override below.
     */
    public void resetView() {
        if (recorderView != null) {
            recorderView.centerFilled = false;
            recorderView.invalidate();
        }

        try {
            if (recorderView != null) {
                if (recorderView.getAnimation() != null) {
                    recorderView.getAnimation().cancel();
                    recorderView.getAnimation().reset();
                }
                recorderView.clearAnimation();
            }
        } catch (Exception e) {
            Logger.error("ccItemDbRecorder", e);
        }

        if (type == 1) {
            setBackgroundResource(R.drawable.control_center_bg_bt_1x1);
        }
    }

    @Override
    public void postInvalidate() {
        super.postInvalidate();
        // Keeps the recorder child in step when the tile is redrawn from another thread.
        if (recorderView != null) {
            recorderView.postInvalidate();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        // With a custom icon pack, the default tile resource maps to the per-index theme
        // background and any other resource maps to the theme's enabled background. If the needed
        // index or ThemeBackground is missing, the platform background is set instead.
        if (IconPackManager.get().customIconPack()) {
            if (resid == R.drawable.control_center_bg_bt_1x1) {
                if (iconPackIndex >= 0 && themeBackground != null) {
                    themeBackground.setBg(IconPackManager.get().themeConfig.cc.getBackground_11(iconPackIndex), false);
                    return;
                }
            } else if (themeBackground != null) {
                themeBackground.setBg(IconPackManager.get().themeConfig.cc.getBackground_11_enable(), false);
                return;
            }
        }

        super.setBackgroundResource(resid);
    }

    public void setImageResource(int resId) {
        // The type is checked at call time, so setType(1 or 2) must come first to keep an icon
        // from being posted.
        if (type == 0) {
            post(() -> showIcon(resId));
        }
    }

    public void setType(int type) {
        this.type = type;
        // Other values, including 0, only store the type and leave existing children in place.
        if (type == 1 || type == 2) {
            post(() -> showRecorder());
        }
    }
}
