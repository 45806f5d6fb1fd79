/*
 * Lets the user pick which installed apps are locked, then saves the choices and, when no password
 * exists yet, sends them on to set one up. Each onResume shows a loading overlay and hands
 * loadApps to ThreadUtils.runInBackground. loadApps builds the full list and posts it to
 * onAppsLoaded with runOnUiThread, which fills allItems and its copy filteredItems that the
 * adapter shows. Searching narrows filteredItems from allItems through SearchTask. Saving always
 * writes from allItems, so apps hidden by a search are saved too.
 */
package com.ralrefen.openlauncher.activity.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.adapter.AdapterAppLock;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.AppLockItem;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import com.alnolor.base.activity.BaseActivity;

import app.ui.adapter.OnAdapterReadyListener;

import app.util.Logger;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.DefaultAppList;
import app.settings.DividerDecoration;
import app.settings.FingerprintHelper;
import app.settings.ItemManager;
import app.settings.LauncherUtils;

import app.util.StringUtils;
import app.util.ThreadUtils;

public class SettingsAppLock extends BaseActivity {

    /**
     * Reset-password button; setupRecyclerView shows it only when a lock style and a password are
     * both stored.
     */
    @BindView(R.id.ivResetPass)
    ImageView ivResetPass;

    /**
     * Filters allItems by label on a worker thread and swaps the result into filteredItems on the
     * UI thread; a cancelled task never reaches onPostExecute, so a stale query cannot overwrite a
     * newer one.
     */
    class SearchTask extends AsyncTask<String, Void, ArrayList<AppLockItem>> {
        @Override
        protected ArrayList<AppLockItem> doInBackground(String... strings) {
            ArrayList<AppLockItem> items = new ArrayList<>();
            for (AppLockItem item : allItems) {
                // strings[0] was already run through the same normalize call with the same flags
                // in afterTextChanged, so label and query are compared in the same form; for
                // example, a query "ma" keeps every item whose normalized label contains "ma".
                if (StringUtils.normalize(item.getApp().getLabel(), true, true).contains(strings[0]))
                    items.add(item);
            }
            return items;
        }

        @Override
        protected void onPostExecute(ArrayList<AppLockItem> items) {
            super.onPostExecute(items);

            // filteredItems is cleared and refilled in place, never reassigned, because it is the
            // list instance given to the adapter in setupRecyclerView.
            filteredItems.clear();
            filteredItems.addAll(items);

            adapter.notifyDataSetChanged();
        }
    }

