/*
 * Manages the stored weather locations in a list. onCreate fills the adapter's list from the
 * database, and LocationItemTouchCallback handles touch gestures on the rows. The search button
 * opens WeatherSearchLocation, and a place picked there is appended and saved at once. Back writes
 * the whole adapter list to the database, and choosing an entry returns its position to the caller
 * under "positionTmp".
 */
package com.ralrefen.openlauncher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.adapter.AdapterLocationWeather;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.model.SearchLocation;
import com.launcher.launcher2022.R;

import app.settings.LocationItemTouchCallback;
import app.ui.adapter.LocationWeatherListener;
import app.util.Logger;

public class WeatherLocationActivity extends AppCompatActivity {

    private AdapterLocationWeather adapter;

    @BindView(R.id.activity_weather_location_rcView)
    RecyclerView rcView;

    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    private static int REQUEST_CODE_SEARCH = 122;

    private void openSearch() {
        Intent i = new Intent(this, WeatherSearchLocation.class);
        startActivityForResult(i, REQUEST_CODE_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries a SearchLocation under "data"; cancelling adds nothing, and any
        // failure reading it is logged with nothing added.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == RESULT_OK) {
            try {
                SearchLocation place = (SearchLocation) data.getExtras().get("data");
                // The id joins name, state and country with dashes; for example "Oslo", "Oslo" and
                // "NO" give "Oslo-Oslo-NO".
                LocationWeather adding = new LocationWeather(place.getName() + "-" + place.getState() + "-" + place.getCountry(), place.getName(), place.getCoord_lat(), place.getCoord_lon(), place.getAddress());
                adapter.getLocations().add(adding);
                adapter.notifyDataSetChanged();
                Application.getInstance().database.addLocationWeather(adding);
            } catch (Exception ee) {
                Logger.e("AUTOCOMPLETE_REQUEST_CODE", ee);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Saves the adapter's list, including its order and removals, before finishing.
        Application.getInstance().database.replaceLocationWeather(adapter.getLocations());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_location);
        ButterKnife.bind(this);
        findViewById(R.id.llSearch).setOnClickListener(this::onSearchClicked);
        adapter = new AdapterLocationWeather(this);

        ItemTouchHelper.Callback callback = new LocationItemTouchCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(rcView);

        // onPageChanged sets the result before going back, so WeatherActivity receives the
        // position through request 1237.
        adapter.setListener(new LocationWeatherListener() {
            @Override
            public void onPageChanged(int currentPosition) {
                Intent i = new Intent();
                i.putExtra("positionTmp", currentPosition);
                setResult(RESULT_OK, i);
                onBackPressed();
            }

            @Override
            public void onLocationChosen(LocationWeather locationWeather) {
                // Deletes from the database at once, independently of the list saved on back.
                Application.getInstance().database.deleteLocationWeather(locationWeather);
            }
        });
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setHasFixedSize(true);
        rcView.setAdapter(adapter);
        // Cleared first so the list mirrors the database exactly, with nothing left over.
        adapter.getLocations().clear();
        adapter.getLocations().addAll(Application.getInstance().database.getLocationWeathers());
        adapter.notifyDataSetChanged();
    }

    private void onSearchClicked(View v) {
        openSearch();
    }
}
