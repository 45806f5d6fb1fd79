/*
 * Implements the home screen's slide-in search panel as a RelativeLayout that inflates its layout,
 * binds its child views and wires every listener during construction. While the query is empty it
 * shows recent apps and starred contacts, loaded on a background thread and posted back into two
 * RecyclerView adapters. Typing runs a background search whose app and contact hits replace the
 * adapters' lists on the UI thread. Focusing the search field swaps the scrolling list for the
 * results panel with fade animations. dispatchTouchEvent watches every gesture to pull down into
 * search, drag the panel sideways or fire a delayed long press.
 */
package com.ralrefen.openlauncher.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.adapter.HomeContacts;
import com.ralrefen.openlauncher.adapter.SlideMenuApplications;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.ContactItem;
import com.ralrefen.openlauncher.theme.IconPackManager;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.ralrefen.openlauncher.widget.ApplicationsListener;
import app.ui.adapter.ContactActionListener;

import app.util.Logger;
import app.util.StringUtils;
import app.util.ThreadUtils;

import app.home.anim.DesktopTransition;

import app.settings.AppManager;
import app.settings.AppSettings;
import app.settings.LauncherUtils;

import static java.lang.Math.abs;

public class SlideMenuNew extends RelativeLayout {
    @BindView(R.id.actionbarBlurView)
    BlurView actionbarBlurView;
    @BindView(R.id.actionbarLLCenter)
    LinearLayout actionbarLLCenter;
    @BindView(R.id.tvEdit)
    public TextViewExt tvEdit;
    @BindView(R.id.smChild)
    SMChild smChild;
    @BindView(R.id.ivSearch)
    ImageView ivSearch;
    @BindView(R.id.etSearch)
    AppCompatEditText etSearch;
    @BindView(R.id.etSearchExt)
    TextViewExt etSearchExt;
    @BindView(R.id.rlActionbar)
    RelativeLayout rlActionbar;
    @BindView(R.id.rlFAQ)
    RelativeLayout rlFAQ;
    @BindView(R.id.FAQClose)
    ImageView FAQClose;
    @BindView(R.id.FAQButton)
    TextViewExt FAQButton;
    @BindView(R.id.rlAll)
    RelativeLayout rlAll;
    @BindView(R.id.rlTmp)
    RelativeLayout rlTmp;
    @BindView(R.id.ivGoogle)
    ImageView ivGoogle;
    @BindView(R.id.svContent)
    NestedScrollView svContent;
    @BindView(R.id.rlSearch)
    RelativeLayout rlSearch;
    @BindView(R.id.applicationsTitle)
    RelativeLayout applicationsTitle;
    @BindView(R.id.applicationsTvTitle)
    TextViewExt applicationsTvTitle;
    @BindView(R.id.applicationsIvExt)
    ImageView applicationsIvExt;
    @BindView(R.id.rvApplications)
    RecyclerView rvApplications;
    @BindView(R.id.contactsTitle)
    RelativeLayout contactsTitle;
    @BindView(R.id.contactsTvTitle)
    TextViewExt contactsTvTitle;
    @BindView(R.id.contactsIvExt)
    ImageView contactsIvExt;
    @BindView(R.id.rvContacts)
    RecyclerView rvContacts;
    @BindView(R.id.contactsPermissionLl)
    LinearLayout contactsPermissionLl;
    @BindView(R.id.contactsPermissionIvClose)
    ImageView contactsPermissionIvClose;
    @BindView(R.id.rlWeb)
    RelativeLayout rlWeb;
    @BindView(R.id.ivWeb)
    AppCompatImageView ivWeb;
    @BindView(R.id.rlStore)
    RelativeLayout rlStore;
    @BindView(R.id.ivStore)
    AppCompatImageView ivStore;
    @BindView(R.id.rlMap)
    RelativeLayout rlMap;
    @BindView(R.id.ivMap)
    AppCompatImageView ivMap;
    @BindView(R.id.llExt)
    LinearLayout llExt;
    @BindView(R.id.tmpView)
    View tmpView;

    /**
     * Main list, shown while the search field is unfocused; its scrolling is switched off during a
     * pull-down or a horizontal drag and switched back on when the finger is released.
     */
    @BindView(R.id.scrollView)
    public ScrollViewExt scrollView;

    /**
     * Holds the app hits; its list is cleared and refilled on the UI thread after each search or
     * recent load, and openFirstApp launches its first entry.
     */
    private SlideMenuApplications applicationsAdapter;
    /**
     * Holds the contact hits; it is refilled in the same posted updates as the apps adapter and is
     * notified with notifyDataSetChanged each time.
     */
    private HomeContacts contactsAdapter;

