package app.home.anim;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.widget.DialogTextListener;
import com.ralrefen.openlauncher.widget.FLoatingViewRequestDefault;
import com.ralrefen.openlauncher.widget.FloatingViewDialog;
import com.ralrefen.openlauncher.widget.FloatingViewHelp;
import com.ralrefen.openlauncher.widget.FloatingViewHelpCC;
import com.ralrefen.openlauncher.widget.FloatingViewHelpExt;
import com.ralrefen.openlauncher.widget.FloatingViewNotification;

import app.util.Logger;

/**
 * Shows one floating window at a time above other apps. Every show method first clears all
 * overlays, then attaches its new view through handler. Adding the views needs overlay permission;
 * if addView fails, nothing is shown and nothing is reported.
 */
public class OverlayManager {

    private Context context;

    private Handler handler;

    private WindowManager windowManager;
    private FloatingViewHelp helpView;
    private Runnable helpRunnable = new Runnable() {
        public void run() {
            // This is null when hideAll ran during the post delay, so a cancelled show attaches
            // nothing.
            if (helpView == null) {
                return;
            }

            try {
                // The view is removed before it is added because addView throws for a view that is
                // already attached. If the view was not attached, the removal fails and is
                // ignored, and the add still runs.
                windowManager.removeView(helpView);
            } catch (Exception e) {
            }

            try {
                windowManager.addView(helpView, helpView.getLayoutParams());
            } catch (Exception e) {
            }

            // This delayed hide is posted on the view, not on handler, so the removeCallbacks
            // calls in hideAll do not cancel it. When it fires after 4 s, it closes every overlay
            // this class holds, not just this one.
            helpView.postDelayed(()->{
               hideAllViews();
            },4000);
        }

        private void hideAllViews() {
            hideAll();
        }
    };

    private FloatingViewHelpCC ccHelpView;
    private Runnable ccRunnable = new Runnable() {
        public void run() {
            if (ccHelpView == null) {
                return;
            }

            try {
                windowManager.removeView(ccHelpView);
            } catch (Exception e) {
            }

            try {
                windowManager.addView(ccHelpView, ccHelpView.getLayoutParams());
            } catch (Exception e) {
            }
        }
    };

    private FloatingViewHelpExt extHelpView;
    private Runnable extRunnable = new Runnable() {
        public void run() {
            if (extHelpView == null) {
                return;
            }

            try {
                windowManager.removeView(extHelpView);
            } catch (Exception e) {
            }

            try {
                windowManager.addView(extHelpView, extHelpView.getLayoutParams());
            } catch (Exception e) {
            }

            // This works like the help view's timer, but with an 8 s delay. It is also outside
            // handler, so when it fires it hides whatever overlay is showing at that moment.
            extHelpView.postDelayed(()->{
                hideAllViews();
            },8000);
        }
        private void hideAllViews() {
            hideAll();
        }
    };

    private FLoatingViewRequestDefault requestView = null;
    private Runnable requestRunnable = new Runnable() {
        public void run() {
            if (requestView == null) {
                return;
            }

            try {
                windowManager.removeView(requestView);
            } catch (Exception e) {
            }

            try {
                windowManager.addView(requestView, requestView.getLayoutParams());
            } catch (Exception e) {
            }
        }
    };

    private FloatingViewDialog dialogView = null;
    private Runnable dialogRunnable = new Runnable() {
        public void run() {
            if (dialogView == null) {
                return;
            }

            try {
                windowManager.removeView(dialogView);
            } catch (Exception e) {
            }

            try {
                windowManager.addView(dialogView, dialogView.getLayoutParams());
            } catch (Exception e) {
            }
        }
    };

    private FloatingViewNotification notificationView = null;
    private Runnable notificationRunnable = new Runnable() {
        public void run() {
            if (notificationView == null) {
                return;
            }

            try {
                windowManager.removeView(notificationView);
            } catch (Exception e) {
            }

            try {
                windowManager.addView(notificationView, notificationView.getLayoutParams());
            } catch (Exception e) {
            }

            // The same 4 s hide-everything timer as the help view, posted on the view and not on
            // handler.
            notificationView.postDelayed(()->{
                hideAllViews();
            },4000);
        }
        private void hideAllViews() {
            hideAll();
        }
    };
    private static OverlayManager instance;
    /**
     * This is not synchronized. The context from the first call is kept for good, and later
     * context arguments are ignored. The constructor is public, so a separately built instance has
     * its own views, and this instance's hideAll does not touch them.
     */
    public static OverlayManager getInstance(Context context) {
        if (instance == null) {
            instance = new OverlayManager(context);
        }
        return instance;
    }

