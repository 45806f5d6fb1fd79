/*
 * A short-lived screen that obtains storage permission (plus audio for non-zero record types) and
 * then the system's screen-capture consent, hands the result to HomeState, and finishes. Control
 * runs from onCreate to a permission request or rationale dialog, then onRequestPermissionsResult,
 * then startScreenCapture, then onActivityResult. A step is skipped when its permissions are
 * already held or the API level needs no runtime request. recordType picks both the permissions
 * checked and which recording HomeState starts. The consent travels through the static
 * HomeState.projectionIntent, which is set on success and cleared on any failure.
 */
package com.ralrefen.openlauncher.activity;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ralrefen.openlauncher.service.RecorderService;
import com.launcher.launcher2022.R;

import java.io.File;

import app.util.Logger;

import app.home.anim.HomeState;
import app.home.anim.RecorderCallback;

import app.settings.AppSettings;
import app.settings.ActionEvent;

public class ScreenRecorderActivity extends AppCompatActivity {

    /**
     * These request codes tell the permission callback and the capture-consent result apart from
     * other requests.
     */
    private final int permissionRequestCode = 1234;
    private final int screenCaptureRequestCode = 1235;
    private MediaProjectionManager projectionManager;
    private String screenshotDir = "";
    private String recordDir = "";
    /**
     * Stays 0 when the intent has no "type" extra. Type 0 needs only storage and starts touch
     * recording; any other value also needs audio and starts plain recording.
     */
    private int recordType = 0;
    /**
     * Set when the rationale dialog's agree button is pressed, so the dismiss listener can tell
     * that dismissal apart from one that should close the activity.
     */
    private boolean permissionRequested = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the capture request is handled here, but the finish() below runs for every result
        // received.
        if (requestCode == screenCaptureRequestCode) {
            Logger.log("resultCode " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                HomeState.projectionIntent = data;
                // The consent data is stored on HomeState before checkRecorder runs; isOk then
                // either starts the recording chosen by recordType or rolls back.
                HomeState.checkRecorder(this, recordType, new RecorderCallback() {
                    @Override
                    public void onResult(boolean isOk) {
                        Logger.log("onCheck screen recorder " + isOk + " type " + recordType);
                        if (isOk) {
                            if (recordType == 0) {
                                // Type 0 posts the hide-touch-button action on EventBus before
                                // touch recording starts; other types start recording with a null
                                // second argument.
                                org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent("action_hide_touch_button_delay", 4000));
                                HomeState.startTouchRecording(ScreenRecorderActivity.this);
                            } else {
                                HomeState.startRecording(ScreenRecorderActivity.this, null);
                            }
                        } else {
                            // The rollback mirrors the denial path below: the stored consent is
                            // cleared, RecorderService is stopped and a failure toast is shown.
                            HomeState.projectionIntent = null;
                            stopService(new Intent(ScreenRecorderActivity.this, RecorderService.class));
                            Toast.makeText(ScreenRecorderActivity.this, R.string.screen_shot_cap_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                HomeState.projectionIntent = null;
                stopService(new Intent(this, RecorderService.class));
                Toast.makeText(this, getString(R.string.screen_shot_cap_fail), Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenshotDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Screenshots/";
        recordDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/ScreenRecorder/";
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);

        try {
            // getInt returns 0 for a missing key, and a null extras bundle throws and is caught,
            // which also leaves 0.
            recordType = getIntent().getExtras().getInt("type");
        } catch (Exception ignored) {
        }

        // Below API 23 permissions are granted at install time, so capture starts straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (recordType == 0) {
                if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                    return;
                }
            } else {
                // Non-zero types explain themselves in a dialog before requesting storage and
                // audio together.
                if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.screen_recorder_dialog_permission_title);
                    builder.setMessage(R.string.screen_recorder_dialog_permission_msg);
                    builder.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Set before requesting, because pressing the button also dismisses
                            // the dialog, and the dismiss listener checks this flag.
                            permissionRequested = true;
                            requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO},
                                    permissionRequestCode);
                        }
                    });
                    // Not cancelable, so the back key and outside taps cannot close the dialog
                    // without a button being chosen.
                    builder.setCancelable(false);
                    Dialog dialog = builder.create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!permissionRequested) {
                                finish();
                            }
                        }
                    });
                    dialog.show();
                    return;
                }
            }
        }
        // mkdirs returns false when the folders already exist; the result is ignored either way.
        new File(screenshotDir).mkdirs();
        new File(recordDir).mkdirs();
        startScreenCapture();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sticky immersive full screen; the navigation bar is hidden only in the first case
        if (AppSettings.getInstance().isDesktopFullscreen()) {
            getWindow().getDecorView().setSystemUiVisibility(5894);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(5892);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grants are re-read with checkSelfPermission rather than taken from grantResults, using
        // the same per-type rule as onCreate; any denial shows the failure toast and finishes.
        if (requestCode == permissionRequestCode) {
            if (recordType == 0) {
                if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.screen_shot_cap_fail), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            } else {
                if (ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(this, RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, getString(R.string.screen_shot_cap_fail), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
            }
            new File(screenshotDir).mkdirs();
            new File(recordDir).mkdirs();
            startScreenCapture();
        }
    }

    private void startScreenCapture() {
        // Opens the system consent screen; its answer arrives in onActivityResult under
        // screenCaptureRequestCode.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), screenCaptureRequestCode);
    }

}
