/*
 * Drives the home screen's transitions: it drags the slide menu and app library panels while
 * fading a blur view and shrinking the desktop container, hides the desktop off screen and
 * animates it back in, loops two bottom-edge hint animations, and routes a top-edge drag to a
 * notification or control panel. Every method is static and reaches views through Home.instance
 * and OverlayService.overlayService. Static fields hold the state shared between calls:
 * isAnimating guards the off-screen/on-screen pair, scaleRatio is written by applyOffScreenState
 * and read while animating in, and the touch fields carry values from ACTION_DOWN to later events.
 * prepareOffScreen is meant to run before prepareOnScreen, so the dock is already pushed down and
 * scaleRatio computed.
 */
package app.home.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.al.AppLibrary;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.widget.DesktopPage;
import com.ralrefen.openlauncher.widget.SlideMenuNew;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.util.Logger;

import app.settings.AppSettings;

public class DesktopTransition {

    /**
     * The default duration of a fresh ValueAnimator, reused when the desktop container scales back
     * to 1 after a control-center drag.
     */
    public static final long animDuration = new ValueAnimator().getDuration();
    /**
     * Extra scale beyond 1 that the hidden desktop starts from; applyOffScreenState replaces the
     * initial 1.1 with a value derived from the desktop margin.
     */
    private static float scaleRatio = 1.1f;
    /**
     * Set when the on-screen animation starts and cleared only in resetOnScreen; both prepare
     * methods return early while it is true.
     */
    private static boolean isAnimating = false;
    /**
     * Chosen on ACTION_DOWN and read on MOVE and UP, so a whole gesture stays with one panel even
     * if the finger crosses the middle.
     */
    private static boolean startedLeft = false;
    /**
     * Holds the down timestamp until ACTION_UP, where it is overwritten with the elapsed
     * milliseconds; the next ACTION_DOWN sets it again.
     */
    private static long touchDownTime;
    /**
     * maxTouchY is the largest raw Y seen in the current gesture, starting at the down position.
     */
    private static float touchDownY, maxTouchY;
    /**
     * Drag distance in pixels over which the control center's drag ratio climbs from 0 to 1.
     */
    public static final float controlCenterDragRange = Application.getInstance().getResources().getDimensionPixelSize(R.dimen._44sdp);
    public static final float dragThreshold = Application.getInstance().getResources().getDimensionPixelSize(R.dimen._66sdp);

    /**
     * Moves the open slide menu with a closing drag. Positive deltaX is clipped to 0, so the panel
     * only moves left. Example with width 1000 and deltaX -100: offset -64, alphaRatio 0.064,
     * alpha 1.136, desktop scale about 0.932. Alpha stays above 1 until a fifth of the width is
     * dragged.
     */
    public static void moveSlideMenu(SlideMenuNew slideMenuNew, float deltaX) {
        try {
            float left = Math.min(0, deltaX);
            // the first 36 px of the drag are ignored
            float offset = left >= -36 ? 0 : left + 36;
            slideMenuNew.setTranslationX(offset);

            // The panel is translated before this check, so it still follows the finger when Home
            // is gone.
            if (Home.instance == null) return;
            float alphaRatio = Math.abs(offset) / (float) slideMenuNew.getWidth();
            float alpha = Math.max(1.2f - alphaRatio, 0);
            Home.instance.blurView.setAlpha(alpha);
            float desktopScale = 1 - alpha * 0.06f;

            Home.instance.clDesktop.setScaleX(desktopScale);
            Home.instance.clDesktop.setScaleY(desktopScale);
            slideMenuNew.setRender(false);
        } catch (Exception e) {
            Logger.log("moveXSlideMenu", e);
        }
    }

