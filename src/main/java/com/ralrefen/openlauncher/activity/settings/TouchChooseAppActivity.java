/*
 * Lets the user pick an installed app to assign to one numbered touch slot, with a live search
 * over app labels. onCreate reads the slot index from the intent, loads the shown apps into
 * allApps, copies them into filteredApps and displays that list. Typing either restores the full
 * list or starts a background SearchAppsTask that rebuilds filteredApps. Picking an app stores its
 * package and class under the slot, and every exit through onBackPressed posts two ActionEvents on
 * the default EventBus before closing.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.adapter.TouchAppsAdapter;
import com.ralrefen.openlauncher.model.App;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.alnolor.base.activity.BaseActivity;

import app.settings.ActionEvent;
import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.LauncherUtils;
import app.ui.adapter.AppSelectListener;

import app.util.Logger;
import app.util.StringUtils;

public class TouchChooseAppActivity extends BaseActivity {
    @BindView(R.id.touch_choose_app_actionbar_tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.touch_choose_app_actionbar_etSearch)
    AppCompatEditText etSearch;
    @BindView(R.id.touch_choose_app_actionbar_ivSearch)
    ImageView ivSearch;
    @BindView(R.id.touch_choose_app_rcView)
    RecyclerView rcView;

    /**
     * allApps is filled once in onCreate and only read afterwards. filteredApps is the list given
     * to the adapter; it is cleared and refilled in place rather than reassigned.
     */
    private ArrayList<App> allApps = new ArrayList<>();
    private ArrayList<App> filteredApps = new ArrayList<>();
    private TouchAppsAdapter adapter;
    /**
     * Slot index taken from the intent extra "position". It stays 0 if the intent has no extras or
     * no such key.
     */
    private int targetPosition = 0;

    @Override
    public void applyTheme() {
        super.applyTheme();
        if (AppSettings.getInstance().isDarkMode()) {
            ivSearch.setColorFilter(getIconColor());
        }
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the events are posted and the activity finishes. etSearch
        // is null only before ButterKnife.bind has run.
        if (etSearch != null) {
            LauncherUtils.hideKeyboard(this, etSearch);
        }
        // Both events are posted on every exit, whether or not an app was picked. The second event
        // also carries the values true and 1000.
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent("action_resume_touch_panel"));
        org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent("action_show_touch_panel", true, 1000));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.touch_choose_app);
        ButterKnife.bind(this);

        // getExtras returns null when the intent has no extras. The resulting exception is
        // swallowed and targetPosition keeps 0.
        try {
            targetPosition = getIntent().getExtras().getInt("position");
        } catch (Exception ignore) {
        }

        findViewById(R.id.llBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening shows the field, hides the title, raises the keyboard and switches to a
                // close icon. Closing does the reverse. Both branches clear the text, which fires
                // afterTextChanged, and empty text resets filteredApps to every app.
                if (etSearch.getVisibility() == View.VISIBLE) {
                    etSearch.setText("");
                    etSearch.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);
                    LauncherUtils.hideKeyboard(TouchChooseAppActivity.this, etSearch);
                    ivSearch.setImageResource(R.drawable.ic_search_white_48dp);
                } else {
                    etSearch.setText("");
                    etSearch.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.GONE);
                    LauncherUtils.showKeyboard(TouchChooseAppActivity.this, etSearch);
                    ivSearch.setImageResource(R.drawable.ic_close_white_48dp);
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A search still running is cancelled first. Because onPostExecute checks
                // isCancelled, a slower result for an older query cannot overwrite the list for
                // the newer one.
                if (searchTask != null) {
                    if (!searchTask.isCancelled()) {
                        searchTask.cancel(true);
                    }
                    searchTask = null;
                }
                // Empty text skips the background task and restores every app at once.
                if (TextUtils.isEmpty(etSearch.getText().toString())) {
                    filteredApps.clear();
                    filteredApps.addAll(allApps);
                    adapter.notifyDataSetChanged();
                } else {
                    searchTask = new SearchAppsTask(TouchChooseAppActivity.this);
                    // The query is normalized with the same flags that doInBackground applies to
                    // each label, so both sides are compared in one form.
                    searchTask.execute(StringUtils.normalize(etSearch.getText().toString(), true, true));
                }
            }
        });

        allApps.addAll(AppManager.getInstance(this).getShowApps());
        filteredApps.addAll(allApps);

        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setHasFixedSize(true);
        // A selection saves "package-class": package com.x and class com.x.Main give
        // "com.x-com.x.Main". It then leaves through onBackPressed.
        adapter = new TouchAppsAdapter(this, new AppSelectListener() {
            @Override
            public void onAppSelected(App item) {
                AppSettings.getInstance().setTouchPackageName(targetPosition, item.getPackageName() + "-" + item.getClassName());
                onBackPressed();
            }
        }, filteredApps);
        rcView.setAdapter(adapter);
    }

    /**
     * Holds the search in flight, if any. It is replaced on every non-empty text change and set to
     * null when cancelled.
     */
    private SearchAppsTask searchTask = null;

    /**
     * doInBackground reads the enclosing activity's allApps directly. onPostExecute reaches the
     * activity through activityRef and skips the update if the activity is gone.
     */
    class SearchAppsTask extends AsyncTask<String, Void, ArrayList<App>> {

        private WeakReference<TouchChooseAppActivity> activityRef;

        SearchAppsTask(TouchChooseAppActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected ArrayList<App> doInBackground(String... params) {
            ArrayList<App> result = new ArrayList<>();
            Logger.log("search value: " + params[0]);
            for (App app : allApps) {
                // Checked for each app, so a cancelled search stops early; the partial list of a
                // cancelled task is never shown.
                if (isCancelled()) {
                    break;
                }
                // Substring match: the query "cam" keeps any label whose normalized form contains
                // "cam" anywhere, not only at the start.
                if (StringUtils.normalize(app.getLabel(), true, true).contains(params[0])) {
                    result.add(app);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<App> apps) {
            super.onPostExecute(apps);
            if (isCancelled()) {
                return;
            }
            TouchChooseAppActivity activity = activityRef.get();
            if (activity != null) {
                // Replaces the shown list with the matches and makes the adapter redraw.
                activity.filteredApps.clear();
                activity.filteredApps.addAll(apps);
                activity.adapter.notifyDataSetChanged();
            }

        }
    }
}
