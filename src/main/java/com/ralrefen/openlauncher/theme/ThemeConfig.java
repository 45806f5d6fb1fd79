/*
 * Holds a launcher theme as a tree of plain objects whose colours are stored as strings and whose
 * images are stored as names, and turns them into platform colour ints and Drawables only when a
 * getter is called. Each getter substitutes a built-in default for an empty or missing value, and
 * most write that default back into the field, so later reads and other holders of the same object
 * see it. Image names are resolved through IconPackManager.get(). When a themed icon is off or
 * absent, the icon getters fall back to the bundled resource with the same id. Corner radii left
 * at zero are replaced by dimension resources read through AppContext.get().
 */
package com.ralrefen.openlauncher.theme;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.core.content.res.ResourcesCompat;

import com.launcher.launcher2022.R;

import java.util.ArrayList;

import app.core.AppContext;

import app.settings.AppSettings;

/**
 * Root of the theme tree. Every section type below is a non-static inner class, so each section
 * instance holds a reference to an enclosing ThemeConfig and can only be created through one.
 */
public class ThemeConfig {
    public Home home;
    public Dock dock;
    public Wallpaper wallpaper;
    public Badge badge;
    public DarkLight darkLight;
    public Ass ass;
    public PopupTouch popup_touch;
    public Notification notification;
    public ControlCenter cc;
    public ArrayList<Widget> widget;
    public boolean fontChange;
    public boolean backFolder;

    /**
     * Gives every section a default object except wallpaper, so readers must null-check wallpaper
     * but not the others. Building ControlCenter and Ass reads dimension resources through
     * AppContext.get(), so the application context has to be available before a ThemeConfig is
     * constructed.
     */
    public ThemeConfig() {
        fontChange = false;
        backFolder = false;
        home = new Home();
        dock = new Dock();
        wallpaper = null;
        badge = new Badge();
        darkLight = new DarkLight();
        ass = new Ass();
        popup_touch = new PopupTouch();
        notification = new Notification();
        cc = new ControlCenter();
        widget = new ArrayList<>();
    }

    /**
     * Has no default. While it is null or empty, the label colour follows the home text colour.
     */
    private String label_color;

    /**
     * With label_color unset this returns home.getTextColor(), which is "#FFFFFF" parsed unless
     * the theme changed it. A non-empty value goes straight to Color.parseColor, which throws
     * IllegalArgumentException for text it cannot parse.
     */
    public int getLabel_color() {
        if (TextUtils.isEmpty(label_color)) {
            return home.getTextColor();
        }
        return Color.parseColor(label_color);
    }

    /**
     * Four plain int insets. No unit conversion happens here, so callers decide how to interpret
     * the numbers.
     */
    public class Padding {
        public int left, top, right, bottom;

