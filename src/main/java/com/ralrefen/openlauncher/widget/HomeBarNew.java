/*
 * Draws a bottom navigation bar as its own overlay window and turns upward drags into system
 * navigation. initLayout inflates the bar, applies the shadow and style settings, chooses which
 * zones listen for touches and builds the window parameters. refreshWindow later adds the view to
 * the WindowManager with those parameters. onTouch moves the touched zone's content (and shadow)
 * with the finger, fires back, home or recents once the drag passes a height threshold, and then
 * animates the views back to rest. The touched views, the drag flag and the down position are
 * shared across the events of one gesture.
 */
package com.ralrefen.openlauncher.widget;

import android.accessibilityservice.AccessibilityService;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.service.AccessibilityServiceExt;
import com.ralrefen.openlauncher.service.OverlayService;
import com.launcher.launcher2022.R;

import app.settings.AppSettings;
import app.settings.LauncherUtils;
import app.util.StringUtils;

public class HomeBarNew extends RelativeLayout implements View.OnTouchListener {
    /**
     * State of the current gesture. dragging becomes true on ACTION_DOWN and false once an action
     * fires, so the rest of that drag is ignored. The touch-down coordinates are in the touched
     * zone's own space and give the offset applied as translation.
     */
    private boolean dragging = false;
    private float touchDownX = 0;
    private float touchDownY = 0;
    /**
     * Views moved by the current gesture. Each is cleared in the end callback of its spring-back
     * animation, and touchedShadow is only assigned when the shadow setting is on.
     */
    private View touchedContent;
    private View touchedShadow;

    /**
     * Cached so that removal and re-adding use the same manager. removeFromWindow clears it, and
     * both window methods fetch it again when it is null.
     */
    private WindowManager windowManager;

    /**
     * Only a Context constructor exists, so the bar is built in code rather than inflated from
     * XML, and initLayout runs immediately.
     */
    public HomeBarNew(Context context) {
        super(context);
        initLayout();
    }

    /**
     * Filled by ButterKnife.bind in initLayout through HomeBarNew_ViewBinding and null until that
     * call, which is why hideContent and showContent check llAll.
     */
    @BindView(R.id.view_home_bar_all)
    LinearLayout llAll;
    @BindView(R.id.view_home_bar_rl0)
    RelativeLayout rl0;
    @BindView(R.id.view_home_bar_rl0_ivContent)
    View ivContent0;
    @BindView(R.id.view_home_bar_rl0_ivShadow)
    View ivShadow0;
    @BindView(R.id.view_home_bar_rl1)
    RelativeLayout rl1;
    @BindView(R.id.view_home_bar_rl1_ivContent)
    View ivContent1;
    @BindView(R.id.view_home_bar_rl1_ivShadow)
    View ivShadow1;
    @BindView(R.id.view_home_bar_rl2)
    RelativeLayout rl2;
    @BindView(R.id.view_home_bar_rl2_ivContent)
    View ivContent2;
    @BindView(R.id.view_home_bar_rl2_ivShadow)
    View ivShadow2;

    private void initLayout() {
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The layout is inflated detached and then added at full width. Binding against it must
        // happen before any of the bound fields below are used.
        View view = inflate(getContext(), R.layout.view_home_bar, null);
        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, params0);
        ButterKnife.bind(this, view);

        // With the shadow setting off, the shadows become GONE and take no space.
        if (!AppSettings.getInstance().isHomeBarShadow()) {
            ivShadow0.setVisibility(GONE);
            ivShadow1.setVisibility(GONE);
            ivShadow2.setVisibility(GONE);
        }

