/*
 * Shows the launcher's main settings screen: a drawer menu and a list of rows. Nearly every row
 * calls openSettingsItem, which first lets the Application handle the setting type and otherwise
 * falls back to openSettingsTarget to start the matching settings activity. onCreate sets the
 * layout, binds views with ButterKnife, wires every click listener once, and registers an init
 * listener that may show a promotional popup. onResume rebuilds the parts that can change while
 * the user is away: the purchase row, the share banner, the default-launcher row and the
 * more-apps, tools and games lists. Several actions set the shared queue-restart flag in
 * AppSettings and then finish, and onResume shows the apply button only while that flag is set.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.appwidget.AppWidgetHost;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.AppLockPassActivity;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.MoreAppActivity;
import com.ralrefen.openlauncher.activity.start.SelectThemeActivityV3;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeSettings;
import com.ralrefen.openlauncher.widget.SettingsIGItem;
import com.ralrefen.openlauncher.widget.SettingsMoreAppsItem;
import com.ralrefen.openlauncher.widget.SettingsMoreToolsItem;
import com.alnolor.base.activity.UpgradePremiumActivity;
import com.alnolor.base.dao.BaseConfig;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.io.File;
import java.util.Random;

import com.alnolor.base.activity.BaseActivity;

import app.settings.SettingsCallback;

import app.prefs.SettingsBase;
import app.util.Logger;

import app.util.StringUtils;

import guard.check.ActivityGuard;

import app.core.AppContext;
import app.core.OnInitListener;
import app.db.AppCategoryDbHelper;
import app.settings.AppSettings;
import app.settings.ItemManager;
import app.settings.RateDialog;
import app.settings.ResourceIds;
import app.settings.LauncherUtils;
import app.settings.DeviceUtils;

/**
 * Implements SettingsCallback, so openSettingsTarget receives the setting type as a plain Object
 * and must check its type before routing.
 */
