/*
 * Shows the view_permission_help layout as a full-screen overlay window and removes it on a tap
 * anywhere or five seconds after showOverlay. The view owns its own window: showOverlay adds it to
 * the window manager, and removeSelf hides it and removes it. The tap and the timer both end in
 * removeSelf.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.launcher.launcher2022.R;

import app.util.Logger;

public class PermissionHelpView extends RelativeLayout {

    public PermissionHelpView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_permission_help, null);
        // Both dimensions of -1 mean MATCH_PARENT, so the help layout fills this view.
        addView(view, new LayoutParams(-1, -1));

        ButterKnife.bind(this, view);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSelf();
            }
        });
    }

    /**
     * This can run twice, once from a tap and once from the delayed autoHide; a failed removal,
     * such as one already done, is ignored.
     */
    public void removeSelf() {
        setVisibility(View.GONE);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return;
        try {
            wm.removeView(this);
        } catch (Exception ignored) {
        }
    }

    public void showOverlay() {
        try {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) return;
            WindowManager.LayoutParams params;
            // Uses TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before it; the -1
            // sizes make the window fill the screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params = new WindowManager.LayoutParams(
                        -1,
                        -1,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT);
            } else {
                params = new WindowManager.LayoutParams(
                        -1,
                        -1,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSLUCENT);
            }
            wm.addView(this, params);
            // The timer starts only if addView succeeded, since a failure jumps straight to the
            // catch.
            postDelayed(this::autoHide, 5000);
        } catch (Exception e) {
            Logger.logError("show permission help", e);
        }
    }

    private void autoHide() {
        removeSelf();
    }
}
