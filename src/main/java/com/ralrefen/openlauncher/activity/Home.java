/*
 * Runs the launcher's home screen. onCreate binds the views, prepares the window, the wallpaper
 * blur and the search, then posts setupHome, which waits for the desktop's first layout and then
 * asks AppManager for the apps. The AppManager callbacks hop to the UI thread and rebuild or patch
 * the desktop, the dock, the App Library and the slide menu. The two side panels sit off screen by
 * translation, and editMode, state and dragState let closeTopLayer undo one layer at a time.
 * Adding a widget runs through bindWidget, configureWidget and placeWidget, resumed in
 * onActivityResult through the shared pendingWidgetId.
 */
package com.ralrefen.openlauncher.activity;

import android.Manifest;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.DragEvent;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.alnolor.base.view.TextViewExt;
import com.github.mmin18.widget.RealtimeBlurViewHomeBg;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.settings.SettingsTransformer;
import com.ralrefen.openlauncher.adapter.HomeContacts;
import com.ralrefen.openlauncher.adapter.SlideMenuApplications;
import com.ralrefen.openlauncher.al.AppLibrary;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.ContactItem;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.OverlayService;
import com.ralrefen.openlauncher.theme.DesktopLine;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.ralrefen.openlauncher.theme.ThemeBackground;
import com.ralrefen.openlauncher.widget.AppItemViewTiny;
import com.ralrefen.openlauncher.widget.BlurView;
import com.ralrefen.openlauncher.widget.BlurViewColor;
import com.ralrefen.openlauncher.widget.Desktop;
import com.ralrefen.openlauncher.widget.DesktopPage;
import com.ralrefen.openlauncher.widget.DockNew;
import com.ralrefen.openlauncher.widget.GroupPopupViewNew;
import com.ralrefen.openlauncher.widget.PagerIndicator;
import com.ralrefen.openlauncher.widget.RLExt;
import com.ralrefen.openlauncher.widget.SMChild;
import com.ralrefen.openlauncher.widget.SlideMenuNew;
import com.ralrefen.openlauncher.widget.StatusBar;
import com.ralrefen.openlauncher.widget.SwipeListener;
import com.ralrefen.openlauncher.widget.TutorialView;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather21Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.wasabeef.glide.transformations.internal.FastBlur;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dialog.GroupDialogs;
import app.home.anim.DesktopTransition;
import app.home.anim.WeatherService;
import app.settings.ActionEvent;
import app.settings.AppItemPopup;
import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.DeviceUtils;
import app.settings.ItemManager;
import app.settings.LauncherUtils;
import app.settings.OnAppsChangedListener;
import app.settings.RateDialog;
import app.util.Logger;
import app.util.StringUtils;
import app.util.ThreadUtils;

// The HOME activity: desktop pages, dock, slide menu (today view), App Library, folders, search and edit mode
public class Home extends AppCompatActivity implements OnAppsChangedListener {
    /**
     * Host id under which appWidgetHost allocates, binds and deletes widget ids; the three request
     * codes below route onActivityResult to the bind, configure or photo-pick step.
     */
    private static final int APP_WIDGET_HOST_ID = 1024;
    private static final int REQUEST_BIND_WIDGET = 1251;
    private static final int REQUEST_CONFIGURE_WIDGET = 1252;
    private static final int REQUEST_PICK_PHOTO = 1253;

    /**
     * Set in onCreate and nulled in onDestroy only if this instance still holds it, so a newer
     * Home created before the old one is destroyed keeps the reference.
     */
    public static Home instance;
    public static Home launcher;
    /**
     * Static so other classes can reach it; a new host replaces it on each onCreate, and it
     * listens only between onStart and onStop.
     */
    public static AppWidgetHost appWidgetHost;
    // last touch point inside an icon or a widget
    public static int touchX, touchY;

    /**
     * Flipped only by toggleEditMode, which also shows the Done and add-widget buttons, sets
     * indicatorVisible and starts or stops the jiggle on every page.
     */
    public boolean editMode = false;
    /**
     * True between onPause and onResume; the app-change callbacks read it to defer a full rebuild
     * through needsRefresh.
     */
    public boolean isPaused = false;
    // -1 while a side panel is dragged from the desktop, 0 otherwise
    public int dragState = 0;
    // 0 = idle desktop, 1 = a folder is open
    public int state = 0;
    // apps changed while Home was in the background: the pages are reloaded on the next resume
    public boolean needsRefresh = false;
    // the page indicator shows its background (edit mode)
    public boolean indicatorVisible = false;

