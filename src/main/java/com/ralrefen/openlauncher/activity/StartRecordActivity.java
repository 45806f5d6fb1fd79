/*
 * Shows a one-option dialog that stores the audio-recording choice in AppSettings and, on OK,
 * starts screen recording through HomeState. The activity finishes whenever the dialog closes. The
 * flag passed to the callback of HomeState.prepareRecording decides whether recording starts here
 * or ScreenRecorderActivity is opened.
 */
package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.launcher.launcher2022.R;

import app.home.anim.HomeState;
import app.settings.AppSettings;

// Screen recording options of the Control Center tile (long press): microphone on/off, then start
public class StartRecordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One-element array because setMultiChoiceItems takes the checked states as a boolean[];
        // each toggle is written straight to AppSettings, so it is kept even when Cancel is
        // pressed.
        boolean[] audio = {AppSettings.getInstance().isEnableAudioRecorder()};
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.screen_recorder_service_title)
                .setMultiChoiceItems(new CharSequence[]{getString(R.string.settings_app_default_record_audio)}, audio,
                        (d, which, isChecked) -> AppSettings.getInstance().setEnableAudioRecorder(isChecked))
                .setPositiveButton(R.string.ok, (d, which) -> startRecording())
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Dismiss covers OK, Cancel, back and an outside tap, so the activity never stays open
        // without its dialog.
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }

    private void startRecording() {
        // Recording is prepared only when recorderState is 0; any other value returns without
        // doing anything.
        if (HomeState.recorderState != 0) return;
        HomeState.prepareRecording(this, 1, isShow -> {
            if (isShow) {
                HomeState.startRecording(this, null);
            } else {
                // asks for the permissions and the capture consent first
                Intent intent = new Intent(this, ScreenRecorderActivity.class);
                // Type 1 matches the 1 passed to prepareRecording above.
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
    }
}