    /**
     * Slides the menu in from the left edge, starting fully hidden at -width. With width 1000 and
     * deltaX 500: alpha 0.7 and desktop scale 0.958; full alpha is reached near deltaX 714, since
     * the ratio is scaled by 1.4 and capped at 1.
     */
    public static void moveSlideMenuHome(float deltaX) {
        try {
            if (Home.instance == null) return;

            Home.instance.slideMenuNew.setTranslationX(-Home.instance.slideMenuNew.getWidth() + deltaX);
            float alphaRatio = (float) deltaX * 1.4f / (float) Home.instance.slideMenuNew.getWidth();
            float alpha = Math.min(alphaRatio, 1f);

            Home.instance.blurView.setAlpha(alpha);

            float desktopScale = 1 - alpha * 0.06f;

            Home.instance.clDesktop.setScaleX(desktopScale);
            Home.instance.clDesktop.setScaleY(desktopScale);
            if (Home.instance.blurView.getVisibility() != View.VISIBLE) {
                Home.instance.blurView.setVisibility(View.VISIBLE);
            }
            // Desktop paging is turned off and dragState set to -1 on every move, then listeners
            // are told through onDragStateChanged.
            Home.instance.desktop.setSwipeEnable(false);
            Home.instance.dragState = -1;
            Home.instance.onDragStateChanged();
            Home.instance.slideMenuNew.setRender(false);
            if (Home.instance.dockBlurView != null) {
                Home.instance.dockBlurView.setRender(false);
            }
        } catch (Exception e) {
            Logger.log("moveXSlideMenuHome", e);
        }
    }

    /**
     * Mirror of moveSlideMenuHome for the app library entering from the right: it starts at
     * +width, deltaX is expected to be negative, and the alpha uses -deltaX.
     */
    public static void moveAppLibraryHome(float deltaX) {
        try {
            if (Home.instance == null) return;

            Home.instance.appLibrary.setTranslationX(Home.instance.appLibrary.getWidth() + deltaX);
            float alphaRatio = (float) -deltaX * 1.4f / (float) Home.instance.appLibrary.getWidth();
            float alpha = Math.min(alphaRatio, 1f);

            Home.instance.blurView.setAlpha(alpha);

            float desktopScale = 1 - alpha * 0.06f;

            Home.instance.clDesktop.setScaleX(desktopScale);
            Home.instance.clDesktop.setScaleY(desktopScale);
            if (Home.instance.blurView.getVisibility() != View.VISIBLE) {
                Home.instance.blurView.setVisibility(View.VISIBLE);
            }
            Home.instance.desktop.setSwipeEnable(false);
            Home.instance.dragState = -1;
            Home.instance.onDragStateChanged();
            Home.instance.slideMenuNew.setRender(false);
            if (Home.instance.dockBlurView != null) {
                Home.instance.dockBlurView.setRender(false);
            }
        } catch (Exception e) {
            Logger.log("moveXAppLibraryHome", e);
        }
    }

    /**
     * Moves the open app library with a rightward closing drag. deltaX 100 gives offset 64, and
     * any deltaX up to 36 (negative ones included) leaves it at 0.
     */
    public static void moveAppLibrary(AppLibrary appLibrary, float deltaX) {
        // the first 36 px of the drag are ignored
        float offset = deltaX <= 36 ? 0 : deltaX - 36;
        try {
            appLibrary.setTranslationX(offset);

            if (Home.instance == null) return;

            float alphaRatio = Math.abs(offset) / (float) appLibrary.getWidth();
            float alpha = Math.max(1.2f - alphaRatio, 0);
            Home.instance.blurView.setAlpha(alpha);
            float desktopScale = 1 - alpha * 0.06f;

            Home.instance.clDesktop.setScaleX(desktopScale);
            Home.instance.clDesktop.setScaleY(desktopScale);

        } catch (Exception e) {
            Logger.log("moveXAppLibrary", e);
        }
    }

    public static void prepareOffScreen() {
        if (Home.instance == null || isAnimating) {
            return;
        }
        isAnimating = false;
        if (Home.instance.desktop != null) {
            // Posted to the desktop's queue so the work runs on the UI thread after pending
            // layout, when view heights are known.
            Home.instance.desktop.post(DesktopTransition::applyOffScreenState);
        }
    }

