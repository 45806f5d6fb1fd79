/*
 * Holds one selectable theme option: its id, label, preview drawables and typeface. Getters fall
 * back when optional values were not supplied. The selected full-screen preview falls back to the
 * selected preview, which falls back to the plain preview. The plain full-screen preview also
 * falls back to the plain preview. A missing typeface is replaced by a regular style from
 * BaseTypeface.
 */
package com.ralrefen.openlauncher.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.alnolor.base.dao.BaseTypeface;

public class SelectThemeItem {
    private String id;
    private String label;
    private Drawable preview;
    private Drawable previewFullScreen;
    private Drawable previewSelected;
    private Drawable previewSelectedFullScreen;
    private Typeface typeface;

    public SelectThemeItem(String id, String label, Drawable preview, Drawable previewFullScreen, Drawable previewSelected, Drawable previewSelectedFullScreen, Typeface typeface) {
        this.id = id;
        this.label = label;
        this.preview = preview;
        this.previewFullScreen = previewFullScreen;
        this.previewSelected = previewSelected;
        this.previewSelectedFullScreen = previewSelectedFullScreen;
        this.typeface = typeface;
    }

    /**
     * Leaves the selected previews and the typeface null, so their getters return the fallbacks.
     */
    public SelectThemeItem(String id, String label, Drawable preview, Drawable previewFullScreen) {
        this.id = id;
        this.label = label;
        this.preview = preview;
        this.previewFullScreen = previewFullScreen;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns -1 when the id is null or not a decimal integer. For example, "7" gives 7 and "dark"
     * gives -1.
     */
    public int getIdInt() {
        try {
            return Integer.parseInt(getId());
        } catch (Exception ignored) {
        }
        return -1;
    }

    public String getLabel() {
        return label;
    }

    public Drawable getPreview() {
        return preview;
    }

    public Drawable getPreviewFullScreen() {
        return previewFullScreen != null ? previewFullScreen : preview;
    }

    public Drawable getPreviewSelected() {
        if (previewSelected != null) {
            return previewSelected;
        } else {
            return preview;
        }
    }

    /**
     * Goes through getPreviewSelected, so with both selected previews null the result is the plain
     * preview.
     */
    public Drawable getPreviewSelectedFullScreen() {
        if (previewSelectedFullScreen != null) {
            return previewSelectedFullScreen;
        } else {
            return getPreviewSelected();
        }
    }

    public Typeface getTypeface() {
        if (typeface != null) {
            return typeface;
        } else {
            return BaseTypeface.STYLE.San_Francisco_Pro.getRegular();
        }
    }
}