    public OverlayManager(Context context) {
        this.context = context;
        // A no-argument Handler binds to the calling thread's Looper, so construct this on the
        // main thread. All attach runnables then run there.
        this.handler = new Handler();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void showDialog(String txt1, String txt2, int type) {
        try {
            // Clearing everything first keeps at most one of these overlays on screen.
            hideAll();
            dialogView = new FloatingViewDialog(context, type);
            dialogView.setDialogText(txt1, txt2);
            dialogView.setDialogTextListener(new DialogTextListener() {
                @Override
                public void onYes() {
                    hideAll();
                    // Type 1 opens the write-settings permission screen for this package. Any
                    // other type opens accessibility settings.
                    if (type == 1) {
                        Intent i = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS",
                                Uri.parse("package:" + context.getPackageName()));
                        // NEW_TASK is needed because the context here need not be an Activity.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Settings screens can be missing on some devices. This check avoids an
                        // ActivityNotFoundException, in which case the dialog simply closes.
                        if (i.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(i);
                        }
                    } else {
                        Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (i.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(i);
                        }
                        // The settings activity is started first, and the extension hint is then
                        // queued 400 ms later so it appears over that screen. showHelpExt calls
                        // hideAll again, which is harmless because this dialog is already gone.
                        getInstance(context).showHelpExt(3);
                    }
                }
                @Override
                public void onNo() {
                    hideAll();

                }

                @Override
                public void onDisable() {
                    hideAll();
                    // Only type 3 reacts to this button beyond closing; it opens SettingsActivity
                    // with the xHomeBar extra set.
                    if (type == 3) {
                        Intent intent = new Intent(context, SettingsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("xHomeBar", true);
                        context.startActivity(intent);
                    }
                }
            });
            WindowManager.LayoutParams params;
            // From API 26 only TYPE_APPLICATION_OVERLAY is accepted for app overlays; TYPE_PHONE
            // is used on older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Unlike the other overlays, the dialog window omits FLAG_NOT_FOCUSABLE, so it can
                // take key input. At full screen it also takes every touch until it is dismissed.
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT
                );
            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT
                );
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Lets the full-screen dialog extend into the display cutout area on API 28 and
                // above.
                params.layoutInDisplayCutoutMode  = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            dialogView.setLayoutParams(params);
            // Removing before posting makes repeated calls queue a single attach instead of
            // several.
            handler.removeCallbacks(dialogRunnable);
            handler.post(dialogRunnable);
        } catch (Exception ignore) {
        }
    }
    public void showHelp() {
        try {
            hideAll();
            helpView = new FloatingViewHelp(context);
            WindowManager.LayoutParams params;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            }
            params.gravity = Gravity.TOP | Gravity.CENTER;
            helpView.setLayoutParams(params);
            handler.removeCallbacks(helpRunnable);
            // The help view appears 400 ms after the call. A hideAll within that time cancels it.
            handler.postDelayed(helpRunnable, 400);
        } catch (Exception ignore) {
        }
    }

    public void showCcHelp() {
        try {
            hideAll();
            ccHelpView = new FloatingViewHelpCC(context);
            WindowManager.LayoutParams params;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            }
            params.gravity = Gravity.TOP | Gravity.LEFT;
            ccHelpView.setLayoutParams(params);
            handler.removeCallbacks(ccRunnable);
            handler.postDelayed(ccRunnable, 400);
        } catch (Exception ignore) {
        }
    }

    public void showHelpExt(int type) {
        Logger.log("drawHelpExt " + type);
        try {
            hideAll();
            extHelpView = new FloatingViewHelpExt(context);
            extHelpView.setUp(type);
            WindowManager.LayoutParams params;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            }
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;
            extHelpView.setLayoutParams(params);
            handler.removeCallbacks(extRunnable);
            handler.postDelayed(extRunnable, 400);
        } catch (Exception ignore) {
        }
    }

    public void requestDefaultLauncher() {
        Logger.log("drawRequestDefault -----------------");
        try {
            hideAll();
            requestView = new FLoatingViewRequestDefault(context);
            WindowManager.LayoutParams params;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            }
            requestView.setLayoutParams(params);
            handler.removeCallbacks(requestRunnable);
            // The request view waits 2 s before it is attached, longer than the 400 ms used by the
            // help views.
            handler.postDelayed(requestRunnable, 2000);
        } catch (Exception ignore) {
        }
    }


    public void showNotification(int type, String name, String value) {
        try {
            hideAll();
            notificationView = new FloatingViewNotification(context);
            notificationView.setContent(type,name,value);
            WindowManager.LayoutParams params;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            } else {
                params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT
                );
            }

            params.gravity = Gravity.TOP | Gravity.CENTER;
            notificationView.setLayoutParams(params);
            handler.removeCallbacks(notificationRunnable);
            // Notifications and dialogs are attached on the next loop pass, with no delay.
            handler.post(notificationRunnable);
        } catch (Exception ignore) {
            // This is the only show method that logs its failure instead of discarding it
            // silently.
            Logger.error("notification", ignore);
        }
    }

    public void hideAll() {
        try {
            // Pending attach runnables are cancelled before any view is removed. Otherwise one
            // could run afterwards and reattach a view whose field is about to become null.
            handler.removeCallbacks(helpRunnable);
            handler.removeCallbacks(ccRunnable);
            handler.removeCallbacks(extRunnable);
            handler.removeCallbacks(requestRunnable);
            handler.removeCallbacks(dialogRunnable);
            handler.removeCallbacks(notificationRunnable);
            if (helpView != null) {
                helpView.setVisibility(View.GONE);
                // Each removal has its own try so that a view that was never attached does not
                // stop the others from being cleared. The field is nulled whether or not removal
                // succeeded.
                try { windowManager.removeView(helpView); } catch (Exception ignored) { }
                helpView = null;
            }
            if (ccHelpView != null) {
                ccHelpView.setVisibility(View.GONE);
                try { windowManager.removeView(ccHelpView); } catch (Exception ignored) { }
                ccHelpView = null;
            }
            if (extHelpView != null) {
                extHelpView.setVisibility(View.GONE);
                try { windowManager.removeView(extHelpView); } catch (Exception ignored) { }
                extHelpView = null;
            }
            if (requestView != null) {
                requestView.setVisibility(View.GONE);
                try { windowManager.removeView(requestView); } catch (Exception ignored) { }
                requestView = null;
            }
            if (dialogView != null) {
                dialogView.setVisibility(View.GONE);
                try { windowManager.removeView(dialogView); } catch (Exception ignored) { }
                dialogView = null;
            }
            if (notificationView != null) {
                notificationView.setVisibility(View.GONE);
                try { windowManager.removeView(notificationView); } catch (Exception ignored) { }
                notificationView = null;
            }
        } catch (Exception ignore) {
        }
    }

    private android.widget.TextView watermarkView;

    // the app's name in the bottom corner, over everything and not touchable
    public void drawWatermark() {
        // Removing any earlier watermark first means repeated calls never stack copies. hideAll
        // does not touch the watermark.
        removeWatermark();
        watermarkView = new android.widget.TextView(context);
        watermarkView.setText(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        watermarkView.setAlpha(0.5f);
        // FLAG_NOT_TOUCHABLE passes all touches through to whatever is underneath, and the 0.5
        // alpha keeps the label faint.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.BOTTOM | Gravity.END;
        try {
            // The view is added directly instead of through handler, so this must be called on a
            // thread that may create views.
            windowManager.addView(watermarkView, params);
        } catch (Exception e) {
            Logger.error("watermark", e);
        }
    }

    public void removeWatermark() {
        if (watermarkView == null) return;
        try {
            windowManager.removeView(watermarkView);
        } catch (Exception ignore) {
        }
        // The field is cleared even if removal failed, so a later drawWatermark starts fresh.
        watermarkView = null;
    }

    private Runnable dismissRunnable = new Runnable() {
        public void run() {
        }
    };

    public void onResume() {

    }

    public void onPause() {

    }
}
