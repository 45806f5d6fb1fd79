/*
 * Shows weather for the stored locations in a swipeable pager, with a background image that
 * follows the page. On every onResume and permission result, checkLocationPermission either asks
 * for coarse and fine location or goes straight to requestLocationUpdates. That method saves the
 * last known fix and one fresh high-accuracy fix into the database entry keyed "1", and calls
 * loadWeatherData after each. loadWeatherData builds the pager from the database's locations, or
 * shows an error dialog offering location or network settings when none are stored. Results from
 * those settings screens, the weather settings and the location list come back through
 * onActivityResult by request code and lead to another location request or reload.
 */
package com.ralrefen.openlauncher.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.settings.SettingsWeather;
import com.ralrefen.openlauncher.model.LocationWeather;
import com.ralrefen.openlauncher.widget.PagerIndicatorWeather;
import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.launcher.launcher2022.R;

import app.home.anim.WeatherService;
import app.settings.AppSettings;
import app.ui.adapter.WeatherPagerAdapter;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.util.Logger;

public class WeatherActivity extends AppCompatActivity {
    /**
     * Stops error dialogs from stacking; set after a dialog is shown and cleared by any of its
     * buttons.
     */
    private boolean errorDialogShown = false;

    @BindView(R.id.ivBg)
    public ImageView ivBg;
    @BindView(R.id.pagerIndicator)
    PagerIndicatorWeather pagerIndicator;
    @BindView(R.id.viewPager)
    public ViewPager viewPager;
  /**
   * Glide placeholder for the background; after each load it becomes that page's background value,
   * so the next crossfade starts from the previous page's image rather than the default.
   */
  public int placeholderBg = R.drawable.weather_bg;
    private WeatherPagerAdapter pagerAdapter;
    /**
     * Page selected when the pager is rebuilt; set from the location list's result (request 1237)
     * and 0 otherwise.
     */
    private int currentPosition = 0;

