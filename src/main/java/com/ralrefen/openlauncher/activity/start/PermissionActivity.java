/*
 * Walks the user through the permissions the launcher needs before its home screen opens.
 * getPermissionState reports the first missing item in a fixed order: runtime permissions, then
 * overlay, then notification access. onResume shows a spinner and, a second later,
 * checkPermissions either leaves for the home or theme screen or, if the missing step changed,
 * fades the panel out, lets updateStepView swap texts, images and button handlers, and fades it
 * back in. Grants made in system settings are noticed through onResume, a polling runnable or an
 * app-ops listener. The static allGranted flag is shared by these paths and across instances.
 */
package com.ralrefen.openlauncher.activity.start;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.widget.PermissionHelpView;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.util.Logger;

import app.settings.AppSettings;
import com.ralrefen.openlauncher.Application;
import app.settings.LauncherUtils;
import app.settings.NotificationAccess;

public class PermissionActivity extends androidx.appcompat.app.AppCompatActivity {
    @BindView(R.id.activity_permission_rlAll)
    RelativeLayout rlAll;
    @BindView(R.id.llRuntime)
    LinearLayout llRuntime;
    @BindView(R.id.runTime_tvMsg)
    TextViewExt runtimeTvMsg;
    @BindView(R.id.rlPhone)
    RelativeLayout rlPhone;
    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.rlOthers)
    RelativeLayout rlOthers;
    @BindView(R.id.activity_permission_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.activity_permission_ivHelp)
    ImageView ivHelp;
    @BindView(R.id.activity_permission_ivHelp1)
    ImageView ivHelp1;
    @BindView(R.id.activity_permission_tvMsg)
    TextViewExt tvMsg;
    @BindView(R.id.activity_permission_tvOk)
    TextViewExt tvOk;
    @BindView(R.id.activity_permission_pb)
    ProgressBar pb;
    @BindView(R.id.activity_permission_tvSkip)
    TextViewExt tvSkip;

    /**
     * Created in onCreate only when the activity stays open, and null before that and after
     * onDestroy, so callers test it for null.
     */
    private Handler handler;
    /**
     * Step currently on screen, using getPermissionState's codes; -1 means none shown yet, so the
     * first check always draws a step.
     */
    private int currentStep = -1;
    /**
     * Fade duration in milliseconds for each half of a step transition.
     */
    private final int animDuration = 600;
    /**
     * Static, so a value set by one instance is seen by the next; any missing permission clears
     * it, and a full grant or the notification skip button sets it back.
     */
    private static boolean allGranted = true;
    /**
     * Registered by the overlay step's button and kept so that a repeat tap or onDestroy can
     * unregister it.
     */
    private AppOpsManager.OnOpChangedListener opChangedListener;

    private static void onRuntimeSkipClick(View view) {
    }

    /**
     * Polls every 500 ms while notification access is off. Once access is on, it stops
     * rescheduling and starts this activity again so the check reruns. onDestroy's removal of
     * callbacks ends the loop.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (NotificationAccess.isEnabled(PermissionActivity.this)) {
                Intent homeIntent = new Intent(PermissionActivity.this, PermissionActivity.class);
                startActivity(homeIntent);
            } else {
                handler.postDelayed(checkRunnable, 500);
            }
        }
    };

    // 3: runtime permissions missing, 1: overlay permission missing,
    // 2: notification access missing, 0: everything granted
    private int getPermissionState() {
        // Before API 23 the runtime and overlay checks are skipped, so only notification access
        // can be reported missing. Example: on API 31 with camera denied, the S branch returns 3
        // before the overlay check is reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    return 3;
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    return 3;
                }
            }
        }
        // Reached only when all runtime permissions are granted, so a result of 1 implies step 3
        // is already done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                allGranted = false;
                return 1;
            }
        }
        // Checked on every API level; 0 comes back only when no earlier check returned.
        if (!NotificationAccess.isEnabled(this)) {
            allGranted = false;
            return 2;
        }
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // allGranted is tested as well, so a false left by an earlier instance keeps this screen
        // up even when every check now passes; checkPermissions then resolves it.
        if (getPermissionState() == 0 && allGranted) {
            // Returns before setContentView and binding, so the bound view fields stay null, which
            // onResume tests for.
            launchHome();
            finish();
            return;
        }
        handler = new Handler();
        setContentView(R.layout.activity_permission_v3);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops the checkRunnable polling loop.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Unregisters the overlay watcher if the activity is destroyed before the watcher
        // unregistered itself.
        if (opChangedListener != null) {
            ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(opChangedListener);
            opChangedListener = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pb is null when onCreate returned early without binding, so nothing is scheduled for an
        // activity that is already finishing.
        if (pb == null) {
            return;
        }
        pb.setVisibility(View.VISIBLE);
        // onResume runs again after returning from each settings screen, which is how a grant made
        // there is picked up; the one-second delay keeps the spinner visible first.
        pb.postDelayed(() -> checkPermissions(), 1000);
    }

    private static void onDrawSkipClick(View view) {
    }

    /**
     * Reconfigures the shared panel for currentStep. It is called only from checkPermissions,
     * either directly while the panel is transparent or at the end of its fade-out. Code 0 has no
     * case because checkPermissions leaves before reaching it.
     */
    private void updateStepView() {
        switch (currentStep) {
            case 1:
                llRuntime.setVisibility(View.GONE);
                rlOthers.setVisibility(View.VISIBLE);
                tvSkip.setVisibility(View.INVISIBLE);
                tvSkip.setOnClickListener(PermissionActivity::onDrawSkipClick);
                tvTitle.setText(getString(R.string.permision_activity_draw_title));
                ivHelp.setImageResource(R.drawable.permission_draw);
                ivHelp1.setImageResource(R.drawable.permission_draw_1);
                tvMsg.setText(getString(R.string.permision_activity_draw_msg));

                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The package URI opens the overlay setting for this app specifically,
                            // and the screen is started only if some activity can handle the
                            // intent.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(intent, 1252);
                            }
                            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                            // A repeat tap replaces the earlier watcher, so at most one listener
                            // is registered at a time.
                            if (opChangedListener != null) {
                                appOpsManager.stopWatchingMode(opChangedListener);
                            }
                            opChangedListener = new AppOpsManager.OnOpChangedListener() {
                                @Override
                                public void onOpChanged(String op, String packageName) {
                                    // The callback can fire for a change that does not yet allow
                                    // overlays. It therefore acts only when overlays are really
                                    // allowed, then unregisters itself and restarts this activity
                                    // so the check reruns.
                                    if (Settings.canDrawOverlays(PermissionActivity.this)) {
                                        appOpsManager.stopWatchingMode(this);
                                        Intent homeIntent = new Intent(PermissionActivity.this, PermissionActivity.class);
                                        startActivity(homeIntent);
                                    }
                                }
                            };
                            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, getPackageName(), opChangedListener);
                        }
                    }
                });
                break;
            case 3:
                llRuntime.setVisibility(View.VISIBLE);
                rlOthers.setVisibility(View.GONE);
                tvSkip.setVisibility(View.INVISIBLE);
                tvSkip.setOnClickListener(PermissionActivity::onRuntimeSkipClick);
                // The placeholder text in the message is replaced by the app's name.
                runtimeTvMsg.setText(getString(R.string.permision_activity_runtime_msg).replace("xxxxxx", getString(R.string.app_name)));
                // Below API 31 the phone-state row and its divider are hidden, matching the
                // shorter permission set checked and requested there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    rlPhone.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                }
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                // Requests exactly the set getPermissionState tests on this API
                                // level, so granting them all moves the state past 3.
                                requestPermissions(new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_PHONE_STATE
                                }, 1251);
                            } else {
                                requestPermissions(new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA
                                }, 1251);
                            }
                        }
                    }
                });
                break;
            case 2:
                llRuntime.setVisibility(View.GONE);
                rlOthers.setVisibility(View.VISIBLE);
                tvSkip.setVisibility(View.VISIBLE);
                // Skip is shown only on this step. It sets allGranted and leaves the same way
                // checkPermissions does on success, even though notification access is still off.
                tvSkip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        allGranted = true;
                        // When the stored icon pack equals this app's own package, the theme
                        // picker opens first; otherwise the home screen opens directly.
                        if (AppSettings.getInstance().getIconPack().equals(getPackageName())) {
                            Intent intent = new Intent(PermissionActivity.this, SelectThemeActivity.class);
                            startActivity(intent);
                        } else {
                            launchHome();
                        }
                        finish();
                    }
                });
                tvTitle.setText(getString(R.string.permision_activity_notification_title));
                ivHelp.setImageResource(R.drawable.permission_notification);
                ivHelp1.setImageResource(R.drawable.permission_notification_1);
                tvMsg.setText(getString(R.string.permision_activity_notification_msg));

                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The help overlay is shown only when the listener settings screen can be
                        // opened, while the polling below starts either way.
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            new PermissionHelpView(PermissionActivity.this).showOverlay();
                            startActivity(intent);
                        }
                        if (handler != null) {
                            handler.post(checkRunnable);
                        }
                    }
                });
                break;
        }
    }

    private void checkPermissions() {
        // A full grant sets allGranted, so a later onCreate skips straight to the home screen.
        if (getPermissionState() == 0) {
            allGranted = true;
            if (AppSettings.getInstance().getIconPack().equals(getPackageName())) {
                Intent intent = new Intent(PermissionActivity.this, SelectThemeActivity.class);
                startActivity(intent);
            } else {
                launchHome();
            }
            finish();
            return;
        }

        try {
            pb.setVisibility(View.GONE);
            // When the step is unchanged the spinner is hidden but the panel is left as it is, so
            // returning from settings without granting anything does not replay the fade.
            if (currentStep == getPermissionState()) {
                return;
            }
            currentStep = getPermissionState();
            // A fully transparent panel is filled and faded in once. Otherwise it fades out first
            // so the content swap happens while hidden; for example, a change from step 3 to step
            // 1 takes 600 ms out, the swap, then 600 ms in.
            if (rlAll.getAlpha() == 0.0f) {
                updateStepView();
                // setListener(null) clears any listener left on the view's reused animator by an
                // earlier fade-out, so this fade-in does not trigger updateStepView again.
                rlAll.animate().setDuration(animDuration).alpha(1).setListener(null).start();
            } else {
                rlAll.animate().setDuration(animDuration).alpha(0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        updateStepView();
                        rlAll.animate().setDuration(animDuration).alpha(1).setListener(null).start();
                    }
                }).start();
            }
        } catch (Exception e) {
            // Any failure while updating the panel is logged and swallowed, leaving the previous
            // step on screen.
            Logger.logError("onResume", e);
        }
    }

    @SuppressLint("WrongConstant")
    private void launchHome() {
        Application.getInstance().resetLauncherState();
        LauncherUtils.goHome(this);
    }
}
