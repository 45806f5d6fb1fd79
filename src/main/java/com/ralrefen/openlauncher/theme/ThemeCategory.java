/*
 * Serializable holders for theme listings: a named category owning a list of ThemeItem, plus
 * ThemeDetail describing one theme's download link, package, description and images. Fields have
 * no setters, and only the category name is assigned in code, while the Gson SerializedName
 * annotation marks them for JSON mapping. Both nested classes are non-static inner classes, so
 * each instance is bound to an enclosing ThemeCategory.
 */
package com.ralrefen.openlauncher.theme;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeCategory implements Serializable {
    private String name = "";
    /**
     * Starts empty, and the getter returns this same list, so callers add items to it directly.
     */
    private ArrayList<ThemeItem> list_themes = new ArrayList<>();

    public ThemeCategory(String name) {
        this.name = name;
    }

    public ArrayList<ThemeItem> getList_themes() {
        return list_themes;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ThemeCategory{" +
                "name='" + name + '\'' +
                '}';
    }

    /**
     * Because it is inner and Serializable, a serialized ThemeDetail carries its enclosing
     * ThemeCategory with it.
     */
    public class ThemeDetail implements Serializable {
        private String name;
        private int id;
        private String link_download;
        /**
         * Maps the JSON key package, which cannot be used as a Java field name.
         */
        @SerializedName("package")
        private String packageName;
        private String desc;
        private String icon;
        private String banner;
        private ArrayList<String> list_thumb = new ArrayList<>();

        public String getBanner() {
            return banner;
        }

        public String getDesc() {
            return desc;
        }

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getLink_download() {
            return link_download;
        }

        public ArrayList<String> getList_thumb() {
            return list_thumb;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        @Override
        public String toString() {
            return "ThemeDetail{" +
                    "name='" + name + '\'' +
                    ", id=" + id +
                    ", link_download='" + link_download + '\'' +
                    ", packageName='" + packageName + '\'' +
                    ", desc='" + desc + '\'' +
                    ", icon='" + icon + '\'' +
                    ", banner='" + banner + '\'' +
                    '}';
        }
    }

    public class ThemeItem implements Serializable {
        private String name;
        private int id;
        private String thumb;
        private String searchName;

        public String getSearchName() {
            // Computed once from the name and then cached. It stays empty while the name is empty,
            // and a name changed after caching is not reflected.
            if (TextUtils.isEmpty(searchName) && !TextUtils.isEmpty(getName())) {
                searchName = StringUtils.normalize(getName(), true, true);
            }
            return searchName;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