    /**
     * Builds the whole view tree here, so every bound field and listener exists before the view is
     * attached or shown.
     */
    public SlideMenuNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Posted on each ACTION_DOWN with twice the system long-press timeout and removed on a move
     * past 50 px, on up and on cancel. It acts only while the search results panel is GONE: it
     * turns edit mode on if it is off, then notifies Home of the long press.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (svContent.getVisibility() == GONE) {
                if (Home.instance != null && !Home.instance.editMode)
                    Home.instance.toggleEditMode();
                if (Home.instance != null)
                    Home.instance.onSlideMenuLongPress();
            }
        }
    };

    /**
     * Clears the stored FAQ setting that initViews checks and hides the banner straight away.
     */
    private void onFaqCloseClick(final View v) {
        AppSettings.getInstance().clearSettingsFaqSmn();
        rlFAQ.setVisibility(GONE);
    }

    /**
     * Opens the FAQ page through StringUtils.openUrl using the view's context.
     */
    private void onFaqClick(View v) {
        StringUtils.openUrl(getContext(),"https://launcher.example/faq.php");
    }

    /**
     * Empty handler; attaching any click listener makes rlAll clickable, so taps on it are
     * consumed there rather than passed to its parent.
     */
    private static void onAllClick(View v) {
    }
    /**
     * rlTmp is visible only while the search field is unfocused; tapping it opens the keyboard for
     * etSearch.
     */
    private void onTmpClick(View v) {
        LauncherUtils.showKeyboard(getContext(), etSearch);
    }


    /**
     * Edit mode is requested only when it is off, and a false return from toggleEditMode shows the
     * add tutorial instead. The list is scrolled back to the top in every case, even when edit
     * mode was already on.
     */
    private void onEditClick(View v) {
        if (Home.instance != null && !Home.instance.editMode) {
            if (!Home.instance.toggleEditMode()) {
                Home.instance.showTutorial("tutorial_id_sm_add");
            }
        }
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Reads the dark-mode setting on each call, so it must be called again after that setting
     * changes; invalidate makes the blur view redraw with the new flag.
     */
    public void applyEditTheme() {

        actionbarBlurView.darkMode = (AppSettings.getInstance().isDarkMode());
        actionbarBlurView.invalidate();

        // Dark mode gets white text on the dark done background; light mode gets black50 text on
        // the plain done background.
        if (AppSettings.getInstance().isDarkMode()) {
            tvEdit.setTextColor(Color.WHITE);
            tvEdit.setBackgroundResource(R.drawable.rung_lac_bg_bt_done_dark_edit);
        }
        else {
            tvEdit.setTextColor(ContextCompat.getColor(getContext(), R.color.black50));
            tvEdit.setBackgroundResource(R.drawable.rung_lac_bg_bt_done);
        }

    }

    /**
     * Setting empty text fires afterTextChanged with an empty query, which restores the
     * suggestions, the permission prompt logic and the search hint.
     */
    public void clearSearch() {
        LauncherUtils.hideKeyboard(getContext(), etSearch);
        etSearch.setText("");
    }

    /**
     * Down position inside svContent, used by its touch listener to tell a tap (under 50 px on
     * each axis) from a scroll.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Raw screen X at ACTION_DOWN, the origin for the horizontal swipe distance in
     * dispatchTouchEvent.
     */
    private float downRawX;

    /**
     * Holds the down timestamp until up or cancel, where it is overwritten with the elapsed
     * milliseconds for the fling test.
     */
    private long touchDownTime;

    /**
     * Only the positive button acts: it hides the permission row and its close icon, saves contact
     * search as off, and asks Home to refresh its contacts permission state. setCancelable(false)
     * means the dialog can only be left through one of its two buttons.
     */
    public void showDisablePermissionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());

        dialog.setMessage(getContext().getString(R.string.search_home_dialog_close_permission));
        dialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramAnonymousDialogInterface,
                                int paramAnonymousInt) {
            }
        });
        dialog.setPositiveButton("OK, Disable",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface paramAnonymousDialogInterface,
                                int paramAnonymousInt) {
                contactsPermissionIvClose.setVisibility(GONE);
                contactsPermissionLl.setVisibility(GONE);

                AppSettings.getInstance().setEnableSearchContacts(false);
                if (Home.instance != null) Home.instance.updateContactsPermission();

            }
        });
        dialog.setCancelable(false);
        dialog.create().show();
    }

    /**
     * true applies the app-wide left and right margins to the action bar; false sets them to zero
     * while the search field has focus. Top and bottom margins are kept as they are.
     */
    private void applyActionbarMargins(boolean allPadding) {
        RelativeLayout.LayoutParams allParams;

        allParams = (LayoutParams) rlActionbar.getLayoutParams();

        if (allPadding) {
            allParams.setMargins(Application.getInstance().marginLeft, allParams.topMargin, Application.getInstance().marginRight, allParams.bottomMargin);
        } else {
            allParams.setMargins(0, allParams.topMargin, 0, allParams.bottomMargin);
        }

        // Setting the params again is what makes the margin change take effect in the next layout
        // pass.
        rlActionbar.setLayoutParams(allParams);
    }

    /**
     * Restores the empty-query state: it starts a background reload of the recent items, shows the
     * permission prompt only when contact search is enabled and READ_CONTACTS is not granted,
     * hides the web, store and map row, and matches the apps expand icon to the adapter's current
     * state.
     */
    private void updateContactsPermissionUi() {
        reloadRecent();

        if (AppSettings.getInstance().isEnableSearchContacts()) {

            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) !=
                    PackageManager.PERMISSION_GRANTED) {
                contactsPermissionLl.setVisibility(VISIBLE);
                contactsPermissionIvClose.setVisibility(VISIBLE);
            } else {
                contactsPermissionLl.setVisibility(GONE);
                contactsPermissionIvClose.setVisibility(GONE);
            }

        } else {
            contactsPermissionLl.setVisibility(GONE);
            contactsPermissionIvClose.setVisibility(GONE);
        }

        // The web, store and map shortcuts only make sense with a query, so they are hidden here
        // and shown again in afterTextChanged.
        llExt.setVisibility(GONE);

        if (applicationsAdapter != null) {
            if (applicationsAdapter.expanded) {
                applicationsIvExt.setImageResource(R.drawable.home_search_ic_show_less);
            } else {
                applicationsIvExt.setImageResource(R.drawable.home_search_ic_show_more);
            }
        }
    }

    /**
     * Unlike the positive button in showDisablePermissionDialog, this only hides the prompt and
     * leaves the saved contact-search setting unchanged.
     */
    public void hideContactsPermission() {
        if (contactsPermissionLl != null) {
            contactsPermissionLl.setVisibility(GONE);
        }
        if (contactsPermissionIvClose != null) {
            contactsPermissionIvClose.setVisibility(GONE);
        }
    }

    /**
     * Called each time the menu appears: it pads the content by the desktop spacing on both sides,
     * restores the action bar margins, resizes the spacer on a later UI loop pass through post,
     * and reloads the SMChild items.
     */
    public void onSlideShown() {
        rlAll.setPadding(AppSettings.getInstance().getDesktopSpacing(),0,AppSettings.getInstance().getDesktopSpacing(),0);
        applyActionbarMargins(true);
        post(this::resizeTmpView);
        smChild.reloadItems();
    }

    /**
     * The layout is inflated without a parent and then added with explicit MATCH_PARENT params,
     * because inflating without a parent drops the root's own layout params.
     */
    private void initViews() {
        View rootView = RelativeLayout.inflate(getContext(), R.layout.view_slide_menu_new, null);
        addView(rootView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must run before any bound field is used below; every listener that follows depends on
        // it.
        ButterKnife.bind(this, rootView);

        // The FAQ banner stays visible only while the stored FAQ setting is true.
        if (!AppSettings.getInstance().isSettingsFaqSmn()) {
            rlFAQ.setVisibility(GONE);
        }

        FAQClose.setOnClickListener(this::onFaqCloseClick);
        FAQButton.setOnClickListener(this::onFaqClick);

        rlAll.setOnClickListener(SlideMenuNew::onAllClick);
        rlTmp.setOnClickListener(this::onTmpClick);

        // Works as a toggle: while the field is focused the icon is a close button (set in the
        // focus listener), so a tap hides the keyboard and clears the query; otherwise a tap opens
        // the keyboard.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etSearch.isFocused()) {
                    LauncherUtils.hideKeyboard(getContext(), etSearch);
                    etSearch.setText("");
                } else {
                    LauncherUtils.showKeyboard(getContext(), etSearch);
                }
            }
        });

        ivGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGoogle(getContext());
            }
        });

        // Gaining focus swaps the main list for the results panel; losing focus animates back the
        // other way. Each branch sets the start values first and animates on a later frame.
        etSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    applyActionbarMargins(false);
                    ivSearch.setImageResource(R.drawable.ic_close_white_48dp);
                    // The start values, 100 px up and fully transparent, are applied before the
                    // posted showSearchContent animates svContent to its place and full alpha.
                    svContent.setTranslationY(-100);
                    svContent.setAlpha(0f);
                    svContent.setVisibility(View.VISIBLE);
                    svContent.post(this::showSearchContent);
                    rlSearch.setVisibility(View.VISIBLE);
                    // The list fades out and is then set GONE; its alpha is reset to 1 only after
                    // it is hidden, so the view is never left transparent.
                    scrollView.animate().alpha(0)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    scrollView.setVisibility(GONE);
                                    scrollView.setAlpha(1f);
                                }
                            })
                            .start();
                    rlTmp.setVisibility(View.GONE);
                } else {
                    // Margins return and the icon goes back to search; svContent slides up while
                    // fading and is set GONE at the end.
                    applyActionbarMargins(true);
                    ivSearch.setImageResource(R.drawable.ic_search_white_48dp);
                    svContent.animate().alpha(0)
                            .translationY(-100)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    svContent.setVisibility(GONE);
                                    // Translation and alpha are reset while hidden, so the next
                                    // focus can set its own start values.
                                    svContent.setTranslationY(0f);
                                    svContent.setAlpha(1f);
                                }

                            })
                            .start();
                    rlSearch.setVisibility(View.GONE);
                    // The list becomes visible at alpha 0 and fades in through the posted
                    // showScrollView.
                    scrollView.setAlpha(0f);
                    scrollView.setVisibility(View.VISIBLE);
                    scrollView.post(this::showScrollView);
                    rlTmp.setVisibility(View.VISIBLE);

                    // The keyboard is hidden on losing focus, and Home refreshes its system UI.
                    LauncherUtils.hideKeyboard(getContext(), etSearch);
                    if (Home.instance != null) {
                        Home.instance.updateSystemUi();
                    }
                }
            }

            // setListener(null) is needed because animate() returns the same ViewPropertyAnimator
            // each time and it keeps its last listener, so the GONE-on-end listener from the hide
            // animation would otherwise run after this show animation.
            private void showSearchContent() {
                svContent.animate().alpha(1)
                        .translationY(0)
                        .setListener(null)
                        .start();
            }

            // Clears the listener for the same reason, so the earlier end listener cannot hide the
            // list again.
            private void showScrollView() {
                scrollView.animate().alpha(1)
                        .setListener(null)
                        .start();
            }

        });

        // Tapping the middle of the action bar also opens the keyboard for the search field.
        actionbarLLCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherUtils.showKeyboard(getContext(), etSearch);
            }
        });

        // Tapping the open hint launches the first listed app; with an empty list apps.get(0)
        // throws, openFirstApp catches it, and nothing opens.
        etSearchExt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherUtils.hideKeyboard(getContext(), etSearch);
                openFirstApp(getContext(), applicationsAdapter.getApps());
            }
        });

        // The IME Done action does the same as tapping the hint; it returns true only for Done, so
        // other editor actions keep their default handling.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    LauncherUtils.hideKeyboard(getContext(), etSearch);
                    openFirstApp(getContext(), applicationsAdapter.getApps());
                    handled = true;
                }
                return handled;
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
                // An empty query goes back to the suggestion state through
                // updateContactsPermissionUi, which also starts the recent reload, and the hint is
                // restored.
                if (etSearch.getText().toString().isEmpty()) {
                    updateContactsPermissionUi();
                    etSearchExt.setText("");
                    etSearch.setHint(R.string.search_hint);
                } else {
                    // A non-empty query hides the permission prompt, shows the web, store and map
                    // row, clears the hint and starts a background search on each text change.
                    contactsPermissionLl.setVisibility(GONE);
                    contactsPermissionIvClose.setVisibility(GONE);
                    llExt.setVisibility(VISIBLE);
                    etSearch.setHint("");
                    ThreadUtils.runInBackground(this::searchInBackground);
                }
            }

            // Runs off the UI thread. If normalizing the query throws, the error is logged and the
            // initial value is used. It collects matching visible apps, sorts them by last open
            // time, queries matching contacts, and posts both lists back.
            private void searchInBackground() {
                String qValue = "";

                try {
                    qValue = StringUtils.normalize(etSearch.getText().toString(), true, true);
                } catch (Exception e){
                    Logger.error("qValue SM", e);
                }

                ArrayList<App> apps = new ArrayList<>();

                for (App app : AppManager.getInstance(getContext()).getShowApps()) {
                    // The cap is checked before each add, so at most 8 apps are kept: the first 8
                    // matches in AppManager order, which are then sorted.
                    if (apps.size() >= 8) break;
                    if (app.get_labelSearch().contains(qValue)) {
                        apps.add(app);
                    }
                }

                // Sorts newest open first. For example, t1 = 500 and t2 = 200 returns -1, so a1
                // comes first. Any database error makes the pair compare as equal.
                Collections.sort(apps, new Comparator<App>() {
                    @Override
                    public int compare(App a1, App a2) {
                        try {
                            long t1 = Application.getInstance().database.getLastOpenTime(a1.getPackageName());
                            long t2 = Application.getInstance().database.getLastOpenTime(a2.getPackageName());
                            if (t1 > t2) return -1;
                            else if (t1 < t2) return 1;
                        } catch (Exception e){}

                        return 0;
                    }
                });


                // A null selection and null arguments let the query see all contacts; only qValue
                // filters them by name, capped at 6.
                final ArrayList<ContactItem> contacts = searchContacts(getContext(), null, null, qValue);

                // Adapters and views are only touched inside this posted block, on the UI thread.
                post(() -> {
                    if (applicationsAdapter != null && applicationsTitle != null) {
                        applicationsAdapter.getApps().clear();
                        applicationsAdapter.getApps().addAll(apps);
                        // Search results do not highlight the first app; the suggestion path in
                        // updateSuggestions sets it to true.
                        applicationsAdapter.setHighlightFirst(false);

                        // With no hits the title, grid and open hint are all cleared.
                        if (applicationsAdapter.getApps().size() == 0) {
                            applicationsTitle.setVisibility(View.GONE);
                            rvApplications.setVisibility(GONE);
                            etSearchExt.setText("");
                        } else {
                            applicationsTitle.setVisibility(View.VISIBLE);
                            rvApplications.setVisibility(VISIBLE);
                            applicationsTvTitle.setText(getContext().getString(R.string.home_search_applications));

                            // The grid has 4 columns, so the expand icon appears only when the
                            // hits need more than one row.
                            if (applicationsAdapter.getApps().size() > 4) {
                                applicationsIvExt.setVisibility(VISIBLE);
                            } else {
                                applicationsIvExt.setVisibility(GONE);
                            }

                            // The hint is rebuilt from the field's current text, and queries of 20
                            // characters or more get no hint. For example, query "ca" with first
                            // app "Camera" gives "mera" followed by the separator and the open
                            // text.
                            String lastQ = etSearch.getText().toString();
                            if (!TextUtils.isEmpty(lastQ) && lastQ.length() < 20) {

                                etSearchExt.setText(getOpenHint(getContext(), lastQ, apps.get(0).getLabel()));

                            } else {
                                etSearchExt.setText("");
                            }
                        }

                        // Contacts are refilled only while the apps adapter and title exist, since
                        // this check sits inside that block. The expand icon appears for more than
                        // 3 contacts.
                        if (contactsAdapter != null && contactsTitle != null) {
                            contactsAdapter.getContacts().clear();
                            contactsAdapter.getContacts().addAll(contacts);
                            contactsAdapter.notifyDataSetChanged();

                            if (contactsAdapter.getContacts().size() == 0) {
                                contactsTitle.setVisibility(View.GONE);
                            } else {
                                contactsTitle.setVisibility(View.VISIBLE);
                                contactsTvTitle.setText(getContext().getString(R.string.home_search_contacts));

                                if (contactsAdapter.getContacts().size() > 3) {
                                    contactsIvExt.setVisibility(VISIBLE);
                                } else {
                                    contactsIvExt.setVisibility(GONE);
                                }
                            }
                        }
                    }
                });

            }
        });

        // Auto-scrolls the list from the y offset SMChild reports: diff is y relative to the
        // visible top. For example, with height 1000, scrollY 400 and y 550, diff is 150, which is
        // under 200 (20%), so the list scrolls up 30 px. A diff over 800 (80%) scrolls down 30 px.
        smChild.setSmChildListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(float x, float y) {
                int scrollY = scrollView.getScrollY();
                int endBottom = (int) y;
                float diff = endBottom - scrollY;
                if (diff < scrollView.getHeight() * 0.2f) {
                    scrollView.smoothScrollBy(0, -30);
                } else if (diff > scrollView.getHeight() * 0.8f) {
                    scrollView.smoothScrollBy(0, 30);
                }
            }
        });

        // toggleExpanded returns the new state, and the icon follows it: show less when expanded,
        // show more when collapsed.
        applicationsTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (applicationsAdapter != null) {
                    if (applicationsAdapter.toggleExpanded()) {
                        applicationsIvExt.setImageResource(R.drawable.home_search_ic_show_less);
                    } else {
                        applicationsIvExt.setImageResource(R.drawable.home_search_ic_show_more);
                    }
                }
            }
        });

        // The 4 columns here are why the expand icon threshold above is 4 apps.
        rvApplications.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvApplications.setHasFixedSize(true);

        applicationsAdapter = new SlideMenuApplications(getContext());
        // Opening an app from the grid hides the keyboard.
        applicationsAdapter.setListener(new ApplicationsListener() {
            @Override
            public void onAppOpened() {
                LauncherUtils.hideKeyboard(getContext(), etSearch);
            }
        });
        rvApplications.setAdapter(applicationsAdapter);

        // Ignored while the menu is shifted sideways (translationX not 0), so a tap during a drag
        // does not start a request. READ_CONTACTS is requested through the Home activity with
        // request code 1256, so the result arrives in that activity's permission callback.
        contactsPermissionLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getTranslationX() != 0) {
                    return;
                }

                if (Home.instance != null) {
                    ActivityCompat.requestPermissions(Home.instance, new String[]{
                            Manifest.permission.READ_CONTACTS
                    }, 1256);

                    Home.instance.dismissPopups();
                    Home.instance.updateSystemUi();
                }
            }
        });

        // The close icon asks for confirmation before contact search is turned off.
        contactsPermissionIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDisablePermissionDialog();
            }
        });
        // Same expand toggle as the apps title, applied to the contacts list.
        contactsTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contactsAdapter != null) {
                    if (contactsAdapter.toggleExpanded()) {
                        contactsIvExt.setImageResource(R.drawable.home_search_ic_show_less);
                    } else {
                        contactsIvExt.setImageResource(R.drawable.home_search_ic_show_more);
                    }
                }
            }
        });

        rvContacts.setHasFixedSize(true);
        // Contacts are shown as a vertical list, one row each.
        rvContacts.setLayoutManager(new LinearLayoutManager(getContext()));

        contactsAdapter = new HomeContacts(getContext());
        // A tapped contact hides the keyboard, dismisses Home's popups and refreshes the system
        // UI.
        contactsAdapter.setListener(new ContactActionListener() {
            @Override
            public void onContactClicked() {
                LauncherUtils.hideKeyboard(getContext(), etSearch);
                if (Home.instance != null) {
                    Home.instance.dismissPopups();
                    Home.instance.updateSystemUi();
                }
            }
        });
        rvContacts.setAdapter(contactsAdapter);

        // With a custom icon pack, each shortcut uses the pack's icon for its component key and
        // falls back to the bundled ic_ios_ drawable when the pack returns null. Without one,
        // isCustomIconEnabled chooses between the two bundled sets.
        if (IconPackManager.get().customIconPack()) {
            Drawable iconWeb = IconPackManager.get().getDrawableFromComponent("BROWSER");
            if (iconWeb != null) {
                ivWeb.setImageDrawable(iconWeb);
            } else {
                ivWeb.setImageResource(R.drawable.ic_ios_web);
            }

            Drawable iconStore = IconPackManager.get().getDrawableFromComponent("ComponentInfo{com.android.vending/com.android.vending.AssetBrowserActivity}");
            if (iconStore != null) {
                ivStore.setImageDrawable(iconStore);
            } else {
                ivStore.setImageResource(R.drawable.ic_ios_store);
            }

            Drawable iconMap = IconPackManager.get().getDrawableFromComponent("ComponentInfo{com.google.android.apps.maps/com.google.android.maps.MapsActivity}");
            if (iconMap != null) {
                ivMap.setImageDrawable(iconMap);
            } else {
                ivMap.setImageResource(R.drawable.ic_ios_maps);
            }
        } else {
            if (Application.getInstance().isCustomIconEnabled()) {
                ivWeb.setImageResource(R.drawable.ic_ios_web);
                ivStore.setImageResource(R.drawable.ic_ios_store);
                ivMap.setImageResource(R.drawable.ic_ios_maps);
            } else {
                ivWeb.setImageResource(R.drawable.ic_google_search);
                ivStore.setImageResource(R.drawable.ic_android_store);
                ivMap.setImageResource(R.drawable.ic_android_maps);
            }
        }

        // Each of the three shortcuts does nothing on an empty query and starts an activity only
        // when resolveActivity finds a handler, so a missing app never raises
        // ActivityNotFoundException.
        rlWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etSearch.getText().toString().isEmpty()) {
                    return;
                }

                Intent launchSearch = new Intent(Intent.ACTION_WEB_SEARCH);
                // "query" is the key that SearchManager.QUERY names, the extra that
                // ACTION_WEB_SEARCH handlers read.
                launchSearch.putExtra("query", etSearch.getText().toString());
                if (launchSearch.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(launchSearch);
                }
            }
        });
        rlStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etSearch.getText().toString().isEmpty()) {
                    return;
                }

                Intent launchSearch = new Intent(Intent.ACTION_VIEW);
                launchSearch.setData(Uri.parse("market://search?q=" + Uri.encode(etSearch.getText().toString())));
                if (launchSearch.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(launchSearch);
                }
            }
        });
        rlMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etSearch.getText().toString().isEmpty()) {
                    return;
                }

                // geo:0,0 with q asks the maps app to search for the text rather than show fixed
                // coordinates, and setPackage limits the intent to the package named below.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(etSearch.getText().toString()));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(mapIntent);
                }
            }
        });

        // A tap (under 50 px on both axes between down and up) while the field is focused hides
        // the keyboard and clears the query, which leads back to the suggestion state. Every event
        // dismisses Home's popups, and returning false lets the panel keep scrolling.
        svContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {

                int x = (int) e.getX();
                int y = (int) e.getY();

                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = x;
                    touchDownY = y;
                } else if (e.getAction() == MotionEvent.ACTION_UP) {

                    if (Math.abs(x - touchDownX) < 50 && Math.abs(y - touchDownY) < 50) {
                        if (etSearch.isFocused()) {
                            LauncherUtils.hideKeyboard(getContext(), etSearch);
                            etSearch.setText("");
                        }
                    }
                }

                if (Home.instance != null) {
                    Home.instance.dismissPopups();
                    Home.instance.updateSystemUi();
                }

                return false;
            }
        });

        // Touching either results list dismisses popups but returns false, so the list still
        // handles the event itself.
        rvApplications.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (Home.instance != null) {
                    Home.instance.dismissPopups();
                    Home.instance.updateSystemUi();
                }

                return false;
            }
        });
        rvContacts.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (Home.instance != null) {
                    Home.instance.dismissPopups();
                    Home.instance.updateSystemUi();
                }

                return false;
            }
        });

        tvEdit.setOnClickListener(this::onEditClick);

        updateContactsPermissionUi();

        applyEditTheme();
    }

    // the today view's search and Home's search panel: the first hit opened by Done or by the hint
    public static void openFirstApp(Context context, List<App> apps) {
        // Any failure, including an empty list, is caught and ignored. The recent record is
        // written only after startApp returns normally, and the literal "2" is passed to
        // addRecentApp as given.
        try {
            LauncherUtils.startApp(context, apps.get(0));
            Application.getInstance().database.addRecentApp(apps.get(0).getPackageName(), "2");
        } catch (Exception e){}
    }

    // the Google icon: the web search, else Google's page
    public static void openGoogle(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context passed in may not be an Activity.
        // If no web search handler exists, the Google page opens with ACTION_VIEW; if that has no
        // handler either, nothing happens.
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
        } else {
            Uri uri = Uri.parse("https://www.google.com/");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                context.startActivity(intent);
            }
        }
    }

    // up to six contacts with a phone number among those the selection picks, whose name matches the query (any name when it is null)
    public static ArrayList<ContactItem> searchContacts(Context context, String selection, String[] selectionArgs, String qValue) {
        // Walks the Contacts table in provider order. For each name-matching contact with
        // HAS_PHONE_NUMBER above 0 it queries that contact's phone rows and adds one ContactItem
        // per non-empty number, so a contact with two numbers appears twice. Any exception ends
        // the walk and returns the items collected so far.
        final ArrayList<ContactItem> contacts = new ArrayList<>();
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = contentResolver.query(
                    ContactsContract.Contacts.CONTENT_URI,
                    null,
                    selection,
                    selectionArgs,
                    null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // A null qValue skips the name filter. Otherwise the name is normalized
                        // the same way as the query before the contains test.
                        if (qValue == null || StringUtils.normalize(name, true, true).contains(qValue)) {
                            if (cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)) > 0) {
                                Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{id},
                                        null);

                                if (phones != null) {
                                    if (phones.moveToFirst()) {
                                        do {
                                            String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                            if (!TextUtils.isEmpty(phone)) {
                                                final Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
                                                contacts.add(new ContactItem(name, phone, contactUri, Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY)));
                                                // This break leaves only the phone loop; the same
                                                // check after it stops the contact loop, so the
                                                // total never exceeds 6.
                                                if (contacts.size() >= 6)
                                                    break;
                                            }
                                        } while (phones.moveToNext());
                                    }

                                    phones.close();
                                }
                            }

                            if (contacts.size() >= 6)
                                break;
                        }

                    } while (cursor.moveToNext());
                }

                cursor.close();
            }
        } catch (Exception ignored) {
        }
        return contacts;
    }

    // " - Open" after the rest of the first hit's name
    public static SpannableString getOpenHint(Context context, String lastQ, String name) {
        // When the lowercased name starts with lastQ, only the rest of the name is kept. Any other
        // index, or any exception, falls back to the whole name with a leading space. The
        // separator and the open string follow.
        String lextWarn = " - " + context.getString(R.string.open) + " ";

        try {
            int i = name.toLowerCase().indexOf(lastQ);
            if (i != 0)
                throw new RuntimeException("index " + i + " khác 0");
            name = name.substring(i + lastQ.length());
        } catch (Exception ex) {
            name = " " + name;
        }

        // The name part is drawn in white and the separator part in white60, so the remaining
        // letters stand out next to the typed query.
        SpannableString sp = new SpannableString(name + lextWarn);
        if (name.length() >= 1)
            sp.setSpan(new ForegroundColorSpan(Color.WHITE), 0, name.length() - 1, 0);
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white60)), name.length(), sp.length() - 1, 0);

        return sp;
    }

    /**
     * UI-thread update for the empty-query state: it highlights the first app, uses the suggestion
     * and favorite titles, and, unlike the search path, leaves etSearchExt unchanged.
     */
    private void updateSuggestions(ArrayList<App> apps, ArrayList<ContactItem> contacts) {
        if (applicationsAdapter != null && applicationsTitle != null) {
            applicationsAdapter.getApps().clear();
            applicationsAdapter.getApps().addAll(apps);
            applicationsAdapter.setHighlightFirst(true);

            if (applicationsAdapter.getApps().size() == 0) {
                applicationsTitle.setVisibility(View.GONE);
                rvApplications.setVisibility(GONE);
            } else {
                applicationsTitle.setVisibility(View.VISIBLE);
                rvApplications.setVisibility(VISIBLE);
                applicationsTvTitle.setText(getContext().getString(R.string.home_search_applications_suggest));

                if (applicationsAdapter.getApps().size() > 4) {
                    applicationsIvExt.setVisibility(VISIBLE);
                } else {
                    applicationsIvExt.setVisibility(GONE);
                }
            }

            if (contactsAdapter != null && contactsTitle != null) {
                contactsAdapter.getContacts().clear();
                contactsAdapter.getContacts().addAll(contacts);
                contactsAdapter.notifyDataSetChanged();

                if (contactsAdapter.getContacts().size() == 0) {
                    contactsTitle.setVisibility(View.GONE);
                } else {
                    contactsTitle.setVisibility(View.VISIBLE);
                    contactsTvTitle.setText(getContext().getString(R.string.home_search_contacts_favorite));

                    if (contactsAdapter.getContacts().size() > 3) {
                        contactsIvExt.setVisibility(VISIBLE);
                    } else {
                        contactsIvExt.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * Runs off the UI thread. It starts from the database's recent apps as of now, then adds
     * visible apps not already present until the list has 8. The cap is checked only in that loop,
     * so more than 8 recent apps are kept as returned. A failure is logged and keeps whatever was
     * added before it.
     */
    private void loadRecentItems() {
        ArrayList<App> apps = new ArrayList<>();
        try {
            apps.addAll(Application.getInstance().database.getRecentApps(System.currentTimeMillis(), null));

            for (App app : AppManager.getInstance(getContext()).getShowApps()) {
                if (apps.size() >= 8) break;
                if (!apps.contains(app)) {
                    apps.add(app);
                }
            }

        } catch (Exception e) {
            Logger.error("getRecent app", e);
        }

        // Suggested contacts are the starred ones (STARRED = 1) with no name filter, still capped
        // at 6 by searchContacts.
        final ArrayList<ContactItem> contacts = searchContacts(getContext(), ContactsContract.Contacts.STARRED + "=?", new String[]{"1"}, null);
        // Both lists are handed to the UI thread, where updateSuggestions fills the adapters.
        post(() -> updateSuggestions(apps, contacts));
    }

    public SMChild getSmChild() {
        return smChild;
    }

    /**
     * Pull-down state: -1 nothing tracked, 0 touching at the scroll top with no direction yet, 1
     * horizontal (pull ignored), 2 vertical pull in progress.
     */
    private int scrollState = -1;
    /**
     * Raw start point of the pull, or -1 when none is tracked.
     */
    private float scrollDownX = -1;
    private float scrollDownY = -1;

    /**
     * Two independent trackers look at every event, and the event is then always passed on through
     * super, so child views still receive the full gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pulling the list down from its top opens the search field
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                // The pull works only while the main list is visible, not while the search results
                // panel is shown.
                if (scrollView.getVisibility() != VISIBLE)
                    break;
                // The pull is anchored at the first event seen at scroll top; any event while
                // scrolled away drops the anchor, so a pull always begins at the top.
                if (scrollView.getScrollY() == 0) {
                    if (scrollState == -1) {
                        scrollDownX = ev.getRawX();
                        scrollDownY = ev.getRawY();
                        scrollState = 0;
                    }
                } else {
                    scrollDownX = -1;
                    scrollDownY = -1;
                    scrollState = -1;
                }
                if (scrollState == -1)
                    break;

                float upDx = ev.getRawX() - scrollDownX;
                float upDy = ev.getRawY() - scrollDownY;
                // The first 36 px of movement decides the axis once, and a horizontal start rules
                // out the pull for the rest of the gesture.
                if (scrollState == 0) {
                    if (abs(upDx) >= 36.0f) {
                        scrollState = 1;
                    } else if (abs(upDy) >= 36.0f) {
                        scrollState = 2;
                    }
                }
                // Beyond 36 px the list follows the finger at 0.4 scale and fades. For example,
                // upDy 186 gives t = 60 and alpha about 0.67. At upDy 486, t reaches 180 and alpha
                // 0, so the keyboard opens and the list resets.
                if (scrollState == 2) {
                    if (upDy < 36.0f) {
                        // Moving back above the threshold restores the list's position, opacity
                        // and scrolling.
                        scrollView.setScrollingEnabled(true);
                        scrollView.setTranslationY(0f);
                        scrollView.setAlpha(1f);
                    } else {
                        scrollView.setScrollingEnabled(false);
                        float t = (upDy - 36.0f) * 0.4f;
                        scrollView.setTranslationY(t);
                        scrollView.setAlpha(1f - t / 180f);

                        if (scrollView.getAlpha() <= 0.0f) {
                            LauncherUtils.showKeyboard(getContext(), etSearch);
                            scrollView.setAlpha(1f);
                            scrollView.setTranslationY(0f);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel animates any pull offset back and clears the pull state.
                scrollView.animate().translationY(0f)
                        .alpha(1f)
                        .setListener(null)
                        .start();
                scrollDownX = -1;
                scrollDownY = -1;
                scrollState = -1;
                scrollView.setScrollingEnabled(true);
                break;
        }
        // Horizontal swipes drag the slide menu; holding still triggers the long press
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the raw start and time, queues the long press, and resets the swipe
                // axis. Application's initialized flag is set here and cleared on a large move, up
                // and cancel.
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                touchDownTime = System.currentTimeMillis();
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout() * 2L);
                Application.getInstance().initialized = true;
                swipeState = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = ev.getRawX() - downRawX;
                final float dy = ev.getRawY() - downRawY;
                // Uses the same 36 px axis lock as the pull: swipeState 1 is horizontal and 2 is
                // vertical, and it stays fixed until up or cancel.
                if (swipeState == 0) {
                    if (abs(dx) >= 36.0f) {
                        swipeState = 1;
                    } else if (abs(dy) >= 36.0f) {
                        swipeState = 2;
                    }
                }
                if (swipeState == 1) {
                    // A horizontal swipe moves the whole menu by dx through DesktopTransition and
                    // pauses list scrolling, so the two do not fight.
                    DesktopTransition.moveSlideMenu(this, dx);
                    scrollView.setScrollingEnabled(false);
                } else if (scrollView.getVisibility() == VISIBLE) {
                    scrollView.setScrollingEnabled(true);
                }

                // Moving the finger cancels the pending long press
                if (abs(dx) > 50.0f || abs(dy) > 50.0f) {
                    // The 50 px cancel distance is wider than the 36 px axis threshold, so a swipe
                    // can lock its direction before the long press is dropped.
                    removeCallbacks(longPressRunnable);
                    Application.getInstance().initialized = false;
                    // Moves return here, so the release handling below runs only for up and
                    // cancel.
                    return super.dispatchTouchEvent(ev);
                }

                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
                // Counts as a tap when the movement along its larger axis is under 100 px and the
                // press lasted under 100 ms. For example, dx2 = 20 and dy2 = -40 gives 40, which
                // is under 100. Such a tap leaves edit mode.
                final float dx2 = ev.getRawX() - downRawX;
                final float dy2 = ev.getRawY() - downRawY;


                // A short tap without movement
                if (!((abs(dx2) > abs(dy2) && abs(dx2) >= 100.0f) || (abs(dx2) <= abs(dy2) && abs(dy2) >= 100.0f)) &&
                        System.currentTimeMillis() - touchDownTime < 100L) {
                    if (Home.instance != null && Home.instance.editMode) {
                        Home.instance.toggleEditMode();
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:

                // From here touchDownTime holds the press duration in milliseconds, not a
                // timestamp.
                touchDownTime = System.currentTimeMillis() - touchDownTime;

                boolean flingRight = false;
                // Set when a horizontal swipe moved left faster than 1 px per ms. For example, 300
                // px left in 200 ms gives 1.5.
                if (swipeState == 1 && (downRawX - ev.getRawX()) / touchDownTime > 1.0f)
                    flingRight = true;

                // The menu stays open when it is not shifted left, or when it moved less than 30%
                // of its width without a fling. For example, with width 1000, -250 gives 0.25 and
                // stays open, while -400 closes it.
                if (Home.instance != null) {
                    if (getTranslationX() >= 0) {
                        Home.instance.openSlideMenu(false);
                    } else if ((Math.abs(getTranslationX()) / getWidth()) < 0.3f && !flingRight) {
                        Home.instance.openSlideMenu(false);
                    } else {
                        Home.instance.closeSlideMenu(true);
                    }
                }

                // Cleanup runs on every up and cancel: no long press stays queued, and scrolling
                // is back on.
                removeCallbacks(longPressRunnable);
                Application.getInstance().initialized = false;
                swipeState = 0;
                scrollView.setScrollingEnabled(true);
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Removes the queued long-press callback; if none is queued, nothing changes.
     */
    public void cancelPendingLongPress() {
        if (longPressRunnable != null) {
            removeCallbacks(longPressRunnable);
        }
    }

    /**
     * Swipe axis for dispatchTouchEvent: 0 undecided, 1 horizontal drag of the menu, 2 vertical.
     * It is reset on down, up and cancel.
     */
    private int swipeState = 0;
    /**
     * Raw screen Y at ACTION_DOWN, paired with downRawX.
     */
    private float downRawY;

    /**
     * The cast requires tmpView's parent to be a LinearLayout. Its height is set to the _60sdp
     * dimension in pixels.
     */
    private void resizeTmpView() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) tmpView.getLayoutParams();
        param.height = getResources().getDimensionPixelSize(R.dimen._60sdp);

        tmpView.setLayoutParams(param);
    }

    /**
     * loadRecentItems queries the database and the contacts provider, so it runs on a background
     * thread and posts its results back.
     */
    private void getRecent() {
        ThreadUtils.runInBackground(this::loadRecentItems);
    }

    /**
     * Forwards to invalidateBlur on the action bar blur view.
     */
    public void stopBlur() {
        actionbarBlurView.invalidateBlur();
    }

    /**
     * Public entry that starts the background recent reload; updateContactsPermissionUi calls it
     * on every return to an empty query.
     */
    public void reloadRecent() {
        getRecent();
    }

    /**
     * Passes the render flag straight to the action bar blur view.
     */
    public void setRender(boolean isRender) {
        actionbarBlurView.setRender(isRender);
    }
}
