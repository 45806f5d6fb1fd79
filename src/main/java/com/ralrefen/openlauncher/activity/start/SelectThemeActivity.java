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

import compat.ResourcesCompat;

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

import common.BaseSettings;
import common.StringUtils;
import common.Logger;

import launcher.AppSettings;
import app.settings.LauncherCore;
import app.settings.LauncherUtils;

public class SelectThemeActivity extends androidx.appcompat.app.AppCompatActivity {
    @BindView
    RelativeLayout rlActionbar;
    @BindView
    TextViewExt tvTitleSwipe;
    @BindView
    LinearLayout llBack;
    @BindView
    ViewPager vp;
    @BindView
    AppCompatCheckBox cbFullscreen;
    @BindView
    TextViewExt tvStart;
    @BindView
    TextViewExt tvMsg;
    @BindView
    ProgressBar pb;
    private boolean fromSettings = false;
    private ThemeFragmentAdapter adapter;

    private void restartLauncher() {
        LauncherCore.get().restart();
        LauncherUtils.launchLauncher(this);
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

        adapter = new ThemeFragmentAdapter(u());
        if (!fromSettings) {
            final ArrayList<ItemIconPack> packInfos = new ArrayList<>();
            LauncherUtils.loadIconPacks(this, packInfos, new Intent("com.launcher.ios11.iphonex.THEME"));
            for (ItemIconPack i : packInfos) {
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
                        new File(AppContext.getContext().getFilesDir().getPath() + "/fonts/").mkdirs();
                        String fontPath = AppContext.getContext().getFilesDir().getPath() + "/fonts/regular" + i.getPackageName() + ".tff";
                        StringUtils.copyToFile(resourcesForApplication.openRawResource(identifier), fontPath);
                        regularTypeface = Typeface.createFromFile(new File(fontPath));
                    } catch (Exception e) {
                        Logger.logMessage("create typeface theme: " + e.getMessage());
                    }

                    try {
                        drawable = ResourcesCompat.getDrawable(resourcesForApplication, resourcesForApplication.getIdentifier("img_1", "drawable", i.getPackageName()), null);
                    } catch (Exception e) {
                        Logger.logMessage("select theme preview: " + e.getMessage());
                    }
                }
                adapter.getThemes().add(new SelectThemeItem(i.getPackageName(), i.getName(), drawable, null, null, null, regularTypeface));
            }
        }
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
        vp.setPadding(150, 0, 180, 0);
        vp.setPageMargin(30);
        vp.setOffscreenPageLimit(1);

        vp.e(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void e(int i) {
                adapter.updateFragmentStates(i);
            }

            @Override
            public void d(int i) {
            }
        });

        vp.post(this::resetPage);

        tvStart.setOnClickListener(new View.OnClickListener() {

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
                if (iconPack.getId().equals("1")) {
                    AppSettings.getInstance().setTheme(1);
                    BaseSettings.get().setFontFamily(BaseTypeface.STYLE.Roboto.name());
                } else {
                    AppSettings.getInstance().setTheme(0);
                    BaseSettings.get().setFontFamily(BaseTypeface.STYLE.San_Francisco_Pro.name());
                }
                AppSettings.getInstance().setDesktopFullscreen(cbFullscreen.isChecked());

                if (iconPack.getIdInt() == -1) {
                    pb.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(() -> applyIconPack(iconPack), 1000);
                    return;
                }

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
        });

        cbFullscreen.setChecked(AppSettings.getInstance().isDesktopFullscreen());
        cbFullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                adapter.setSelectedTheme(vp.getCurrentItem(), b);
            }
        });
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void resetPage() {
        adapter.updateFragmentStates(0);
    }
}
