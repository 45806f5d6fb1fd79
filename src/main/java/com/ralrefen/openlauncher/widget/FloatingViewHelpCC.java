/*
 * Runs a looping hint animation over a background and two icon views, and on a tap shrinks the
 * background away before sending ACION_REMOVE_ALL_EXT to OverlayService. After construction,
 * startAnimation grows the background and starts a cycle: icon1 scales up to 1.1 over 600 ms, then
 * icon0 pulses while icon1 scales back to 1 over 400 ms, and the cycle repeats. The loop continues
 * only while this layout is visible. A tap cancels both icon animators with their listeners
 * removed, so the cycle cannot restart.
 */
package com.ralrefen.openlauncher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.service.OverlayService;
import com.launcher.launcher2022.R;

public class FloatingViewHelpCC extends RelativeLayout {

    @BindView(R.id.view_cc_bg)
    View viewBg;
    @BindView(R.id.view_cc_bg_icon0)
    View viewBgIcon0;
    @BindView(R.id.view_cc_bg_icon1)
    View viewBgIcon1;

    public FloatingViewHelpCC(Context context) {
        super(context);
        initView();
    }

    /**
     * Shows icon0 and expands it to twice its size while fading it to 0.4 alpha over 400 ms. It
     * then resets icon0 to scale 1.1 and full alpha and hides it, ready for the next pulse.
     */
    private void pulseIcon0() {
        viewBgIcon0.animate().setDuration(400).scaleX(2f).scaleY(2f).alpha(0.4f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewBgIcon0.setScaleX(1.1f);
                viewBgIcon0.setScaleY(1.1f);
                viewBgIcon0.setAlpha(1f);
                viewBgIcon0.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                viewBgIcon0.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    private void pulseIcon1() {
        viewBgIcon1.animate().setDuration(600).scaleX(1.1f).scaleY(1.1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Checked at the end of each scale-up, so the loop stops once this layout is no
                // longer visible; the two calls run at the same time on different views.
                if (getVisibility() == View.VISIBLE) {
                    pulseIcon0();
                    shrinkIcon1();
                }
            }
        }).start();
    }

    /**
     * Returning icon1 to scale 1 and then calling pulseIcon1 closes the loop; the only visibility
     * check is in pulseIcon1's end handler.
     */
    private void shrinkIcon1() {
        viewBgIcon1.animate().setDuration(400).scaleX(1f).scaleY(1f).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                pulseIcon1();
            }
        }).start();
    }

    private void initView() {
        View view = RelativeLayout.inflate(getContext(), R.layout.floating_view_cc, null);
        LayoutParams params = new LayoutParams(-1, -1);
        addView(view, params);

        ButterKnife.bind(this, view);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listeners are cleared before cancelling, because cancel also fires
                // onAnimationEnd, which would otherwise start the next step of the loop.
                viewBgIcon0.animate().setListener(null).cancel();
                viewBgIcon1.animate().setListener(null).cancel();
                // The removal action is sent only after the background has finished shrinking to
                // zero.
                viewBg.animate().scaleX(0f).scaleY(0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT");
                    }
                }).start();
            }
        });
        // Posted so the animation starts from the message queue after construction returns, not
        // while the view is still being built.
        this.post(() -> startAnimation());
    }

    private void startAnimation() {
        // setListener(null) drops any listener left on this animator, such as the one from the tap
        // handler's shrink.
        viewBg.animate().scaleX(1f).scaleY(1f).setListener(null).start();
        pulseIcon1();
    }
}