    public AppItemViewTiny appItemViewTiny;
    public ImageView widgetIvTmp;
    TextViewExt tvAddWidget;
    TextViewExt tvDoneRungLac;
    /**
     * Faded in and out by showPanelBackground and hidePanelBackground; it becomes GONE only when
     * the fade-out has ended.
     */
    public FrameLayout blurView;
    RealtimeBlurViewHomeBg blurViewChild;
    ThemeBackground themeBgDock;
    public BlurView dockBlurView;
    public BlurView navigationBlurView;
    public Desktop desktop;
    DesktopLine desktopLine;
    ImageView desktopLineLast;
    View dragLeft;
    View dragRight;
    View dragLeftDock;
    View dragRightDock;
    public BlurViewColor bvIndicator;
    public PagerIndicator desktopIndicator;
    public DockNew dockNew;
    /**
     * Scaled to 0.94 behind panels, folders and the search, and back to 1 when they close or when
     * the Control Center closes.
     */
    public ConstraintLayout clDesktop;
    public GroupPopupViewNew groupPopup;
    public AppLibrary appLibrary;
    RLExt rlAll;
    LinearLayout llLoading;
    TextViewExt tvLoading;
    NestedScrollView svSearchAll;
    LinearLayout llSearch;
    ImageView ivSearch;
    ImageView ivSearchGoogle;
    LinearLayout llEdittext;
    AppCompatEditText etSearch;
    TextViewExt etSearchExt;
    TextViewExt tvSearchCancel;
    RecyclerView rcApplications;
    RelativeLayout rlApplications;
    TextViewExt applicationsTvTitle;
    ImageView applicationsIvExt;
    RecyclerView rcContacts;
    RelativeLayout rlContacts;
    ImageView contactsIvExt;
    TextViewExt contactsTvTitle;
    LinearLayout llPermissionContact;
    ImageView ivClosePermissionContacts;
    TextViewExt tvPermissionContact;
    LinearLayout llSearchExt;
    RelativeLayout rlSearchExtWeb;
    ImageView searchExtWebiv;
    TextViewExt searchExtWebtv;
    RelativeLayout rlSearchExtStore;
    ImageView searchExtStoreiv;
    TextViewExt searchExtStoretv;
    RelativeLayout rlSearchExtMaps;
    ImageView searchExtMapiv;
    TextViewExt searchExtMaptv;
    View searchExtLine0;
    View searchExtLine1;
    RelativeLayout rlHelpSwipe;
    LinearLayout llHelpDock;
    ConstraintLayout clHelpCenter;
    ImageView ivHelpCenter;
    TextViewExt tvHelpCenter;
    LinearLayout llHomeBar;
    public TutorialView tutorialView;
    StatusBar statusBar;
    public SlideMenuNew slideMenuNew;
    RelativeLayout rlRequestDefault;
    TextViewExt tvRequestDefaultMsg;
    TextViewExt tvRequestDefaultOk;
    ImageView ivCloseDefault;

    /**
     * Both adapters are refilled in place by searchApps and searchContacts each time the query
     * text changes.
     */
    private SlideMenuApplications searchAdapter;
    private HomeContacts contactsAdapter;
    // widget waiting for the bind / configure activity (or photo widget waiting for its image)
    private int pendingWidgetId = -1;
    /**
     * Set by bindWidget and read by placeWidget, possibly after a bind or configure activity
     * returns; a second bindWidget overwrites it and pendingWidgetId, so only one widget add can
     * be in flight.
     */
    private boolean pendingWidgetToSlideMenu;

    // a finger lifted on the dock or the slide-menu grid settles a side panel left half-dragged from the desktop
    private final SwipeListener swipeListener = (page, smooth) -> settlePanels();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both static references point to this activity from here until onDestroy.
        instance = this;
        launcher = this;
        // FLAG_SHOW_WALLPAPER puts the system wallpaper behind the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        // the wallpaper shows through the window
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Transparent system bars let the panels and the launcher's own status bar show where the
        // system bars would be.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_home);
        // ButterKnife fills the view fields from activity_home, so none of them may be used before
        // this call.
        ButterKnife.bind(this);
        // the desktop settings: background colour and page indicator
        desktop.setBackgroundColor(AppSettings.getInstance().getDesktopBackgroundColor());
        desktopIndicator.setVisibility(AppSettings.getInstance().isDesktopShowPositionIndicator() ? View.VISIBLE : View.GONE);
        // Must exist before onStart, which calls startListening on it.
        appWidgetHost = new AppWidgetHost(getApplicationContext(), APP_WIDGET_HOST_ID);
        // Fills Application's wallpaperBitmap and dockBitmap and the dark-wallpaper setting
        // synchronously, before any layout pass.
        loadWallpaper();
        updateSystemUi();

        // the side panels start off screen
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // A translation of the full screen width hides each panel; later code treats a
        // translationX of exactly 0 as open, so opening must animate to 0 precisely.
        slideMenuNew.setTranslationX(-screenWidth);
        appLibrary.setTranslationX(screenWidth);

        tvDoneRungLac.setOnClickListener(v -> toggleEditMode());
        // Passes whether the slide menu is fully open (translation 0) to WidgetChoose.
        tvAddWidget.setOnClickListener(v -> startActivity(new Intent(this, WidgetChoose.class)
                .putExtra(WidgetChoose.EXTRA_SLIDE_MENU, slideMenuNew.getTranslationX() == 0)));
        // The xxxxxx marker in the title is replaced by the app name.
        tvRequestDefaultMsg.setText(getString(R.string.dialog_request_default_title).replace("xxxxxx", getString(R.string.app_name)));
        // OK checks the default launcher asynchronously: NONE requests it with true, NOT_ME with
        // false, and any other status does nothing.
        tvRequestDefaultOk.setOnClickListener(v -> DeviceUtils.checkDefaultLauncherAsync(this, status -> {
            if (status == DeviceUtils.DefaultLauncherCallback.NONE) {
                DeviceUtils.requestDefaultLauncherAsync(this, true);
            } else if (status == DeviceUtils.DefaultLauncherCallback.NOT_ME) {
                DeviceUtils.requestDefaultLauncherAsync(this, false);
            }
        }));
        ivCloseDefault.setOnClickListener(v -> rlRequestDefault.setVisibility(View.GONE));
        // setupSearch ends with an empty search, so the panel starts with its results and its
        // web/store/maps row hidden.
        setupSearch();