public class SettingsActivity extends BaseActivity implements SettingsCallback {
    /**
     * Request code passed to startActivityForResult when the premium upgrade screen is opened from
     * the purchase row.
     */
    private final int upgradeRequestCode = 2219;

    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.ivMenu)
    ImageView ivMenu;
    @BindView(R.id.tvSupport)
    TextViewExt tvSupport;
    @BindView(R.id.llMoreApps)
    LinearLayout llMoreApps;
    @BindView(R.id.llMoreAppsItem)
    LinearLayout llMoreAppsItem;
    @BindView(R.id.llMoreTools)
    LinearLayout llMoreTools;
    @BindView(R.id.llMoreToolsItem)
    LinearLayout llMoreToolsItem;
    @BindView(R.id.llIgGames)
    LinearLayout llIgGames;
    @BindView(R.id.rlDefault)
    RelativeLayout rlDefault;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    @BindView(R.id.rlShareNew)
    RelativeLayout rlShareNew;
    @BindView(R.id.rlDesktop)
    RelativeLayout rlDesktop;
    @BindView(R.id.rlControlCenter)
    RelativeLayout rlControlCenter;
    @BindView(R.id.rlTransformer)
    RelativeLayout rlTransformer;
    @BindView(R.id.rlDock)
    RelativeLayout rlDock;
    @BindView(R.id.rlNotificationCenter)
    RelativeLayout rlNotificationCenter;
    @BindView(R.id.rlTouch)
    RelativeLayout rlTouch;
    @BindView(R.id.rlWallpaper)
    RelativeLayout rlWallpaper;
    @BindView(R.id.rlAppLock)
    RelativeLayout rlAppLock;
    @BindView(R.id.rlHideApps)
    RelativeLayout rlHideApps;
    @BindView(R.id.rlSystemLock)
    RelativeLayout rlSystemLock;
    @BindView(R.id.rlLockScreen)
    RelativeLayout rlLockScreen;
    @BindView(R.id.rlPurchase)
    RelativeLayout rlPurchase;
    @BindView(R.id.rlFAQ)
    RelativeLayout rlFAQ;
    @BindView(R.id.rlRateFeedback)
    RelativeLayout rlRateFeedback;
    @BindView(R.id.rlShare)
    RelativeLayout rlShare;
    @BindView(R.id.rlReset)
    RelativeLayout rlReset;
    @BindView(R.id.rlSelectDefault)
    RelativeLayout rlSelectDefault;
    @BindView(R.id.rlSupport)
    RelativeLayout rlSupport;
    @BindView(R.id.rlOthers)
    RelativeLayout rlOthers;
    @BindView(R.id.llIgGamesItem)
    LinearLayout llIgGamesItem;
    @BindView(R.id.tvApply)
    TextViewExt tvApply;

    /**
     * Set when onCreate forwards straight to the home bar settings screen. The init listener reads
     * it so that the popup is not started on top of that forwarded launch.
     */
    private boolean handledHomeBarLaunch = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The extras lookup sits inside try, so an unreadable extras bundle cannot stop the
            // screen from being created. When xHomeBar is true, the home bar screen is started,
            // but this activity still goes on to build its own views beneath it.
            if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("xHomeBar", false)) {
                startActivity(new Intent(this, SettingsHomeBar.class));
                handledHomeBarLaunch = true;
            }
        } catch(Exception ignored) {
        }

        // The Application calls this listener once it reports initialisation, and showPopupAd runs
        // only if this launch was not forwarded to the home bar screen.
        Application.getInstance().addOnInitListener(new OnInitListener() {
            @Override
            public void onInit() {
                if(!handledHomeBarLaunch) {
                    showPopupAd();
                }
            }
        }, true);

        // Order matters here. The layout must exist before ButterKnife.bind can find the views,
        // and bindClickListeners dereferences bound fields such as ivMenu and tvApply, so it must
        // run after bind.
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        initViews();
        bindClickListeners();

        // themeHelper may be null; the activity is attached and themed only when a helper is
        // present.
        if (Application.getInstance().themeHelper != null) {
            Application.getInstance().themeHelper.attach(this);
            Application.getInstance().themeHelper.apply(this, false);
        }
    }

    private void initViews() {
    }

    /**
     * Wires every clickable row. Some rows are reached through bound fields and others through
     * findViewById on ids that have no field. Most handlers only map the row to a SettingType and
     * pass it to openSettingsItem.
     */
    private void bindClickListeners() {
        findViewById(R.id.activity_settings_al).setOnClickListener(this::onAppLockClick);
        findViewById(R.id.activity_settings_darkmode).setOnClickListener(this::onDarkModeClick);
        findViewById(R.id.activity_settings_policy).setOnClickListener(this::onPolicyClick);
        findViewById(R.id.activity_settings_web).setOnClickListener(this::onWebClick);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 3 is the value of Gravity.LEFT, so the menu drawer opens from the left edge.
                drawerLayout.openDrawer(3);
            }
        });

        findViewById(R.id.activity_settings_new_rlDefault_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default-launcher banner button and the select-default row (below) call the
                // same helper; they differ only in the boolean they pass.
                DeviceUtils.requestDefaultLauncherAsync(SettingsActivity.this, false);
            }
        });

        findViewById(R.id.activity_settings_new_actionbar_ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two share buttons at the top put the message and the store link together in
                // the first argument. The share row further down splits the text and the link
                // across separate arguments.
                StringUtils.share(SettingsActivity.this, "Best launcher application\nhttps://play.google.com/store/apps/details?id=" + getPackageName(), "", "Choosen Application");
            }
        });

        findViewById(R.id.activity_settings_new_rlShare_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.share(SettingsActivity.this, "Best launcher application\nhttps://play.google.com/store/apps/details?id=" + getPackageName(), "", "Choosen Application");
            }
        });

        findViewById(R.id.activity_settings_new_rlShare_ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the share banner clears the stored flag, so updateContentViews keeps the
                // banner hidden on later resumes too.
                AppSettings.getInstance().clearSettingsShare();
                rlShareNew.setVisibility(View.GONE);
            }
        });

        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply only queues a restart and leaves the screen. onResume hides this button
                // again whenever the queue-restart flag is false.
                AppSettings.getInstance().setQueueRestart(true);
                finish();
            }
        });

        // Desktop, transformer, dock, fonts, notification center, control center, others, home
        // bar, theme, touch, weather and wallpaper rows all route through openSettingsItem with
        // their own SettingType.
        rlDesktop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.DESKTOP);
            }
        });
        rlTransformer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.SCROLL);
            }
        });

        rlDock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.DOCK);
            }
        });

        findViewById(R.id.activity_settings_fonts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.FONT_STYLE);
            }
        });

        rlNotificationCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.NC);
            }
        });

        rlControlCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.CC);
            }
        });

        rlOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.OTHER);
            }
        });

        findViewById(R.id.activity_settings_home_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.XHOMEBAR);
            }
        });

        findViewById(R.id.activity_settings_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.THEME);
            }
        });
        rlTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.ASS_TOUCH);
            }
        });
        findViewById(R.id.activity_settings_weather).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.WEATHER);
            }
        });
        rlWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.WALLPAPER);
            }
        });
        rlAppLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // App lock routing depends on the stored style. -1 opens the lock setup screen.
                // Styles 0 and 1 need a saved password: if it is empty, the style is reset to -1
                // and setup opens instead of a pass screen with nothing to check. Style 2 goes to
                // the pass screen without checking the password. Any other value does nothing.
                // Example: style 1 with an empty password leaves the stored style at -1 and opens
                // setup.
                int styleAppLock = AppSettings.getInstance().getStyleAppLock();
                if (styleAppLock == -1) {
                    openSettingsItem(ResourceIds.SettingType.APP_LOCK);
                } else if (styleAppLock == 0 || styleAppLock == 1) {
                    if (TextUtils.isEmpty(AppSettings.getInstance().getPassAppLock())) {
                        AppSettings.getInstance().setStyleAppLock(-1);
                        openSettingsItem(ResourceIds.SettingType.APP_LOCK);
                        return;
                    }
                    // AppLockPassActivity receives this app's package and the SettingsAppLock
                    // class name as the packageName and className extras.
                    Intent i = new Intent(SettingsActivity.this, AppLockPassActivity.class);
                    i.putExtra("packageName", getPackageName());
                    i.putExtra("className", SettingsAppLock.class.getName());
                    startActivity(i);
                } else if (styleAppLock == 2) {
                    Intent i = new Intent(SettingsActivity.this, AppLockPassActivity.class);
                    i.putExtra("packageName", getPackageName());
                    i.putExtra("className", SettingsAppLock.class.getName());
                    startActivity(i);
                }
            }
        });
        rlHideApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.HIDE_APP);
            }
        });
        rlSystemLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.SYSTEM_LS);
            }
        });
        rlLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettingsItem(ResourceIds.SettingType.LS);
            }
        });
        rlPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result with upgradeRequestCode, so the outcome comes back through
                // onActivityResult.
                Intent intent = new Intent(SettingsActivity.this, UpgradePremiumActivity.class);
                startActivityForResult(intent, upgradeRequestCode);
            }
        });

        rlFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.openUrl(SettingsActivity.this, "https://launcher.example/faq.php");
            }
        });

        rlRateFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateDialog.showRateDialog(SettingsActivity.this, true);
            }
        });

        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtils.share(SettingsActivity.this, "Best launcher application", "https://play.google.com/store/apps/details?id=" + getPackageName(), "Choosen App");
            }
        });

        rlReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset dialog offers three choices: Cancel does nothing, Yes only queues a
                // restart, and the clear-all-data button wipes stored state first.
                // setCancelable(false) below forces the user to pick one of them.
                AlertDialog.Builder alertDialog = LauncherUtils.createDialogBuilder(SettingsActivity.this);
                alertDialog.setTitle(getString(R.string.settings_new_more_reset));
                alertDialog.setMessage(getString(R.string.settings_new_more_reset_msg));
                alertDialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                alertDialog.setNegativeButton("Yes, And clear all data", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The wipe runs in two separate try blocks, so a database failure does not
                        // skip the file and preference reset, and the reverse. Either failure is
                        // only logged.
                        pb.setVisibility(View.VISIBLE);
                        try {
                            // Clears the launcher database, the in-memory item list and the
                            // category database's version flag, in that order.
                            Application.getInstance().database.clearData();
                            ItemManager.getInstance().clearItems();
                            new AppCategoryDbHelper(SettingsActivity.this).resetVersionFlag();
                        } catch (Exception ex) {
                            Logger.error("reset data db", ex);
                        }

                        try {
                            // Deletes each entry directly inside the icons folder in the app's
                            // internal files directory.
                            File file = new File(getFilesDir() + "/icons/");
                            if (file.exists() && file.isDirectory()) {
                                File[] listFiles = file.listFiles();
                                for (File f : listFiles)
                                    f.delete();
                            }

                            // Settings are reset first and the icon pack is pointed at this app's
                            // own package. The icon pack manager is then released and initialised
                            // again so that it starts fresh after the pack setting changes.
                            AppSettings.getInstance().resetSettings();
                            AppSettings.getInstance().setIconPack(getPackageName());
                            IconPackManager.release(true);
                            ThemeSettings.get().usingBack(false);
                            IconPackManager.init(true, false, false);
                            // Records when the reset happened, as a millisecond timestamp.
                            SettingsBase.getInstance().setLastResetTime(System.currentTimeMillis());
                            // Home keeps its widget host in a static field. It is deleted only if
                            // Home has created one, which drops the widget ids allocated to it.
                            AppWidgetHost appWidgetHost = Home.appWidgetHost;
                            if (appWidgetHost != null)
                                appWidgetHost.deleteHost();

                        } catch (Exception ex) {
                            Logger.error("reset data pref", ex);
                        }

                        // A restart is queued and the screen closes even if both try blocks
                        // failed.
                        AppSettings.getInstance().setQueueRestart(true);
                        finish();
                    }
                });

                alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Plain Yes keeps all data and only queues a restart before closing.
                        AppSettings.getInstance().setQueueRestart(true);
                        finish();
                    }
                });

                alertDialog.setCancelable(false);
                alertDialog.create().show();
            }
        });

        rlSelectDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same default-launcher helper as the banner button, called with true instead of
                // false.
                DeviceUtils.requestDefaultLauncherAsync(SettingsActivity.this, true);
            }
        });

        findViewById(R.id.activity_settings_app_default).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the default-apps settings through the same routing as the other rows.
                openSettingsItem(ResourceIds.SettingType.DEFAULT_APP);
            }
        });

        rlSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a bare mailto: URI matches only email apps. The recipient and
                // subject travel as extras, and the subject is built from the app name resource.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@launcher.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Support " + getString(R.string.app_name));
                // startActivity runs only if some app resolves the intent, so a device without a
                // mail client does nothing instead of throwing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.activity_settings_fanPage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fan page address comes from the remote app config. When it is empty nothing
                // happens, and when no app can view it the intent is dropped.
                if (!TextUtils.isEmpty(AppContext.getInstance().getConfig().getConfig_apps().getFanpage())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(AppContext.getInstance().getConfig().getConfig_apps().getFanpage()));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });

        findViewById(R.id.activity_settings_manager_subs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from startActivity, such as no app handling the link, is
                // swallowed, so the tap simply has no effect.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * The Application gets the first chance to handle the setting. Only when handleSettingsItem
     * returns false does the activity start its own screen through openSettingsTarget.
     */
    private void openSettingsItem(ResourceIds.SettingType settingType) {
        if(!Application.getInstance().handleSettingsItem(this, settingType)) {
            openSettingsTarget(settingType);
        }
    }

    /**
     * Rebuilds the dynamic parts of the screen on every onResume, so changes made in other screens
     * (purchase, share banner, default launcher, remote lists) show up when the user returns.
     */
    private void updateContentViews() {
        // A purchase hides the upgrade row and switches the support label to its pro text;
        // otherwise the row is shown with the standard label.
        if (SettingsBase.getInstance().isPurchased()) {
            rlPurchase.setVisibility(View.GONE);
            tvSupport.setText(getString(R.string.settings_new_more_chat_support_pro));
        } else {
            rlPurchase.setVisibility(View.VISIBLE);
            tvSupport.setText(getString(R.string.settings_new_more_chat_support));
        }

        if (AppSettings.getInstance().isSettingsShare())
            rlShareNew.setVisibility(View.VISIBLE);
        else
            rlShareNew.setVisibility(View.GONE);

        // The check reports asynchronously. Its result is posted to the main looper before a view
        // is touched, whatever thread the callback runs on.
        DeviceUtils.checkDefaultLauncherAsync(SettingsActivity.this, new DeviceUtils.DefaultLauncherCallback() {
            @Override
            public void onResult(final int result) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        updateDefaultRow(result);
                    }
                });
            }

            private void updateDefaultRow(final int result) {
                // A result of 0 hides the default-launcher row, and any other value shows it.
                if (result == 0)
                    rlDefault.setVisibility(View.GONE);
                else
                    rlDefault.setVisibility(View.VISIBLE);
            }
        });

        // Each of the three lists is cleared before it is filled again, so repeated resumes do not
        // duplicate items. Each list sits in its own try, so a failure in one still lets the
        // others build.
        try {
            // initMoreApps runs before the more-apps list is read, so the size and items below
            // come from the freshly initialised config.
            Application.getInstance().getConfig().initMoreApps(SettingsActivity.this);
            llMoreAppsItem.removeAllViews();
            if (Application.getInstance().getConfig().getMore_apps().size() > 0) {
                llMoreApps.setVisibility(View.VISIBLE);
                for (int i = 0; i < Application.getInstance().getConfig().getMore_apps().size(); i++) {
                    BaseConfig.more_apps b = Application.getInstance().getConfig().getMore_apps().get(i);
                    SettingsMoreAppsItem moreItem = new SettingsMoreAppsItem(SettingsActivity.this);
                    moreItem.setItem(b);
                    llMoreAppsItem.addView(moreItem);
                    // Only the last item hides its divider line0. Example: with 3 items, indexes 0
                    // and 1 keep their dividers and index 2 hides its own.
                    if (i == Application.getInstance().getConfig().getMore_apps().size() - 1)
                        moreItem.line0.setVisibility(View.GONE);
                }
            } else
                llMoreApps.setVisibility(View.GONE);
        } catch (Exception ex) {
            Logger.error("more apps settings", ex);
        }

        try {
            llMoreToolsItem.removeAllViews();
            // The tools list follows the same pattern as more apps, reusing BaseConfig.more_apps
            // entries and hiding the divider on the last item. An empty list hides the whole
            // section.
            if (Application.getInstance().getConfig().getMore_tool().size() > 0) {
                llMoreTools.setVisibility(View.VISIBLE);
                for (int i = 0; i < Application.getInstance().getConfig().getMore_tool().size(); i++) {
                    BaseConfig.more_apps b = Application.getInstance().getConfig().getMore_tool().get(i);
                    SettingsMoreToolsItem moreItem = new SettingsMoreToolsItem(SettingsActivity.this);
                    moreItem.setItem(b);
                    llMoreToolsItem.addView(moreItem);
                    if (i == Application.getInstance().getConfig().getMore_tool().size() - 1)
                        moreItem.line0.setVisibility(View.GONE);
                }
            } else
                llMoreTools.setVisibility(View.GONE);
        } catch (Exception ex) {
            Logger.error("more apps settings", ex);
        }

        try {
            llIgGamesItem.removeAllViews();
            // The games list uses SettingsIGItem views and does not hide any divider. An empty
            // list hides the section.
            if (Application.getInstance().getConfig().getList_ig_games().size() > 0) {
                llIgGames.setVisibility(View.VISIBLE);
                for (int i = 0; i < Application.getInstance().getConfig().getList_ig_games().size(); i++) {
                    BaseConfig.ig_games b = Application.getInstance().getConfig().getList_ig_games().get(i);
                    SettingsIGItem igItem = new SettingsIGItem(SettingsActivity.this);
                    igItem.setItem(b);
                    llIgGamesItem.addView(igItem);
                }
            } else
                llIgGames.setVisibility(View.GONE);
        } catch (Exception ex) {
            Logger.error("ig games settings", ex);
        }
    }

    @Override
    protected void onResume() {
        // The guard check runs before super.onResume, ahead of every other resume step.
        ActivityGuard.check(SettingsActivity.this);
        super.onResume();
        // updateContentViews runs on every resume, not just the first one, and sees the latest
        // purchase and config state.
        updateContentViews();
        // Starts OverlayService on each resume with this fixed action string.
        OverlayService.startServiceExt(this, "ACION_REMOVE_ALL_EXT");
        RateDialog.setDismissed(true);

        // The apply button appears while a restart is queued; otherwise it stays hidden.
        if (tvApply != null) {
            if (AppSettings.getInstance().isQueueRestart()) {
                tvApply.setVisibility(View.VISIBLE);
            } else {
                tvApply.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The dark mode and app-lock drawer entries are method references wired in bindClickListeners,
     * and both route through openSettingsItem.
     */
    private void onDarkModeClick(View view) {
        openSettingsItem(ResourceIds.SettingType.DARKMODE);
    }

    private void onAppLockClick(View view) {
        openSettingsItem(ResourceIds.SettingType.AL);
    }

    /**
     * The policy and website entries open fixed addresses through StringUtils.openUrl.
     */
    private void onPolicyClick(View view) {
        StringUtils.openUrl(SettingsActivity.this, "https://apps-policy.example/");
    }

    private void onWebClick(View view) {
        StringUtils.openUrl(SettingsActivity.this, "https://launcher.example/");
    }

    /**
     * Only dark mode changes anything beyond super.applyThemeColors. The menu icon gets a tint,
     * the banner rows take the item background, the blocks switch to dark drawables and the side
     * menu takes the menu background. In light mode the layout's own resources stay as they are.
     */
    @Override
    public void applyThemeColors() {
        super.applyThemeColors();
        if (AppSettings.getInstance().isDarkMode()) {
            ivMenu.setColorFilter(getTintColor());
            rlDefault.setBackgroundColor(getItemBackgroundColor());
            rlShareNew.setBackgroundColor(getItemBackgroundColor());
            llMoreAppsItem.setBackgroundResource(R.drawable.settings_new_bg_block_dark);
            llMoreToolsItem.setBackgroundResource(R.drawable.settings_new_bg_block_dark);
            findViewById(R.id.svLeft).setBackgroundColor(getMenuBackgroundColor());
            ImageView actionbar_ic_ads = findViewById(R.id.activity_settings_new_ig_games_ivIcon);
            actionbar_ic_ads.setImageResource(R.drawable.settings_new_actionbar_ic_ads_dark);
            findViewById(R.id.llBlock0).setBackgroundResource(R.drawable.settings_new_bg_block_dark);
            findViewById(R.id.llBlock1).setBackgroundResource(R.drawable.settings_new_bg_block_dark);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1221 triggers refreshAfterUpgrade; results with any other code go only
        // to super.
        if (requestCode == 1221) {
            Application.getInstance().refreshAfterUpgrade();
        }
    }

    /**
     * Shows at most one promotional screen per offset window, and only to users who have not
     * purchased. The config offset is in seconds and is multiplied by 1000 to compare against
     * elapsed milliseconds. Example: an offset of 300 allows a popup only once more than 300000 ms
     * have passed since the last recorded show.
     */
    public void showPopupAd() {
        if (SettingsBase.getInstance().isPurchased()) {
            Logger.info("da purchase khong hien thi popup");
            return;
        }
        if (System.currentTimeMillis() - AppSettings.getInstance().getLastPopupSplashTime() < Application.getInstance().getConfig().getThumnail_config().getOffset_show_popup_home_music() * 1000) {
            Logger.debug("chua du thoi gian offset, khong hien popup splash");
        } else {
            BaseConfig.more_apps itemShowSplash = null;
            // initMoreApps runs before the popup list is read, so the list below comes from the
            // freshly initialised config.
            Application.getInstance().getConfig().initMoreApps(SettingsActivity.this);
            if (Application.getInstance().getConfig().getList_popup_home_music().size() > 0) {
                Random rd = new Random();
                // nextInt needs a positive bound. The size check above guarantees that, and the
                // result lies in 0 to size-1.
                int vt = rd.nextInt(Application.getInstance().getConfig().getList_popup_home_music().size());
                itemShowSplash = Application.getInstance().getConfig().getList_popup_home_music().get(vt);
            }

            if (itemShowSplash != null) {
                Intent intent = new Intent(this, MoreAppActivity.class);
                intent.putExtra("more_app", itemShowSplash);
                startActivity(intent);
                // The timestamp is written only when a popup actually starts. When the list is
                // empty, the window is not restarted and the next call checks again.
                AppSettings.getInstance().setLastPopupSplashTime(System.currentTimeMillis());//ghi thoi gian
            } else {
                Logger.debug("kh\u00f4ng c\u00f2n more_apps item, kh\u00f4ng hi\u1ec7n popup splash");
            }
        }
    }

    /**
     * Maps a setting type to the screen that edits it. An argument that is not a
     * ResourceIds.SettingType is ignored. A type with no case here leaves the intent null, so
     * nothing starts. THEME also adds the isSettings extra to the theme picker. Like the other
     * launches, the intent starts only if it resolves to an activity.
     */
    @Override
    public void openSettingsTarget(Object settingType) {
        if (settingType instanceof ResourceIds.SettingType) {
            Intent intent = null;
            switch ((ResourceIds.SettingType) settingType) {
                case DARKMODE:
                    intent = new Intent(SettingsActivity.this, SettingsDarkMode.class);
                    break;
                case CC:
                    intent = new Intent(SettingsActivity.this, SettingsControlCenter.class);
                    break;
                case NC:
                    intent = new Intent(SettingsActivity.this, SettingsNotificationCenter.class);
                    break;
                case ASS_TOUCH:
                    intent = new Intent(SettingsActivity.this, SettingsTouch.class);
                    break;
                case XHOMEBAR:
                    intent = new Intent(SettingsActivity.this, SettingsHomeBar.class);
                    break;
                case THEME:
                    intent = new Intent(SettingsActivity.this, SelectThemeActivityV3.class);
                    intent.putExtra("isSettings", true);
                    break;
                case DESKTOP:
                    intent = new Intent(SettingsActivity.this, SettingsDesktop.class);
                    break;
                case DOCK:
                    intent = new Intent(SettingsActivity.this, SettingsDock.class);
                    break;
                case SCROLL:
                    intent = new Intent(SettingsActivity.this, SettingsTransformer.class);
                    break;
                case FONT_STYLE:
                    intent = new Intent(SettingsActivity.this, SettingsFonts.class);
                    break;
                case OTHER:
                    intent = new Intent(SettingsActivity.this, SettingsOthers.class);
                    break;
                case WEATHER:
                    intent = new Intent(SettingsActivity.this, SettingsWeather.class);
                    break;
                case DEFAULT_APP:
                    intent = new Intent(SettingsActivity.this, SettingsAppDefault.class);
                    break;
                case WALLPAPER:
                    intent = new Intent(SettingsActivity.this, WallpaperActivity.class);
                    break;
                case APP_LOCK:
                    intent = new Intent(SettingsActivity.this, SettingsAppLock.class);
                    break;
                case HIDE_APP:
                    intent = new Intent(SettingsActivity.this, SettingsHideApps.class);
                    break;
                case LS:
                    intent = new Intent(SettingsActivity.this, SettingsLockScreen.class);
                    break;
                case SYSTEM_LS:
                    intent = new Intent(SettingsActivity.this, SettingsHelpDisableLS.class);
                    break;
                case AL:
                    intent = new Intent(SettingsActivity.this, SettingsAL.class);
                    break;
            }
            if(intent != null) {
                if(intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
