/*
 * Previews page-transition effects on a ViewPager that shows the two pages of a
 * DualViewPagerAdapter, starting with the stored desktop effect. Picking an effect from the list
 * resets both pages, installs its transformer and plays a scripted fake drag towards the other
 * page, so the effect is visible without touching the pager. startAnimation, createAnimator and
 * the shared scrollOffset turn an animated pixel value into fakeDragBy steps.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.adapter.AdapterSettingsTransformer;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import com.alnolor.base.activity.BaseActivity;

import app.ui.adapter.DualViewPagerAdapter;

import app.settings.AppSettings;
import app.settings.DefaultAppList;

public class SettingsTransformer extends BaseActivity {
    private DualViewPagerAdapter pagerAdapter;
    /**
     * The animator now playing, kept so a new pick can cancel it before starting another.
     */
    private Animator pendingAnimator = null;
    /**
     * Last animated value already applied, so each update drags only by the difference.
     */
    private int scrollOffset = 0;

    @BindView(R.id.activity_settings_transformer_all)
    RelativeLayout all;
    @BindView(R.id.activity_settings_transformer_rcView)
    RecyclerView rcView;
    @BindView(R.id.activity_settings_transformer_vp)
    ViewPager vp;
    @BindView(R.id.activity_settings_transformer_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.llBack)
    LinearLayout llBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_transformer);
        ButterKnife.bind(this);
        setupAdapters();
        setupListeners();
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        if (AppSettings.getInstance().isDarkMode()) {
            rcView.setBackgroundColor(getDarkBackgroundColor());
        }
    }

    private void setupListeners() {
        llBack.setOnClickListener(v -> onBackPressed());
    }

    private void setupAdapters() {
        rcView.setLayoutManager(new LinearLayoutManager(this));
        // Both pages are reset because the previous transformer may have left them rotated,
        // scaled, moved or faded. From page 0 the preview drags forward; from any other page it
        // drags backward.
        rcView.setAdapter(new AdapterSettingsTransformer(this, listener -> {
            resetView(pagerAdapter.getFirstView());
            resetView(pagerAdapter.getSecondView());
            vp.setPageTransformer(true, listener);

            if (vp.getCurrentItem() == 0)
                startAnimation(true, 1);
            else
                startAnimation(false, 1);
        }));

        pagerAdapter = new DualViewPagerAdapter(this);
        vp.setAdapter(pagerAdapter);
        // The stored desktop effect is an index into DefaultAppList.transitionEffects.
        vp.setPageTransformer(true, DefaultAppList.transitionEffects[AppSettings.getInstance().getEffectDesktop()].getTransformer());
        afterInit();
    }

    private void afterInit() {

    }

    private void startAnimation(boolean forward, int loop) {
        // Cancelling the running animator ends its fake drag through onAnimationCancel, so the new
        // beginFakeDrag can succeed.
        if (pendingAnimator != null) {
            pendingAnimator.cancel();
        }

        pendingAnimator = createAnimator(forward, loop);

        // beginFakeDrag returns false while the user is dragging the pager; in that case the
        // animator is built but never started.
        if (vp.beginFakeDrag()) {
            pendingAnimator.start();
        }
    }

    private Animator createAnimator(final boolean forward, int loop) {
        // Each pass runs over the pager width minus one pixel, 600 ms with accelerating speed.
        // loop is the repeat count, so loop 1 plays two passes.
        ValueAnimator v = ValueAnimator.ofInt(0, vp.getWidth() - 1);
        v.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // endFakeDrag throws when no fake drag is in progress, so each callback checks
                // first; a cancel is also followed by an end callback.
                if (vp.isFakeDragging()) {
                    vp.endFakeDrag();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (vp.isFakeDragging()) {
                    vp.endFakeDrag();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (vp.isFakeDragging()) {
                    vp.endFakeDrag();
                }
                // Each repeat starts a new drag and resets the offset, since the animated value
                // restarts at 0; without the reset the first step of the next pass would go
                // backwards.
                scrollOffset = 0;
                vp.beginFakeDrag();
            }
        });

        v.setInterpolator(new AccelerateInterpolator());
        v.addUpdateListener(animation -> {
            int currentOffset = (Integer) animation.getAnimatedValue();
            // Example: for values 50 then 130 the second step drags 80 pixels; forward negates it,
            // because dragging left moves to the next page.
            int offset = currentOffset - scrollOffset;
            scrollOffset = currentOffset;
            vp.fakeDragBy(offset * (forward ? -1 : 1));
        });
        v.setDuration(600);
        v.setRepeatCount(loop);
        return v;
    }

    /**
     * Restores a page to its untransformed look: full opacity, no offset, scale or rotation, pivot
     * at the centre, and visible. A newly chosen transformer then starts from the same state.
     */
    public static void resetView(View view) {
        view.setAlpha(1.0f);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setRotation(0);
        view.setRotationX(0);
        view.setRotationY(0);
        view.setVisibility(View.VISIBLE);
    }
}
