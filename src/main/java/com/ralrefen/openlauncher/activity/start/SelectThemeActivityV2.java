/*
 * Runs a theme picker: a ViewPager shows the items held in ThemeFragmentAdapter's theme list.
 * onCreate fills that list with installed external theme packages, but only when the screen was
 * not opened from settings, and then adds two built-in entries with ids "0" and "1". Page changes
 * and fullscreen-checkbox toggles are passed to the adapter. The start button looks up the item
 * for the current page, saves theme, font, fullscreen and icon-pack choices in the settings
 * singletons, and then either restarts the launcher now or, when opened from settings, queues the
 * restart and closes.
 */
package com.ralrefen.openlauncher.activity.start;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.SelectThemeItem;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ItemIconPack;
import com.ralrefen.openlauncher.theme.ThemeSettings;
import com.alnolor.base.dao.BaseTypeface;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.io.File;
import java.util.ArrayList;

import app.core.AppContext;

import app.settings.AppSettings;
import com.ralrefen.openlauncher.Application;
import app.settings.LauncherUtils;

import app.ui.adapter.ThemeFragmentAdapter;

import app.prefs.SettingsBase;
import app.util.Logger;
import app.util.StringUtils;

public class SelectThemeActivityV2 extends AppCompatActivity {
    @BindView(R.id.rlActionbar)
    RelativeLayout rlActionbar;
    @BindView(R.id.llBack)
    LinearLayout llBack;

    @BindView(R.id.activity_select_theme_cbFullscreen)
    AppCompatCheckBox cbFullscreen;

