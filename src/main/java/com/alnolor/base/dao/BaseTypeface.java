/*
 * Resolves the user's font family once from settings and hands out its weights. Each Typeface is
 * loaded on first request and cached on its enum constant. Only Custom reads font files from the
 * app's files directory, and it falls back to the matching system font when a file is missing.
 * reset clears the chosen family and every cached Typeface, so the next getter call reads the
 * settings and files again.
 */
package com.alnolor.base.dao;

import android.graphics.Typeface;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

import app.core.AppContext;
import app.prefs.SettingsBase;

// the font families the user (or a theme) can pick; the chosen one is stored by STYLE.name()
public class BaseTypeface {
    /**
     * Null until the first getCurrent call, and again after reset.
     */
    private static STYLE current;

    public enum STYLE {
        Roboto("Roboto"),
        San_Francisco_Pro("San Francisco Pro"),
        // the theme's own font, copied to files/fonts/ by IconPackManager
        Custom("Custom");

        private final String realName;
        private Typeface regular;
        private Typeface medium;
        private Typeface thin;
        private Typeface bold;
        private Typeface italic;

        STYLE(String realName) {
            this.realName = realName;
        }

        public String getRealName() {
            return realName;
        }

        public Typeface getRegular() {
            // The first call loads the Typeface; later calls return the same object until clear
            // runs.
            if (regular == null) regular = load("regular", Typeface.create("sans-serif", Typeface.NORMAL));
            return regular;
        }

        public Typeface getMedium() {
            if (medium == null) medium = load("medium", Typeface.create("sans-serif-medium", Typeface.NORMAL));
            return medium;
        }

        public Typeface getThin() {
            if (thin == null) thin = load("thin", Typeface.create("sans-serif-thin", Typeface.NORMAL));
            return thin;
        }

        public Typeface getBold() {
            if (bold == null) bold = load("bold", Typeface.create("sans-serif", Typeface.BOLD));
            return bold;
        }

        public Typeface getItalic() {
            if (italic == null) italic = load("italic", Typeface.create("sans-serif", Typeface.ITALIC));
            return italic;
        }

        // only Custom has font files; the other families use the system fonts
        private Typeface load(String weight, Typeface system) {
            if (this == Custom) {
                // Looks for files/fonts/<weight> with the .tff extension exactly as written, for
                // example files/fonts/bold.tff.
                File file = new File(AppContext.getContext().getFilesDir().getPath() + "/fonts/" + weight + ".tff");
                if (file.exists()) return Typeface.createFromFile(file);
            }
            return system;
        }

        private void clear() {
            regular = null;
            medium = null;
            thin = null;
            bold = null;
            italic = null;
        }
    }

    public static STYLE getCurrent() {
        if (current == null) {
            String fontName = SettingsBase.getInstance().getFontName();
            // San_Francisco_Pro is the default when no constant matches, which also covers a null
            // setting. The stored value is compared with name(), so "San_Francisco_Pro" matches
            // and the display name "San Francisco Pro" does not.
            current = STYLE.San_Francisco_Pro;
            for (STYLE style : STYLE.values()) {
                if (style.name().equals(fontName)) current = style;
            }
        }
        return current;
    }

    public static Typeface getRegular() {
        return getCurrent().getRegular();
    }

    public static Typeface getMedium() {
        return getCurrent().getMedium();
    }

    public static Typeface getBold() {
        return getCurrent().getBold();
    }

    /**
     * A fixed-size list over a fresh copy of values(); add and remove throw.
     */
    public static Collection<STYLE> getAlls() {
        return Arrays.asList(STYLE.values());
    }

    // the family or the theme's font files changed: load again
    public static void reset() {
        // Views that already called setTypeface keep the old Typeface until they set it again.
        current = null;
        for (STYLE style : STYLE.values()) {
            style.clear();
        }
    }
}