    @BindView(R.id.tvTitle)
    TextViewExt tvTitle;
    @BindView(R.id.rcView)
    RecyclerView rcView;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.tvMsg1)
    TextViewExt tvMsg1;
    @BindView(R.id.ivCloseSearch)
    ImageView ivCloseSearch;
    @BindView(R.id.etSearch)
    AppCompatEditText etSearch;
    @BindView(R.id.rlSearch)
    RelativeLayout rlSearch;
    @BindView(R.id.tvLock)
    TextViewExt tvLock;
    @BindView(R.id.flLoading)
    FrameLayout flLoading;
    @BindView(R.id.rlAll)
    RelativeLayout rlAll;

    /**
     * Master list of every app with its lock state and label text; loading, counting and saving
     * all use this list, while filteredItems is only what is on screen.
     */
    private ArrayList<AppLockItem> allItems = new ArrayList<>();
    private ArrayList<AppLockItem> filteredItems = new ArrayList<>();
    private AdapterAppLock adapter;
    /**
     * The running search, kept so the next keystroke can cancel it; null when none is pending.
     */
    private SearchTask searchTask = null;

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Only dark mode overrides the list background, with the color BaseActivity reports.
        if (AppSettings.getInstance().isDarkMode()) {
            rcView.setBackgroundColor(getBackgroundColor());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_app_lock);
        ButterKnife.bind(this);

        // Without custom icons the screen and navigation bar get a fixed light gray background.
        if (!com.ralrefen.openlauncher.Application.getInstance().isCustomIconEnabled()) {
            rlAll.setBackgroundColor(Color.parseColor("#DDDDDD"));
            getWindow().setNavigationBarColor(Color.parseColor("#DDDDDD"));
        }

        // The adapter must exist before bindListeners, which registers its ready listener.
        setupRecyclerView();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the password screen reloads lock states and
        // drops any toggles that were not saved.
        flLoading.setVisibility(View.VISIBLE);
        ThreadUtils.runInBackground(this::loadApps);
    }

    private void bindListeners() {
        flLoading.setOnClickListener(view -> {
            // consumes clicks while the loading overlay is shown
        });
        findViewById(R.id.llBack).setOnClickListener(this::onBackClick);

        adapter.setListener(new OnAdapterReadyListener() {
            @Override
            public void onReady() {
                // Recounts locked apps whenever the adapter signals onReady, so the button label
                // follows the toggles.
                updateLockCount();
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The message and the search bar share one spot: the icon switches between them,
                // and hiding the bar clears the text, which resets the filter through
                // afterTextChanged.
                if (tvMsg1.getVisibility() == View.VISIBLE) {
                    tvMsg1.setVisibility(View.GONE);
                    rlSearch.setVisibility(View.VISIBLE);
                    LauncherUtils.showKeyboard(SettingsAppLock.this, etSearch);
                } else {
                    tvMsg1.setVisibility(View.VISIBLE);
                    rlSearch.setVisibility(View.GONE);
                    etSearch.setText("");
                    LauncherUtils.hideKeyboard(SettingsAppLock.this, etSearch);
                }
            }
        });
        ivCloseSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvMsg1.setVisibility(View.VISIBLE);
                rlSearch.setVisibility(View.GONE);
                etSearch.setText("");
                LauncherUtils.hideKeyboard(SettingsAppLock.this, etSearch);
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cancel any earlier search first so results for an old query cannot land after
                // the new ones.
                if (searchTask != null) {
                    if (!searchTask.isCancelled()) searchTask.cancel(true);
                    searchTask = null;
                }
                // An empty query restores the full list right away, without starting a background
                // task.
                if (etSearch.getText().toString().isEmpty()) {
                    filteredItems.clear();
                    filteredItems.addAll(allItems);

                    adapter.notifyDataSetChanged();
                } else {

                    searchTask = new SearchTask();

                    // The query is normalized once here rather than for each item inside the task.
                    String search = StringUtils.normalize(etSearch.getText().toString(), true, true);
                    searchTask.execute(search);
                }
            }
        });
        tvLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flLoading.setVisibility(View.VISIBLE);
                // Saving is done in the background behind the overlay; the overlay's empty click
                // listener blocks further taps until onLockStatesSaved hides it.
                ThreadUtils.runInBackground(this::saveLockStates);
            }

            private void saveLockStates() {
                // Stores every app, locked or not, as 1 or 0, so apps that were unlocked get
                // cleared as well.
                for (AppLockItem item : allItems) {
                    ItemManager.getInstance().setAppLock(item.getApp().getPackageName(), item.getApp().getClassName(),item.isStatus()?   1 : 0);
                }

                runOnUiThread(this::onLockStatesSaved);
            }

            private void onLockStatesSaved() {
                flLoading.setVisibility(View.GONE);

                // Same test setupRecyclerView uses for the reset button: style -1 or an empty
                // stored password means no password has been set.
                boolean passEmpty = AppSettings.getInstance().getStyleAppLock() == -1
                        || TextUtils.isEmpty(AppSettings.getInstance().getPassAppLock());

                // Three outcomes: no app locked closes the screen; locked apps but no password
                // leads to password setup; otherwise a confirmation toast and close.
                if (ItemManager.getInstance().getAppLockCount() == 0) {
                    finish();
                } else if (passEmpty) {
                    // The fingerprint choice is offered only when the platform supports it,
                    // hardware is found and a fingerprint is enrolled; otherwise the password
                    // screen opens directly.
                    if (FingerprintHelper.isSupported()
                            && FingerprintHelper.isHardwareDetected(SettingsAppLock.this)
                            && FingerprintHelper.hasEnrolledFingerprints(SettingsAppLock.this)) {

                        AlertDialog.Builder builder = LauncherUtils.createDialogBuilder(SettingsAppLock.this);
                        builder.setTitle(getString(R.string.app_lock_request_fingerprint));
                        builder.setMessage(getString(R.string.app_lock_request_fingerprint_msg));
                        builder.setIcon(R.drawable.ic_fingerprint_black_48dp);
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Either button records the fingerprint preference (0 or 1) before
                                // opening the password screen and closing this one.
                                AppSettings.getInstance().setAppLockUsingFingerprint(0);
                                Intent intent = new Intent(SettingsAppLock.this, SettingsAppLockPass.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AppSettings.getInstance().setAppLockUsingFingerprint(1);
                                Intent intent = new Intent(SettingsAppLock.this, SettingsAppLockPass.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                        // Not cancelable, so the user must pick one of the two buttons and the
                        // preference is always set.
                        builder.setCancelable(false);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    } else {
                        // In this branch the screen is not finished, so it is still on the back
                        // stack under the password screen.
                        Intent intent = new Intent(SettingsAppLock.this, SettingsAppLockPass.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(SettingsAppLock.this, getString(R.string.app_lock_setup_done), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });

        ivResetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset uses the same fingerprint checks as saving, but this screen stays open
                // afterwards.
                if (FingerprintHelper.isSupported()
                        && FingerprintHelper.isHardwareDetected(SettingsAppLock.this)
                        && FingerprintHelper.hasEnrolledFingerprints(SettingsAppLock.this)) {

                    AlertDialog.Builder builder = LauncherUtils.createDialogBuilder(SettingsAppLock.this);
                    builder.setTitle(getString(R.string.app_lock_request_fingerprint));
                    builder.setMessage(getString(R.string.app_lock_request_fingerprint_msg));
                    builder.setIcon(R.drawable.ic_fingerprint_black_48dp);
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            AppSettings.getInstance().setAppLockUsingFingerprint(0);

                            Toast.makeText(SettingsAppLock.this, getString(R.string.app_lock_reset_pass), Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(SettingsAppLock.this, SettingsAppLockPass.class);
                            startActivity(intent);
                        }
                    });
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppSettings.getInstance().setAppLockUsingFingerprint(1);

                            Toast.makeText(SettingsAppLock.this, getString(R.string.app_lock_reset_pass), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(SettingsAppLock.this, SettingsAppLockPass.class);
                            startActivity(intent);
                        }
                    });
                    // Unlike the save flow, this dialog can be dismissed, which leaves the
                    // preference unchanged and opens nothing.
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                } else {
                    Toast.makeText(SettingsAppLock.this, getString(R.string.app_lock_reset_pass), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SettingsAppLock.this, SettingsAppLockPass.class);
                    startActivity(intent);
                }

            }
        });
    }

    private void setupRecyclerView() {
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.addItemDecoration(new DividerDecoration(this));
        // The adapter receives filteredItems, so every list change must go through that same
        // instance followed by notifyDataSetChanged.
        adapter = new AdapterAppLock(this, filteredItems);
        rcView.setAdapter(adapter);

        if( AppSettings.getInstance().getStyleAppLock() == -1
                || TextUtils.isEmpty(AppSettings.getInstance().getPassAppLock())) {
            ivResetPass.setVisibility(View.GONE);
        }else {
            ivResetPass.setVisibility(View.VISIBLE);
        }
    }

    private void loadApps(){
        ArrayList<AppLockItem> tmp = new ArrayList<>();
        // A stored lock count of zero is treated as first use: apps at certain DefaultAppList
        // indices are preselected as locked with a label, and all others start unlocked with no
        // label.
        if (ItemManager.getInstance().getAppLockCount() == 0){

            // Nothing stored yet: known apps are preselected by their index in the default list
            for (App app : AppManager.getInstance(SettingsAppLock.this).getAllApps()) {
                // indexOf returns -1 for a package not in DefaultAppList, which falls into default
                // and adds the app unlocked.
                switch (DefaultAppList.packageNames.indexOf(app.getPackageName())) {
                    case 2:
                    case 22:
                    case 47:
                    case 48:
                    case 57:
                    case 62:
                    case 63: {
                        String text = getString(R.string.app_lock_messenger);
                        // Inserting at index 0 puts preselected apps first, in reverse of the
                        // order getAllApps returns them; if A then B both match, B ends up above
                        // A.
                        tmp.add(0, new AppLockItem(true, app, text));
                        break;
                    }
                    case 5: {
                        String text = getString(R.string.app_lock_contact);
                        tmp.add(0, new AppLockItem(true, app, text));
                        break;
                    }
                    case 12:
                    case 13: {
                        String text = getString(R.string.app_lock_file_gallery);
                        tmp.add(0, new AppLockItem(true, app, text));
                        break;
                    }
                    case 17:
                    case 42: {
                        String text = getString(R.string.app_lock_mail);
                        tmp.add(0, new AppLockItem(true, app, text));
                        break;
                    }
                    default: {
                        tmp.add(new AppLockItem(false, app, ""));
                    }
                }
            }
        }else {
            // With saved locks, the label comes from the index alone, and the stored lock state
            // decides position and status.
            for (App app : AppManager.getInstance(SettingsAppLock.this).getAllApps()) {

                String text = "";
                int type = DefaultAppList.packageNames.indexOf(app.getPackageName());
                // This switch maps more indices than the first-use one (10, 3, 16 and 41 get
                // labels here but are never preselected); unmatched indices, -1 included, keep the
                // empty text.
                switch (type) {
                    case 2:
                        text = getString(R.string.app_lock_messenger);
                        break;
                    case 5: {
                        text = getString(R.string.app_lock_contact);
                        break;
                    }
                    case 10: {
                        text = getString(R.string.app_lock_store);
                        break;
                    }
                    case 12:
                    case 13: {
                        text = getString(R.string.app_lock_file_gallery);
                        break;
                    }
                    case 3:
                    case 16:
                    case 41: {
                        text = getString(R.string.app_lock_browser_youtube);
                        break;
                    }
                    case 47:
                    case 48:
                    case 57:
                    case 62:
                    case 63:
                        text = getString(R.string.app_lock_messenger);
                        break;
                    case 17:
                    case 42: {
                        text = getString(R.string.app_lock_mail);
                        break;
                    }
                    case 22: {
                        text = getString(R.string.app_lock_messenger);
                        break;
                    }
                }

                // Locked apps go to the front and unlocked apps are appended, so locked ones are
                // listed first.
                if (ItemManager.getInstance().isAppLocked(app.getPackageName(), app.getClassName()))
                    tmp.add(0, new AppLockItem(true, app, text));
                else tmp.add(new AppLockItem(false, app, text));

            }


            // The default message is set only on this branch; on first use tvMsg1 keeps its layout
            // text.
            runOnUiThread(this::showDefaultMessage);
        }
        // Both branches hand the built list to the UI thread, because allItems, filteredItems and
        // the adapter are used there.
        runOnUiThread(()->onAppsLoaded(tmp));
    }


    private void showDefaultMessage() {
        // Null check in case the views are not bound when the posted runnable runs.
        if (tvMsg1 != null)
            tvMsg1.setText(getString(R.string.app_lock_tv1_blah));
    }

    private void onAppsLoaded(ArrayList<AppLockItem> tmp) {
        // Replaces rather than merges, so each reload starts again from the stored state.
        allItems.clear();
        allItems.addAll(tmp);
        filteredItems.clear();
        filteredItems.addAll(allItems);

        adapter.notifyDataSetChanged();
        // The overlay is hidden only after the data is in place, so nothing can be toggled against
        // a half-filled list.
        flLoading.setVisibility(View.GONE);

        updateLockCount();
    }


    private void updateLockCount() {
        try {
            int lock = 0;
            // Counts over allItems rather than filteredItems, so the number includes locked apps
            // hidden by a search.
            for (AppLockItem item : allItems) {
                if (item.isStatus()) lock++;
            }

            // The resource text holds the placeholder "xxxxxx", replaced with the count; with 3
            // locked apps it reads the button text with 3 in that spot.
            String toUpdate = getString(R.string.app_lock_bt_lock).replace("xxxxxx", "" + lock);
            tvLock.setText(toUpdate);
        } catch (Exception e) {
            Logger.error("update Data", e);
        }
    }


    private void onBackClick(View view) {
        // Back from the on-screen button behaves like the system back key and does not save
        // pending toggles.
        onBackPressed();
    }
}