    /**
     * Returns without changing anything while the indicator, dock or desktop is still unmeasured,
     * so a later call can apply the state once layout is done.
     */
    private static void applyOffScreenState() {
        try {
            int height = Home.instance.desktopIndicator.getHeight();
            if (height <= 0) return;

            int height2 = Home.instance.dockNew.getHeight();
            if (height2 <= 0) return;

            int desktopWidth = Home.instance.desktop.getWidth();
            if (desktopWidth <= 0) return;

            // Indicator height plus dock height plus the indicator's bottom margin, the distance
            // that pushes all three below the screen.
            float total = height + height2 + Home.instance.getResources().getDimensionPixelSize(R.dimen.desktop_indicator_margin_bottom);
            Home.instance.desktopIndicator.setTranslationY(total);
            if (Home.instance.dockBlurView != null) {
                Home.instance.dockBlurView.setTranslationY(total);
            }
            Home.instance.dockNew.setTranslationY(total);
            // The scale that stretches content of width W - 2m to the full width W. For example,
            // with margin 20 and width 1080 it is 40 / 1040, about 0.0385, so the desktop starts
            // at about 1.0385.
            scaleRatio = AppSettings.get().getDesktopMargin() * 2f / (Application.getInstance().getScreenWidth() - AppSettings.get().getDesktopMargin() * 2f);
            Home.instance.desktop.setScaleX(scaleRatio + 1);
            Home.instance.desktop.setScaleY(scaleRatio + 1);
            Home.instance.desktop.setAlpha(0f);
            Home.instance.desktop.getCurrentPage().resetItems();
        } catch (Exception e) {
            Logger.log("offScreen", e);
        }
    }

    /**
     * Returns if an animation is already running or the desktop is already fully opaque; a failure
     * while reading alpha is only logged and the start still goes ahead.
     */
    public static void prepareOnScreen() {
        if (Home.instance == null || isAnimating) {
            return;
        }
        try {
            if (Home.instance.desktop.getAlpha() == 1) {
                return;
            }
        } catch (Exception e) {
            Logger.log("onScreen 0", e);
        }
        if (Home.instance.desktop != null) {
            Home.instance.desktop.post(DesktopTransition::startOnScreenAnimation);
        }
    }