    @BindView(R.id.tvStart)
    TextViewExt tvStart;
    @BindView(R.id.select_theme_tvMsg)
    TextViewExt tvMsg;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.activity_select_theme_pb)
    ProgressBar pb;


    /**
     * Comes from the "isSettings" extra. When true, the screen works in apply mode: it shows the
     * action bar and back button, skips the external theme scan, queues the restart instead of
     * running it, and plays a slide animation on back.
     */
    private boolean fromSettings = false;

    /**
     * The index of each item in getThemes() is also its page index, and onClick depends on that to
     * find the chosen item.
     */
    private ThemeFragmentAdapter adapter;

    /**
     * Clears the launcher state held by the Application singleton, then goes to the home screen.
     * Both applyTheme and the first-run branch of onClick call this before finish().
     */
    private void restartLauncher() {
        Application.getInstance().resetLauncherState();
        LauncherUtils.goHome(this);
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition here applies to the close that super has just started. Only
        // screens opened from settings get this animation.
        super.onBackPressed();
        if (fromSettings) {
            overridePendingTransition(R.anim.popup_in_left, R.anim.popup_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_theme_v2);

        // Binding has to follow setContentView, because the generated binding looks up views in
        // the inflated layout.
        ButterKnife.bind(this);

        cbFullscreen.setTypeface(BaseTypeface.getRegular());

        // getExtras() returns null when the intent has no extras. The exception that follows is
        // swallowed, so fromSettings stays false and a bare launch counts as first-run setup.
        try {
            fromSettings = getIntent().getExtras().getBoolean("isSettings", false);
        } catch (Exception ignored) {
        }

        if (fromSettings) {
            tvStart.setText(getString(R.string.select_theme_apply));
            rlActionbar.setVisibility(View.VISIBLE);
            llBack.setOnClickListener(v -> onBackClicked(v));
        }

        adapter = new ThemeFragmentAdapter(getSupportFragmentManager());

        // External themes are added before the built-ins. If any are installed, page 0 is an
        // external theme; otherwise page 0 is the "0" entry.
        if (!fromSettings) {
            ArrayList<ItemIconPack> iconPackList = new ArrayList<>();
            LauncherUtils.addIconPacks(this, iconPackList, new Intent("com.launcher.ios11.iphonex.THEME"));
            for (ItemIconPack info : iconPackList) {
                Typeface fontStyle = BaseTypeface.STYLE.Roboto.getRegular();
                Resources mResources = null;
                try {
                    // If the package's resources cannot be loaded, mResources stays null. The
                    // entry is still added, with no preview and with Roboto as its font.
                    mResources = AppContext.get().getPackageManager().getResourcesForApplication(info.getPackageName());
                } catch (Exception ignored) {
                }

                Drawable drawable = null;
                if (mResources != null) {
                    try {
                        // Copy the theme's bundled font into internal storage so it can be loaded as a Typeface
                        int idTypeface = mResources.getIdentifier("font_regular", "raw", info.getPackageName());
                        // Each package gets its own font file, files/fonts/regular<package>.tff.
                        // If font_regular is missing, getIdentifier returns 0 and openRawResource
                        // throws, so the catch logs the error and Roboto is kept.
                        new File(AppContext.get().getFilesDir().getPath() + "/fonts/").mkdirs();
                        String destinationFile = AppContext.get().getFilesDir().getPath() + "/fonts/regular" + info.getPackageName() + ".tff";
                        StringUtils.writeStreamToFile(mResources.openRawResource(idTypeface),
                                destinationFile);

                        fontStyle = Typeface.createFromFile(new File(destinationFile));
                    } catch (Exception e) {
                        Logger.log("create typeface theme: " + e.getMessage());
                    }

                    try {
                        int drawableId = mResources.getIdentifier("img_1", "drawable", info.getPackageName());
                        drawable = ResourcesCompat.getDrawable(mResources, drawableId, null);
                    } catch (Exception e) {
                        Logger.log("select theme preview: " + e.getMessage());
                    }
                }

                // The package name becomes the item id, and applyTheme later stores that id as the
                // icon pack.
                adapter.getThemes().add(new SelectThemeItem(info.getPackageName(), info.getName(),
                        drawable, null, null, null, fontStyle));
            }
        }

        // id "0" gets two images and San Francisco Pro, while id "1" gets one image and Roboto.
        adapter.getThemes().add(new SelectThemeItem("0", getString(R.string.select_theme_ios_style),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_unselect, null),
                null, null, BaseTypeface.STYLE.San_Francisco_Pro.getRegular()));

        adapter.getThemes().add(new SelectThemeItem("1", getString(R.string.select_theme_android_style),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android, null),
                null, null, null, BaseTypeface.STYLE.Roboto.getRegular()));

        vp.setAdapter(adapter);
        vp.setOffscreenPageLimit(1);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Besides resetPage, this is the only place where the current page is passed to
                // the adapter.
                adapter.updateFragmentStates(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The listener is added after setAdapter and is never told about the page already showing.
        // This posted call gives page 0 its state update once the pager has been laid out.
        vp.post(() -> resetPage());

        tvStart.setOnClickListener(new View.OnClickListener() {
            // Used on the delayed path. It saves the item's id as the icon pack and releases the
            // old pack before init loads the new one, then restarts and closes.
            private void applyTheme(SelectThemeItem iconPack) {
                AppSettings.getInstance().setIconPack(iconPack.getId());
                IconPackManager.release(true);
                ThemeSettings.get().usingBack(true);
                IconPackManager.init();
                restartLauncher();
                finish();
            }

            @Override
            public void onClick(View view) {
                SelectThemeItem selectedThemeItem = adapter.getThemes().get(vp.getCurrentItem());
                // Only id "1" selects theme 1 with Roboto. Id "0" and every package id fall
                // through to theme 0 with San Francisco Pro.
                if (selectedThemeItem.getId().equals("1")) {
                    AppSettings.getInstance().setTheme(1);
                    SettingsBase.getInstance().setFontStyle(BaseTypeface.STYLE.Roboto.name());
                } else {
                    AppSettings.getInstance().setTheme(0);
                    SettingsBase.getInstance().setFontStyle(BaseTypeface.STYLE.San_Francisco_Pro.name());
                }

                AppSettings.getInstance().setDesktopFullscreen(cbFullscreen.isChecked());
                // When getIdInt() is -1, the spinner shows and applyTheme runs 1000 ms later
                // through a Handler on this thread, so finish() happens there. Any other value
                // stores this app's own package name as the icon pack.
                if (selectedThemeItem.getIdInt() == -1) {
                    pb.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(() -> applyTheme(selectedThemeItem), 1000);
                } else {
                    AppSettings.getInstance().setIconPack(getPackageName());
                    IconPackManager.release(true);
                    if (fromSettings) {
                        AppSettings.getInstance().setQueueRestart(true);
                    } else {
                        pb.setVisibility(View.VISIBLE);
                        restartLauncher();
                    }

                    finish();
                }
            }
        });

        // The saved value is set before the listener is attached, so restoring it does not call
        // setSelectedTheme.
        cbFullscreen.setChecked(AppSettings.getInstance().isDesktopFullscreen());
        cbFullscreen.setOnCheckedChangeListener((compoundButton, checked) ->
                adapter.setSelectedTheme(vp.getCurrentItem(), checked));
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private void resetPage() {
        adapter.updateFragmentStates(0);
    }
}
