/*
 * Builds the launcher's app library screen, which groups the visible apps into categories shown in
 * a two-column grid, offers a search list with letter fast-scroll, and opens a category into a
 * full panel of app icons. Background threads do the heavy work: sorting apps, assigning category
 * ids, filtering search text and reading recent apps. Their results are posted back to the UI
 * thread. Access to the two adapters' lists is serialized through synchronized methods and blocks
 * on this view. The isAnimating flag keeps panel open and close animations from overlapping. Touch
 * handling turns horizontal drags into moving the whole library and downward pulls on the grid's
 * top into opening search.
 */
package com.ralrefen.openlauncher.al;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.AppIconView;
import com.ralrefen.openlauncher.widget.BlurViewColor;
import com.ralrefen.openlauncher.widget.OnActionListener;
import com.alnolor.base.view.EditTextExt;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.util.Logger;
import app.util.StringUtils;
import app.util.ThreadUtils;

import com.ralrefen.openlauncher.model.AppCategory;

import app.home.anim.DesktopTransition;

import app.db.AppCategoryDbHelper;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.LauncherUtils;

/**
 * Full-screen container that starts off screen to the right and hosts the category grid, the
 * search list and the category panel.
 */
public class AppLibrary extends FrameLayout {
    @BindView(R.id.ccScroll)
    CellContainerScroll ccScroll;
    @BindView(R.id.fastScrollView)
    FastScrollView fastScrollView;
    @BindView(R.id.llMask)
    LinearLayout llMask;
    @BindView(R.id.rlSearch)
    RelativeLayout rlSearch;
    @BindView(R.id.rcView)
    RecyclerView rcView;
    @BindView(R.id.search_ivClose)
    ImageView searchIvClose;
    @BindView(R.id.bvHeader)
    BlurViewColor bvHeader;
    @BindView(R.id.rlHeader)
    RelativeLayout rlHeader;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    @BindView(R.id.llPanel)
    LinearLayout llPanel;
    @BindView(R.id.flPanel)
    FrameLayout flPanel;
    @BindView(R.id.tvCategoryName)
    TextViewExt tvCategoryName;
    @BindView(R.id.tvCancel)
    TextViewExt tvCancel;
    @BindView(R.id.etSearch)
    EditTextExt etSearch;
    /**
     * Kept after the first showCategoryList call so the same grid, and its scroll position, is
     * reused, and so onInterceptTouchEvent can ask it whether the grid is scrolled to the top.
     */
    private GridLayoutManager gridLayoutManager;
    private ALCategoryAdapter categoryAdapter;
    private ALSearchAdapter searchAdapter;
    /**
     * Time of the last full loadCategories run; refreshRecentCategory compares against it to
     * choose an in-place update or a full reload.
     */
    private long lastCategoryUpdateTime = 0;
    /**
     * Set when a panel open or close animation starts and cleared in its end listener; while it is
     * set, openCategory and closePanel do nothing.
     */
    private boolean isAnimating = false;

