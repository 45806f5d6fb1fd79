package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alnolor.base.dao.BaseConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import app.ads.PopupAdManager;
import app.ads.PopupListener;
import app.settings.SettingsCallback;
import app.util.Logger;
import okhttp3.OkHttpClient;

// the base of the app's Application: static access to it, the config, the shared HTTP client and screen size
public class AppContext extends Application {
    private static AppContext instance;
    private BaseConfig config;
    private OkHttpClient okHttpClient;
    private PopupAdManager popupAdManager;
    public ThemeHelper themeHelper;

    public interface ThemeHelper {
        void attach(Activity activity);

        void apply(Activity activity, boolean animate);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppContext get() {
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static AppContext getApp() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static Display getDefaultDisplay() {
        return ((WindowManager) instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    // the config ships with the app (assets/config.json); there is no remote config
    public synchronized BaseConfig getConfig() {
        if (config == null) {
            try (Reader reader = new InputStreamReader(getAssets().open("config.json"), StandardCharsets.UTF_8)) {
                config = new Gson().fromJson(reader, BaseConfig.class);
            } catch (IOException e) {
                Logger.error("read config", e);
                config = new BaseConfig();
            }
        }
        return config;
    }

    public BaseConfig getBaseConfig() {
        return getConfig();
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    public OkHttpClient getHttpClient() {
        return getOkHttpClient();
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    // the launcher's layout cell spans the screen width (the app library fits two folders in it)
    public int getCellWidth() {
        return getScreenWidth();
    }

    public int cellWidth() {
        return getCellWidth();
    }

    // called when something covers the overlays (an interstitial opens or closes)
    public void onStateChanged() {
    }

    public void onInterstitialStateChanged() {
        onStateChanged();
    }

    public void addOnInitListener(OnInitListener listener, boolean callIfReady) {
        // the config ships with the app, so it is always ready
        if (callIfReady) {
            listener.onInit();
        }
    }

    // a popup ad may come before a settings screen: then the screen opens once the ad is closed,
    // and the caller does not open it itself
    public boolean handleSettingsItem(Activity activity, Object settingType) {
        if (popupAdManager == null) {
            popupAdManager = new PopupAdManager(this);
        }
        popupAdManager.setListener(new PopupListener() {
            @Override
            public void onPopupShown() {
            }

            @Override
            public void onPopupClosed(Object pendingData) {
                ((SettingsCallback) activity).openSettingsTarget(pendingData);
            }
        });
        return popupAdManager.showPopup(activity, settingType);
    }

    // the in-house popup (request 1221) has returned
    public void refreshAfterUpgrade() {
        if (popupAdManager != null) {
            popupAdManager.onPopupClosed();
        }
    }
}
