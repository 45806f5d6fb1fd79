package app.settings;

public interface SettingsCallback {
    // open the settings screen of a ResourceIds.SettingType
    void openSettingsTarget(Object settingType);

    void onReady();
}
