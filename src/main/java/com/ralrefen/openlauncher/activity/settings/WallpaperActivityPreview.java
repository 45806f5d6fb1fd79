/*
 * Shows one bundled wallpaper full-screen and applies it through WallpaperManager on a background
 * AsyncTask. The intent's "position" extra indexes ResourceIds.resourceIds, and that same index is
 * used for both the preview and the apply. On API 24 and above, Apply slides in a dialog offering
 * lock screen, home screen or both; on older versions it applies at once to the single system
 * wallpaper. The applying flag is set before the task starts and cleared when it ends, so Apply
 * and the target buttons do nothing in between.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.WallpaperManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import app.core.AppContext;

import app.settings.AppSettings;
import app.settings.ResourceIds;

import app.util.Logger;

public class WallpaperActivityPreview extends AppCompatActivity {

    @BindView(R.id.wallpaper_activity_preview_pb)
    ProgressBar pb;
    @BindView(R.id.wallpaper_activity_preview_dialog_tvCancel)
    TextViewExt dialogTvCancel;
    @BindView(R.id.wallpaper_activity_preview_iv)
    ImageView ivPreview;
    @BindView(R.id.wallpaper_activity_preview_tvApply)
    TextViewExt tvApply;
    @BindView(R.id.wallpaper_activity_preview_dialog)
    LinearLayout llDialog;
    @BindView(R.id.wallpaper_activity_preview_dialog_content)
    LinearLayout llDialogContent;
    @BindView(R.id.wallpaper_activity_preview_dialog_tvLS)
    TextViewExt tvLS;
    @BindView(R.id.wallpaper_activity_preview_dialog_tvHS)
    TextViewExt tvHS;
    @BindView(R.id.wallpaper_activity_preview_dialog_tvBoth)
    TextViewExt tvBoth;
    @BindView(R.id.wallpaper_activity_preview_tvCancel)
    TextViewExt tvCancel;

    /**
     * True from onPreExecute until onPostExecute. Both run on the main thread, as do the click
     * handlers that read the flag.
     */
    private boolean applying = false;

    /**
     * Moves the content one full height below its resting place and hides the dialog. This is the
     * position from which the show animation slides the content to 0.
     */
    private void hideDialogContent() {
        llDialogContent.setTranslationY(llDialogContent.getHeight());
        llDialog.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // A back press has three outcomes. A fully shown dialog (alpha 1) fades out and slides
        // down; a dialog that is already GONE lets the screen close. Any state in between, such as
        // mid-animation, is ignored.
        if (llDialog.getAlpha() == 1f) {
            llDialog.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Visibility becomes GONE only when the fade ends, which is what lets the next
                    // back press leave the screen.
                    llDialog.setVisibility(View.GONE);
                }
            }).start();

            llDialogContent.animate().translationY(llDialogContent.getHeight()).start();
        } else if (llDialog.getVisibility() == View.GONE) {
            super.onBackPressed();
        }
    }

    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_activity_preview);
        ButterKnife.bind(this);

        // The launching intent must carry a "position" extra that is a valid index into
        // ResourceIds.resourceIds.
        int pos = getIntent().getExtras().getInt("position");
        selectedIndex = pos;
        ivPreview.setImageResource(ResourceIds.resourceIds[selectedIndex]);

        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (applying) {
                    return;
                }
                // Separate lock-screen wallpapers need API 24 (N). Below that, the task gets 2 and
                // takes the setResource branch without flags.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    llDialog.setVisibility(View.VISIBLE);
                    llDialog.animate().alpha(1).setListener(null).start();
                    llDialogContent.animate().translationY(0).start();
                } else {
                    new SetWallpaperTask().execute(2);
                }
            }
        });

        tvLS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed runs first to dismiss the dialog. The applying check then keeps a
                // second task from starting while one is running.
                onBackPressed();
                if (applying) {
                    return;
                }
                // Target 0 also stores the index as the lock-screen position in AppSettings.
                new SetWallpaperTask().execute(0);
            }
        });
        tvHS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                if (applying) {
                    return;
                }
                // Target 1 changes only the home screen and leaves the stored lock-screen position
                // unchanged.
                new SetWallpaperTask().execute(1);
            }
        });
        tvBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                if (applying) {
                    return;
                }
                // Target 2 applies to both screens and stores -1 as the lock-screen position.
                new SetWallpaperTask().execute(2);
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Taps on the dialog container dismiss it the same way a back press does.
        llDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        dialogTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Lays content out behind the status and navigation bars. None of these flags hides the
        // bars themselves.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Deferred with post so that getHeight returns the laid-out height. Run directly in
        // onPostCreate, the height could still be 0, and the content would not move off screen.
        llDialogContent.post(() -> hideDialogContent());
    }

    // Target: 0 = lock screen, 1 = home screen, anything else = both
    class SetWallpaperTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            applying = true;
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {
                WallpaperManager wm = WallpaperManager.getInstance(WallpaperActivityPreview.this);
                // Offset steps of 1.0 and the screen-size suggestion are set before every apply,
                // whatever the target.
                wm.setWallpaperOffsetSteps(1.0f, 1.0f);
                wm.suggestDesiredDimensions(AppContext.getInstance().getScreenWidth(), AppContext.getInstance().getScreenHeight());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (params[0] == 0) {
                        wm.setResource(ResourceIds.resourceIds[selectedIndex], WallpaperManager.FLAG_LOCK);
                        AppSettings.getInstance().setPositionWallpaperLs(selectedIndex);
                    } else if (params[0] == 1) {
                        wm.setResource(ResourceIds.resourceIds[selectedIndex], WallpaperManager.FLAG_SYSTEM);
                    } else {
                        // Two separate calls, one per flag, put the same image on both screens.
                        wm.setResource(ResourceIds.resourceIds[selectedIndex], WallpaperManager.FLAG_LOCK);
                        wm.setResource(ResourceIds.resourceIds[selectedIndex], WallpaperManager.FLAG_SYSTEM);
                        AppSettings.getInstance().setPositionWallpaperLs(-1);
                    }
                } else {
                    wm.setResource(ResourceIds.resourceIds[selectedIndex]);
                }
            } catch (Exception e) {
                // A failure here is logged and swallowed, so the task still completes normally and
                // onPostExecute runs.
                Logger.error("set wallpaper", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Hides the spinner, shows the toast and clears applying, so Apply responds again.
            pb.setVisibility(View.GONE);
            Toast.makeText(WallpaperActivityPreview.this, getResources().getString(R.string.wall_paper_select_successful), Toast.LENGTH_SHORT).show();
            applying = false;
        }
    }
}
