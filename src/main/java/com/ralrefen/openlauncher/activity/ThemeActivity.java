/*
 * Fetches the theme store's category list from the configured host on a background thread, parses
 * each JSON array element into a ThemeCategory with Gson, and hands the list back to the UI
 * thread. The categories fill a ThemeCategoryPagerAdapter shown in the ViewPager. Every edit to
 * the search box passes the full text to the adapter. A progress bar covers the load; a failed
 * request shows a toast and leaves the pager empty.
 */
package com.ralrefen.openlauncher.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alnolor.base.activity.BaseActivity;
import com.alnolor.base.view.EditTextExt;
import com.google.gson.Gson;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.theme.ThemeCategory;

import org.json.JSONArray;

import java.util.ArrayList;

import app.core.AppContext;
import app.settings.LauncherUtils;
import app.ui.adapter.ThemeCategoryPagerAdapter;
import app.util.Logger;
import app.util.ThreadUtils;
import okhttp3.Request;
import okhttp3.Response;

// the built-in "Themes" app: the theme store's categories as pages of theme grids, with a search over all of them
public class ThemeActivity extends BaseActivity {
    private EditTextExt etSearch;
    private ProgressBar pb;
    private ViewPager vp;
    private ThemeCategoryPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        etSearch = findViewById(R.id.activity_theme_etSearch);
        pb = findViewById(R.id.activity_theme_pb);
        vp = findViewById(R.id.activity_theme_vp);

        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The pager pages are fragments, so the adapter needs the support fragment manager.
        adapter = new ThemeCategoryPagerAdapter(getSupportFragmentManager());
        // a page is scrolled or a theme opened: the keyboard goes away
        adapter.setListener(() -> LauncherUtils.hideKeyboard(ThemeActivity.this, etSearch));
        vp.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearing the field, which passes an empty string.
                adapter.setSearchQuery(s.toString());
            }
        });

        // Loading starts only after the adapter and the watcher exist, so showCategories can fill
        // the adapter at once.
        loadCategories();
    }

    private void loadCategories() {
        pb.setVisibility(View.VISIBLE);
        ThreadUtils.execute(() -> {
            // Null, not an empty list, marks failure. It stays null on a non-successful status and
            // on any exception from the network, JSON or Gson. A successful empty array gives an
            // empty list and no toast.
            ArrayList<ThemeCategory> categories = null;
            try {
                String url = AppContext.getInstance().getConfig().getWeatherHost() + "/android/apps/list_theme.php";
                Logger.d("url list theme: " + url);
                Request request = new Request.Builder().url(url).build();
                Response response = AppContext.getInstance().getOkHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    categories = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is read with getString, so an object element becomes its
                        // JSON text and is parsed again by Gson into a category.
                        categories.add(new Gson().fromJson(jsonArray.getString(i), ThemeCategory.class));
                    }
                }
            } catch (Exception e) {
                Logger.w("list theme " + e.getMessage());
            }
            // Copied to a local that is never reassigned, because the lambda below can't capture
            // the reassigned variable.
            ArrayList<ThemeCategory> result = categories;
            // showCategories touches views, so it must run on the UI thread.
            runOnUiThread(() -> showCategories(result));
        });
    }

    private void showCategories(ArrayList<ThemeCategory> categories) {
        pb.setVisibility(View.GONE);
        if (categories == null) {
            Toast.makeText(this, R.string.theme_load_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared before addAll so that a second load replaces the categories instead of appending
        // to them.
        adapter.categories.clear();
        adapter.categories.addAll(categories);
        adapter.notifyDataSetChanged();
    }
}