    public AppLibrary(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * The adapter type check makes repeat calls no-ops, so the grid is not reset or scrolled back
     * when already shown.
     */
    private void showCategoryList() {
        if (rcView.getAdapter() instanceof ALCategoryAdapter)
            return;

        // The category grid uses one cell height as its side margin, half of what the search list
        // and header use.
        int space = AppSettings.getInstance().getCellHeight();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rcView.getLayoutParams();
        layoutParams.leftMargin = space;
        layoutParams.rightMargin = space;
        rcView.setLayoutParams(layoutParams);

        if (gridLayoutManager == null) {
            gridLayoutManager = new GridLayoutManager(getContext(), 2);
        }
        rcView.setLayoutManager(gridLayoutManager);
        rcView.setHasFixedSize(true);

        rcView.setAdapter(categoryAdapter);

        // The letter fast-scroll only applies to the flat search list, so it is hidden here and
        // shown again by showSearchList.
        fastScrollView.setVisibility(GONE);
    }

    /**
     * Mirrors showCategoryList but switches to a vertical list with a fresh LinearLayoutManager
     * each time; the adapter check skips the switch when search is already shown.
     */
    private void showSearchList() {
        if (rcView.getAdapter() instanceof ALSearchAdapter)
            return;

        int space = AppSettings.getInstance().getCellHeight() * 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rcView.getLayoutParams();
        layoutParams.leftMargin = space;
        layoutParams.rightMargin = space;
        rcView.setLayoutParams(layoutParams);

        rcView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Fixed size is turned off because the search list's item count changes with every
        // keystroke.
        rcView.setHasFixedSize(false);
        rcView.setAdapter(searchAdapter);
        fastScrollView.setVisibility(VISIBLE);
    }

    /**
     * Inflates the layout, binds views, wires every listener and builds both adapters; it runs
     * once from the constructor, so the adapters exist before any refresh call.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.view_app_library, null);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this, view);

        int space = AppSettings.getInstance().getCellHeight() * 2;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rlHeader.getLayoutParams();
        layoutParams.leftMargin = space;
        layoutParams.rightMargin = space;
        rlHeader.setLayoutParams(layoutParams);

        // consume clicks on the root so they don't reach views below
        setOnClickListener(v -> {

        });

        // Any drag of the list hides the soft keyboard, so the user can browse results without it
        // covering them.
        rcView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                    LauncherUtils.hideKeyboard(getContext(), etSearch);
            }
        });

        categoryAdapter = new ALCategoryAdapter(getContext());
        categoryAdapter.setListener((v, category) -> openCategory(v, category));
        // Category mode is the starting state; search mode is entered through showSearchMode.
        showCategoryList();


        searchAdapter = new ALSearchAdapter(getContext());
        searchAdapter.setListener(this::hideKeyboard);
        // Touching a letter on the fast-scroll bar jumps the search list to the first app starting
        // with that letter.
        fastScrollView.setFastScrollViewListener(this::scrollToLetter);

        flPanel.setOnClickListener(this::onPanelClick);
        llPanel.setOnClickListener(this::onPanelBackgroundClick);
        bvHeader.setOnClickListener(this::onHeaderClick);
        searchIvClose.setOnClickListener(this::onClearClick);
        tvCancel.setOnClickListener(this::onCancelClick);

        // Only afterTextChanged is used; every edit, including clearing the field, starts a
        // background filter pass.
        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                onSearchTextChanged(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing done on the keyboard launches the top search result.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    LauncherUtils.hideKeyboard(getContext(), etSearch);
                    // An empty result list makes get(0) throw, which is swallowed, so done does
                    // nothing but close the keyboard.
                    try {
                        App app = searchAdapter.getApps().get(0);
                        LauncherUtils.startApp(getContext(), app);
                    } catch (Exception ignored) {
                    }
                    return true;
                }
                return false;
            }
        });


        // Starts translated one screen width to the right, fully off screen; horizontal drags move
        // it through DesktopTransition.moveAppLibrary.
        setTranslationX(Application.getInstance().getScreenWidth());
        setAlpha(1);

        // Category title padding is two dock cell widths on each side.
        int padding = AppSettings.getInstance().getDockCellWidth() * 2;
        tvCategoryName.setPadding(padding, 0, padding, 0);
    }

    /**
     * Posts the full-list reload to the UI thread because callers run on background threads.
     */
    private void scheduleSearchLoad() {
        Logger.log("app library initSearch");
        post(this::refreshSearchResults);
    }

    /**
     * Does nothing unless the search list is showing. Otherwise it scrolls to the first app whose
     * first character equals the letter, and leaves the list where it is if none matches.
     */
    private void scrollToLetter(String letter) {
        if (!(rcView.getAdapter() instanceof ALSearchAdapter))
            return;

        for (int i = 0; i < searchAdapter.getApps().size(); i++) {
            if (searchAdapter.getApps().get(i).getFirstChar().equals(letter)) {
                rcView.getLayoutManager().scrollToPosition(i);
                break;
            }
        }
    }

    /**
     * Public entry point: all reload work runs off the UI thread.
     */
    public void refreshApps(boolean changeData) {
        ThreadUtils.runInBackground(() -> reloadApps(changeData));
    }

    /**
     * When changeData is true, the shared app list is sorted in place by label using the locale's
     * Collator. A failed sort is only logged and the reload goes on with the list's existing
     * order. It then rebuilds the categories and schedules a search list reload.
     */
    private void reloadApps(boolean changeData) {
        if (changeData) {
            try {
                Collections.sort(AppManager.getInstance(getContext()).getShowApps(), AppLibrary::compareLabels);
            } catch (Exception e) {
                Logger.logException("sort app", e);
            }
        }
        loadCategories();
        scheduleSearchLoad();
    }

    /**
     * Only acts while a category panel is open. It finds the icon whose package matches the item,
     * builds a new icon from the app that AppManager maps to the item, and puts it in the same
     * grid cell. It stops after the first match and leaves the panel unchanged when no app is
     * found.
     */
    public void refreshPanelItem(Item item) {
        if (flPanel.getVisibility() != View.VISIBLE)
            return;

        for (View view : ccScroll.getAllCells()) {
            if (!(view instanceof AppIconView))
                continue;
            App app = AppManager.getInstance(getContext()).findAppByItem(item);
            Item itemThis = ((AppIconView) view).getItem();
            if (app != null && item.getPackageName().equals(itemThis.getPackageName())) {
                AppIconView.Builder builder = new AppIconView.Builder(getContext());
                builder.place(app, itemThis.getX(), itemThis.getY());
                ccScroll.removeView(view);
                ccScroll.addCell(builder.build(), itemThis.getX(), itemThis.getY(), 1, 1);
                break;
            }
        }
    }

    /**
     * Replaces the whole category list in place, so the adapter keeps its own list object, then
     * redraws everything.
     */
    private synchronized void setCategoryItems(ArrayList<AppCategory> categories) {
        categoryAdapter.getCategories().clear();
        categoryAdapter.getCategories().addAll(categories);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Resets search results to every visible app and rebuilds the fast-scroll letters so they
     * match the new list.
     */
    private synchronized void refreshSearchResults() {
        searchAdapter.getApps().clear();
        searchAdapter.getApps().addAll(AppManager.getInstance(getContext()).getShowApps());
        searchAdapter.notifyDataSetChanged();
        fastScrollView.updateLetters();
    }

    /**
     * Animates the list back to full opacity and its resting position after a pull-down opened
     * search mode.
     */
    private void restoreRecyclerView() {
        rcView.animate().alpha(1f).translationY(0)
                .setListener(null).start();
    }

    private void restoreRecyclerViewAfterClose() {
        rcView.animate().alpha(1f).translationY(0)
                .setListener(null).start();
    }

    /**
     * Returns true only when it starts hiding a visible panel. It returns false without changing
     * anything if an animation is running, and clears the flag again when no panel is open.
     */
    public boolean closePanel() {
        if (isAnimating) {
            return false;
        }

        isAnimating = true;
        if (flPanel.getVisibility() == VISIBLE) {
            // The panel shrinks toward its pivot, set in openCategory to the tapped category cell,
            // and becomes GONE only when the animation ends. The category grid is scaled back up
            // at the same time.
            flPanel.animate().alpha(0).scaleX(0).scaleY(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    flPanel.setVisibility(GONE);
                    isAnimating = false;
                }
            }).start();
            llContent.animate().alpha(1f).scaleX(1f).scaleY(1f).start();

            return true;
        }
        isAnimating = false;
        return false;
    }