    private static void startOnScreenAnimation() {
        isAnimating = true;
        try {
            // Recomputed from current heights so the dock returns from the same distance
            // applyOffScreenState used.
            float total = Home.instance.desktopIndicator.getHeight() + Home.instance.dockNew.getHeight() + Home.instance.getResources().getDimensionPixelSize(R.dimen.desktop_indicator_margin_bottom);
            // runs from 1080 down to -600; negative values drive the final scale bounce
            ValueAnimator animator = ValueAnimator.ofInt(1080, -600);
            // Decelerating, so most of the fade and the slide happen early and the negative tail
            // that drives the bounce plays slowly.
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onAnimationFinished();
                }
            });
            // The on-screen animation lasts 1680 ms, and every frame is passed the same total.
            animator.addUpdateListener(animator1 -> updateOnScreenAnimation(total, animator1));
            animator.setDuration(1680);
            animator.start();
        } catch (Exception e) {
            // If setup fails, the desktop is forced straight to its shown state and isAnimating is
            // cleared so later calls are not blocked.
            Logger.log("onScreen 2", e);
            resetOnScreen();
        }
    }

    /**
     * Applies one frame. Negative values are clamped to 0 for alpha, page progress and dock
     * offset, so these finish at the 0 crossing and only the scale uses the negative tail. At
     * value 540, alpha is 0.5.
     */
    private static void updateOnScreenAnimation(float total, ValueAnimator animator1) {
        try {
            int value = (int) animator1.getAnimatedValue();
            float effectiveValue = Math.max(0, value);
            float alpha = 1 - effectiveValue / 1080f;
            // Once alpha has reached exactly 1 it is no longer written, even though later frames
            // would compute 1 again.
            if (Home.instance.desktop.getAlpha() != 1) {
                Home.instance.desktop.setAlpha(alpha);
            }
            for (DesktopPage page : Home.instance.desktop.getPages()) {
                if (page.hasOnScreenAnimation) {
                    page.setOnScreenProgress(effectiveValue);
                }
            }
            // The dock and indicator slide up only over the second half: value 270 gives offset
            // total / 2. Updates stop once the dock's translation reaches 0.
            if (effectiveValue <= 540 && Home.instance.dockNew.getTranslationY() != 0) {
                float offset = effectiveValue / 540 * total;
                Home.instance.desktopIndicator.setTranslationY(offset);
                if (Home.instance.dockBlurView != null) {
                    Home.instance.dockBlurView.setTranslationY(offset);
                }
                Home.instance.dockNew.setTranslationY(offset);
            }
            // Between 540 and 180 the scale stays at the off-screen value. Value 180 gives 1 +
            // scaleRatio (matching that value), 60 gives 1, and 0 gives 1 - scaleRatio / 2. The
            // negative branch starts at that same value and returns to exactly 1 at -600.
            if (effectiveValue <= 180) {
                if (value >= 0) {
                    float scaleVal = 1 + scaleRatio * ((value - 60) / 120f);
                    Home.instance.desktop.setScaleX(scaleVal);
                    Home.instance.desktop.setScaleY(scaleVal);
                } else {
                    float scaleVal = 1 - 0.5f * scaleRatio * ((value + 600) / 600f);
                    Home.instance.desktop.setScaleX(scaleVal);
                    Home.instance.desktop.setScaleY(scaleVal);
                }
            }
        } catch (Exception e) {
            Logger.log("onScreen 1", e);
        }
    }

    /**
     * isAnimating is cleared before any view access, so a failure below still lets later prepare
     * calls run.
     */
    private static void resetOnScreen() {
        isAnimating = false;
        try {
            Home.instance.desktopIndicator.setTranslationY(0);
            if (Home.instance.dockBlurView != null) {
                Home.instance.dockBlurView.setTranslationY(0);
            }
            Home.instance.dockNew.setTranslationY(0);
            Home.instance.desktop.setScaleX(1);
            Home.instance.desktop.setScaleY(1);
            Home.instance.desktop.setAlpha(1f);
            for (DesktopPage page : Home.instance.desktop.getPages()) {
                if (page.hasOnScreenAnimation) {
                    page.setOnScreenProgress(0);
                }
            }
        } catch (Exception e) {
            Logger.log("resetOnScreen", e);
        }
    }

    /**
     * Called from the animator's end listener and restores every view to its resting state.
     */
    static void onAnimationFinished() {
        resetOnScreen();
    }

    /**
     * Starts two view animations that each restart themselves when they end, so they loop until
     * clearBottomAnimation removes their listeners. The text is made visible only while its
     * animation is running.
     */
    public static void startBottomAnimation(Context context, TextViewExt tv, View bottomLine) {
        try {
            Animation bottomAnim = AnimationUtils.loadAnimation(context, R.anim.ls_bottom_line);
            bottomAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Restarts the animation object that just ended, which keeps the loop going.
                    bottomLine.startAnimation(animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            bottomLine.startAnimation(bottomAnim);

            Animation tvAnim = AnimationUtils.loadAnimation(context, R.anim.ls_bottom_tv);
            tvAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    tv.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden before the restart and shown again in onAnimationStart, so the text
                    // is invisible between cycles.
                    tv.setAlpha(0);
                    tv.startAnimation(animation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tv.startAnimation(tvAnim);
        } catch (Exception e) {
            Logger.log("startBottomLS", e);
        }
    }

    /**
     * Listeners are removed before the animations are cleared, so an end callback cannot restart
     * either loop.
     */
    public static void clearBottomAnimation(TextViewExt tv, View bottomLine) {
        detachListener(bottomLine);
        detachListener(tv);
        bottomLine.clearAnimation();
        tv.clearAnimation();
    }

    /**
     * Does nothing when the view has no current animation.
     */
    private static void detachListener(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.setAnimationListener(null);
        }
    }

    public static void processCenterTouch(View v, MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownY = event.getRawY();
                    maxTouchY = touchDownY;
                    touchDownTime = System.currentTimeMillis();
                    // left half opens the notification center, right half the control center
                    if (event.getRawX() <= v.getWidth() / 2f) {
                        startedLeft = true;
                    } else {
                        startedLeft = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger has moved down from the touch-down point.
                    float yDiff = event.getRawY() - touchDownY;
                    if (maxTouchY < event.getRawY()) {
                        maxTouchY = event.getRawY();
                    }
                    if (OverlayService.overlayService != null) {
                        if (startedLeft) {
                            if (OverlayService.overlayService.notificationCenter != null) {
                                if (OverlayService.overlayService.notificationCenter.getVisibility() != View.VISIBLE) {
                                    OverlayService.overlayService.notificationCenter.setVisibility(View.VISIBLE);
                                }
                                // The notification center follows the finger starting from fully
                                // above the screen: with height 2000 and yDiff 500 it sits at
                                // -1500.
                                OverlayService.overlayService.notificationCenter.setTranslationY(-OverlayService.overlayService.notificationCenter.getHeight() + yDiff);
                            }
                        } else {
                            if (OverlayService.overlayService.controlCenter != null) {
                                if (OverlayService.overlayService.controlCenter.getVisibility() != View.VISIBLE) {
                                    OverlayService.overlayService.controlCenter.setVisibility(View.VISIBLE);
                                }
                                // Upward movement is clamped to 0. The drag ratio reaches 1 at
                                // controlCenterDragRange pixels, and the desktop container then
                                // bottoms out at scale 0.94.
                                float deltaY = Math.max(0f, yDiff);
                                float scaleRatio = Math.min(deltaY / controlCenterDragRange, 1f);
                                OverlayService.overlayService.controlCenter.setDragOffset(scaleRatio, deltaY);
                                if (Home.instance != null) {
                                    float scaleRatio3 = 1 - scaleRatio * 0.06f;
                                    try {
                                        Home.instance.clDesktop.setScaleX(scaleRatio3);
                                        Home.instance.clDesktop.setScaleY(scaleRatio3);
                                    } catch (Exception e) {
                                        Logger.log("setScale", e);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (startedLeft) {
                        if (OverlayService.overlayService != null && OverlayService.overlayService.notificationCenter != null) {
                            // Elapsed gesture time in milliseconds, which is then used to divide
                            // the drag distance.
                            touchDownTime = System.currentTimeMillis() - touchDownTime;
                            float yDiff1 = event.getRawY() - touchDownY;
                            // pixels per millisecond
                            float velocity = yDiff1 / touchDownTime;
                            // Example: 600 px in 400 ms gives 1.5, which expands the panel
                            // whatever its position.
                            if (velocity > 1) {
                                OverlayService.overlayService.notificationCenter.setExpanded(true);
                            } else if (OverlayService.overlayService.notificationCenter.getTranslationY() > -OverlayService.overlayService.notificationCenter.getHeight() * 1f / 2f && (maxTouchY - event.getY()) < OverlayService.overlayService.notificationCenter.getHeight() / 8f) {
                                OverlayService.overlayService.notificationCenter.setExpanded(true);
                            } else {
                                OverlayService.overlayService.notificationCenter.setExpanded(false);
                            }
                        }
                    } else {
                        if (OverlayService.overlayService != null) {
                            if (OverlayService.overlayService.controlCenter != null) {
                                // Keeps the control center open if its alpha, as left by the drag,
                                // is at least 0.3.
                                if (OverlayService.overlayService.controlCenter.getAlpha() >= 0.3f) {
                                    OverlayService.overlayService.controlCenter.setPanelShown(true);
                                } else {
                                    OverlayService.overlayService.controlCenter.setPanelShown(false);
                                }
                            }
                        }
                        if (Home.instance != null) {
                            // The container always eases back to scale 1 after a right-side
                            // gesture, even with no overlay service. setListener(null) drops any
                            // listener left on the view's shared animator.
                            Home.instance.clDesktop.animate().scaleX(1).scaleY(1).setDuration(animDuration).setListener(null).start();
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            Logger.log("processTouchCenterExt", e);
        }
    }
}