        // Style 2 keeps only the middle zone. The side contents and shadows become INVISIBLE, so
        // they still take layout space, and only rl1 gets the touch listener. As a result, onTouch
        // can only select ivContent1 and only the home action can fire. rl1's weight becomes 4 to
        // widen it within its LinearLayout parent.
        if (AppSettings.getInstance().getStyleHomeBar() == 2) {
            ivContent0.setVisibility(INVISIBLE);
            ivContent2.setVisibility(INVISIBLE);

            ivShadow0.setVisibility(INVISIBLE);
            ivShadow2.setVisibility(INVISIBLE);

            rl1.setOnTouchListener(this);

            LinearLayout.LayoutParams paramsAll = (LinearLayout.LayoutParams) rl1.getLayoutParams();
            paramsAll.weight = 4;
            rl1.setLayoutParams(paramsAll);
        } else {
            // Other styles make all three zones touchable, and onTouch tells them apart by id.
            rl0.setOnTouchListener(this);
            rl1.setOnTouchListener(this);
            rl2.setOnTouchListener(this);
        }

        WindowManager.LayoutParams layoutParams;
        // From Android O, apps must use TYPE_APPLICATION_OVERLAY for overlay windows, while
        // earlier releases use TYPE_PHONE. FLAG_NOT_FOCUSABLE lets key input keep going to the
        // window beneath, and TRANSLUCENT lets transparent parts of the bar show through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

        } else {
            layoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        // Anchors the window to the bottom edge. These params are stored on the view itself and
        // are reused by refreshWindow when it adds the view.
        layoutParams.gravity = Gravity.BOTTOM;
        setLayoutParams(layoutParams);
    }

    /**
     * Removes and then re-adds the view so the window picks up the current layout params. The
     * removal exception is swallowed when the view is not yet attached, so the first call simply
     * adds it. A failure to add, such as a missing overlay permission, is also swallowed and
     * leaves the bar off screen.
     */
    public void refreshWindow() {
        if (windowManager == null)
            windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
        }
        try {
            windowManager.addView(this, getLayoutParams());
        } catch (Exception e) {
        }
    }

    /**
     * windowManager is cleared only after a successful removal. If removeView throws, the cached
     * manager stays set.
     */
    public void removeFromWindow() {
        try {
            if (windowManager == null)
                windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            windowManager.removeView(this);
            windowManager = null;
        } catch (Exception e) {
        }
    }

    /**
     * Alpha only hides the drawing. The views keep their size and still receive touches, so
     * gestures keep working while the bar is hidden.
     */
    public void hideContent() {
        if (llAll != null)
            llAll.setAlpha(0);
    }

    public void showContent() {
        if (llAll != null)
            llAll.setAlpha(1);
    }

    /**
     * Makes sure the overlay window is removed whenever the view detaches. Any error from that
     * removal is swallowed inside removeFromWindow.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeFromWindow();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Dropping the listeners of any running spring-back stops its end callback from
                // nulling the views this new gesture selects.
                if (touchedContent != null)
                    touchedContent.animate().setListener(null);
                if (touchedShadow != null)
                    touchedShadow.animate().setListener(null);
                dragging = true;
                touchDownX = event.getX();
                touchDownY = event.getY();

                // Zones are matched by id, and any view other than rl0 and rl1 is treated as rl2.
                if (v.getId() == rl0.getId()) {
                    touchedContent = ivContent0;
                    if (AppSettings.getInstance().isHomeBarShadow())
                        touchedShadow = ivShadow0;
                } else if (v.getId() == rl1.getId()) {
                    touchedContent = ivContent1;
                    if (AppSettings.getInstance().isHomeBarShadow())
                        touchedShadow = ivShadow1;
                } else {
                    touchedContent = ivContent2;
                    if (AppSettings.getInstance().isHomeBarShadow())
                        touchedShadow = ivShadow2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives before ACTION_DOWN, or after an action has already fired,
                // returns false so the rest of the drag is not consumed.
                if (!dragging)
                    return false;
                else if (touchedContent == null)
                    return false;
                else {
                    // Content and shadow follow the finger by the offset from the touch-down point
                    // on both axes.
                    touchedContent.setTranslationX(event.getX() - touchDownX);
                    touchedContent.setTranslationY(event.getY() - touchDownY);

                    if (touchedShadow != null) {
                        touchedShadow.setTranslationX(event.getX() - touchDownX);
                        touchedShadow.setTranslationY(event.getY() - touchDownY);
                    }
                    // Fires when the content has moved up by more than seven times the bottom
                    // margin dimension, truncated to whole pixels first. For example, a 6.5 px
                    // dimension becomes 6, giving a threshold of -42, so the finger must rise more
                    // than 42 px.
                    if (touchedContent.getTranslationY() < -7 * (int) getResources().getDimension(R.dimen.home_bar_margin_bottom_top)) {
                        if (AppSettings.getInstance().isHomeBarVibrate()) {
                            StringUtils.vibrate(getContext(), 100);
                        }
                        // Left zone: with the accessibility service running, style 0 opens recents
                        // and other styles go back, and the overlay's control and notification
                        // panels are then collapsed. Without the service, OverlayService is
                        // started with a dialog asking for accessibility access.
                        if (touchedContent.getId() == ivContent0.getId()) {
                            if (AccessibilityServiceExt.instance != null) {
                                if (AppSettings.getInstance().getStyleHomeBar() == 0)
                                    AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                                else AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);

                                if (OverlayService.overlayService != null) {
                                    if (OverlayService.overlayService.controlCenter != null)
                                        OverlayService.overlayService.controlCenter.setPanelShown(false);
                                    if (OverlayService.overlayService.notificationCenter != null)
                                        OverlayService.overlayService.notificationCenter.setExpanded(false);
                                }
                            } else
                                OverlayService.startServiceExt(getContext(), "ACION_DRAW_DIALOG", 3,
                                        new String[][]{
                                                {"title", getContext().getString(R.string.request_accessibility_title)},
                                                {"msg", getContext().getString(R.string.request_accessibility_xhome)}
                                        }
                                );
                        } else if (touchedContent.getId() == ivContent1.getId()) {
                            // The middle zone goes home directly and needs no accessibility
                            // service.
                            LauncherUtils.goHome(getContext());
                        } else {
                            // The right zone mirrors the left with the actions swapped: back in
                            // style 0, recents otherwise.
                            if (AccessibilityServiceExt.instance != null) {
                                if (AppSettings.getInstance().getStyleHomeBar() == 0)
                                    AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                                else
                                    AccessibilityServiceExt.instance.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                                if (OverlayService.overlayService != null) {
                                    if (OverlayService.overlayService.controlCenter != null)
                                        OverlayService.overlayService.controlCenter.setPanelShown(false);
                                    if (OverlayService.overlayService.notificationCenter != null)
                                        OverlayService.overlayService.notificationCenter.setExpanded(false);
                                }
                            } else
                                OverlayService.startServiceExt(getContext(), "ACION_DRAW_DIALOG", 3,
                                        new String[][]{
                                                {"title", getContext().getString(R.string.request_accessibility_title)},
                                                {"msg", getContext().getString(R.string.request_accessibility_xhome)}
                                        }
                                );
                        }
                        // Clearing dragging makes the later MOVE and UP events of this gesture
                        // return false, so an action fires at most once per touch-down.
                        dragging = false;
                        touchedContent.animate().translationX(0).translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                touchedContent = null;
                            }
                        }).start();
                        if (touchedShadow != null)
                            touchedShadow.animate().translationX(0).translationY(0).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    touchedShadow = null;
                                }
                            }).start();
                        // Returning false leaves this event unconsumed once the action has fired.
                        return false;
                    }
                    break;
                }
            // The ACTION_MOVE case ends in a return or a break on every path, so it never falls
            // through into these cases.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release or cancel below the threshold springs back with no action, and the end
                // callbacks then clear the touched views.
                if (!dragging)
                    return false;
                else {
                    if (touchedContent != null)
                        touchedContent.animate().translationX(0).translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                touchedContent = null;
                            }
                        }).start();
                    if (touchedShadow != null)
                        touchedShadow.animate().translationX(0).translationY(0).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                touchedShadow = null;
                            }
                        }).start();
                    break;
                }
        }
        // Every other handled event, ACTION_DOWN included, is consumed so the zone keeps receiving
        // the rest of the gesture.
        return true;
    }
}
