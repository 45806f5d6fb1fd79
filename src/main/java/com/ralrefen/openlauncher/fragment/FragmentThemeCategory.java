/*
 * Shows one theme category's themes in a two-column grid and filters them by a search query.
 * newInstance stores the category and an initial query in the arguments; onCreate reads them back,
 * and onCreateView inflates the layout only once, binds rcView and calls initView, which fills the
 * adapter and applies any pending query. search may be called before the view exists: it records
 * the query and returns, and initView applies it later. Non-empty queries are filtered on a
 * background AsyncTask that replaces the adapter contents, and a new query cancels the previous
 * task.
 */
package com.ralrefen.openlauncher.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.adapter.ThemeItemAdapter;
import com.ralrefen.openlauncher.theme.ThemeCategory;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.ui.adapter.ActionListener;

import app.util.StringUtils;
import app.util.Logger;

import app.settings.GridSpacingDecoration;

public class FragmentThemeCategory extends Fragment {
    @BindView(R.id.rcView)
    RecyclerView rcView;

    /**
     * Kept across view recreation so inflation and initView run once; it is re-wrapped in a fresh
     * FrameLayout each time.
     */
    private View rootView;
    private FrameLayout container;
    private ThemeItemAdapter themeAdapter;
    private ThemeCategory themeCategory;
    private String query;
    private ActionListener categoryListener;

    /**
     * The category goes through putSerializable, so ThemeCategory must be Serializable.
     */
    public static FragmentThemeCategory newInstance(ThemeCategory category, String query) {
        Bundle args = new Bundle();
        args.putSerializable("themeCategory", category);
        args.putString("qValue", query);
        FragmentThemeCategory fragment = new FragmentThemeCategory();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Errors while building the adapter are logged; if the adapter was never built, later searches
     * return early.
     */
    public void initView() {
        try {
            themeAdapter = new ThemeItemAdapter(getContext());
            themeAdapter.setListener(categoryListener);
            themeAdapter.items.clear();
            themeAdapter.items.addAll(themeCategory.getList_themes());

            rcView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            rcView.addItemDecoration(new GridSpacingDecoration(getContext(), 2));
            rcView.setAdapter(themeAdapter);
            rcView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                    super.onScrollStateChanged(recyclerView, state);
                    // State 1 is RecyclerView's dragging state, so the listener hears when the
                    // user starts dragging the grid.
                    if (state == 1) {
                        if (categoryListener != null) {
                            categoryListener.onAction();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

        } catch (Exception e) {
            Logger.logError("initView", e);
        }
        if (!TextUtils.isEmpty(query)) {
            search(query);
        }
    }

    private SearchTask searchTask = null;

    public void search(String q) {
        query = q;
        // The query is saved before this check, so a call made before initView is applied once the
        // view is built.
        if (themeCategory == null || themeAdapter == null) {
            return;
        }
        // An empty query restores the full list at once on the calling thread.
        if (TextUtils.isEmpty(q)) {
            themeAdapter.items.clear();
            themeAdapter.items.addAll(themeCategory.getList_themes());
            themeAdapter.notifyDataSetChanged();
        } else {
            // A cancelled AsyncTask does not reach onPostExecute, so an older, slower search
            // cannot overwrite newer results.
            if (searchTask != null) {
                if (!searchTask.isCancelled()) {
                    searchTask.cancel(true);
                }
                searchTask = null;
            }
            searchTask = new SearchTask();
            searchTask.execute(StringUtils.toSearchText(q, true, true));
        }
    }

    /**
     * Matches in two passes: first themes whose search name contains the whole query, then themes
     * containing any single space-separated word, skipping duplicates, so full matches come first.
     * For "dark blue", "dark blue sky" comes from pass one and "blue ocean" from pass two.
     */
    class SearchTask extends AsyncTask<String, Void, ArrayList<ThemeCategory.ThemeItem>> {
        @Override
        protected ArrayList<ThemeCategory.ThemeItem> doInBackground(String... strings) {
            ArrayList<ThemeCategory.ThemeItem> list = new ArrayList<>();

            for (ThemeCategory.ThemeItem theme : themeCategory.getList_themes()) {
                if (theme.getSearchName().contains(strings[0])) {
                    list.add(theme);
                }
            }

            try {
                String[] words = strings[0].split(" ");
                for (ThemeCategory.ThemeItem theme : themeCategory.getList_themes()) {
                    for (String word : words) {
                        if (theme.getSearchName().contains(word)) {
                            if (!list.contains(theme)) {
                                list.add(theme);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<ThemeCategory.ThemeItem> themeItems) {
            super.onPostExecute(themeItems);
            // Runs on the main thread, replacing the adapter's items and redrawing the grid.
            themeAdapter.items.clear();
            themeAdapter.items.addAll(themeItems);
            themeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made through newInstance; without arguments getArguments
        // returns null.
        themeCategory = (ThemeCategory) getArguments().get("themeCategory");

        query = getArguments().getString("qValue");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the old wrapper must release rootView before the new
        // one adds it.
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }

        this.container = new FrameLayout(getActivity());

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_theme_category, container, false);
            ButterKnife.bind(this, rootView);
            initView();
        }

        this.container.addView(rootView);

        return this.container;
    }

    public void setCategoryListener(ActionListener categoryListener) {
        this.categoryListener = categoryListener;
    }
}
