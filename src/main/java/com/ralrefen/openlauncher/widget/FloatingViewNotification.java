/*
 * Shows a notification banner with an icon, title and message given through setContent. A tap
 * anywhere sends ACION_REMOVE_ALL_EXT to OverlayService. A tap on the item also starts the static
 * pendingIntent when an activity resolves it, clears that intent, and hides the control center
 * panel of the running OverlayService. On each window focus change the view applies immersive
 * system UI flags, hiding the navigation bar only when the desktop is set to full screen.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.service.OverlayService;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.util.Logger;
import app.settings.AppSettings;

public class FloatingViewNotification extends RelativeLayout {

    @BindView(R.id.floating_view_notification_iv)
    ImageView iv;
    @BindView(R.id.floating_view_notification_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.floating_view_notification_tvMsg)
    TextViewExt tvMsg;
    /**
     * Static, so it is shared by every instance. The first item tap consumes it: it is cleared
     * whether or not an activity resolved it.
     */
    public static Intent pendingIntent;

    public FloatingViewNotification(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = RelativeLayout.inflate(getContext(), R.layout.floating_view_notification, null);
        // Width matches the parent and height wraps the content, so the banner is only as tall as
        // its content.
        LayoutParams params = new LayoutParams(-1, -2);
        addView(view, params);

        ButterKnife.bind(this, view);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT");
            }
        });
        view.findViewById(R.id.floating_view_notification_item).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is requested before the activity starts. The intent is nulled even when
                // nothing resolves it, so a later tap does not retry it.
                OverlayService.startServiceExt(getContext(), "ACION_REMOVE_ALL_EXT");
                if (pendingIntent != null) {
                    if (pendingIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(pendingIntent);
                    }
                    pendingIntent = null;
                }
                // Both the static service instance and its controlCenter can be null, and each is
                // checked before the panel is hidden.
                if (OverlayService.overlayService != null) {
                    if (OverlayService.overlayService.controlCenter != null)
                        OverlayService.overlayService.controlCenter.setPanelShown(false);
                }
            }
        });
    }

    /**
     * id is passed to setImageResource, so it must name a drawable. If any call throws, the
     * exception is logged and the views after the failing one keep their old content; for example,
     * a bad id leaves the title and message unchanged.
     */
    public void setContent(int id, String title, String msg) {
        try {
            iv.setImageResource(id);
            tvTitle.setText(title);
            tvMsg.setText(msg);
        } catch (Exception e) {
            Logger.error("setContent", e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        try {
            // The two flag sets differ only by SYSTEM_UI_FLAG_HIDE_NAVIGATION, so the navigation
            // bar is hidden only in full-screen desktop mode; the status bar is hidden in both.
            if (AppSettings.getInstance().isDesktopFullscreen()) {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } catch (Exception ignored) {
        }
    }
}