    /**
     * Returns true only if search was open. It then restores the mask and header, clears the text,
     * which also triggers a full list reload through the text watcher, and returns to the category
     * grid.
     */
    public boolean closeSearch() {
        if (rlSearch.getVisibility() == VISIBLE) {
            llMask.setVisibility(VISIBLE);
            rlSearch.setVisibility(GONE);
            tvCancel.setVisibility(GONE);

            etSearch.setText("");
            LauncherUtils.hideKeyboard(getContext(), etSearch);

            showCategoryList();
            return true;
        }
        return false;
    }

    /**
     * Runs the recent-category check off the UI thread because it reads from the database.
     */
    public void refreshRecent() {
        ThreadUtils.runInBackground(this::refreshRecentCategory);
    }

    /**
     * Called on the UI thread with results built by filterApps; it swaps the adapter's list
     * contents in place.
     */
    private synchronized void setSearchResults(ArrayList<App> ks) {
        searchAdapter.getApps().clear();
        searchAdapter.getApps().addAll(ks);
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * Normalized keyword of the previous filter pass, used to decide whether the current results
     * can be narrowed instead of searching all apps again.
     */
    private String lastSearchKeyword = "";
    /**
     * Runs on a background thread. If the new keyword contains the previous one, it filters the
     * current results; otherwise it starts from all visible apps. Example: after "ca" comes "cam",
     * so only the "ca" matches are checked; going back to "c" restarts from the full list.
     */
    private synchronized void filterApps(String text) {
        String keyword = StringUtils.normalize(text, true, true);
        // A blank keyword after normalizing, such as only spaces, shows the full list instead of
        // filtering.
        if (TextUtils.isEmpty(keyword)) {
            scheduleSearchLoad();
            return;
        }

        List<App> tmp = new ArrayList<>();
        if (keyword.contains(lastSearchKeyword)) {
            tmp.addAll(searchAdapter.getApps());
        } else {
            tmp.addAll(AppManager.getInstance(getContext()).getShowApps());
        }

        lastSearchKeyword = keyword;

        ArrayList<App> ks = new ArrayList<>();
        for (App app : tmp) {
            String _ks = app.get_labelSearch();
            // Matches are substrings of each app's precomputed search label, so a keyword can
            // match in the middle of a name.
            if (_ks.contains(keyword))
                ks.add(app);
        }

        // The result list is built here but applied on the UI thread, because adapter
        // notifications must happen there.
        post(()->setSearchResults(ks));
    }

    private void onSearchTextChanged(String text) {
        ThreadUtils.runInBackground(()-> filterApps(text));
    }

    /**
     * Inserts at the category's own position value, so that value must be a valid index into the
     * current list.
     */
    private synchronized void insertCategory(AppCategory appCategory) {
        categoryAdapter.getCategories().add(appCategory.getPosition(), appCategory);
        categoryAdapter.notifyItemInserted(appCategory.getPosition());
    }

    /**
     * Runs on a background thread. Within 12 hours (43,200,000 ms) of the last full load, it only
     * updates the category with id 101 built from recent apps; after that it rebuilds every
     * category with loadCategories.
     */
    private void refreshRecentCategory() {
        if ((System.currentTimeMillis() - lastCategoryUpdateTime) < (12 * 60 * 60 * 1000)) {
            AppCategory recentCategory = null;
            // Only the lookup holds the lock; the database reads below run without it so they
            // don't block the UI thread's synchronized methods.
            synchronized (this) {
                for (AppCategory cat : categoryAdapter.getCategories()) {
                    if (cat.getId() == 101) {
                        recentCategory = cat;
                        break;
                    }
                }
            }

            // If the category is absent and there are recent apps, a new one with at most the
            // first four is inserted on the UI thread.
            if (recentCategory == null) {
                ArrayList<App> rcApps = Application.getInstance().database.getRecentApps(System.currentTimeMillis(), "0");
                if (rcApps.size() > 0) {
                    AppCategory rcCate = new AppCategory(101);
                    rcCate.getApps().addAll(rcApps.subList(0, Math.min(4, rcApps.size())));
                    if (rcCate.getApps().size() > 0) {
                        post(() -> insertCategory(rcCate));
                    }
                }
            } else {
                // The fresh list is cut to at most four apps, the same limit loadCategories uses,
                // so it can be compared item by item with the shown list.
                ArrayList<App> recentApps = Application.getInstance().database.getRecentApps(System.currentTimeMillis(), "0");
                ArrayList<App> rcApps = new ArrayList<>(recentApps.subList(0, Math.min(4, recentApps.size())));

                boolean hasChanged = false;
                synchronized (this) {
                    // An empty recent list counts as unchanged, so the shown apps stay. Otherwise
                    // any difference in size, or in any app at the same index, triggers an update.
                    if (rcApps.size() > 0) {
                        if (rcApps.size() != recentCategory.getApps().size()) {
                            hasChanged = true;
                        } else {
                            for (int i = 0; i < rcApps.size(); i++) {
                                if (!rcApps.get(i).equals(recentCategory.getApps().get(i))) {
                                    hasChanged = true;
                                    break;
                                }
                            }
                        }
                    }
                }

                if (hasChanged) {
                    AppCategory changedCategory = recentCategory;
                    // The shown category is changed on the UI thread under the lock, and only that
                    // one grid item is redrawn.
                    post(() -> {
                        synchronized (this) {
                            changedCategory.getApps().clear();
                            changedCategory.getApps().addAll(rcApps.subList(0, Math.min(4, rcApps.size())));
                        }
                        notifyCategoryChanged(changedCategory);
                    });
                }
            }

            // Offers the tutorial after the category update has been queued.
            post(this::showTutorialIfNeeded);
        } else {
            loadCategories();
        }
    }

    /**
     * Full rebuild, run on the calling thread, which is a background thread when reached through
     * refreshApps or refreshRecentCategory. It assigns category ids, groups apps, sorts each group
     * by usage, adds the recently added and recent categories, and orders all categories by
     * position.
     */
    public void loadCategories() {
        lastCategoryUpdateTime = System.currentTimeMillis();

        // Works on a copy of the list so grouping is not affected if the shared list changes
        // meanwhile; the App objects themselves are shared, so category ids set here persist.
        ArrayList<App> al = new ArrayList<>(AppManager.getInstance(getContext()).getShowApps());
        Logger.log("bắt đầu get category all app ------------- " + al.size());

        AppCategoryDbHelper db = new AppCategoryDbHelper(getContext());

        // A failure to create or open the category database is only logged, and the loop below
        // goes on using the helper anyway.
        try {
            db.initializeDatabase();
            db.openDatabase();
        } catch (Exception e) {
            Logger.logException("creat, open db", e);
        }


        for (App app : al) {
            if (app == null) continue;
            // Apps with an id other than -1 keep it. Otherwise the first source that gives an id
            // wins: the category database, a match with one of four entries in DefaultAppList, the
            // system category on Android 8.0+ (API 26) when it is not negative, 8 for system apps,
            // and 9 as the final fallback.
            if (app.getCategoryId() == -1) {
                int id = db.getCategoryId(app.getPackageName());
                if (id != -1) {
                    app.setCategoryId(id);
                    continue;
                }

                try {
                    if (app.getPackageName().equals(DefaultAppList.packageNames.get(9))) {
                        app.setCategoryId(6);
                        continue;
                    }
                    if (app.getPackageName().equals(DefaultAppList.packageNames.get(7))) {
                        app.setCategoryId(3);
                        continue;
                    }
                    if (app.getPackageName().equals(DefaultAppList.packageNames.get(16))) {
                        app.setCategoryId(2);
                        continue;
                    }
                    if (app.getPackageName().equals(DefaultAppList.packageNames.get(12))) {
                        app.setCategoryId(3);
                        continue;
                    }

                } catch (Exception ignored) {
                }

                try {
                    ApplicationInfo applicationInfo = getContext().getPackageManager().getApplicationInfo(app.getPackageName(), 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (applicationInfo.category >= 0) {
                            app.setCategoryId(applicationInfo.category);
                            continue;
                        }
                    }

                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        app.setCategoryId(8);
                        continue;
                    }
                } catch (Exception e) {
                    Logger.logError("get category step " + e.getMessage());
                }

                app.setCategoryId(9);
            }
        }


        // Groups apps by category id; each id gets one list, created on its first app.
        HashMap<Integer, ArrayList<App>> hm = new HashMap<>();
        for (App app : al) {
            if (app == null) continue;

            if (hm.containsKey(app.getCategoryId())) {
                hm.get(app.getCategoryId()).add(app);
            } else {
                ArrayList<App> _temp = new ArrayList<>();
                _temp.add(app);
                hm.put(app.getCategoryId(), _temp);
            }
        }

        // Id 9 always gets a category, even when empty.
        if (hm.get(9) == null)
            hm.put(9, new ArrayList<>());

        ArrayList<AppCategory> categories = new ArrayList<>();
        for (int id : hm.keySet()) {
            categories.add(new AppCategory(id, hm.get(id)));
        }

        ArrayList<String> packageNames = Application.getInstance().database.getMostUsedPackages();
        for (AppCategory ct : categories) {
            // Apps listed in the most-used packages come first, in list order; unlisted apps go
            // after them. Because Collections.sort is stable, unlisted apps keep their label
            // order. Example: with most-used [b, a], the group [a, b, c] becomes [b, a, c].
            Collections.sort(ct.getApps(), new Comparator<App>() {
                @Override
                public int compare(App fruit2, App fruit1) {
                    long id1 = packageNames.indexOf(fruit2.getPackageName());
                    long id2 = packageNames.indexOf(fruit1.getPackageName());

                    if (id1 == id2) return 0;
                    if (id1 == -1) return 1;
                    if (id2 == -1) return -1;

                    return id1 < id2 ? -1 : 1;
                }
            });
        }

        // Id 100 is filled from the database's recently added apps and is left out when that list
        // is empty.
        AppCategory allAdded = new AppCategory(100, Application.getInstance().database.getRecentAddApps());
        if (allAdded.getApps().size() > 0)
            categories.add(allAdded);

        ArrayList<App> recentApps = Application.getInstance().database.getRecentApps(System.currentTimeMillis(), "0");
        if (recentApps.size() > 0) {
            AppCategory recentCate = new AppCategory(101);
            recentCate.getApps().addAll(recentApps.subList(0, Math.min(4, recentApps.size())));
            categories.add(recentCate);
        }

        // Categories are ordered by position value, ascending.
        Collections.sort(categories, AppLibrary::compareCategories);
        // Both posts go to the same queue in this order, so large categories are collapsed before
        // the adapter receives the list.
        post(() -> collapseLargeCategories(categories));

        Logger.log("kết thúc get category all app ------------- " + (System.currentTimeMillis() - lastCategoryUpdateTime));
        post(() -> setCategoryItems(categories));
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (rcView != null) {
            rcView.setPadding(0, getResources().getDimensionPixelSize(R.dimen._16sdp), 0, insets.getSystemWindowInsetBottom());
        }
        if (ccScroll!=null){
            ccScroll.setPadding(0,0,0,insets.getSystemWindowInsetBottom()+getResources().getDimensionPixelSize(R.dimen._12sdp));
        }
        return insets;
    }

