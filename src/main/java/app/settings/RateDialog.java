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
import androidx.appcompat.widget.j_2;

import com.launcher.launcher2022.R;

import java.io.IOException;

import app.core.AppContext;

import bc.c0_2;
import bc.e0_2;
import bc.z_2;

import util.AppPreferences;
import util.Logger;
import util.StringUtils;
import util.ThreadUtils;

public class RateDialog {

    public static boolean enabled;
    private static boolean dismissed;
    private static float starWidth, starMargin;
    private static int selectedStars;

    private static void showFeedbackDialog(Activity activity) {
        AlertDialog.Builder dialog = LauncherUtils.createDialogBuilder(activity);
        View feedbackView = activity.getLayoutInflater().inflate(R.layout.dialog_rate_feedback, null);
        dialog.t(feedbackView);
        j_2 editText = feedbackView.findViewById(R.id.dialog_rate_feedback_et);
        dialog.k(activity.getString(R.string.dialog_rate_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.p(activity.getString(R.string.dialog_rate_button_submit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!editText.getText().toString().isEmpty()) {
                    ThreadUtils.runInBackground(() -> sendFeedback(editText, activity));
                    Toast.makeText(activity, activity.getString(R.string.dialog_rate_feedback_toast), Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.d(false);
        dialog.a().show();
    }

    public static void setDismissed(boolean dismiss) {
        if (enabled) {
            dismissed = dismiss;
        }
    }

    public static void showRateDialog(Activity activity, boolean forceToShow) {
        try {
            starWidth = activity.getResources().getDimension(R.dimen.dialog_rate_ic_star);
            starMargin = activity.getResources().getDimension(R.dimen.dialog_rate_ic_star_margin_half);
            if (!forceToShow) {
                int status = AppSettings.getInstance().getStatusDialogRate();
                if (status == 0) {
                    if (!dismissed && System.currentTimeMillis() - AppPreferences.getInstance().getRateDialogTime() < 60 * 60000)
                        return;
                } else if (status == 1) {
                    if (System.currentTimeMillis() - AppPreferences.getInstance().getRateDialogTime() < 4 * 60 * 60000)
                        return;
                } else if (status == 2) {
                    if (System.currentTimeMillis() - AppPreferences.getInstance().getRateDialogTime() < 12 * 60 * 60000)
                        return;
                } else if (status == 3) {
                    if (System.currentTimeMillis() - AppPreferences.getInstance().getRateDialogTime() < 24 * 60 * 60000)
                        return;
                } else {
                    return;
                }
            }
            selectedStars = 0;
            if (!forceToShow) {
                AppPreferences.getInstance().setRateDialogTime(System.currentTimeMillis());
            }
            AlertDialog.Builder dialog = LauncherUtils.createDialogBuilder(activity);
            View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_rate, null);
            dialog.t(dialogView);
            ImageView star1 = dialogView.findViewById(R.id.dialog_rate_star1);
            ImageView star2 = dialogView.findViewById(R.id.dialog_rate_star2);
            ImageView star3 = dialogView.findViewById(R.id.dialog_rate_star3);
            ImageView star4 = dialogView.findViewById(R.id.dialog_rate_star4);
            ImageView star5 = dialogView.findViewById(R.id.dialog_rate_star5);
            dialog.k(activity.getString(R.string.dialog_rate_button_never),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!forceToShow) {
                                AppSettings.getInstance().setStatusDialogRate(4);
                            }
                        }
                    });
            dialog.m(activity.getString(R.string.dialog_rate_button_later),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!forceToShow) {
                                AppSettings.getInstance().postponeDialogRate();
                            }
                        }
                    });
            dialog.p(activity.getString(R.string.dialog_rate_button_submit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!forceToShow) {
                                AppSettings.getInstance().setStatusDialogRate(4);
                            }
                            if (selectedStars >= 5) {
                                StringUtils.rateApp(activity);
                            } else {
                                showFeedbackDialog(activity);
                            }
                        }
                    });
            dialog.d(false);
            dialog.a().show();

            LinearLayout starLayout = dialogView.findViewById(R.id.dialog_rate_ll_star);
            starLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float x = event.getX();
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
                    return true;
                }
            });
        } catch (Exception e) {
            Logger.exception("dialog rate", e);
        }
    }

    private static void sendFeedback(j_2 editText, Activity context) {
        try {
            z_2 body = new z_2.a_2()
                    .d(z_2.k)
                    .a("phone_name", Build.MANUFACTURER + " - " + Build.MODEL)
                    .a("os_version", Build.VERSION.SDK_INT + "")
                    .a("message", editText.getText().toString())
                    .a("code", context.getString(R.string.code_app))
                    .a("star", selectedStars + "")
                    .c();
            c0_2 rq = new c0_2.a_2()
                    .h("http://feedback.example/android/apps/feedback.php")
                    .e(body)
                    .a();
            e0_2 response = AppContext.getInstance().getHttpClient().w(rq).k();
            if (response.s0()) Logger.info("result feedback: " + response.a().S());
        } catch (IOException ignored) {

        }
    }
}
