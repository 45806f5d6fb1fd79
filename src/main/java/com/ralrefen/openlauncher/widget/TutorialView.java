/*
 * Shows a tutorial overlay. showTutorial inflates the layout, places an icon at a given position
 * with two highlight rings around it, positions the message, grows the background from zero and
 * starts a pulse. The pulse chains pulseHighlight, then fadeOutHighlight and shrinkHighlight side
 * by side; the end of shrinkHighlight calls pulseHighlight again, so the cycle repeats until the
 * view is no longer visible or the ring listeners are removed. A tap clears the tutorial id in
 * AppSettings, stops both rings, shrinks the background, then hides the view and calls the
 * optional listener.
 */
package com.ralrefen.openlauncher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.settings.AppSettings;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import app.util.StringUtils;

public class TutorialView extends RelativeLayout {
    private View bgView;
    /**
     * Outer ring: on each cycle it flashes outward and fades, then is reset and hidden.
     */
    private View iconBg0;
    /**
     * Inner ring: pulses between scale 1.0 and 1.1.
     */
    private View iconBg1;
    private ImageView iconView;
    private TextViewExt msgView;
    private ConstraintLayout rootLayout;

    public TutorialView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Starts hidden; nothing shows until showTutorial.
        hideView();
    }

    private void fadeOutHighlight() {
        // Grows the outer ring to 2x and alpha 0.4 over 400 ms, making it visible on start.
        this.iconBg0.animate().setDuration(400L).scaleX(2.0f).scaleY(2.0f).alpha(0.4f).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Reset to 1.1x, the inner ring's scale when pulseHighlight ends and this flash
                // begins, ready for the next cycle.
                TutorialView.this.iconBg0.setScaleX(1.1f);
                TutorialView.this.iconBg0.setScaleY(1.1f);
                TutorialView.this.iconBg0.setAlpha(1.0f);
                TutorialView.this.iconBg0.setVisibility(View.GONE);
            }

            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                TutorialView.this.iconBg0.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    private void hideView() {
        setVisibility(View.GONE);
    }

    private void pulseHighlight() {
        // Scales the inner ring up to 1.1x over 600 ms; the visibility check at its end is the
        // only place the cycle stops by itself.
        this.iconBg1.animate().setDuration(600L).scaleX(1.1f).scaleY(1.1f).setListener(new AnimatorListenerAdapter() {
             public void onAnimationEnd(Animator animator) {
                 super.onAnimationEnd(animator);
                 // Once the view is hidden the chain ends here and both rings stay at their last
                 // state.
                 if (TutorialView.this.getVisibility() == View.VISIBLE) {
                     TutorialView.this.fadeOutHighlight();
                     TutorialView.this.shrinkHighlight();
                 }
             }
         }).start();
    }

    private void shrinkHighlight() {
        // Brings the inner ring back to 1.0x over 400 ms, in step with the outer ring's 400 ms
        // flash, then restarts the pulse with no check.
        this.iconBg1.animate().setDuration(400L).scaleX(1.0f).scaleY(1.0f).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                TutorialView.this.pulseHighlight();
            }
        }).start();
    }

    /**
     * iconSize is {width, height} and iconPosition is {x, y}, both in pixels and read at indexes 0
     * and 1; iconSize {0, 0} shows only the message with no rings. tutorialId must be non-null
     * because equals is called on it.
     */
    public void showTutorial(Drawable drawable, String message, final String tutorialId, int[] iconSize, int[] iconPosition, final OnActionListener actionListener) {
        View contentView = RelativeLayout.inflate(getContext(), R.layout.view_tutorial, null);
        // Drops any earlier tutorial content, so each call rebuilds the layout and refetches every
        // view field.
        removeAllViews();
        addView(contentView, new RelativeLayout.LayoutParams(-1, -1));
        this.rootLayout = (ConstraintLayout) contentView.findViewById(R.id.view_tutorial_all);
        this.bgView = contentView.findViewById(R.id.view_tutorial_bg);
        this.iconView = (ImageView) contentView.findViewById(R.id.view_tutorial_ivIcon);
        this.iconBg0 = contentView.findViewById(R.id.view_tutorial_bg_icon0);
        this.iconBg1 = contentView.findViewById(R.id.view_tutorial_bg_icon1);
        this.msgView = (TextViewExt) contentView.findViewById(R.id.view_tutorial_tvMsg);
        this.bgView.setBackgroundResource(R.drawable.view_tutorial_bg_v3);
        // Each call installs a new listener that captures this call's tutorialId and
        // actionListener.
        setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                AppSettings.getInstance().clearTutorial(tutorialId);
                // The listeners are cleared before cancel because cancel fires onAnimationEnd,
                // which would otherwise restart the pulse cycle.
                TutorialView.this.iconBg0.animate().setListener(null).cancel();
                TutorialView.this.iconBg1.animate().setListener(null).cancel();
                // Hiding, clearing the icon and calling the listener wait until the background has
                // shrunk to zero.
                TutorialView.this.bgView.animate().scaleX(0.0f).scaleY(0.0f).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        TutorialView.this.setVisibility(View.GONE);
                        TutorialView.this.iconView.setImageDrawable(null);
                        OnActionListener onActionListener = actionListener;
                        if (onActionListener != null) {
                            onActionListener.onAction();
                        }
                    }
                }).start();
            }
        });
        this.bgView.animate().setListener(null).cancel();
        this.iconBg0.animate().setListener(null).cancel();
        this.iconBg1.animate().setListener(null).cancel();
        try {
            // Shows a mutated copy so changes to the shown icon do not reach drawables that share
            // its state; if getConstantState returns null, the catch shows the original drawable.
            this.iconView.setImageDrawable(drawable.getConstantState().newDrawable().mutate());
        } catch (Exception e) {
            this.iconView.setImageDrawable(drawable);
        }
        // 8 dp on every side; at density 2.0 that is 16 px, so a 96x96 icon gets a 128x128 view.
        int padding = StringUtils.dpToPx(getContext(), 8);
        this.iconView.setPadding(padding, padding, padding, padding);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) this.iconView.getLayoutParams();
        layoutParams.width = iconSize[0] + (padding * 2);
        layoutParams.height = iconSize[1] + (padding * 2);
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) this.iconBg0.getLayoutParams();
        // Both rings are square with side max(width, height) plus padding; a 96x64 icon at 16 px
        // padding gives 96 + 32 = 128 on each side.
        layoutParams2.width = Math.max(iconSize[0], iconSize[1]) + (padding * 2);
        layoutParams2.height = Math.max(iconSize[0], iconSize[1]) + (padding * 2);
        this.iconBg0.setLayoutParams(layoutParams2);
        ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) this.iconBg1.getLayoutParams();
        layoutParams3.width = Math.max(iconSize[0], iconSize[1]) + (padding * 2);
        layoutParams3.height = Math.max(iconSize[0], iconSize[1]) + (padding * 2);
        this.iconBg1.setLayoutParams(layoutParams3);
        // Margins are zeroed because placement comes from the constraint margins set below.
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        this.iconView.setLayoutParams(layoutParams);
        // The background starts collapsed so the later animate() grows it to full size.
        this.bgView.setScaleX(0.0f);
        this.bgView.setScaleY(0.0f);
        // Place the icon at the given position, compensating for its padding
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this.rootLayout);
        // Anchors 1 and 3 are ConstraintSet.LEFT and TOP; the layout's own left and top links are
        // cleared before new ones are made.
        constraintSet.clear(this.iconView.getId(), 1);
        constraintSet.clear(this.iconView.getId(), 3);
        // Subtracting padding puts the drawable, not its padded box, at iconPosition; x = 200 with
        // 16 px padding gives a left margin of 184.
        constraintSet.connect(this.iconView.getId(), 1, this.rootLayout.getId(), 1, iconPosition[0] - padding);
        constraintSet.connect(this.iconView.getId(), 3, this.rootLayout.getId(), 3, iconPosition[1] - padding);
        // For these two ids the message moves above the icon: its top link is cleared and its
        // bottom (4) ties to the top of the icon or inner ring with a 32 dp gap; 17 is
        // Gravity.CENTER.
        if (tutorialId.equals("tutorial_id_sm_edit")) {
            constraintSet.clear(this.msgView.getId(), 3);
            constraintSet.connect(this.msgView.getId(), 4, this.iconView.getId(), 3, StringUtils.dpToPx(getContext(), 32));
            this.msgView.setGravity(17);
        } else if (tutorialId.equals("tutorial_id_indicator")) {
            constraintSet.clear(this.msgView.getId(), 3);
            constraintSet.connect(this.msgView.getId(), 4, this.iconBg1.getId(), 3, StringUtils.dpToPx(getContext(), 32));
            this.msgView.setGravity(17);
        }
        // All constraint changes take effect together here.
        constraintSet.applyTo(this.rootLayout);
        this.msgView.setText(message);
        setVisibility(View.VISIBLE);
        this.bgView.animate().scaleX(1.0f).scaleY(1.0f).setListener(null).start();
        // A 0x0 size means there is no icon to highlight: both rings stay hidden, the pulse never
        // starts and the message is centered.
        if (iconSize[0] == 0 && iconSize[1] == 0) {
            this.iconBg0.setVisibility(View.GONE);
            this.iconBg1.setVisibility(View.GONE);
            this.msgView.setGravity(17);
            return;
        }
        this.iconBg0.setVisibility(View.VISIBLE);
        this.iconBg1.setVisibility(View.VISIBLE);
        pulseHighlight();
    }
}
