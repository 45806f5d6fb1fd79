/*
 * Holds the remote config as plain fields that Gson fills in by name, so each snake_case field
 * name must match its JSON key. Every field starts as an empty string, zero, an empty list or a
 * fresh nested object, so a key absent from the JSON keeps that non-null default. The nested
 * static classes mirror nested JSON objects, and more_apps is the entry type of three lists.
 * initMoreApps then prunes installed packages from two of those lists in place.
 */
package com.alnolor.base.dao;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.StringUtils;

// the app's config, read with Gson (snake_case keys as in the getters)
public class BaseConfig implements Serializable {
    /**
     * Stays empty when the config names no weather server.
     */
    private String weather_host = "";
    /**
     * A field may share its type's name; Java tells them apart by context, so new config_apps()
     * still refers to the nested class.
     */
    private config_apps config_apps = new config_apps();
    private config_ads config_ads = new config_ads();
    private key key = new key();
    private thumnail_config thumnail_config = new thumnail_config();
    /**
     * Uses the same entry type as more_apps but is not pruned by initMoreApps, so installed
     * packages stay in it.
     */
    private List<more_apps> more_apps = new ArrayList<>();
    private List<more_apps> more_tool = new ArrayList<>();
    private List<more_apps> list_popup_home_music = new ArrayList<>();
    private List<ig_games> list_ig_games = new ArrayList<>();

    public String getWeatherHost() {
        return weather_host;
    }

    public config_apps getConfig_apps() {
        return config_apps;
    }

    public config_ads getConfig_ads() {
        return config_ads;
    }

    public key getKey() {
        return key;
    }

    public thumnail_config getThumnail_config() {
        return thumnail_config;
    }

    public List<more_apps> getMore_apps() {
        return more_apps;
    }

    public List<more_apps> getMore_tool() {
        return more_tool;
    }

    public List<more_apps> getList_popup_home_music() {
        return list_popup_home_music;
    }

    public List<ig_games> getList_ig_games() {
        return list_ig_games;
    }

    // apps already on the device are not promoted any more
    public void initMoreApps(Context context) {
        removeInstalled(context, more_apps);
        removeInstalled(context, list_popup_home_music);
    }

    private static void removeInstalled(Context context, List<more_apps> apps) {
        // Iterator.remove is needed because removing through the list inside a for-each loop
        // throws ConcurrentModificationException.
        Iterator<more_apps> iterator = apps.iterator();
        while (iterator.hasNext()) {
            // Each entry costs one PackageManager lookup by packagename, and an installed match is
            // dropped from the list.
            if (StringUtils.isAppInstalled(context, iterator.next().getPackagename())) {
                iterator.remove();
            }
        }
    }

    public static class config_apps implements Serializable {
        private String fanpage = "";

        public String getFanpage() {
            return fanpage;
        }
    }

    public static class config_ads implements Serializable {
        private String ads_network = "";
        // seconds
        private long time_start_show_popup_setting_launcher;
        private long offset_time_show_popup_setting_launcher;

        public String getAds_network() {
            return ads_network;
        }

        public long getTime_start_show_popup_setting_launcher() {
            return time_start_show_popup_setting_launcher;
        }

        public long getOffset_time_show_popup_setting_launcher() {
            return offset_time_show_popup_setting_launcher;
        }
    }

    /**
     * Wraps only the admob block, so the JSON nests it as key.admob.
     */
    public static class key implements Serializable {
        private admob admob = new admob();

        public admob getAdmob() {
            return admob;
        }
    }

    public static class admob implements Serializable {
        // percent
        private int percent_show;
        private String popup = "";

        public int getPercent_show() {
            return percent_show;
        }

        public String getPopup() {
            return popup;
        }
    }

    public static class thumnail_config implements Serializable {
        // percent
        private int random_show_popup_hdv;
        // seconds
        private long offset_show_popup_home_music;

        public int getRandom_show_popup_hdv() {
            return random_show_popup_hdv;
        }

        public long getOffset_show_popup_home_music() {
            return offset_show_popup_home_music;
        }
    }

    /**
     * One promoted entry, used by more_apps, more_tool and list_popup_home_music; its packagename
     * is what initMoreApps checks on the device.
     */
    public static class more_apps implements Serializable {
        private String title = "";
        private String description = "";
        private String icon = "";
        private String thumbai = "";
        private String popup = "";
        private String url_store = "";
        private String packagename = "";
        private String button_name = "";
        // a still thumbnail; otherwise it is an animation
        private boolean isStatic;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getThumbai() {
            return thumbai;
        }

        public String getPopup() {
            return popup;
        }

        public String getUrl_store() {
            return url_store;
        }

        public String getPackagename() {
            return packagename;
        }

        public String getButton_name() {
            return button_name;
        }

        /**
         * Gson reads the JSON key "isStatic" because it maps the field name, not this getter.
         */
        public boolean isStatic() {
            return isStatic;
        }
    }

    /**
     * An entry of list_ig_games with its display texts and images and two target URLs, url_fb_app
     * and url_web.
     */
    public static class ig_games implements Serializable {
        private String title = "";
        private String title_label = "";
        private String description = "";
        private String icon = "";
        private String thumbai = "";
        private String button_name = "";
        private String url_fb_app = "";
        private String url_web = "";

        public String getTitle() {
            return title;
        }

        public String getTitle_label() {
            return title_label;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getThumbai() {
            return thumbai;
        }

        public String getButton_name() {
            return button_name;
        }

        public String getUrl_fb_app() {
            return url_fb_app;
        }

        public String getUrl_web() {
            return url_web;
        }
    }
}