    /**
     * Fills the panel with the category's apps and grows it out of the tapped cell; the
     * isAnimating guard ignores taps while another open or close is running.
     */
    private void openCategory(View view, AppCategory category) {
        if (isAnimating)
            return;

        isAnimating = true;

        tvCategoryName.setText(category.getName());

        flPanel.setAlpha(0);
        flPanel.setVisibility(View.VISIBLE);

        ccScroll.removeAllViews();
        // Rows are rounded up so a partly filled last row fits. Example: 4 columns and 6 apps give
        // 2 rows.
        ccScroll.setGridSize(AppSettings.getInstance().getDesktopColumns(), (int) Math.ceil((float) category.getApps().size() / AppSettings.getInstance().getDesktopColumns()));

        // X is the column and O the row. X starts at -1 so the first app lands at column 0, and
        // each column past the last wraps to the next row. With 4 columns, 6 apps go to (0,0) to
        // (3,0), then (0,1) and (1,1).
        int X = -1;
        int O = 0;
        for (App app : category.getApps()) {
            if (X < AppSettings.getInstance().getDesktopColumns() - 1) {
                X++;
            } else {
                O++;
                X = 0;
            }

            AppIconView.Builder builder = new AppIconView.Builder(getContext());
            builder.place(app, X, O);
            AppIconView appIconView = builder.build();
            ccScroll.addCell(appIconView, X, O, 1, 1);
        }

        flPanel.setScaleX(0);
        flPanel.setScaleY(0);

        // The pivot is three quarters across and down the tapped cell, in window coordinates, so
        // the panel seems to grow out of that cell.
        int[] p = {0, 0};
        view.getLocationInWindow(p);
        flPanel.setPivotX(p[0] + view.getWidth() * 3 / 4f);
        flPanel.setPivotY(p[1] + view.getHeight() * 3 / 4f);

        // Posted so the new cells are added before the animation starts; showPanel clears
        // isAnimating when it ends.
        flPanel.post(this::showPanel);
    }