        // Delivers ActionEvent to onMessageEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        Application.getInstance().registerPhoneStateListener();
        Application.getInstance().updatePurchases();
        // the cell geometry needs the desktop's size: the rest is set up after the first layout
        desktop.post(this::setupHome);
    }

    /**
     * Runs once from the post in onCreate, when the desktop has its size; it ends by setting this
     * activity as the AppManager listener and reloading the apps, which leads to onAppsLoaded.
     */
    private void setupHome() {
        updateCellGeometry();
        desktopLine.initView();
        // The dock background comes from the active theme config of IconPackManager.
        themeBgDock.setBg(IconPackManager.get().themeConfig.dock.getBackground());
        dockNew.updateMargins();
        dockNew.setSwipeListener(swipeListener);
        // an open folder takes the drags over it: moves inside it, and an icon dragged out of it
        groupPopup.setOnDragListener((v, event) -> {
            // an icon dragged out of the folder closes it: the drop the closed popup still hears belongs to the desktop
            if (event.getAction() == DragEvent.ACTION_DROP && groupPopup.lastItem == null) {
                // Converts from popup space to desktop space: event x plus the popup's window x
                // minus the desktop's window x. For example, x 100 in a popup at window x 40 over
                // a desktop at window x 0 drops at desktop x 140; y works the same way.
                int[] popupAt = new int[2];
                int[] desktopAt = new int[2];
                groupPopup.getLocationInWindow(popupAt);
                desktop.getLocationInWindow(desktopAt);
                return desktop.dropItem(event, (int) event.getX() + popupAt[0] - desktopAt[0], (int) event.getY() + popupAt[1] - desktopAt[1]);
            }
            // Every other event, and any drop while lastItem is set, goes to the popup's own
            // handler.
            return groupPopup.onDrag(v, event);
        });

        SMChild smChild = slideMenuNew.getSmChild();
        // SMChild gets its drag listener and the shared swipe listener here, after layout, like
        // the dock above.
        smChild.setupDragListener();
        smChild.setSwipeListener(swipeListener);
        slideMenuNew.onSlideShown();
        appLibrary.updateStyle();

        // the desktop and the dock are built once the apps are known (onAppsLoaded)
        AppManager.getInstance(this).setListener(this);
        // The listener is set on the line before, so the result of this reload reaches
        // onAppsLoaded.
        AppManager.getInstance(this).reloadApps();
    }

    // the cell of the desktop grid and the margins around an icon inside it, read by widgets, SMChild and the App Library
    private void updateCellGeometry() {
        Application app = Application.getInstance();
        AppSettings settings = AppSettings.getInstance();
        int iconSize = settings.getCellWidth();
        // Cell width is the desktop width minus the spacing on both sides, split by the column
        // count with integer division. For example, width 1080, spacing 24 and 4 columns give
        // (1080 - 48) / 4 = 258.
        app.cellWidth = (desktop.getWidth() - settings.getDesktopSpacing() * 2) / settings.getDesktopColumns();
        // Cell height splits the full height with no spacing: 1800 / 6 rows = 300.
        app.cellHeight = desktop.getHeight() / settings.getDesktopRows();
        // getCellWidth serves as the icon size here, and the icon is centred: icon 180 in a cell
        // of 258 leaves (258 - 180) / 2 = 39 on each side.
        app.marginLeft = (app.cellWidth - iconSize) / 2;
        app.marginRight = app.marginLeft;
        // The label height (home text size) also comes out of the vertical room: cell 300, icon
        // 180 and text 40 give (300 - 180 - 40) / 2 = 40 above and below.
        app.marginTop = (int) (app.cellHeight - iconSize - settings.getHomeTextSize()) / 2;
        app.marginBottom = app.marginTop;
    }

    // blurred wallpaper behind the dock, the panels, the notification and control centers
    private void loadWallpaper() {
        try {
            // Any exception is only logged, which leaves Application's bitmaps and the
            // dark-wallpaper flag as they were.
            Drawable wallpaper = WallpaperManager.getInstance(this).getDrawable();
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Drawn at one eighth of the screen size, at least 1x1, so the averaging and the blur
            // work on few pixels: 1080x2400 becomes 135x300.
            Bitmap small = Bitmap.createBitmap(Math.max(1, metrics.widthPixels / 8), Math.max(1, metrics.heightPixels / 8), Bitmap.Config.ARGB_8888);
            wallpaper.setBounds(0, 0, small.getWidth(), small.getHeight());
            wallpaper.draw(new Canvas(small));
            // A filtered scale down to a single pixel gives roughly the average colour; a
            // luminance under 0.5 marks the wallpaper as dark.
            int averageColor = Bitmap.createScaledBitmap(small, 1, 1, true).getPixel(0, 0);
            AppSettings.getInstance().setDarkWallpaper(ColorUtils.calculateLuminance(averageColor) < 0.5);
            // FastBlur with radius 8 may reuse the small bitmap (the true flag); the result is
            // stretched back to full screen size, and the same bitmap serves both the panel and
            // the dock backgrounds.
            Bitmap blurred = Bitmap.createScaledBitmap(FastBlur.blur(small, 8, true), metrics.widthPixels, metrics.heightPixels, true);
            Application.getInstance().wallpaperBitmap = blurred;
            Application.getInstance().dockBitmap = blurred;
        } catch (Exception e) {
            Logger.error("load wallpaper", e);
        }
    }

    // desktop and dock rebuilt from ItemManager, apps without an item added to the desktop
    private void reloadPages() {
        // The desktop is rebuilt before addNewApps adds missing apps to it, and the indicator is
        // attached after the pages, including any made for new apps, exist.
        desktop.setupDesktop();
        addNewApps(AppManager.getInstance(this).getShowApps());
        desktopIndicator.setViewPager(desktop);
        dockNew.setupDock(desktopLineLast);
    }

    // apps with no item yet (first run, installed while the launcher was away) go to the first free desktop cell
    private void addNewApps(List<App> apps) {
        for (App app : apps) {
            Intent intent = Item.toIntent(app);
            // Added only when ItemManager has no item for the app's launch intent and its stored
            // state is Visible; hidden apps and apps already placed are skipped.
            if (ItemManager.getInstance().getItem(intent) == null
                    && ItemManager.getInstance().getAppState(intent) == DefaultAppList.AppIconState.Visible.ordinal()) {
                desktop.addItem(Item.newAppItem(app));
            }
        }
    }

    @Override
    public void onAppsLoaded(List<App> apps) {
        // AppManager may report from another thread, so every view change is posted with
        // runOnUiThread.
        runOnUiThread(() -> {
            reloadPages();
            appLibrary.refreshApps(true);
            slideMenuNew.reloadRecent();
            // The loading overlay goes away once the pages are built.
            llLoading.setVisibility(View.GONE);
            Application.getInstance().logActivityTiming(this, "home apps loaded");
        });
    }

    @Override
    public void onAppAdded(App app) {
        runOnUiThread(() -> {
            // Only the new app is checked, so no full rebuild is needed; while paused,
            // needsRefresh makes onResume rebuild everything anyway.
            addNewApps(Collections.singletonList(app));
            appLibrary.refreshApps(true);
            if (isPaused) needsRefresh = true;
        });
    }

    @Override
    public void onAppRemoved(String packageName) {
        runOnUiThread(() -> {
            // Dock items of the package go first, then any dock pages left empty, then its desktop
            // items and slide-menu widgets.
            dockNew.removeItemsByPackage(packageName);
            dockNew.removeEmptyPages();
            desktop.removeItemsByPackage(packageName);
            slideMenuNew.getSmChild().removeUninstalledWidgets(packageName);
            appLibrary.refreshApps(false);
            if (isPaused) needsRefresh = true;
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Widgets get updates only while the activity is started; stopListening in onStop pairs
        // with this.
        appWidgetHost.startListening();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        // A queued restart skips all the resume work: resetLauncherState is called and the method
        // returns at once.
        if (AppSettings.getInstance().isQueueRestart()) {
            Application.getInstance().resetLauncherState();
            return;
        }
        // the overlays (status bar, centers, lock screen) run in OverlayService: started here when it isn't running
        OverlayService.startServiceExt(this, null);
        // The static may be null, so it is checked before onResume is forwarded.
        if (OverlayService.overlayService != null) {
            OverlayService.overlayService.onResume();
        }
        // The rebuild deferred by onAppAdded or onAppRemoved while paused; refresh clears the
        // flag.
        if (needsRefresh) {
            refresh();
        }
        // the page-transition effect may have been changed in the settings
        for (DesktopPage page : desktop.getPages()) {
            // Clears what the old transformer left on each page before the new one is set.
            SettingsTransformer.resetView(page);
        }
        // The transformer is looked up by the saved effect index in
        // DefaultAppList.transitionEffects.
        desktop.setPageTransformer(true, DefaultAppList.transitionEffects[AppSettings.getInstance().getEffectDesktop()].getTransformer());
        dockNew.resetPageViews();
        // The default-launcher banner hides only for IS_ME; the callback posts to the UI thread
        // before it touches the view.
        DeviceUtils.checkDefaultLauncherAsync(this, status -> runOnUiThread(() ->
                rlRequestDefault.setVisibility(status == DeviceUtils.DefaultLauncherCallback.IS_ME ? View.GONE : View.VISIBLE)));
        WeatherService.updateWeatherAutomatically();
        updateSystemUi();
        RateDialog.showRateDialog(this, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // Item popups are dismissed so none is still open when the user returns.
        AppItemPopup.dismissPopup();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with startListening in onStart; the overlay service is told of the stop when it
        // exists.
        appWidgetHost.stopListening();
        if (OverlayService.overlayService != null) {
            OverlayService.overlayService.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the current instance clears the statics and the AppManager listener, so a newer
        // Home that has already replaced them keeps working.
        if (instance == this) {
            AppManager.getInstance(this).setListener(null);
            instance = null;
            launcher = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // the home button: close what is open, else go back to the first page
        if (!closeTopLayer()) {
            // Home pressed with nothing open smooth-scrolls to page 0.
            desktop.setCurrentItem(0, true);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is ignored and super is not called, so back never finishes the launcher.
        closeTopLayer();
    }

    /**
     * Closes only the topmost open layer, checked in this order: search, folder, edit mode, slide
     * menu, App Library. Returns false when none was open. A panel counts as open only at a
     * translation of exactly 0.
     */
    private boolean closeTopLayer() {
        AppItemPopup.dismissPopup();
        if (svSearchAll.getVisibility() == View.VISIBLE) {
            hideSearch();
        } else if (groupPopup.getVisibility() == View.VISIBLE) {
            groupPopup.closePopup();
        } else if (editMode) {
            toggleEditMode();
        } else if (slideMenuNew.getTranslationX() == 0) {
            closeSlideMenu(true);
        } else if (appLibrary.getTranslationX() == 0) {
            hideAppLibrary();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or another window, applies the hidden system
        // bars again.
        if (hasFocus) updateSystemUi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled bind or configure step deletes the allocated id from the host. A successful
        // bind goes on to configureWidget with the provider info of the id it just bound; a
        // successful configure places the widget.
        if (requestCode == REQUEST_BIND_WIDGET || requestCode == REQUEST_CONFIGURE_WIDGET) {
            if (resultCode != RESULT_OK) {
                deleteWidget(pendingWidgetId);
            } else if (requestCode == REQUEST_BIND_WIDGET) {
                configureWidget(pendingWidgetId, AppWidgetManager.getInstance(this).getAppWidgetInfo(pendingWidgetId));
            } else {
                placeWidget(pendingWidgetId);
            }
        } else if (requestCode == REQUEST_PICK_PHOTO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            AppSettings.getInstance().setDataWidgetPhotoNew(pendingWidgetId, ContentUris.parseId(data.getData()));
            Application.getInstance().updatePhotoWidgets(new int[]{pendingWidgetId}, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is read; a denial or an empty result (a cancelled request)
        // does nothing.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
        // Code 1255 makes the overlay service open the camera; 1256 is the READ_CONTACTS request
        // from the search banner, after which both contacts banners are updated.
        if (requestCode == 1255 && OverlayService.overlayService != null) {
            OverlayService.overlayService.openCamera();
        } else if (requestCode == 1256) {
            slideMenuNew.hideContactsPermission();
            updateContactsPermission();
        }
    }

    // a dark-mode change from the settings or the Control Center: what Home drew in the old mode is restyled
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActionEvent event) {
        // Other event names are ignored.
        if (event.getName().equals("action_change_darkmode")) {
            appLibrary.updateStyle();
            slideMenuNew.applyEditTheme();
        }
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * The same object as getStatusBar, typed as a plain View.
     */
    public View getStatusBarView() {
        return statusBar;
    }

    // the launcher draws its own status bar: the system one stays hidden, also after the keyboard or a dialog showed it
    public void updateSystemUi() {
        // The LAYOUT flags lay the content out behind the bars, FULLSCREEN hides the status bar,
        // and IMMERSIVE_STICKY lets a swipe show the bars briefly without leaving the mode.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (AppSettings.getInstance().isDesktopFullscreen()) {
            // The navigation bar is hidden too only when the fullscreen setting is on.
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public void dismissPopups() {
        AppItemPopup.dismissPopup();
    }

    // returns the previous state: false when edit mode was just entered
    public boolean toggleEditMode() {
        boolean wasEditMode = editMode;
        editMode = !editMode;
        // bvIndicator is invalidated at the end so it redraws for the new state.
        indicatorVisible = editMode;
        tvDoneRungLac.setVisibility(editMode ? View.VISIBLE : View.GONE);
        tvAddWidget.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Desktop pages, dock pages and the slide menu's SMChild all gain or lose the jiggle.
        for (DesktopPage page : getAllPages()) {
            updateEditModePage(page);
        }
        updateEditModePage(slideMenuNew.getSmChild());
        bvIndicator.invalidate();
        return wasEditMode;
    }

    public void enterEditMode() {
        // The guard keeps a second call from turning edit mode off.
        if (!editMode) {
            toggleEditMode();
        }
    }

    // icons jiggle in edit mode; the redraw shows or hides their delete badges
    public void updateEditModePage(DesktopPage page) {
        // Null pages are ignored.
        if (page == null) return;
        for (View view : page.getAllCells()) {
            if (editMode) {
                // Each cell gets its own endless rotation between -1.5 and +1.5 degrees around its
                // centre, 120 ms each way, reversing.
                RotateAnimation jiggle = new RotateAnimation(-1.5f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                jiggle.setDuration(120);
                jiggle.setRepeatMode(Animation.REVERSE);
                jiggle.setRepeatCount(Animation.INFINITE);
                view.startAnimation(jiggle);
            } else {
                view.clearAnimation();
            }
            view.invalidate();
        }
    }

    private List<DesktopPage> getAllPages() {
        // A new list, desktop pages first and then dock pages, so adding the dock pages leaves the
        // desktop's own list untouched.
        List<DesktopPage> pages = new ArrayList<>(desktop.getPages());
        pages.addAll(dockNew.getPages());
        return pages;
    }

    public void onSlideMenuLongPress() {
        slideMenuNew.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    // the slide menu's "add widget" tutorial, pointing at the edit-mode "+" button
    public void showTutorial(String tutorialId) {
        // Runs only while the settings still allow this tutorial id; the post waits for
        // tvAddWidget's layout so its size and screen position are known.
        if (!AppSettings.getInstance().isShowTutorial(tutorialId)) return;
        tvAddWidget.post(() -> {
            int[] size = {tvAddWidget.getWidth(), tvAddWidget.getHeight()};
            int[] location = new int[2];
            tvAddWidget.getLocationOnScreen(location);
            // The button is drawn into a bitmap, at least 1x1 when not yet measured, and handed to
            // tutorialView with its size and position.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size[0]), Math.max(1, size[1]), Bitmap.Config.ARGB_8888);
            tvAddWidget.draw(new Canvas(bitmap));
            tutorialView.showTutorial(new BitmapDrawable(getResources(), bitmap), getString(R.string.help_tutorial_sm_add), tutorialId, size, location, null);
        });
    }

    // fromDesktop: opened by a swipe on the desktop, the suggestions are reloaded
    public void openSlideMenu(boolean fromDesktop) {
        // setListener(null) drops any end listener an earlier animation left on the same view's
        // animator.
        slideMenuNew.animate().translationX(0).setDuration(DesktopTransition.animDuration).setListener(null).start();
        showPanelBackground();
        if (fromDesktop) {
            slideMenuNew.reloadRecent();
        }
        // Opening or closing ends any desktop drag: dragState 0 lets onDragStateChanged turn
        // desktop swipes and rendering back on.
        dragState = 0;
        onDragStateChanged();
    }

    public void closeSlideMenu(boolean animate) {
        // With animate false the duration is 0, so the menu jumps off screen by its own width.
        slideMenuNew.animate().translationX(-slideMenuNew.getWidth()).setDuration(animate ? DesktopTransition.animDuration : 0).setListener(null).start();
        hidePanelBackground();
        dragState = 0;
        onDragStateChanged();
    }

    public void showAppLibrary(boolean fromDesktop) {
        appLibrary.animate().translationX(0).setDuration(DesktopTransition.animDuration).setListener(null).start();
        showPanelBackground();
        if (fromDesktop) {
            appLibrary.refreshRecent();
        }
        dragState = 0;
        onDragStateChanged();
    }

    public void hideAppLibrary() {
        appLibrary.animate().translationX(appLibrary.getWidth()).setDuration(DesktopTransition.animDuration).setListener(null).start();
        // Its search and inner panel are closed as it leaves, so it reopens without them.
        appLibrary.closeSearch();
        appLibrary.closePanel();
        hidePanelBackground();
        dragState = 0;
        onDragStateChanged();
    }

    private void settlePanels() {
        // A finger lift with no panel drag in progress does nothing.
        if (dragState != -1) return;
        // Fraction shown: the slide menu is 0 at translation -w and 1 at 0; the App Library is 0
        // at w and 1 at 0. For example, with width 1000 and the menu at -600, 1 - 0.6 = 0.4 is at
        // least 0.3, so it opens; at -800, 0.2 closes it.
        float slideMenuShown = 1 + slideMenuNew.getTranslationX() / slideMenuNew.getWidth();
        float appLibraryShown = 1 - appLibrary.getTranslationX() / appLibrary.getWidth();
        // The slide menu is checked first; the App Library settles only when the menu is fully
        // hidden.
        if (slideMenuShown > 0) {
            if (slideMenuShown >= 0.3f) openSlideMenu(true);
            else closeSlideMenu(true);
        } else if (appLibraryShown > 0) {
            if (appLibraryShown >= 0.3f) showAppLibrary(true);
            else hideAppLibrary();
        }
    }

    // the blurred background and the shrunk desktop behind a panel, a folder or the search
    private void showPanelBackground() {
        // Made VISIBLE before the fade-in so the alpha change can be seen; hidePanelBackground
        // sets GONE only in its end action.
        blurView.setVisibility(View.VISIBLE);
        blurView.animate().alpha(1f).setDuration(DesktopTransition.animDuration).setListener(null).start();
        clDesktop.animate().scaleX(0.94f).scaleY(0.94f).setDuration(DesktopTransition.animDuration).setListener(null).start();
    }

    private void hidePanelBackground() {
        blurView.animate().alpha(0f).setDuration(DesktopTransition.animDuration).setListener(null)
                .withEndAction(() -> blurView.setVisibility(View.GONE)).start();
        clDesktop.animate().scaleX(1f).scaleY(1f).setDuration(DesktopTransition.animDuration).setListener(null).start();
    }

    public void onDragStateChanged() {
        // During a drag only popups are dismissed; the return to 0 turns desktop swipe, slide-menu
        // rendering and dock-blur rendering back on.
        if (dragState != 0) {
            AppItemPopup.dismissPopup();
            return;
        }
        desktop.setSwipeEnable(true);
        slideMenuNew.setRender(true);
        dockBlurView.setRender(true);
    }

    // slideMenu: the widget goes to the slide menu (SMChild), else to the current desktop page.
    // Returns true when a user step (bind permission or configure activity) is pending.
    public boolean bindWidget(AppWidgetProviderInfo info, boolean slideMenu) {
        // Each call allocates a new id and records it with its target for onActivityResult.
        // bindAppWidgetIdIfAllowed binds at once when the launcher already holds the bind
        // permission; otherwise the system bind dialog is started.
        pendingWidgetId = appWidgetHost.allocateAppWidgetId();
        pendingWidgetToSlideMenu = slideMenu;
        if (AppWidgetManager.getInstance(this).bindAppWidgetIdIfAllowed(pendingWidgetId, info.provider)) {
            return configureWidget(pendingWidgetId, info);
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingWidgetId);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider);
        startActivityForResult(intent, REQUEST_BIND_WIDGET);
        return true;
    }

    // the launcher's own widgets (photo: see IconPackManager) are placed without their configure activity
    private boolean configureWidget(int appWidgetId, AppWidgetProviderInfo info) {
        if (info.configure != null && !info.provider.getPackageName().equals(getPackageName())) {
            // The configure activity is started through the host with no intent flags; placement
            // waits until its result returns as REQUEST_CONFIGURE_WIDGET.
            appWidgetHost.startAppWidgetConfigureActivityForResult(this, appWidgetId, 0, REQUEST_CONFIGURE_WIDGET, null);
            return true;
        }
        // With no configure step the widget is placed at once, and false tells the caller nothing
        // is pending.
        placeWidget(appWidgetId);
        return false;
    }

    private void placeWidget(int appWidgetId) {
        if (pendingWidgetToSlideMenu) {
            // Slide-menu widgets are sized by SMChild; only desktop widgets get a span here.
            slideMenuNew.getSmChild().addWidget(appWidgetId);
            return;
        }
        // the launcher's own widgets come as small 2x2, medium 4x2 and large 4x4, as in SMChild
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
        Application app = Application.getInstance();
        int spanX;
        int spanY;
        if (info.provider.getPackageName().equals(getPackageName())) {
            String name = info.provider.getClassName();
            // Any of the launcher's own providers that is not one of these six classes becomes
            // 4x4.
            boolean small = name.equals(Battery11Provider.class.getName()) || name.equals(Weather11Provider.class.getName()) || name.equals(Photo11Provider.class.getName());
            boolean medium = name.equals(Battery21Provider.class.getName()) || name.equals(Weather21Provider.class.getName()) || name.equals(Photo21Provider.class.getName());
            spanX = small ? 2 : 4;
            spanY = small || medium ? 2 : 4;
        } else {
            // For other providers, the minimum size plus the icon margins is divided by the cell
            // and rounded up, then clamped between 1 and the column or row count. For example,
            // minWidth 250, margins 39 + 39 and cell 258 give ceil(328 / 258) = 2 columns.
            spanX = (int) Math.ceil((info.minWidth + app.marginLeft + app.marginRight) / (float) app.cellWidth);
            spanY = (int) Math.ceil((info.minHeight + app.marginTop + app.marginBottom) / (float) app.cellHeight);
            spanX = Math.max(1, Math.min(AppSettings.getInstance().getDesktopColumns(), spanX));
            spanY = Math.max(1, Math.min(AppSettings.getInstance().getDesktopRows(), spanY));
        }
        // The target is the desktop page shown now.
        addWidgetToPage(appWidgetId, spanX, spanY, desktop.getCurrentItem());
    }

    // the widget goes to a free place of that page; when the page has none, to the first free place of any page
    public void addWidgetToPage(int appWidgetId, int spanX, int spanY, int page) {
        Item item = Item.newWidgetItem(appWidgetId, AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId));
        item.setSpanX(spanX);
        item.setSpanY(spanY);
        item.setItemPosition(DefaultAppList.LaunchLocation.Desktop);
        item.setState(DefaultAppList.AppIconState.Visible.ordinal());
        // A page index past the last page, or a page with no room, gives null and hands the item
        // to desktop.addItem to place.
        Point point = page < desktop.getPages().size() ? desktop.getPages().get(page).findFreeSpace(spanX, spanY) : null;
        if (point == null) {
            desktop.addItem(item);
            return;
        }
        // With a free spot, the position and page are saved to ItemManager before the view is
        // added to that page.
        item.setX(point.x);
        item.setY(point.y);
        item.setPage(page);
        ItemManager.getInstance().saveItem(item);
        desktop.addItemToPage(item, page);
    }

    public void refresh() {
        // A full rebuild of the desktop, the dock and the App Library; onResume calls it for app
        // changes made while paused.
        needsRefresh = false;
        reloadPages();
        appLibrary.refreshApps(true);
    }

    public void deleteWidget(int appWidgetId) {
        appWidgetHost.deleteAppWidgetId(appWidgetId);
    }

    /**
     * The same as deleteWidget: it frees the id in the host only, leaving items and views as they
     * are.
     */
    public void removeWidgetAt(int appWidgetId) {
        deleteWidget(appWidgetId);
    }

    // the delete badge of a widget in edit mode
    public void deleteItem(View view, Item item) {
        // A view whose parent is SMChild belongs to the slide menu; any other belongs to the
        // desktop. The item is then deleted from storage, and its widget id, held in intValue, is
        // freed in the host.
        if (view.getParent() instanceof SMChild) {
            slideMenuNew.getSmChild().removeWidgetItem(item);
        } else {
            desktop.removeWidget(item);
        }
        ItemManager.getInstance().deleteItem(item, true);
        deleteWidget(item.intValue);
    }

    // "Change Photo" of a photo widget: the chosen image is stored for that widget id
    public void openPage(int appWidgetId) {
        // The id goes in pendingWidgetId for REQUEST_PICK_PHOTO, the same field that widget
        // binding uses.
        pendingWidgetId = appWidgetId;
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_PHOTO);
    }

    // "Resize" of a desktop widget: its columns and its rows, each picked among the spans that fit at its cell
    public void resizeWidget(Item item) {
        // Only desktop widgets can be resized; any other item returns at once.
        if (item.getItemPosition() != DefaultAppList.LaunchLocation.Desktop) return;
        // Both pickers run from 1 to the largest span that fits. A column change resizes at once
        // and resets the rows picker's maximum, since a wider widget may fit fewer rows; each
        // callback reads the item's current other span, so the two changes combine.
        NumberPicker rowsPicker = LauncherUtils.showSizePickerDialog(this, getString(R.string.settings_desktop_rows), 1, desktop.getMaxSpan(item, false), item.getSpanY(),
                rows -> desktop.resizeWidget(item, item.getSpanX(), rows));
        LauncherUtils.showSizePickerDialog(this, getString(R.string.settings_desktop_columns), 1, desktop.getMaxSpan(item, true), item.getSpanX(),
                columns -> {
                    desktop.resizeWidget(item, columns, item.getSpanY());
                    rowsPicker.setMaxValue(desktop.getMaxSpan(item, false));
                });
    }

    // "Edit" of an app or shortcut: rename its label
    public void openItem(Item item) {
        GroupDialogs.showRenameDialog(item, this, newName -> {
            // The new label is saved through ItemManager, and then every cell that shows this item
            // is redrawn.
            item.setLabel(newName);
            ItemManager.getInstance().updateItem(item);
            refreshItem(item);
        });
    }

    public void refreshItem(Item item) {
        for (DesktopPage page : getAllPages()) {
            for (View view : page.getAllCells()) {
                // Matches by Item id, so each view of the item on the desktop and dock pages is
                // invalidated; views tagged with anything else are skipped.
                if (view.getTag() instanceof Item && ((Item) view.getTag()).getId().equals(item.getId())) {
                    view.invalidate();
                }
            }
        }
    }

    // "Edit Home Screen" in an item popup
    public void closeMenu() {
        enterEditMode();
    }

    public void refreshHome() {
        reloadPages();
    }

    public void onAppItemDismissed() {
        // The background stays while a folder is open, since the folder still sits on it.
        if (groupPopup.getVisibility() != View.VISIBLE) {
            hidePanelBackground();
        }
    }

    // long press on a search result of the slide menu: no edit-mode long press on top of its popup
    public void prepareItemPopup() {
        slideMenuNew.cancelPendingLongPress();
    }

    // the popup's action leaves the search (e.g. the rename dialog of "Edit")
    public void onItemPopupAction(boolean closeSearch) {
        if (closeSearch) {
            slideMenuNew.clearSearch();
        }
        updateSystemUi();
    }

    public void onFolderOpened() {
        // state 1 marks the open folder; desktop swipes are off so the pages can't move under it.
        state = 1;
        showPanelBackground();
        desktop.setSwipeEnable(false);
    }

    public void onFolderClosed() {
        state = 0;
        hidePanelBackground();
        desktop.setSwipeEnable(true);
    }

    public void onLockScreenAdded() {
        AppItemPopup.dismissPopup();
        // Any open folder closes as the lock screen appears.
        if (groupPopup.getVisibility() == View.VISIBLE) {
            groupPopup.closePopup();
        }
    }

    public void onOverlayRemoved() {
        updateSystemUi();
    }

    public void onControlCenterClosed() {
        // Only the desktop scale is restored; blurView is left as it is.
        clDesktop.animate().scaleX(1f).scaleY(1f).setDuration(DesktopTransition.animDuration).setListener(null).start();
        updateSystemUi();
    }

    public void onPermissionBannerClosed() {
        // Closing the banner stores that the notification permission request is not shown again.
        AppSettings.getInstance().setNotificationShowPermissionRequest(false);
    }

    public void onNotificationCenterClosed() {
        updateSystemUi();
    }

    public void onIndicatorLongPress() {
        enterEditMode();
    }

    // the search panel (apps, contacts, web, store, maps), opened by a swipe down on the desktop: it works as the today view's search
    private void setupSearch() {
        searchAdapter = new SlideMenuApplications(this);
        // Results show as a grid of four columns.
        rcApplications.setLayoutManager(new GridLayoutManager(this, 4));
        rcApplications.setAdapter(searchAdapter);
        contactsAdapter = new HomeContacts(this);
        // The contacts adapter's listener hides the keyboard.
        contactsAdapter.setListener(() -> LauncherUtils.hideKeyboard(this, etSearch));
        rcContacts.setLayoutManager(new LinearLayoutManager(this));
        rcContacts.setAdapter(contactsAdapter);
        contactsTvTitle.setText(R.string.home_search_contacts);
        ivSearchGoogle.setOnClickListener(v -> SlideMenuNew.openGoogle(this));
        etSearchExt.setOnClickListener(v -> openFirstHit());
        // Only IME Done opens the first hit; other editor actions return false and keep their
        // default handling.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE) return false;
            openFirstHit();
            return true;
        });
        // Requests READ_CONTACTS with code 1256, which onRequestPermissionsResult handles.
        llPermissionContact.setOnClickListener(v -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1256));
        ivClosePermissionContacts.setOnClickListener(v -> slideMenuNew.showDisablePermissionDialog());
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit runs the whole search again, apps and contacts.
                searchApps(s.toString());
            }
        });
        tvSearchCancel.setOnClickListener(v -> hideSearch());
        // Web, store and maps each take the URL-encoded query text; startSearch ignores the tap
        // when the text is empty or no activity can open the link.
        rlSearchExtWeb.setOnClickListener(v -> startSearch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/search?q=" + Uri.encode(etSearch.getText().toString())))));
        rlSearchExtStore.setOnClickListener(v -> startSearch(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + Uri.encode(etSearch.getText().toString())))));
        rlSearchExtMaps.setOnClickListener(v -> startSearch(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(etSearch.getText().toString())))));
        // The first run with empty text hides the results and the web/store/maps row and sets the
        // contacts banner.
        searchApps("");
    }

    private void searchApps(String text) {
        // The query and each app's labelSearch are compared in normalized form by a plain
        // substring test, in the order of the show list.
        String query = StringUtils.normalize(text, true, true);
        // The adapter's list is cleared and refilled in place; an empty query leaves it empty.
        searchAdapter.getApps().clear();
        if (!query.isEmpty()) {
            for (App app : AppManager.getInstance(this).getShowApps()) {
                if (app.get_labelSearch().contains(query)) {
                    searchAdapter.getApps().add(app);
                }
            }
        }
        searchAdapter.setHighlightFirst(false);
        rlApplications.setVisibility(searchAdapter.getApps().isEmpty() ? View.GONE : View.VISIBLE);
        llSearchExt.setVisibility(query.isEmpty() ? View.GONE : View.VISIBLE);
        // The open hint names the first match; it is empty when there is no match or the typed
        // text is 20 characters or longer.
        etSearchExt.setText(searchAdapter.getApps().isEmpty() || text.length() >= 20 ? "" : SlideMenuNew.getOpenHint(this, text, searchAdapter.getApps().get(0).getLabel()));
        updateContactsPermission();
        searchContacts(query);
    }

    // contacts with a number, while the contacts search is on
    private void searchContacts(String query) {
        if (query.isEmpty() || !AppSettings.getInstance().isEnableSearchContacts()) {
            showContacts(new ArrayList<>());
            return;
        }
        // The lookup runs in the background; its result is shown only if the box's normalized text
        // still equals this query, so a slow answer for older text can't replace newer results.
        ThreadUtils.runInBackground(() -> {
            ArrayList<ContactItem> contacts = SlideMenuNew.searchContacts(this, null, null, query);
            runOnUiThread(() -> {
                if (query.equals(StringUtils.normalize(etSearch.getText().toString(), true, true))) showContacts(contacts);
            });
        });
    }

    private void showContacts(ArrayList<ContactItem> contacts) {
        // The contacts are copied into the adapter's list; the header and the list hide together
        // when it is empty.
        contactsAdapter.getContacts().clear();
        contactsAdapter.getContacts().addAll(contacts);
        contactsAdapter.notifyDataSetChanged();
        rlContacts.setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);
        rcContacts.setVisibility(contacts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // the banner asks for the contacts while the search is empty and the contacts search is on but not allowed
    public void updateContactsPermission() {
        boolean ask = etSearch.getText().length() == 0 && AppSettings.getInstance().isEnableSearchContacts()
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
        llPermissionContact.setVisibility(ask ? View.VISIBLE : View.GONE);
    }

    // Done on the keyboard, or the " - Open" hint
    private void openFirstHit() {
        LauncherUtils.hideKeyboard(this, etSearch);
        // Opens the first app of the current results through SlideMenuNew.openFirstApp.
        SlideMenuNew.openFirstApp(this, searchAdapter.getApps());
    }

    private void startSearch(Intent intent) {
        if (etSearch.getText().toString().isEmpty() || intent.resolveActivity(getPackageManager()) == null) return;
        // NEW_TASK starts the target in a task of its own.
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void showSearch() {
        svSearchAll.setVisibility(View.VISIBLE);
        showPanelBackground();
        // Focus comes before showKeyboard so the keyboard attaches to etSearch.
        etSearch.requestFocus();
        LauncherUtils.showKeyboard(this, etSearch);
    }

    private void hideSearch() {
        // Clearing the text runs searchApps again, which empties the results before the panel
        // hides; updateSystemUi hides the bars again at the end.
        etSearch.setText("");
        LauncherUtils.hideKeyboard(this, etSearch);
        svSearchAll.setVisibility(View.GONE);
        hidePanelBackground();
        updateSystemUi();
    }
}
