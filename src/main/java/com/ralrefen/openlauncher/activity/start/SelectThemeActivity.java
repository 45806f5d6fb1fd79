/*
 * Lets the user pick a launcher theme from a horizontally paged list and then applies it. onCreate
 * fills the adapter with installed external theme packages (first run only), then the two built-in
 * styles with ids 0 and 1, and wires up the pager, the fullscreen checkbox and the start button.
 * The start button stores the theme, font family and fullscreen choice. It then either switches to
 * an external icon pack after a short delay or resets to the app's own pack, restarting the
 * launcher or, from settings, queueing a restart.
 */
package com.ralrefen.openlauncher.activity.start;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.res.ResourcesCompat;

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

import app.ui.adapter.ThemeFragmentAdapter;

import app.prefs.SettingsBase;
import app.util.StringUtils;
import app.util.Logger;

import app.settings.AppSettings;
import com.ralrefen.openlauncher.Application;
import app.settings.LauncherUtils;

public class SelectThemeActivity extends androidx.appcompat.app.AppCompatActivity {
    @BindView(R.id.rlActionbar)
    RelativeLayout rlActionbar;
    @BindView(R.id.tvTitleSwipe)
    TextViewExt tvTitleSwipe;
    @BindView(R.id.llBack)
    LinearLayout llBack;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.activity_select_theme_cbFullscreen)
    AppCompatCheckBox cbFullscreen;
    @BindView(R.id.tvStart)
    TextViewExt tvStart;
    @BindView(R.id.select_theme_tvMsg)
    TextViewExt tvMsg;
    @BindView(R.id.activity_select_theme_pb)
    ProgressBar pb;
    /**
     * True when the screen is launched with the isSettings extra; it switches between the
     * first-run and settings layouts and decides whether applying a built-in style restarts
     * immediately.
     */
    private boolean fromSettings = false;
    private ThemeFragmentAdapter adapter;

    private void restartLauncher() {
        Application.getInstance().resetLauncherState();
        LauncherUtils.goHome(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (fromSettings) {
            overridePendingTransition(R.anim.popup_in_left, R.anim.popup_out_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme);
        ButterKnife.bind(this);
        cbFullscreen.setTypeface(BaseTypeface.getRegular());

        // getExtras returns null when no extras were passed, and the catch turns that into the
        // default false.
        try {
            fromSettings = getIntent().getExtras().getBoolean("isSettings", false);
        } catch (Exception ignored) {
        }

        if (fromSettings) {
            tvStart.setText(getString(R.string.select_theme_apply));
            rlActionbar.setVisibility(View.VISIBLE);
            tvTitleSwipe.setVisibility(View.GONE);
            llBack.setOnClickListener(this::onBackClick);
        } else {
            rlActionbar.setVisibility(View.GONE);
            tvTitleSwipe.setVisibility(View.VISIBLE);
        }

        adapter = new ThemeFragmentAdapter(getSupportFragmentManager());
        // External packages are listed only on first run, so from settings only the two built-in
        // styles appear.
        if (!fromSettings) {
            final ArrayList<ItemIconPack> packInfos = new ArrayList<>();
            // Packages that answer this theme intent action are collected into packInfos.
            LauncherUtils.addIconPacks(this, packInfos, new Intent("com.launcher.ios11.iphonex.THEME"));
            for (ItemIconPack i : packInfos) {
                // Roboto is the fallback whenever the package's own font cannot be loaded.
                Typeface regularTypeface = BaseTypeface.STYLE.Roboto.getRegular();
                Resources resourcesForApplication = null;
                try {
                    resourcesForApplication = AppContext.getContext().getPackageManager().getResourcesForApplication(i.getPackageName());
                } catch (Exception ignore) {
                }
                Drawable drawable = null;
                if (resourcesForApplication != null) {
                    try {
                        int identifier = resourcesForApplication.getIdentifier("font_regular", "raw", i.getPackageName());
                        // The package's raw font_regular resource is copied into the app's fonts
                        // directory, one file per package name, because Typeface.createFromFile
                        // reads from a file path.
                        new File(AppContext.getContext().getFilesDir().getPath() + "/fonts/").mkdirs();
                        String fontPath = AppContext.getContext().getFilesDir().getPath() + "/fonts/regular" + i.getPackageName() + ".tff";
                        StringUtils.copyToFile(resourcesForApplication.openRawResource(identifier), fontPath);
                        regularTypeface = Typeface.createFromFile(new File(fontPath));
                    } catch (Exception e) {
                        Logger.logMessage("create typeface theme: " + e.getMessage());
                    }

                    try {
                        // The package's img_1 drawable becomes its preview; it stays null on
                        // failure, and the other three drawable slots are passed as null for
                        // external entries.
                        drawable = ResourcesCompat.getDrawable(resourcesForApplication, resourcesForApplication.getIdentifier("img_1", "drawable", i.getPackageName()), null);
                    } catch (Exception e) {
                        Logger.logMessage("select theme preview: " + e.getMessage());
                    }
                }
                adapter.getThemes().add(new SelectThemeItem(i.getPackageName(), i.getName(), drawable, null, null, null, regularTypeface));
            }
        }
        // Built-in entries are appended after the external ones, so with two external packs the
        // iOS style sits at index 2 and the Android style at index 3; onClick tells them apart by
        // id, not by position.
        adapter.getThemes().add(new SelectThemeItem(
                "0",
                getString(R.string.select_theme_ios_style),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_unselected_navigation_bar, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_unselect, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_selected_navigation_bar, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_ios_selected, null),
                BaseTypeface.STYLE.San_Francisco_Pro.getRegular()
        ));

        adapter.getThemes().add(new SelectThemeItem(
                "1",
                getString(R.string.select_theme_android_style),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android_unselect_navigation_bar, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android_unselect, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android_selected_navigation_bar, null),
                ResourcesCompat.getDrawable(getResources(), R.drawable.select_theme_android_selected, null),
                BaseTypeface.STYLE.Roboto.getRegular()
        ));

        vp.setAdapter(adapter);
        vp.setClipToPadding(false);
        // With clipToPadding off, the 150 px left and 180 px right padding let neighbouring pages
        // show at the sides, with a 30 px gap between pages.
        vp.setPadding(150, 0, 180, 0);
        vp.setPageMargin(30);
        vp.setOffscreenPageLimit(1);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Passes each newly selected page index to the adapter.
                adapter.updateFragmentStates(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // No page-change event fires for the initial page, so resetPage is posted to pass index 0
        // once the pager's pending work has run.
        vp.post(this::resetPage);

        tvStart.setOnClickListener(new View.OnClickListener() {

            // Stores the chosen package as the icon pack, releases the icon pack manager, sets
            // ThemeSettings' usingBack and reinitialises the manager. It then restarts the
            // launcher and closes, whether or not the screen came from settings.
            private void applyIconPack(SelectThemeItem itemIconPack) {
                AppSettings.getInstance().setIconPack(itemIconPack.getId());
                IconPackManager.release(true);
                ThemeSettings.get().usingBack(true);
                IconPackManager.init();

                restartLauncher();
                finish();
            }

            @Override
            public void onClick(View view) {
                SelectThemeItem iconPack = adapter.getThemes().get(vp.getCurrentItem());
                // Only id 1 selects theme 1 with Roboto; id 0 and every external package select
                // theme 0 with San Francisco Pro.
                if (iconPack.getId().equals("1")) {
                    AppSettings.getInstance().setTheme(1);
                    SettingsBase.get().setFontFamily(BaseTypeface.STYLE.Roboto.name());
                } else {
                    AppSettings.getInstance().setTheme(0);
                    SettingsBase.get().setFontFamily(BaseTypeface.STYLE.San_Francisco_Pro.name());
                }
                AppSettings.getInstance().setDesktopFullscreen(cbFullscreen.isChecked());

                // An id-int of -1 takes the delayed external-pack path: the spinner shows, and
                // applyIconPack runs one second later on a new Handler, so finish is deferred
                // until then.
                if (iconPack.getIdInt() == -1) {
                    pb.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(() -> applyIconPack(iconPack), 1000);
                    return;
                }

                // Built-in styles reset the icon pack to this app's own package.
                AppSettings.getInstance().setIconPack(getPackageName());
                IconPackManager.release(true);

                // From settings the restart is only queued; on first run the launcher restarts at
                // once.
                if (fromSettings) {
                    AppSettings.getInstance().setQueueRestart(true);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    restartLauncher();
                }
                finish();
            }
        });

        // The saved value is applied before the listener is attached, so loading it does not
        // notify the adapter.
        cbFullscreen.setChecked(AppSettings.getInstance().isDesktopFullscreen());
        cbFullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Passes the visible page index and the new checked state to the adapter.
                adapter.setSelectedTheme(vp.getCurrentItem(), b);
            }
        });
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Always uses page 0, the page the pager shows after setAdapter.
     */
    private void resetPage() {
        adapter.updateFragmentStates(0);
    }
}