        public Padding(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    /**
     * Describes one placed widget by grid position, span and page. The strings start empty rather
     * than null, and the ints start at 0.
     */
    public class Widget {
        public int x, y, spanX, spanY, page;
        public String packageName, className, data;

        public Widget() {
            packageName = "";
            className = "";
            data = "";
        }
    }

    /**
     * Describes how one surface is filled: a solid colour, a two-colour gradient, or a named
     * image, optionally drawn as an oval and with an outline.
     */
    public class Background {
        /**
         * getDrawableBg treats any value other than 1 and -1 to -4 as a solid colour, including
         * the default 0 and values such as 5 or -7.
         */
        public int background_style = 0; // 0 = color one , 1 = image, -1 = left-right,
        // -2 = top-bottom, -3 = bl-tr, -4 = tl-br
        private String background_color = "#171717";
        /**
         * End colour, read only by the gradient styles -1 to -4.
         */
        private String background_color1 = "#171717";
        /**
         * Name looked up in the icon pack when the style is 1. PopupTouch may swap it for a
         * suffixed name on a copy.
         */
        public String background_file = "";
        /**
         * Used as the corner radius only when isCircle is false. The section getters treat exactly
         * 0 as unset and replace it with a dimension resource.
         */
        public float background_corner = 0;
        public boolean isCircle = false;
        public int width = 0;
        public int height = 0;
        public int paddingTop = 0;
        /**
         * Outline width. An outline is added only when this is greater than 0, so the default 0
         * draws none.
         */
        public int edge_size = 0;
        private String edge_color = "#00FFFFFF";
        /**
         * Optional name of a drawable for the centre. An empty value makes getDrawableCenter
         * return null without a lookup.
         */
        private String file_center = "";

        /**
         * Copies every field one by one, so the copy can have its background_file changed without
         * touching the source. PopupTouch.getBackground relies on this to vary the image per call
         * while keeping the stored object intact.
         */
        public Background(Background b) {
            this.background_style = b.background_style;
            this.background_color = b.background_color;
            this.background_color1 = b.background_color1;
            this.background_file = b.background_file;
            this.background_corner = b.background_corner;
            this.isCircle = b.isCircle;
            this.width = b.width;
            this.height = b.height;
            this.paddingTop = b.paddingTop;
            this.edge_size = b.edge_size;
            this.edge_color = b.edge_color;
            this.file_center = b.file_center;
        }

        /**
         * Field initialisers run before this body, so the fields not passed in keep their declared
         * defaults: second colour "#171717", no outline, not a circle.
         */
        public Background(int background_style, String background_color, float background_corner) {
            this.background_style = background_style;
            this.background_color = background_color;
            this.background_corner = background_corner;
        }

        /**
         * Same as the three-argument form but also sets isCircle. The ControlCenter circle
         * backgrounds use it with a corner of 0, because an oval ignores the radius.
         */
        public Background(int background_style, String background_color, float background_corner, boolean isCircle) {
            this.background_style = background_style;
            this.background_color = background_color;
            this.background_corner = background_corner;
            this.isCircle = isCircle;
        }

        /**
         * Has no empty-string fallback, unlike the public colour getters. The ControlCenter
         * getters fill an empty background_color before handing the object out.
         */
        private int getBackground_color() {
            return Color.parseColor(background_color);
        }

        private int getBackground_color1() {
            return Color.parseColor(background_color1);
        }

        /**
         * Requests a bitmap scaled to w by h only when both are positive. Otherwise it asks the
         * icon pack for the image at its own size.
         */
        public Bitmap getBitmapBg(int w, int h) {
            if (w > 0 && h > 0) {
                return IconPackManager.get().getBitmap(background_file, w, h);
            }
            return IconPackManager.get().getBitmap(background_file);
        }

        /**
         * Delegates with -1 for both sizes.
         */
        public Drawable getDrawableBg() {
            return getDrawableBg(-1, -1);
        }

        public Drawable getDrawableCenter() {
            if (!TextUtils.isEmpty(file_center)) {
                return IconPackManager.get().getDrawable(file_center);
            }
            return null;
        }

        /**
         * Restores a transparent default when the edge colour is empty and stores it, so the next
         * call parses the stored value directly.
         */
        public int getEdge_color() {
            if (TextUtils.isEmpty(edge_color)) {
                edge_color = "#00ffffff";
            }
            return Color.parseColor(edge_color);
        }

        /**
         * Style 1 returns the named icon-pack image and skips the shape and outline steps. Every
         * other style builds a GradientDrawableTheme: styles -1 to -4 become a two-colour gradient
         * in the listed direction, and any other value becomes a solid fill. The drawable is then
         * either shaped as an oval or given the corner radius, and it gets an outline when
         * edge_size is above 0. For example, style -2, corner 12 and edge_size 2 give a
         * top-to-bottom gradient with radius 12 and a 2-wide stroke in the edge colour.
         */
        public Drawable getDrawableBg(int width, int height) {
            if (background_style == 1) {
                return IconPackManager.get().getDrawable(background_file);
            } else {
                GradientDrawableTheme gradientDrawableTheme;
                switch (background_style) {
                    // In the gradient cases both colours are parsed on each call, so an unparsable
                    // background_color1 throws here even though solid styles never read it.
                    case -1:
                        gradientDrawableTheme = new GradientDrawableTheme(GradientDrawable.Orientation.LEFT_RIGHT,
                                new int[]{getBackground_color(), getBackground_color1()});
                        break;
                    case -2:
                        gradientDrawableTheme = new GradientDrawableTheme(GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{getBackground_color(), getBackground_color1()});
                        break;
                    case -3:
                        gradientDrawableTheme = new GradientDrawableTheme(GradientDrawable.Orientation.BL_TR,
                                new int[]{getBackground_color(), getBackground_color1()});
                        break;
                    case -4:
                        gradientDrawableTheme = new GradientDrawableTheme(GradientDrawable.Orientation.TL_BR,
                                new int[]{getBackground_color(), getBackground_color1()});
                        break;
                    // Covers 0 and every unlisted style code, using only the first colour.
                    default:
                        gradientDrawableTheme = new GradientDrawableTheme();
                        gradientDrawableTheme.setColor(getBackground_color());
                        break;
                }

                // An oval takes no corner radius, so background_corner has no effect when isCircle
                // is true.
                if (isCircle) {
                    gradientDrawableTheme.setShape(GradientDrawable.OVAL);
                } else {
                    gradientDrawableTheme.setCornerRadius(background_corner);
                }
                // When edge_size is 0 or negative, no stroke is added at all.
                if (edge_size > 0) {
                    gradientDrawableTheme.setStroke(edge_size, getEdge_color());
                }
                return gradientDrawableTheme;
            }
        }
    }

    /**
     * Names an image for a control-centre tile along with layout numbers. getDrawable passes file
     * to the icon pack on every call without caching.
     */
    public class TopCC {
        public boolean under;
        public int margin;
        public String file;
        public int width, height;

        public Drawable getDrawable() {
            return IconPackManager.get().getDrawable(file);
        }
    }

    /**
     * Control-centre styling. The constructor seeds each single Background with a default, and
     * each getter rebuilds a missing one, sets a zero corner to a dimension resource and fills an
     * empty colour. Because these fixes are made on the stored object, every holder of the
     * returned reference sees them.
     */
    public class ControlCenter {
        /**
         * When this is 1, getIc tries icon-pack images before the bundled resources. Any other
         * value uses the bundled resources only.
         */
        public int icon_style = 0;
        private String icon_color = "#FFFFFF";
        private String icon_color_select = "#00FFFFFF";
        private String color_select_12 = "#F1E8CC";
        public TopCC top_mp, top_network;
        public int icon_style_12 = 0;
        private String icon_color_12 = "#00ffffff";
        private Background background_circle;
        private Background background_11_enable;
        private Background background_brightness;
        private Background background_brightness_select;
        private Background background_volume;
        private Background background_volume_select;
        private Background background_mp;
        private Background background_network;
        private Background background_21;
        /**
         * Lists indexed by tile. Their getters pad them with defaults up to a fixed minimum length
         * before indexing.
         */
        private ArrayList<Background> background_11, background_circle_enable;

        /**
         * Reads a dimension resource for each rounded default. The brightness and volume
         * backgrounds use corner_radius_cc12, and the others use corner_radius_cc.
         */
        public ControlCenter() {
            background_circle = new Background(0, "#4D000000", 0, true);
            background_circle_enable = new ArrayList<>();
            background_11 = new ArrayList<>();
            background_11_enable = new Background(0, "#FBF2D5", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc));
            background_brightness = new Background(0, "#80000000", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc12));
            background_brightness_select = new Background(0, "#F1E8CC", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc12));
            background_volume = new Background(0, "#80000000", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc12));
            background_volume_select = new Background(0, "#F1E8CC", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc12));
            background_21 = new Background(0, "#80000000", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc));
            background_network = new Background(0, "#80000000", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc));
            background_mp = new Background(0, "#80000000", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc));
        }

        /**
         * Returns null for a negative index. Otherwise it pads the list with default entries until
         * it holds at least 15, so indexes 0 to 14 always work. A list that already holds 3
         * entries gets 12 more. A larger list is not trimmed, and an index at or beyond its size
         * makes ArrayList.get throw IndexOutOfBoundsException.
         */
        public Background getBackground_11(int index) {
            if (index < 0) return null;
            if (background_11 == null)
                background_11 = new ArrayList<>();
            while (background_11.size() <= 14)
                background_11.add(new Background(0, "#80000000", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc)));

            // The fixes below change the entry stored in the list, not a copy, so they persist for
            // later calls.
            Background result = background_11.get(index);
            // A radius of exactly 0 counts as unset, so this list cannot produce square tiles
            // through this getter.
            if (result.background_corner == 0)
                result.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc);
            // Reaching Background's private background_color compiles because both classes are
            // nested in the same top-level class.
            if (TextUtils.isEmpty(result.background_color))
                result.background_color = "#80000000";
            return result;
        }

        /**
         * Same pattern as the other single-background getters: rebuild if null, treat a zero
         * corner as unset, refill an empty colour, and return the stored object.
         */
        public Background getBackground_brightness_select() {
            if (background_brightness_select == null)
                background_brightness_select = new Background(0, "#F1E8CC", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc12));
            if (background_brightness_select.background_corner == 0)
                background_brightness_select.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc12);
            if (TextUtils.isEmpty(background_brightness_select.background_color))
                background_brightness_select.background_color = "#F1E8CC";
            return background_brightness_select;
        }

        /**
         * Uses the corner_radius_cc12 radius and "#F1E8CC", the same defaults as the brightness
         * selection.
         */
        public Background getBackground_volume_select() {
            if (background_volume_select == null)
                background_volume_select = new Background(0, "#F1E8CC", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc12));
            if (background_volume_select.background_corner == 0)
                background_volume_select.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc12);
            if (TextUtils.isEmpty(background_volume_select.background_color))
                background_volume_select.background_color = "#F1E8CC";
            return background_volume_select;
        }

        /**
         * Uses corner_radius_cc with "#FBF2D5", the only default in this group with that colour.
         */
        public Background getBackground_11_enable() {
            if (background_11_enable == null)
                background_11_enable = new Background(0, "#FBF2D5", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc));
            if (background_11_enable.background_corner == 0)
                background_11_enable.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc);
            if (TextUtils.isEmpty(background_11_enable.background_color))
                background_11_enable.background_color = "#FBF2D5";
            return background_11_enable;
        }

        /**
         * Uses corner_radius_cc12 and "#80000000".
         */
        public Background getBackground_brightness() {
            if (background_brightness == null)
                background_brightness = new Background(0, "#80000000", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc12));
            if (background_brightness.background_corner == 0)
                background_brightness.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc12);
            if (TextUtils.isEmpty(background_brightness.background_color))
                background_brightness.background_color = "#80000000";
            return background_brightness;
        }

        /**
         * Uses corner_radius_cc and "#80000000".
         */
        public Background getBackground_21() {
            if (background_21 == null)
                background_21 = new Background(0, "#80000000", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc));
            if (background_21.background_corner == 0)
                background_21.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc);
            if (TextUtils.isEmpty(background_21.background_color))
                background_21.background_color = "#80000000";
            return background_21;
        }

        /**
         * Uses corner_radius_cc12 and "#80000000", mirroring the brightness getter.
         */
        public Background getBackground_volume() {
            if (background_volume == null)
                background_volume = new Background(0, "#80000000", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc12));
            if (background_volume.background_corner == 0)
                background_volume.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc12);
            if (TextUtils.isEmpty(background_volume.background_color))
                background_volume.background_color = "#80000000";
            return background_volume;
        }

        /**
         * Uses corner_radius_cc and "#80000000".
         */
        public Background getBackground_network() {
            if (background_network == null)
                background_network = new Background(0, "#80000000", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc));
            if (background_network.background_corner == 0)
                background_network.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc);
            if (TextUtils.isEmpty(background_network.background_color))
                background_network.background_color = "#80000000";
            return background_network;
        }

        /**
         * Uses corner_radius_cc and "#80000000".
         */
        public Background getBackground_mp() {
            if (background_mp == null)
                background_mp = new Background(0, "#80000000", AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc));
            if (background_mp.background_corner == 0)
                background_mp.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_cc);
            if (TextUtils.isEmpty(background_mp.background_color))
                background_mp.background_color = "#80000000";
            return background_mp;
        }

        /**
         * Leaves the corner alone. The default has isCircle true, so getDrawableBg draws an oval
         * and never uses the radius. A theme-supplied object with isCircle false keeps whatever
         * corner it carries, including 0.
         */
        public Background getBackground_circle() {
            if (background_circle == null)
                background_circle = new Background(0, "#4D000000", 0, true);
            if (TextUtils.isEmpty(background_circle.background_color))
                background_circle.background_color = "#4D000000";
            return background_circle;
        }

        /**
         * Returns null for a negative index, then pads the list to at least 5 circular "#15ce38"
         * entries, so indexes 0 to 4 are always valid. For example, an empty list gains 5 entries,
         * index 4 returns the last one, and index 5 throws. Entries supplied by the theme keep
         * their own corner and shape.
         */
        public Background getBackground_circle_enable(int index) {
            if (index < 0) return null;
            if (background_circle_enable == null)
                background_circle_enable = new ArrayList<>();
            while (background_circle_enable.size() <= 4)
                background_circle_enable.add(new Background(0, "#15ce38", 0, true));
            Background result = background_circle_enable.get(index);
            if (TextUtils.isEmpty(result.background_color))
                result.background_color = "#15ce38";
            return result;
        }

        /**
         * Stores the default "#F1E8CC" back when the value is empty, then parses it. A malformed
         * non-empty value still throws from Color.parseColor.
         */
        public int getColor_select_12() {
            if (TextUtils.isEmpty(color_select_12)) color_select_12 = "#F1E8CC";
            return Color.parseColor(color_select_12);
        }

        /**
         * With icon_style 1, each listed resource id is mapped to an icon-pack name that matches
         * the resource's entry name. A null from the icon pack, or an id not listed, falls through
         * to the bundled resource. The switch compiles only because these R.drawable ids are
         * compile-time constants.
         */
        public Drawable getIc(int ic) {
            if (icon_style == 1) {
                Drawable result = null;
                switch (ic) {
                    case R.drawable.control_center_ic_airplane_active:
                        result = IconPackManager.get().getDrawable("control_center_ic_airplane_active");
                        break;
                    case R.drawable.control_center_ic_airplane_deactive:
                        result = IconPackManager.get().getDrawable("control_center_ic_airplane_deactive");
                        break;
                    case R.drawable.control_center_ic_alarm:
                        result = IconPackManager.get().getDrawable("control_center_ic_alarm");
                        break;
                    case R.drawable.control_center_ic_battery:
                        result = IconPackManager.get().getDrawable("control_center_ic_battery");
                        break;
                    case R.drawable.control_center_ic_bluetooth_off:
                        result = IconPackManager.get().getDrawable("control_center_ic_bluetooth_off");
                        break;
                    case R.drawable.control_center_ic_bluetooth_on:
                        result = IconPackManager.get().getDrawable("control_center_ic_bluetooth_on");
                        break;
                    case R.drawable.control_center_ic_brighness_auto_off:
                        result = IconPackManager.get().getDrawable("control_center_ic_brighness_auto_off");
                        break;
                    case R.drawable.control_center_ic_brighness_auto_on:
                        result = IconPackManager.get().getDrawable("control_center_ic_brighness_auto_on");
                        break;
                    case R.drawable.control_center_ic_brightness:
                        result = IconPackManager.get().getDrawable("control_center_ic_brightness");
                        break;
                    case R.drawable.control_center_ic_brightness_0:
                        result = IconPackManager.get().getDrawable("control_center_ic_brightness_0");
                        break;
                    case R.drawable.control_center_ic_brightness_1:
                        result = IconPackManager.get().getDrawable("control_center_ic_brightness_1");
                        break;
                    case R.drawable.control_center_ic_brightness_2:
                        result = IconPackManager.get().getDrawable("control_center_ic_brightness_2");
                        break;
                    case R.drawable.control_center_ic_calculator:
                        result = IconPackManager.get().getDrawable("control_center_ic_calculator");
                        break;
                    case R.drawable.control_center_ic_calendar:
                        result = IconPackManager.get().getDrawable("control_center_ic_calendar");
                        break;
                    case R.drawable.control_center_ic_camera:
                        result = IconPackManager.get().getDrawable("control_center_ic_camera");
                        break;
                    case R.drawable.control_center_ic_cast:
                        result = IconPackManager.get().getDrawable("control_center_ic_cast");
                        break;
                    case R.drawable.control_center_ic_contact:
                        result = IconPackManager.get().getDrawable("control_center_ic_contact");
                        break;
                    case R.drawable.control_center_ic_dark:
                        result = IconPackManager.get().getDrawable("control_center_ic_dark");
                        break;
                    case R.drawable.control_center_ic_date:
                        result = IconPackManager.get().getDrawable("control_center_ic_date");
                        break;
                    case R.drawable.control_center_ic_email:
                        result = IconPackManager.get().getDrawable("control_center_ic_email");
                        break;
                    case R.drawable.control_center_ic_flash_off:
                        result = IconPackManager.get().getDrawable("control_center_ic_flash_off");
                        break;
                    case R.drawable.control_center_ic_flash_on:
                        result = IconPackManager.get().getDrawable("control_center_ic_flash_on");
                        break;
                    case R.drawable.control_center_ic_home:
                        result = IconPackManager.get().getDrawable("control_center_ic_home");
                        break;
                    case R.drawable.control_center_ic_light:
                        result = IconPackManager.get().getDrawable("control_center_ic_light");
                        break;
                    case R.drawable.control_center_ic_locale:
                        result = IconPackManager.get().getDrawable("control_center_ic_locale");
                        break;
                    case R.drawable.control_center_ic_location_off:
                        result = IconPackManager.get().getDrawable("control_center_ic_location_off");
                        break;
                    case R.drawable.control_center_ic_location_on:
                        result = IconPackManager.get().getDrawable("control_center_ic_location_on");
                        break;
                    case R.drawable.control_center_ic_mobile_data_off:
                        result = IconPackManager.get().getDrawable("control_center_ic_mobile_data_off");
                        break;
                    case R.drawable.control_center_ic_mobile_data_on:
                        result = IconPackManager.get().getDrawable("control_center_ic_mobile_data_on");
                        break;
                    case R.drawable.control_center_ic_phone_call:
                        result = IconPackManager.get().getDrawable("control_center_ic_phone_call");
                        break;
                    case R.drawable.control_center_ic_recorder:
                        result = IconPackManager.get().getDrawable("control_center_ic_recorder");
                        break;
                    case R.drawable.control_center_ic_rotate_lock:
                        result = IconPackManager.get().getDrawable("control_center_ic_rotate_lock");
                        break;
                    case R.drawable.control_center_ic_rotate_unlock:
                        result = IconPackManager.get().getDrawable("control_center_ic_rotate_unlock");
                        break;
                    case R.drawable.control_center_ic_screen_mirroring:
                        result = IconPackManager.get().getDrawable("control_center_ic_screen_mirroring");
                        break;
                    case R.drawable.control_center_ic_search:
                        result = IconPackManager.get().getDrawable("control_center_ic_search");
                        break;
                    case R.drawable.control_center_ic_security:
                        result = IconPackManager.get().getDrawable("control_center_ic_security");
                        break;
                    case R.drawable.control_center_ic_settings:
                        result = IconPackManager.get().getDrawable("control_center_ic_settings");
                        break;
                    case R.drawable.control_center_ic_silent_disable:
                        result = IconPackManager.get().getDrawable("control_center_ic_silent_disable");
                        break;
                    case R.drawable.control_center_ic_silent_enable:
                        result = IconPackManager.get().getDrawable("control_center_ic_silent_enable");
                        break;
                    case R.drawable.control_center_ic_storage:
                        result = IconPackManager.get().getDrawable("control_center_ic_storage");
                        break;
                    case R.drawable.control_center_ic_volume:
                        result = IconPackManager.get().getDrawable("control_center_ic_volume");
                        break;
                    case R.drawable.control_center_ic_volume_0:
                        result = IconPackManager.get().getDrawable("control_center_ic_volume_0");
                        break;
                    case R.drawable.control_center_ic_volume_1:
                        result = IconPackManager.get().getDrawable("control_center_ic_volume_1");
                        break;
                    case R.drawable.control_center_ic_volume_2:
                        result = IconPackManager.get().getDrawable("control_center_ic_volume_2");
                        break;
                    case R.drawable.control_center_ic_volume_3:
                        result = IconPackManager.get().getDrawable("control_center_ic_volume_3");
                        break;
                    case R.drawable.control_center_ic_wifi_off:
                        result = IconPackManager.get().getDrawable("control_center_ic_wifi_off");
                        break;
                    case R.drawable.control_center_ic_wifi_on:
                        result = IconPackManager.get().getDrawable("control_center_ic_wifi_on");
                        break;
                }
                // A missing icon-pack image is not an error; the method moves on to the bundled
                // drawable.
                if (result != null)
                    return result;
            }
            // Also reached whenever icon_style is not 1, so the default style always uses the
            // bundled drawables.
            return ResourcesCompat.getDrawable(AppContext.get().getResources(), ic, null);
        }

        /**
         * Colour getters in this class store their default back when the value is empty and then
         * parse it with Color.parseColor.
         */
        public int getIcon_color() {
            if (TextUtils.isEmpty(icon_color)) icon_color = "#FFFFFF";
            return Color.parseColor(icon_color);
        }

        public int getIcon_color_12() {
            if (TextUtils.isEmpty(icon_color_12)) icon_color_12 = "#00ffffff";
            return Color.parseColor(icon_color_12);
        }

        public int getIcon_color_select() {
            if (TextUtils.isEmpty(icon_color_select)) icon_color_select = "#00FFFFFF";
            return Color.parseColor(icon_color_select);
        }
    }


    /**
     * Notification-panel styling. Unlike ControlCenter, its background getters never create a
     * default; they return null when the theme gave none, and only patch a zero corner on an
     * object that exists.
     */
    public class Notification {
        private String header_text_color = "#ffffff";
        public int header_time_typeface = 0;
        public int header_date_typeface = 0;
        private String header_lock_gravity = "center";
        private String header_time_gravity = "center";
        private String header_date_gravity = "center";

        public int header_time_margin_top = 0;
        /**
         * Unlike the other margin defaults, this one starts below zero, at -8.
         */
        public int header_date_margin_top = -8;

        private String title_text_color = "#ffffff";
        private String title_less_text_color = "#66000000";
        public int title_icon_style = 0;
        private String title_icon_color = "#00ffffff";

        private String item_title_color = "#ffffff";
        private String item_des_color = "#ffffff";
        public int item_title_typeface = 0;
        public int item_des_typeface = 0;
        public int item_margin_top = 3;
        public int item_margin_bottom = 4;


        private Background background_item;
        private Background background_group;
        private Background background_mp;
        private Background background_menu;
        private String mp_time_text_color = "#4D000000";
        private String mp_sb_background_color = "#4D000000";
        private String mp_sb_progress_color = "#000000";
        private String mp_sb_thumb_color = "#000000";
        public int mp_icon_style = 0;
        private String mp_icon_color = "#00ffffff";

        /**
         * None of the getters below read this flag. getHeader_icon_lock and getHeader_icon_unlock
         * resolve their names whatever its value.
         */
        public boolean header_custom_lock = false;
        private String header_icon_lock = "notification_ic_lock";
        private String header_icon_unlock = "notification_ic_unlock";

        /**
         * Returns null when no menu background is set, so callers must check. A present object
         * with corner 0 is given the corner_radius_notification_item radius, and the change is
         * stored on it.
         */
        public Background getBackground_Menu() {
            if (background_menu != null) {
                if (background_menu.background_corner == 0)
                    background_menu.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_notification_item);
            }
            return background_menu;
        }

        /**
         * Same null-passing behaviour and corner patch as the menu background.
         */
        public Background getBackground_group() {
            if (background_group != null) {
                if (background_group.background_corner == 0)
                    background_group.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_notification_item);
            }
            return background_group;
        }

        /**
         * Same null-passing behaviour and corner patch as the menu background.
         */
        public Background getBackground_item() {
            if (background_item != null) {
                if (background_item.background_corner == 0)
                    background_item.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_notification_item);
            }
            return background_item;
        }

        /**
         * Same null-passing behaviour and corner patch as the menu background.
         */
        public Background getBackground_mp() {
            if (background_mp != null) {
                if (background_mp.background_corner == 0)
                    background_mp.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_notification_item);
            }
            return background_mp;
        }

        /**
         * Stores "#ffffff" back when empty and then parses it.
         */
        public int getHeader_text_color() {
            if (TextUtils.isEmpty(header_text_color)) header_text_color = "#ffffff";
            return Color.parseColor(header_text_color);
        }

        /**
         * Tries icon-pack media-player icons only when mp_icon_style is 1. Ids not listed, or
         * names the pack lacks, fall back to the bundled drawable.
         */
        public Drawable getIc(int ic) {
            if (mp_icon_style == 1) {
                Drawable result = null;
                switch (ic) {
                    case R.drawable.notification_mp_ic_next:
                        result = IconPackManager.get().getDrawable("notification_mp_ic_next");
                        break;
                    case R.drawable.notification_mp_ic_pause:
                        result = IconPackManager.get().getDrawable("notification_mp_ic_pause");
                        break;
                    case R.drawable.notification_mp_ic_play:
                        result = IconPackManager.get().getDrawable("notification_mp_ic_play");
                        break;
                    case R.drawable.notification_mp_ic_prev:
                        result = IconPackManager.get().getDrawable("notification_mp_ic_prev");
                        break;
                    case R.drawable.notification_mp_ic_volume_down:
                        result = IconPackManager.get().getDrawable("notification_mp_ic_volume_down");
                        break;
                    case R.drawable.notification_mp_ic_volume_up:
                        result = IconPackManager.get().getDrawable("notification_mp_ic_volume_up");
                        break;
                }
                if (result != null)
                    return result;
            }
            return ResourcesCompat.getDrawable(AppContext.get().getResources(), ic, null);
        }

        /**
         * Has no style check. For the three listed ids the icon pack is always asked first, and
         * every other id goes straight to the bundled drawable.
         */
        public Drawable getIc1(int ic) {
            Drawable result = null;
            switch (ic) {
                case R.drawable.notification_ic_camera:
                    result = IconPackManager.get().getDrawable("notification_ic_camera");
                    break;
                case R.drawable.notification_ic_flash_off:
                    result = IconPackManager.get().getDrawable("notification_ic_flash_off");
                    break;
                case R.drawable.notification_ic_flash_on:
                    result = IconPackManager.get().getDrawable("notification_ic_flash_on");
                    break;
            }
            if (result != null)
                return result;

            return ResourcesCompat.getDrawable(AppContext.get().getResources(), ic, null);
        }


        /**
         * Stores "#ffffff" back when empty and then parses it.
         */
        public int getItem_des_color() {
            if (TextUtils.isEmpty(item_des_color)) item_des_color = "#ffffff";
            return Color.parseColor(item_des_color);
        }

        public int getItem_title_color() {
            if (TextUtils.isEmpty(item_title_color)) item_title_color = "#ffffff";
            return Color.parseColor(item_title_color);
        }

        /**
         * Stores the transparent default back when empty and then parses it.
         */
        public int getMp_icon_color() {
            if (TextUtils.isEmpty(mp_icon_color)) mp_icon_color = "#00ffffff";
            return Color.parseColor(mp_icon_color);
        }

        /**
         * Stores "#4D000000" back when empty and then parses it.
         */
        public int getMp_sb_background_color() {
            if (TextUtils.isEmpty(mp_sb_background_color))
                mp_sb_background_color = "#4D000000";
            return Color.parseColor(mp_sb_background_color);
        }

        public int getMp_sb_progress_color() {
            if (TextUtils.isEmpty(mp_sb_progress_color)) mp_sb_progress_color = "#000000";
            return Color.parseColor(mp_sb_progress_color);
        }

        public int getMp_sb_thumb_color() {
            if (TextUtils.isEmpty(mp_sb_thumb_color)) mp_sb_thumb_color = "#000000";
            return Color.parseColor(mp_sb_thumb_color);
        }

        /**
         * Shares the default "#4D000000" with the seek bar background.
         */
        public int getMp_time_text_color() {
            if (TextUtils.isEmpty(mp_time_text_color)) mp_time_text_color = "#4D000000";
            return Color.parseColor(mp_time_text_color);
        }

        /**
         * The argument is used only as the fallback. With title_icon_style 1 and a
         * "notification_ic_delete" image in the icon pack, that image is returned whatever x is.
         */
        public Drawable getTitleIcDelete(int x) {
            if (title_icon_style == 1) {
                Drawable result = IconPackManager.get().getDrawable("notification_ic_delete");
                if (result != null)
                    return result;
            }
            return ResourcesCompat.getDrawable(AppContext.get().getResources(), x, null);
        }

        public int getTitle_icon_color() {
            if (TextUtils.isEmpty(title_icon_color)) title_icon_color = "#00ffffff";
            return Color.parseColor(title_icon_color);
        }

        /**
         * Stores "#66000000" back when empty and then parses it.
         */
        public int getTitle_less_text_color() {
            if (TextUtils.isEmpty(title_less_text_color)) title_less_text_color = "#66000000";
            return Color.parseColor(title_less_text_color);
        }

        public int getTitle_text_color() {
            if (TextUtils.isEmpty(title_text_color)) title_text_color = "#ffffff";
            return Color.parseColor(title_text_color);
        }

        /**
         * Matches only the exact lowercase strings "left" and "right", because switch on a String
         * uses equals. "Left", an empty value, null or any other text gives Gravity.CENTER.
         */
        public int getHeader_date_gravity() {
            if (!TextUtils.isEmpty(header_date_gravity)) {
                switch (header_date_gravity) {
                    case "left":
                        return Gravity.LEFT;
                    case "right":
                        return Gravity.RIGHT;
                }
            }
            return Gravity.CENTER;
        }

        /**
         * Passes the stored name straight to the icon pack. The default name applies unless the
         * theme replaces it.
         */
        public Drawable getHeader_icon_lock() {
            return IconPackManager.get().getDrawable(header_icon_lock);
        }

        public Drawable getHeader_icon_unlock() {
            return IconPackManager.get().getDrawable(header_icon_unlock);
        }

        /**
         * Same mapping as getHeader_date_gravity: exact "left" or "right", otherwise centre.
         */
        public int getHeader_lock_gravity() {
            if (!TextUtils.isEmpty(header_lock_gravity)) {
                switch (header_lock_gravity) {
                    case "left":
                        return Gravity.LEFT;
                    case "right":
                        return Gravity.RIGHT;
                }
            }
            return Gravity.CENTER;
        }

        /**
         * Same mapping as getHeader_date_gravity: exact "left" or "right", otherwise centre.
         */
        public int getHeader_time_gravity() {
            if (!TextUtils.isEmpty(header_time_gravity)) {
                switch (header_time_gravity) {
                    case "left":
                        return Gravity.LEFT;
                    case "right":
                        return Gravity.RIGHT;
                }
            }
            return Gravity.CENTER;
        }
    }

    /**
     * Styling for the long-press popup menu: text and icon colours, separator lines, insets, and a
     * background whose image can vary with the line argument.
     */
    public class PopupTouch {
        private String text_color = "#000000";
        public int text_typeface = 0;

        public int icon_style = 0;
        private String icon_color = "#00ffffff";

        /**
         * Created on first read by getLine_padding and then kept, so callers share one Padding
         * object.
         */
        private Padding line_padding;
        private String text_color_uninstall = "#F53634";
        public int icon_style_uninstall = 0;
        private String icon_color_uninstall = "#F53634";

        private String line_color = "#b9b8b6";
        public int line_size = 1;

        private String line1_color = "#b9b8b6";
        public int line1_size = 8;

        private Background background;
        private Padding padding;

        /**
         * With no background loaded, it returns a new object on every call, picked by the current
         * dark-mode setting and never stored. Edits to that result are lost, and a change of mode
         * takes effect on the next call. A loaded background gets its zero corner patched in
         * place.
         */
        public Background getBackground(int line) {
            if (background == null)
                if (AppSettings.getInstance().isDarkMode())
                    return new Background(0, "#CC000000", AppContext.get().getResources().getDimension(R.dimen.corner_radius_popupext));
                else
                    return new Background(0, "#c9c8c6", AppContext.get().getResources().getDimension(R.dimen.corner_radius_popupext));
            if (background.background_corner == 0)
                background.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_popupext);
            // Styles below 1 (solid or gradient) come back as the stored object itself. Only image
            // styles go on to be copied.
            if (background.background_style < 1)
                return background;

            // Works on a copy so the suffix chosen for one line value never builds up on the
            // stored background_file.
            Background result = new Background(background);
            switch (line) {
                case 1:
                case 0:
                case 2:
                    // The drawable is loaded here only to test that it exists, and is then
                    // discarded. The caller loads it again from the name.
                    if (IconPackManager.get().getDrawable(background.background_file + "_2") != null)
                        result.background_file = background.background_file + "_2";
                    break;
                case 3:
                case 4:
                    if (IconPackManager.get().getDrawable(background.background_file + "_4") != null)
                        result.background_file = background.background_file + "_4";
                    break;
                case 5:
                case 6:
                    if (IconPackManager.get().getDrawable(background.background_file + "_6") != null)
                        result.background_file = background.background_file + "_6";
                    break;
                case 7:
                case 8:
                    if (IconPackManager.get().getDrawable(background.background_file + "_8") != null)
                        result.background_file = background.background_file + "_8";
                    break;
                case 9:
                case 10:
                    if (IconPackManager.get().getDrawable(background.background_file + "_10") != null)
                        result.background_file = background.background_file + "_10";
                    break;
                case 11:
                case 12:
                    if (IconPackManager.get().getDrawable(background.background_file + "_12") != null)
                        result.background_file = background.background_file + "_12";
                    break;
                case 13:
                case 14:
                    if (IconPackManager.get().getDrawable(background.background_file + "_14") != null)
                        result.background_file = background.background_file + "_14";
                    break;
                default:
                    if (IconPackManager.get().getDrawable(background.background_file + "_16") != null)
                        result.background_file = background.background_file + "_16";
                    break;
            }
            return result;
        }

        /**
         * Icon-pack lookup happens only when icon_style is 1, with the same fallback to the
         * bundled drawable for unlisted ids or missing images.
         */
        public Drawable getIc(int ic) {
            if (icon_style == 1) {
                Drawable result = null;
                switch (ic) {
                    case R.drawable.popup_ic_edit_home:
                        result = IconPackManager.get().getDrawable("popup_ic_edit_home");
                        break;
                    case R.drawable.popup_ic_hide_app:
                        result = IconPackManager.get().getDrawable("popup_ic_hide_app");
                        break;
                    case R.drawable.popup_ic_edit:
                        result = IconPackManager.get().getDrawable("popup_ic_edit");
                        break;
                    case R.drawable.popup_ic_image:
                        result = IconPackManager.get().getDrawable("popup_ic_image");
                        break;
                    case R.drawable.popup_ic_add:
                        result = IconPackManager.get().getDrawable("popup_ic_add");
                        break;
                    case R.drawable.popup_ic_info:
                        result = IconPackManager.get().getDrawable("popup_ic_info");
                        break;
                    case R.drawable.popup_ic_share:
                        result = IconPackManager.get().getDrawable("popup_ic_share");
                        break;
                    case R.drawable.popup_ic_uninstall:
                        result = IconPackManager.get().getDrawable("popup_ic_uninstall");
                        break;
                }
                if (result != null)
                    return result;
            }
            return ResourcesCompat.getDrawable(AppContext.get().getResources(), ic, null);
        }

        public int getIcon_color() {
            if (TextUtils.isEmpty(icon_color)) icon_color = "#00ffffff";
            return Color.parseColor(icon_color);
        }

        /**
         * Stores "#F53634" back when empty and then parses it.
         */
        public int getIcon_colorUnInstall() {
            if (TextUtils.isEmpty(icon_color_uninstall)) icon_color_uninstall = "#F53634";
            return Color.parseColor(icon_color_uninstall);
        }

        /**
         * Stores "#b9b8b6" back when empty and then parses it. This default is shared with
         * getLine_color.
         */
        public int getLine1_color() {
            if (TextUtils.isEmpty(line1_color)) line1_color = "#b9b8b6";
            return Color.parseColor(line1_color);
        }

        public int getLine_color() {
            if (TextUtils.isEmpty(line_color)) line_color = "#b9b8b6";
            return Color.parseColor(line_color);
        }

        /**
         * Creates a zero Padding on first use and stores it, so later calls and callers get the
         * same object.
         */
        public Padding getLine_padding() {
            if (line_padding == null)
                line_padding = new Padding(0, 0, 0, 0);
            return line_padding;
        }

        /**
         * Same lazy zero default as getLine_padding, kept in its own field.
         */
        public Padding getPadding() {
            if (padding == null)
                padding = new Padding(0, 0, 0, 0);
            return padding;
        }

        public int getText_color() {
            if (TextUtils.isEmpty(text_color)) text_color = "#000000";
            return Color.parseColor(text_color);
        }

        /**
         * Uses the same default colour as getIcon_colorUnInstall.
         */
        public int getText_colorUnInstall() {
            if (TextUtils.isEmpty(text_color_uninstall)) text_color_uninstall = "#F53634";
            return Color.parseColor(text_color_uninstall);
        }
    }

    /**
     * Styling for the Ass panel: a rounded background, text colour and an optional icon-pack icon
     * set.
     */
    public class Ass {
        private Background background;
        private String text_color = "#FFFFFF";
        public int text_typeface = 0;
        public int icon_style = 0;
        private String icon_color = "#00ffffff";

        /**
         * Seeds a "#171717" background with the corner_radius_touch_panel radius.
         */
        public Ass() {
            background = new Background(0, "#171717", AppContext.get().getResources().getDimension(R.dimen.corner_radius_touch_panel));
        }

        /**
         * Rebuilds a null background, gives a zero corner the corner_radius_touch_panel radius and
         * refills an empty colour, all stored on the returned object.
         */
        public Background getBackground() {
            if (background == null)
                background = new Background(0, "#171717", AppContext.get().getResources().getDimension(R.dimen.corner_radius_touch_panel));
            if (background.background_corner == 0)
                background.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_touch_panel);
            if (TextUtils.isEmpty(background.background_color))
                background.background_color = "#171717";
            return background;
        }

        /**
         * Tries icon-pack images only when icon_style is 1. Unlisted ids or images the pack lacks
         * fall back to the bundled drawable.
         */
        public Drawable getIc(int ic) {
            if (icon_style == 1) {
                Drawable result = null;
                switch (ic) {
                    case R.drawable.ass_ic_back:
                        result = IconPackManager.get().getDrawable("ass_ic_back");
                        break;
                    case R.drawable.ass_ic_device:
                        result = IconPackManager.get().getDrawable("ass_ic_device");
                        break;
                    case R.drawable.ass_ic_favorite:
                        result = IconPackManager.get().getDrawable("ass_ic_favorite");
                        break;
                    case R.drawable.ass_ic_home:
                        result = IconPackManager.get().getDrawable("ass_ic_home");
                        break;
                    case R.drawable.ass_ic_lock:
                        result = IconPackManager.get().getDrawable("ass_ic_lock");
                        break;
                    case R.drawable.ass_ic_notification:
                        result = IconPackManager.get().getDrawable("ass_ic_notification");
                        break;
                    case R.drawable.ass_ic_power:
                        result = IconPackManager.get().getDrawable("ass_ic_power");
                        break;
                    case R.drawable.ass_ic_recent:
                        result = IconPackManager.get().getDrawable("ass_ic_recent");
                        break;
                    case R.drawable.ass_ic_settings:
                        result = IconPackManager.get().getDrawable("ass_ic_settings");
                        break;
                    case R.drawable.ass_ic_volume_down:
                        result = IconPackManager.get().getDrawable("ass_ic_volume_down");
                        break;
                    case R.drawable.ass_ic_volume_up:
                        result = IconPackManager.get().getDrawable("ass_ic_volume_up");
                        break;
                    case R.drawable.ass_ic_screenshot:
                        result = IconPackManager.get().getDrawable("ass_ic_screenshot");
                        break;
                    case R.drawable.ass_ic_cc:
                        result = IconPackManager.get().getDrawable("ass_ic_cc");
                        break;
                    case R.drawable.ass_ic_add:
                        result = IconPackManager.get().getDrawable("ass_ic_add");
                        break;
                }
                if (result != null)
                    return result;
            }
            return ResourcesCompat.getDrawable(AppContext.get().getResources(), ic, null);
        }

        public int getIcon_color() {
            if (TextUtils.isEmpty(icon_color)) icon_color = "#00ffffff";
            return Color.parseColor(icon_color);
        }

        public int getText_color() {
            if (TextUtils.isEmpty(text_color)) text_color = "#FFFFFF";
            return Color.parseColor(text_color);
        }
    }

    /**
     * Colours for the count badge. Each getter stores its default back when the value is empty,
     * and edge_size is read directly by callers.
     */
    public class Badge {
        private String background_color = "#FF0000";
        private String number_color = "#ffffff";
        public int number_typeface = 0;
        private String edge_color = "#00FFFFFF";
        public int edge_size = 0;

        public int getBackground_color() {
            if (TextUtils.isEmpty(background_color)) background_color = "#FF0000";
            return Color.parseColor(background_color);
        }

        public int getEdge_color() {
            if (TextUtils.isEmpty(edge_color)) edge_color = "#00FFFFFF";
            return Color.parseColor(edge_color);
        }

        public int getNumber_color() {
            if (TextUtils.isEmpty(number_color)) number_color = "#ffffff";
            return Color.parseColor(number_color);
        }
    }

    /**
     * Plain flags and values with no logic here. Nothing in this file reads them.
     */
    public class DarkLight {
        public boolean dark_mode = false;
        public int dark_mode_value = 0;
        public boolean dark_wallpaper = true;
        public boolean dark_wallpaper_value = true;
    }

    /**
     * Home-screen text colour, insets and an optional named drawable. icon_size and text_size are
     * plain ints with no conversion in this class.
     */
    public class Home {
        public int icon_size = 120;
        private String text_color = "#FFFFFF";
        public int text_size = 100;
        private Padding padding;
        private String desktop_line;

        /**
         * Creates and keeps a zero Padding on first use.
         */
        public Padding getPadding() {
            if (padding == null) {
                padding = new Padding(0, 0, 0, 0);
            }
            return padding;
        }

        public int getTextColor() {
            if (TextUtils.isEmpty(text_color)) text_color = "#FFFFFF";
            return Color.parseColor(text_color);
        }

        /**
         * desktop_line has no default, so an unset theme passes null straight to the icon pack.
         */
        public Drawable getDesktopLineDrawable() {
            return IconPackManager.get().getDrawable(desktop_line);
        }
    }

    /**
     * Plain layout numbers and an image name for the dock. No conversion happens here.
     */
    public class DockChild {
        public int x, w, h;
        public int spanX;
        public String file;
    }

    /**
     * Dock styling. background stays null unless the theme supplies one.
     */
    public class Dock {
        public DockChild dockChild;
        private Background background;

        /**
         * Returns null when no background is set. A present object with corner 0 gets the
         * corner_radius_bv_dock radius, stored on it.
         */
        public Background getBackground() {
            if (background != null)
                if (background.background_corner == 0)
                    background.background_corner = AppContext.get().getResources().getDimension(R.dimen.corner_radius_bv_dock);
            return background;
        }
    }

    /**
     * Holds alternative home wallpaper names plus a lock-screen name. getHome picks a home image
     * by screen shape.
     */
    public class Wallpaper {
        public String home_169 = "";
        public String home_209 = "";
        public String lockScreen = "";

        /**
         * Returns "" when both names are empty, and the only non-empty name when just one is set.
         * With both set, it compares width divided by height against 0.45 and 0.5625. For example,
         * 1080 by 2400 gives 0.45 and returns home_209, while 1080 by 2160 gives 0.5625 and
         * returns home_169.
         */
        public String getHome() {
            if (TextUtils.isEmpty(home_169) && TextUtils.isEmpty(home_209)) return "";
            if (TextUtils.isEmpty(home_169)) {
                return home_209;
            }
            if (TextUtils.isEmpty(home_209)) {
                return home_169;
            }
            // Casting the width to float first keeps the division from truncating. Integer
            // division would give 0 for any portrait screen.
            float screen = (float) AppContext.get().getScreenWidth() / AppContext.get().getScreenHeight();
            if (screen <= 0.45f) {
                return home_209;
            }
            if (screen >= 0.5625f) {
                return home_169;
            }
            // Between the two limits it measures the distance from each end. For 1080 by 2000, the
            // ratio is 0.54: result169 is 0.09 and result209 is 0.0225, so home_169 wins. For 1080
            // by 2100, about 0.514, the distances are about 0.064 and 0.048, so home_169 also
            // wins. A tie returns home_209.
            float result169 = screen - 0.45f;
            float result209 = 0.5625f - screen;
            if (result169 > result209) {
                return home_169;
            } else {
                return home_209;
            }
        }
    }
}