    /**
     * Both permissions must be granted; if either is missing, a dialog that can't be dismissed
     * explains why, and declining finishes this activity.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder a = new AlertDialog.Builder(this);
            a.setTitle(getString(R.string.slide_menu_weather_permission_grant));
            a.setMessage(getString(R.string.slide_menu_weather_permission_msg));
            a.setNegativeButton(R.string.disagree, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface arg0, int arg1) {
                WeatherActivity.this.finish();
              }
            });
            a.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface arg0, int arg1) {
                try {
                  // When Home.instance exists the request is made on it, so the result goes to
                  // Home rather than to this activity; either way request code 1257 is used.
                  Home home = Home.instance;
                  if (home != null)
                    ActivityCompat.requestPermissions(home,
                      new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION},
                      1257);
                  else
                    ActivityCompat.requestPermissions(WeatherActivity.this,
                      new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION},
                      1257);
                } catch (Exception ee) {
                  Logger.e("weatherActivity", ee);
                }
              }
            });
            a.setCancelable(false);
            a.create().show();
        } else {
            requestLocationUpdates();
        }
    }

    /**
     * With no stored locations this leaves the pager untouched and defers to
     * showLocationErrorDialog, which itself shows nothing if cached data for "1" exists.
     */
    private void loadWeatherData() {
        Logger.d(("loadData weather detail new size location " + Application.getInstance().database.getLocationWeathers().size()));
        if (Application.getInstance().database.getLocationWeathers().size() == 0) {
            showLocationErrorDialog();
            return;
        }

        pagerAdapter = new WeatherPagerAdapter(getSupportFragmentManager(), this);
        // Keeps every location page alive offscreen (3 locations keep all 3 pages), so swiping
        // between them doesn't recreate pages.
        viewPager.setOffscreenPageLimit(pagerAdapter.getLocations().size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // The background tracks the selected page.
                loadBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        pagerIndicator.setViewPager(viewPager);
        // The indicator appears only with two or more pages; one page hides it entirely.
        if (pagerAdapter.getLocations().size() > 1) {
            pagerIndicator.setVisibility(View.VISIBLE);
        } else {
            pagerIndicator.setVisibility(View.GONE);
        }
        // Restores the page chosen in the location list, or the first page.
        viewPager.setCurrentItem(currentPosition);

    }

    /**
     * Lint's permission check is suppressed; checkLocationPermission and the 1234 branch of
     * onActivityResult verify both permissions before calling this.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Starts two independent async paths, last known location and a settings check, and each
        // ends in loadWeatherData, so the pager can be built more than once per call.
        fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null last location (no cached fix) skips the save but still loads from
                // whatever is stored.
                if (location != null) {
                    LocationWeather locationWeather = Application.getInstance().database.getLocation("1");
                    // Coordinates are stored as strings, made by concatenating the double with "".
                    locationWeather.setLatitude(location.getLatitude() + "");
                    locationWeather.setLongitude(location.getLongitude() + "");
                    Application.getInstance().database.addLocationWeather(locationWeather);
                    Logger.i("last location: " + location.getLatitude() + " " + location.getLongitude());
                }
                loadWeatherData();
            }
        });

        SettingsClient settingsClient = LocationServices.getSettingsClient(this);
        // Updates every 10 s, no faster than 5 s, at high accuracy; the callback below removes
        // itself after the first result, so in practice one fix is taken.
        final LocationRequest mLocationRequest = new LocationRequest()
          .setInterval(10000)
          .setFastestInterval(5000)
          .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        // Succeeds only if device location settings satisfy the request; on failure the stored
        // data is loaded anyway.
        settingsClient.checkLocationSettings(builder.build())
          .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
              final FusedLocationProviderClient gpsLocClient = LocationServices.getFusedLocationProviderClient(WeatherActivity.this);
              gpsLocClient.requestLocationUpdates(mLocationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                  super.onLocationResult(locationResult);
                  Location location = locationResult.getLastLocation();
                  LocationWeather locationWeather = Application.getInstance().database.getLocation("1");
                  locationWeather.setLatitude(location.getLatitude() + "");
                  locationWeather.setLongitude(location.getLongitude() + "");
                  Application.getInstance().database.addLocationWeather(locationWeather);
                  Logger.i("update location: " + location.getLatitude() + " " + location.getLongitude());
                  loadWeatherData();
                  // Unregisters this callback after the first fix so updates don't keep arriving
                  // and reloading the pager.
                  gpsLocClient.removeLocationUpdates(this).addOnCompleteListener(WeatherActivity.this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                  });
                }
              }, Looper.myLooper());
            }
          })
          .addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
              Logger.w("onFailure get location " + e.getMessage());

              loadWeatherData();
            }
          });


    }

    /**
     * Shows nothing while a dialog is up or when both current and forecast data for "1" are
     * cached. Cancel finishes the activity; the location button returns as 1235, which requests
     * location again, and the network button returns as 1236, which reloads.
     */
    public void showLocationErrorDialog() {
        if (errorDialogShown) return;
        if (!(WeatherService.readCurrentData(this, "1") == null || WeatherService.readForecastData(this, "1") == null)) {
            return;
        }
        try {
            AlertDialog.Builder a = new AlertDialog.Builder(this);
            a.setTitle(getString(R.string.weather_detail_dialog_error_title));
            a.setMessage(getString(R.string.weather_detail_dialog_error_msg));
            a.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    WeatherActivity.this.finish();
                    errorDialogShown = false;
                }
            });
            a.setPositiveButton(getString(R.string.weather_detail_dialog_error_location), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    errorDialogShown = false;
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(myIntent, 1235);
                }
            });
            a.setNegativeButton(getString(R.string.weather_detail_dialog_error_network), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    errorDialogShown = false;
                    Intent myIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivityForResult(myIntent, 1236);
                }
            });
            a.setCancelable(false);
            a.create().show();
            // Set only after show succeeds; if building the dialog throws, the flag stays false so
            // a later call can try again.
            errorDialogShown = true;
        } catch (Exception ee) {
            Logger.e("dialog error", ee);
        }
    }

  /**
   * Negative positions are ignored. Once the activity is destroyed it returns early, since Glide
   * refuses to start a load for a destroyed activity.
   */
  public void loadBackground(int i) {
    if (i >= 0) {
      try {
            if (isDestroyed()) return;
          Glide.with(this)
            .load(pagerAdapter.getBackgroundImage(i))
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(placeholderBg)
            .into(ivBg);
          // Posted to run after the current load has been queued, so this load still uses the old
          // placeholder and the next one uses this page's image.
          ivBg.post(() -> setPlaceholderBg(i));
      } catch (Exception ee) {
        Logger.e("updateBg", ee);
      }
    }
  }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weather settings (1234): location is requested again only on RESULT_OK with both
        // permissions granted.
        if (requestCode == 1234 && resultCode == RESULT_OK) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                requestLocationUpdates();
            }
        } else if (requestCode == 1235) {
            // Back from location settings (1235): location is requested again whether or not
            // anything changed.
            requestLocationUpdates();
        } else if (requestCode == 1236) {
            loadWeatherData();
        } else if (requestCode == 1237) {
            // Location list (1237): the position comes from "positionTmp", or 0 when no data
            // returned. A forced weather update is flagged before reloading.
            if (data != null) {
                currentPosition = data.getIntExtra("positionTmp", 0);
            } else currentPosition = 0;
            AppSettings.getInstance().setWeatherForceUpdate(true);
            loadWeatherData();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        ButterKnife.bind(this);
      findViewById(R.id.ivSettings).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(WeatherActivity.this, SettingsWeather.class);
          startActivityForResult(intent, 1234);

        }
      });
      findViewById(R.id.ivLocation).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Intent intent = new Intent(WeatherActivity.this, WeatherLocationActivity.class);
          startActivityForResult(intent, 1237);

        }
      });

        final View decorView = getWindow().getDecorView();
        // Lets content draw behind the status and navigation bars, with sticky immersive mode.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs the check again whatever the result, so a denial brings the explanation dialog
        // back.
        checkLocationPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground checks permission again and refreshes location and data.
        checkLocationPermission();
    }

  /**
   * Runs through ivBg.post after each background load.
   */
  private void setPlaceholderBg(int position) {
      this.placeholderBg = pagerAdapter.getBackgroundImage(position);
  }
}