    /**
     * Fades and shrinks the category grid to 92% while the panel scales up from zero to full size.
     */
    private void showPanel() {
        llContent.animate().alpha(0).scaleX(0.92f).scaleY(0.92f).start();

        flPanel.animate().alpha(1).scaleX(1).scaleY(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
            }
        }).start();
    }

    private static int compareCategories(AppCategory c1, AppCategory c2) {
        int x1 = c1.getPosition(), x2 = c2.getPosition();
        return x1 == x2 ? 0 : (x1 < x2 ? -1 : 1);
    }

    /**
     * Any category with more than four apps is collapsed.
     */
    private static void collapseLargeCategories(ArrayList<AppCategory> categories) {
        for (AppCategory category : categories) {
            if (category.getApps().size() > 4) {
                category.collapse();
            }
        }
    }

    /**
     * Acts only while the mask is visible, so repeat calls from drags and taps don't reopen the
     * keyboard or switch adapters again.
     */
    private void showSearchMode() {
        if (llMask.getVisibility() == VISIBLE) {
            llMask.setVisibility(GONE);
            rlSearch.setVisibility(VISIBLE);
            tvCancel.setVisibility(VISIBLE);

            LauncherUtils.showKeyboard(getContext(), etSearch);

            showSearchList();
        }
    }

    /**
     * Shows the app library tutorial once its setting allows, highlighting a snapshot of the first
     * grid cell. If the cell or snapshot can't be made, it passes a zero size and the screen
     * center instead.
     */
    private void showTutorial() {
        if (Home.instance != null && Home.instance.tutorialView != null) {
            if (AppSettings.getInstance().isShowTutorial("tutorial_id_app_library")) {
                View cellView = null;
                BitmapDrawable bitmap = null;
                try {
                    cellView = rcView.getLayoutManager().findViewByPosition(0);
                    // The drawing cache is turned on to copy the cell's bitmap, and turned off
                    // again in the tutorial's action callback.
                    cellView.setDrawingCacheEnabled(true);
                    bitmap = new BitmapDrawable(getContext().getResources(), cellView.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false));
                } catch (Exception ingored) {
                }
                int size[] = new int[2];
                if (bitmap != null && cellView != null) {
                    size[0] = cellView.getWidth();
                    size[1] = cellView.getHeight();
                } else {
                    size[0] = 0;
                    size[1] = 0;
                }

                int location[] = new int[2];
                if (bitmap != null && cellView != null) {
                    cellView.getLocationOnScreen(location);
                } else {
                    location[0] = (int) (location[0] + Application.getInstance().getScreenWidth() / 2f);
                    location[1] = (int) (location[1] + Application.getInstance().getScreenHeight() / 2f);
                }

                View finalCellView = cellView;
                Home.instance.tutorialView.showTutorial(bitmap, getContext().getString(R.string.help_tutorial_app_library), "tutorial_id_app_library", size, location, new OnActionListener() {
                    @Override
                    public void onAction() {
                        if (finalCellView != null)
                            finalCellView.setDrawingCacheEnabled(false);
                    }
                });
            }
        }
    }

    /**
     * Locale-aware label order, using the default locale's Collator.
     */
    private static int compareLabels(App o1, App o2) {
        return Collator.getInstance().compare(o1.getLabel(), o2.getLabel());
    }

    private void hideKeyboard() {
        LauncherUtils.hideKeyboard(getContext(), etSearch);
    }

    private void onPanelClick(View view) {
        closePanel();
    }

    private void onPanelBackgroundClick(View v) {
        closePanel();
    }

    private void onHeaderClick(View view) {
        showSearchMode();
    }

    private void onClearClick(View view) {
        etSearch.setText("");
    }

    private void onCancelClick(View view) {
        closeSearch();
    }

    /**
     * Redraws only the grid item at the category's position value.
     */
    private void notifyCategoryChanged(AppCategory recentCategory) {
        categoryAdapter.notifyItemChanged(recentCategory.getPosition());
    }

    private void showTutorialIfNeeded() {
        showTutorial();
    }

    /**
     * Applies the current dark mode setting to the blurred header and redraws every category cell.
     */
    public void updateStyle() {
        bvHeader.darkMode = AppSettings.getInstance().isDarkMode();
        bvHeader.invalidate();
        if (categoryAdapter != null)
            categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used by both touch methods to measure drag
     * distance.
     */
    private float touchDownX;
    private float touchDownY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                touchDownTime = System.currentTimeMillis();
                swipeDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx2 = event.getRawX() - touchDownX;
                float dy2 = event.getRawY() - touchDownY;
                if (Math.abs(dx2) >= 36) {
                    return true;
                }
                if (dy2 >= 36 && rcView.getLayoutManager() instanceof GridLayoutManager) {
                    if (gridLayoutManager != null) {
                        if (gridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0
                                && flPanel.getVisibility() != View.VISIBLE) {
                            return true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                swipeDirection = 0;
                break;

        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Holds the down time, and on release is overwritten with the gesture's length in ms, used for
     * swipe speed.
     */
    private long touchDownTime = 0;
    /**
     * 0 means no direction yet, 1 horizontal, 2 vertical, and -1 means the pull has already opened
     * search, so the rest of the gesture's moves are ignored.
     */
    private int swipeDirection = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                touchDownTime = System.currentTimeMillis();
                swipeDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (swipeDirection == -1)
                    break;

                float dx = event.getRawX() - touchDownX;
                float dy = event.getRawY() - touchDownY;

                // The direction is fixed by the first axis to pass 36 px, with horizontal checked
                // first, and then kept for the whole gesture.
                if (swipeDirection == 0) {
                    if (Math.abs(dx) >= 36)
                        swipeDirection = 1;
                    else if (Math.abs(dy) >= 36) {
                        swipeDirection = 2;
                    }
                }
                if (swipeDirection == 1) {
                    DesktopTransition.moveAppLibrary(this, dx);
                } else if (swipeDirection == 2) {
                    // Vertical pulls move the list down at 40% of the distance past the 36 px
                    // threshold and fade it out over 180 px. Example: dy 486 gives translationY
                    // 180 and alpha 0, which opens search.
                    if (dy < 36) {
                        rcView.setTranslationY(0);
                        rcView.setAlpha(1);
                    } else {
                        float deltaUp = 0 - (dy - 36);
                        float translationY = 0 - deltaUp * 0.4f;
                        rcView.setTranslationY(translationY);

                        float alpha = 1 - Math.abs(translationY) / 180;
                        rcView.setAlpha(alpha);

                        if (rcView.getAlpha() <= 0) {//on scroll away
                            swipeDirection = -1;
                            showSearchMode();
                            // Search mode is switched on first; then the list is animated back so
                            // the search results show in place.
                            rcView.post(this::restoreRecyclerView);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Speeds are in pixels per millisecond; more than 1 counts as fast. Example: 300
                // px in 200 ms is 1.5, a fast swipe.
                touchDownTime = System.currentTimeMillis() - touchDownTime;

                boolean isFastSwipe = false;
                if (swipeDirection == 1) {
                    float swipeSpeed = (event.getRawX() - touchDownX) / touchDownTime;
                    isFastSwipe = swipeSpeed > 1f;
                } else if (swipeDirection == 2) {
                    float swipeSpeed = (event.getRawY() - touchDownY) / touchDownTime;
                    isFastSwipe = swipeSpeed > 1f;
                }

                if (swipeDirection == 1) {
                    if (Home.instance != null) {
                        // On release, the library stays open if it was not moved right, or if it
                        // moved less than 30% of its width slowly. Example: 270 of 1080 px is 25%,
                        // so it stays unless the swipe was fast; otherwise it is hidden.
                        if (getTranslationX() <= 0)
                            Home.instance.showAppLibrary(false);
                        else if (Math.abs(getTranslationX()) / getWidth() < 0.3f
                                && !isFastSwipe) {
                            Home.instance.showAppLibrary(false);
                        } else {
                            Home.instance.hideAppLibrary();
                        }
                    }
                } else if (swipeDirection == 2) {
                    // A fast downward flick opens search even if the list did not fade fully; a
                    // slow pull just springs the list back.
                    if (isFastSwipe) {
                        showSearchMode();
                        rcView.post(this::restoreRecyclerViewAfterClose);
                    } else {
                        rcView.animate().translationY(0).alpha(1f).setListener(null).start();
                    }
                }
                swipeDirection = 0;
            }
        }
        return super.onTouchEvent(event);
    }

}
