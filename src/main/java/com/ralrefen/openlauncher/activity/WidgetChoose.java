/*
 * Groups other apps' widget providers into one WidgetChooseItem per package on a background
 * thread, sorts the groups by label with a Collator, and then filters them on the UI thread by the
 * search text. allItems keeps the full list, and the adapter's items hold the filtered view. A
 * row, or one of three header buttons that gather the launcher's own providers, fills the apply
 * sheet with one preview page per provider. Apply takes the provider on the current page, finishes
 * the activity and passes the provider to Home.instance.bindWidget with the EXTRA_SLIDE_MENU flag.
 */
package com.ralrefen.openlauncher.activity;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.alnolor.base.view.EditTextExt;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.adapter.WidgetChooseAdapter;
import com.ralrefen.openlauncher.model.WidgetChooseItem;
import com.ralrefen.openlauncher.widgets.receiver.Battery11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Battery22Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Photo22Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather11Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather21Provider;
import com.ralrefen.openlauncher.widgets.receiver.Weather22Provider;
import com.rd.PageIndicatorView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.settings.LauncherUtils;
import app.ui.adapter.WidgetChooseListener;
import app.ui.adapter.WidgetPreviewPagerAdapter;
import app.util.StringUtils;
import app.util.ThreadUtils;

// The widget picker opened by the edit-mode "+": the launcher's own widgets in the header, then the other apps' widgets.
// A row opens the apply sheet with the sizes of that widget; "add" binds the shown one through Home.
public class WidgetChoose extends AppCompatActivity implements WidgetChooseListener {
    // true: the widget goes to the slide menu instead of the current desktop page
    public static final String EXTRA_SLIDE_MENU = "slideMenu";

    RelativeLayout rlAll;
    RelativeLayout rlContent;
    RelativeLayout rlHeaderSearch;
    EditTextExt etSearch;
    TextViewExt tvCancel;
    ImageView ivClose;
    ImageView ivCloseApply;
    RecyclerView rcView;
    RelativeLayout rlApplyAll;
    RelativeLayout rlApplyContent;
    LinearLayout llApply;
    TextViewExt applyTvLabel;
    ImageView applyIvIcon;
    ProgressBar pb;
    ViewPager vp;
    PageIndicatorView pagerIndicator;

