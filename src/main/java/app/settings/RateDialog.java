/*
 * Shows a five-star rating dialog at throttled intervals and, for any rating below five stars, a
 * follow-up feedback form that is posted to a server. State lives in static fields: showRateDialog
 * sets the star geometry, its touch listener sets selectedStars, and sendFeedback later reads that
 * count. For calls that are not forced, the rate status in AppSettings and the last-shown time in
 * SettingsBase decide whether anything is shown, and the dialog buttons update that status.
 * Feedback is sent off the main thread through the shared OkHttp client.
 */
package app.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import com.launcher.launcher2022.R;

import java.io.IOException;

import app.core.AppContext;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MultipartBody;

import app.prefs.SettingsBase;
import app.util.Logger;
import app.util.StringUtils;
import app.util.ThreadUtils;

public class RateDialog {

    /**
     * Gate for setDismissed: while this is false, dismissed cannot change.
     */
    public static boolean enabled;
    /**
     * Checked only for status 0, where true lets the dialog show before the one-hour wait has
     * passed.
     */
    private static boolean dismissed;
    /**
     * Star size and half margin in pixels, read from resources on each showRateDialog call so the
     * touch thresholds match the stars as laid out.
     */
    private static float starWidth, starMargin;
    /**
     * Ranges from 0 to 5. It is reset to 0 when a dialog opens and again on each touch event
     * before the thresholds are checked.
     */
    private static int selectedStars;

