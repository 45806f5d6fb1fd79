/*
 * Searches for places to add as weather locations. The keyboard opens on start, and the keyboard's
 * search action sends the typed text to WeatherService.searchLocation with a progress bar showing.
 * Callbacks switch to the UI thread to fill the adapter's list or show the no-data text. Picking a
 * result returns it as "data" with RESULT_OK; tapping the background or back icon returns
 * RESULT_CANCELED.
 */
package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.adapter.WeatherSearchLocationAdapter;
import com.ralrefen.openlauncher.model.SearchLocation;
import com.alnolor.base.view.EditTextExt;
import com.alnolor.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.settings.LauncherUtils;
import app.home.anim.WeatherService;
import app.ui.adapter.SearchLocationListener;

public class WeatherSearchLocation extends AppCompatActivity {

    @BindView(R.id.activity_search_location_et)
    EditTextExt etSearch;

    @BindView(R.id.activity_search_location_rcView)
    RecyclerView rcView;

    @BindView(R.id.activity_search_location_tvNoData)
    TextViewExt tvNoData;

    @BindView(R.id.activity_search_location_pb)
    ProgressBar pb;

    private WeatherSearchLocationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        ButterKnife.bind(this);
        // Tapping the outer layout closes the screen as the back icon does.
        findViewById(R.id.activity_search_location_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherUtils.hideKeyboard(WeatherSearchLocation.this, etSearch);
                setResult(RESULT_CANCELED);
                onBackPressed();
            }
        });
        findViewById(R.id.activity_search_location_ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherUtils.hideKeyboard(WeatherSearchLocation.this, etSearch);
                setResult(RESULT_CANCELED);
                onBackPressed();
            }
        });


        LauncherUtils.showKeyboard(this, etSearch);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setHasFixedSize(true);
        adapter = new WeatherSearchLocationAdapter(this);
        adapter.setListener(new SearchLocationListener() {
            @Override
            public void onLocationSelected(SearchLocation place) {
                LauncherUtils.hideKeyboard(WeatherSearchLocation.this, etSearch);
                Intent i = new Intent();
                // The place travels as an extra, so SearchLocation must be Parcelable or
                // Serializable; WeatherLocationActivity casts it back from "data".
                i.putExtra("data", place);
                setResult(RESULT_OK, i);
                finish();
            }

            @Override
            public void onSearchCleared() {
                LauncherUtils.hideKeyboard(WeatherSearchLocation.this, etSearch);
            }
        });
        rcView.setAdapter(adapter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled; false for other actions leaves them to
                // default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    // Spaces become %20, so "New York" becomes "New%20York"; other characters pass
                    // unchanged. Empty input is rejected, but spaces alone become non-empty "%20"
                    // text and are searched.
                    String searchFor = etSearch.getText().toString().replaceAll(" ", "%20");
                    if (searchFor.isEmpty()) return false;
                    pb.setVisibility(View.VISIBLE);
                    // Hides a previous "no data" message while the new search runs.
                    tvNoData.setVisibility(View.GONE);
                    WeatherService.searchLocation(searchFor, new WeatherService.SearchCallback() {
                        @Override
                        public void onSuccess(ArrayList<SearchLocation> data) {
                            // Views may only be changed on the main thread, so results go through
                            // runOnUiThread.
                            runOnUiThread(() -> showResults(data));

                        }

                        private void showResults(ArrayList<SearchLocation> data) {
                            pb.setVisibility(View.GONE);
                            // New results replace the old list instead of being added to it.
                            adapter.locations.clear();
                            adapter.locations.addAll(data);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(String error) {
                            // On failure the list is emptied and the no-data text shown, also
                            // through the main thread.
                            runOnUiThread(() -> showNoResults());

                        }

                        private void showNoResults() {
                            pb.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                            adapter.locations.clear();
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // true marks the search action as consumed.
                    return true;
                }
                return false;
            }
        });
    }
}