    private WidgetChooseAdapter adapter;
    private WidgetPreviewPagerAdapter previewAdapter;
    /**
     * Filled once by loadWidgets on the UI thread; filtering reads it but never changes it.
     */
    private final ArrayList<WidgetChooseItem> allItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_choose);
        ButterKnife.bind(this);

        adapter = new WidgetChooseAdapter(this);
        adapter.setListener(this);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterItems(s.toString());
            }
        });
        // Clearing the text triggers afterTextChanged, which brings back the full list and the
        // header.
        tvCancel.setOnClickListener(v -> {
            etSearch.setText("");
            LauncherUtils.hideKeyboard(this, etSearch);
        });
        ivClose.setOnClickListener(v -> finish());
        // A tap on the backdrop closes the picker.
        rlAll.setOnClickListener(v -> finish());
        // A clickable content panel takes the taps inside it, so they don't reach rlAll and close
        // the picker.
        rlContent.setOnClickListener(v -> {
        });
        ivCloseApply.setOnClickListener(v -> rlApplyAll.setVisibility(View.GONE));
        rlApplyAll.setOnClickListener(v -> rlApplyAll.setVisibility(View.GONE));
        // Likewise keeps taps inside the apply sheet from reaching rlApplyAll, which hides the
        // sheet.
        rlApplyContent.setOnClickListener(v -> {
        });
        llApply.setOnClickListener(v -> addShownWidget());

        // getInstalledProviders runs off the UI thread; the result returns through runOnUiThread.
        ThreadUtils.execute(this::loadWidgets);
    }

    // one row per app with widgets, the launcher's own ones excluded (they are the header buttons)
    private void loadWidgets() {
        List<AppWidgetProviderInfo> providers = AppWidgetManager.getInstance(this).getInstalledProviders();
        ArrayList<WidgetChooseItem> items = new ArrayList<>();
        for (AppWidgetProviderInfo info : providers) {
            if (info.provider.getPackageName().equals(getPackageName())) continue;
            WidgetChooseItem row = null;
            // Linear search for an existing row of the same package. Example: providers A1, B1, A2
            // give row A with A1 and A2, and row B with B1.
            for (WidgetChooseItem item : items) {
                if (item.getProvider().getPackageName().equals(info.provider.getPackageName())) {
                    row = item;
                    break;
                }
            }
            if (row == null) {
                items.add(new WidgetChooseItem(info));
            } else {
                row.getList().add(info);
            }
        }
        // Collator.getInstance() uses the default locale, so labels sort in that locale's order
        // rather than by raw character codes.
        Collections.sort(items, (i1, i2) -> Collator.getInstance().compare(i1.getLabel(), i2.getLabel()));
        runOnUiThread(() -> {
            allItems.addAll(items);
            // Uses the current text, because the user may have typed while the providers were
            // loading.
            filterItems(etSearch.getText().toString());
            pb.setVisibility(View.GONE);
        });
    }

    private void filterItems(String text) {
        // An empty query matches every item, since contains("") is always true; only then is the
        // header shown.
        String query = StringUtils.normalizeForSearch(text, true, true);
        adapter.getItems().clear();
        for (WidgetChooseItem item : allItems) {
            // Matches against each item's search name, not its raw label.
            if (item.getSearchName().contains(query)) {
                adapter.getItems().add(item);
            }
        }
        // The header with the launcher's own widgets is hidden while a query is active.
        adapter.setHeaderHidden(!query.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void showApply(WidgetChooseItem item) {
        applyTvLabel.setText(item.getLabel());
        // The sheet's icon comes from the item's first provider, loaded at density 320.
        applyIvIcon.setImageDrawable(item.getList().get(0).loadIcon(this, 320));
        // a new adapter each time, so the preview pages show this item's sizes
        previewAdapter = new WidgetPreviewPagerAdapter(getSupportFragmentManager());
        previewAdapter.getWidgets().addAll(item.getList());
        vp.setAdapter(previewAdapter);
        // Rebinding makes the indicator count the new adapter's pages.
        pagerIndicator.setViewPager(vp);
        // Example: three sizes show the indicator; a single size hides it.
        pagerIndicator.setVisibility(item.getList().size() > 1 ? View.VISIBLE : View.GONE);
        rlApplyAll.setVisibility(View.VISIBLE);
    }

    // the launcher's own widget in its three sizes
    private void showOwnWidget(Class<?>... providers) {
        // Stays null when none of the given classes is an installed provider of this package, and
        // then no sheet opens.
        WidgetChooseItem item = null;
        for (Class<?> provider : providers) {
            // The outer loop follows the order of the classes passed, so the preview pages come in
            // that order. The label comes from the first match.
            for (AppWidgetProviderInfo info : AppWidgetManager.getInstance(this).getInstalledProviders()) {
                if (info.provider.getPackageName().equals(getPackageName()) && info.provider.getClassName().equals(provider.getName())) {
                    if (item == null) {
                        item = new WidgetChooseItem(info);
                        item.setLabel(info.loadLabel(getPackageManager()));
                    } else {
                        item.getList().add(info);
                    }
                }
            }
        }
        if (item != null) {
            showApply(item);
        }
    }

    private void addShownWidget() {
        // previewAdapter is set only by showApply, which also makes the sheet with llApply
        // visible. The page is read before finish.
        AppWidgetProviderInfo info = previewAdapter.getWidgets().get(vp.getCurrentItem());
        finish();
        // When there is no Home instance, the chosen widget is not bound.
        if (Home.instance != null) {
            Home.instance.bindWidget(info, getIntent().getBooleanExtra(EXTRA_SLIDE_MENU, false));
        }
    }

    /**
     * Called by the adapter when a provider row is tapped.
     */
    @Override
    public void onWidgetChosen(WidgetChooseItem item) {
        showApply(item);
    }

    // header button "Battery"
    @Override
    public void onCloseRequested() {
        showOwnWidget(Battery11Provider.class, Battery21Provider.class, Battery22Provider.class);
    }

    // header button "Weather"
    @Override
    public void onRefresh() {
        showOwnWidget(Weather11Provider.class, Weather21Provider.class, Weather22Provider.class);
    }

    // header button "Photo"
    @Override
    public void onConfirm() {
        showOwnWidget(Photo11Provider.class, Photo21Provider.class, Photo22Provider.class);
    }
}