    /**
     * Shown after a rating of fewer than five stars is submitted. Cancel does nothing, and an
     * empty message sends nothing.
     */
    private static void showFeedbackDialog(Activity activity) {
        AlertDialog.Builder dialog = LauncherUtils.createDialogBuilder(activity);
        View feedbackView = activity.getLayoutInflater().inflate(R.layout.dialog_rate_feedback, null);
        dialog.setView(feedbackView);
        AppCompatEditText editText = feedbackView.findViewById(R.id.dialog_rate_feedback_et);
        dialog.setNegativeButton(activity.getString(R.string.dialog_rate_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setPositiveButton(activity.getString(R.string.dialog_rate_button_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!editText.getText().toString().isEmpty()) {
                    // The network call runs in the background. The thank-you toast appears at once
                    // and neither waits for nor reflects the result.
                    ThreadUtils.runInBackground(() -> sendFeedback(editText, activity));
                    Toast.makeText(activity, activity.getString(R.string.dialog_rate_feedback_toast), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Not cancelable, so only its buttons can close it.
        dialog.setCancelable(false);
        dialog.create().show();
    }

    public static void setDismissed(boolean dismiss) {
        if (enabled) {
            dismissed = dismiss;
        }
    }

    /**
     * forceToShow skips the throttle and leaves the stored time and status untouched.
     */
    public static void showRateDialog(Activity activity, boolean forceToShow) {
        try {
            starWidth = activity.getResources().getDimension(R.dimen.dialog_rate_ic_star);
            starMargin = activity.getResources().getDimension(R.dimen.dialog_rate_ic_star_margin_half);
            if (!forceToShow) {
                // The status picks the wait since the last show: 0 waits one hour unless dismissed
                // is set, 1 waits four hours, 2 twelve, 3 twenty-four. Any other value, such as
                // the 4 the buttons store, returns without showing. For example, with status 1, a
                // show three hours ago returns early and one five hours ago shows the dialog.
                int status = AppSettings.getInstance().getStatusDialogRate();
                if (status == 0) {
                    if (!dismissed && System.currentTimeMillis() - SettingsBase.getInstance().getRateDialogTime() < 60 * 60000)
                        return;
                } else if (status == 1) {
                    if (System.currentTimeMillis() - SettingsBase.getInstance().getRateDialogTime() < 4 * 60 * 60000)
                        return;
                } else if (status == 2) {
                    if (System.currentTimeMillis() - SettingsBase.getInstance().getRateDialogTime() < 12 * 60 * 60000)
                        return;
                } else if (status == 3) {
                    if (System.currentTimeMillis() - SettingsBase.getInstance().getRateDialogTime() < 24 * 60 * 60000)
                        return;
                } else {
                    return;
                }
            }
            selectedStars = 0;
            if (!forceToShow) {
                // The show time is recorded before the user answers, so the next interval starts
                // now whichever button is pressed.
                SettingsBase.getInstance().setRateDialogTime(System.currentTimeMillis());
            }
            AlertDialog.Builder dialog = LauncherUtils.createDialogBuilder(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_rate, null);
            dialog.setView(dialogView);
            ImageView star1 = dialogView.findViewById(R.id.dialog_rate_star1);
            ImageView star2 = dialogView.findViewById(R.id.dialog_rate_star2);
            ImageView star3 = dialogView.findViewById(R.id.dialog_rate_star3);
            ImageView star4 = dialogView.findViewById(R.id.dialog_rate_star4);
            ImageView star5 = dialogView.findViewById(R.id.dialog_rate_star5);
            dialog.setNegativeButton(activity.getString(R.string.dialog_rate_button_never),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!forceToShow) {
                                // Status 4 is outside 0 to 3, so later calls that are not forced
                                // return at once until the status changes.
                                AppSettings.getInstance().setStatusDialogRate(4);
                            }
                        }
                    });
            dialog.setNeutralButton(activity.getString(R.string.dialog_rate_button_later),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!forceToShow) {
                                // Whatever status postponeDialogRate leaves behind selects the
                                // next wait in the checks above.
                                AppSettings.getInstance().postponeDialogRate();
                            }
                        }
                    });
            dialog.setPositiveButton(activity.getString(R.string.dialog_rate_button_submit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!forceToShow) {
                                AppSettings.getInstance().setStatusDialogRate(4);
                            }
                            // Five stars goes to rateApp. Anything less, including no stars at
                            // all, opens the feedback form.
                            if (selectedStars >= 5) {
                                StringUtils.rateApp(activity);
                            } else {
                                showFeedbackDialog(activity);
                            }
                        }
                    });
            dialog.setCancelable(false);
            dialog.create().show();

            LinearLayout starLayout = dialogView.findViewById(R.id.dialog_rate_ll_star);
            starLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // x is measured within the star row. Star k, counting from 0, lights once x
                    // reaches k*(starWidth + 2*starMargin) + starWidth/4, a quarter of the way
                    // into that star. With width 48 and half margin 4 the thresholds are 12, 68,
                    // 124, 180 and 236, so x = 130 lights three stars.
                    float x = event.getX();
                    // All stars are cleared first so each event redraws from scratch. An x below
                    // the first threshold leaves zero stars selected.
                    star1.setImageResource(R.drawable.ic_star_unselected_48dp);
                    star2.setImageResource(R.drawable.ic_star_unselected_48dp);
                    star3.setImageResource(R.drawable.ic_star_unselected_48dp);
                    star4.setImageResource(R.drawable.ic_star_unselected_48dp);
                    star5.setImageResource(R.drawable.ic_star_unselected_48dp);
                    selectedStars = 0;
                    if (x >= starWidth * 4 + starMargin * 2 * 4 + starWidth / 4) {
                        star1.setImageResource(R.drawable.ic_star_selected_48dp);
                        star2.setImageResource(R.drawable.ic_star_selected_48dp);
                        star3.setImageResource(R.drawable.ic_star_selected_48dp);
                        star4.setImageResource(R.drawable.ic_star_selected_48dp);
                        star5.setImageResource(R.drawable.ic_star_selected_48dp);
                        selectedStars = 5;
                    } else if (x >= starWidth * 3 + starMargin * 2 * 3 + starWidth / 4) {
                        star1.setImageResource(R.drawable.ic_star_selected_48dp);
                        star2.setImageResource(R.drawable.ic_star_selected_48dp);
                        star3.setImageResource(R.drawable.ic_star_selected_48dp);
                        star4.setImageResource(R.drawable.ic_star_selected_48dp);
                        selectedStars = 4;
                    } else if (x >= starWidth * 2 + starMargin * 2 * 2 + starWidth / 4) {
                        star1.setImageResource(R.drawable.ic_star_selected_48dp);
                        star2.setImageResource(R.drawable.ic_star_selected_48dp);
                        star3.setImageResource(R.drawable.ic_star_selected_48dp);
                        selectedStars = 3;
                    } else if (x >= starWidth + starMargin * 2 + starWidth / 4) {
                        star1.setImageResource(R.drawable.ic_star_selected_48dp);
                        star2.setImageResource(R.drawable.ic_star_selected_48dp);
                        selectedStars = 2;
                    } else if (x >= starWidth / 4) {
                        star1.setImageResource(R.drawable.ic_star_selected_48dp);
                        selectedStars = 1;
                    }
                    // Returning true takes the whole gesture, so move events keep updating the
                    // rating as the finger drags.
                    return true;
                }
            });
        } catch (Exception e) {
            // Any failure while reading resources or building the dialog is logged here instead of
            // reaching the caller.
            Logger.exception("dialog rate", e);
        }
    }

    /**
     * Runs on a background thread and blocks on execute. It posts a multipart form with the device
     * maker and model, the SDK level, the message text, the app code string and the current
     * selectedStars.
     */
    private static void sendFeedback(AppCompatEditText editText, Activity context) {
        try {
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("phone_name", Build.MANUFACTURER + " - " + Build.MODEL)
                    .addFormDataPart("os_version", Build.VERSION.SDK_INT + "")
                    .addFormDataPart("message", editText.getText().toString())
                    .addFormDataPart("code", context.getString(R.string.code_app))
                    .addFormDataPart("star", selectedStars + "")
                    .build();
            Request rq = new Request.Builder()
                    .url("http://feedback.example/android/apps/feedback.php")
                    .post(body)
                    .build();
            Response response = AppContext.getInstance().getHttpClient().newCall(rq).execute();
            // The response body is read only on success, and only for logging. An unsuccessful
            // response or an IOException gives the user no signal.
            if (response.isSuccessful()) Logger.info("result feedback: " + response.body().string());
        } catch (IOException ignored) {

        }
    }
}
