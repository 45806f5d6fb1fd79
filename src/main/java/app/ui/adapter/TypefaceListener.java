package app.ui.adapter;

import com.alnolor.base.dao.BaseTypeface;

/**
 * Callback with the typeface style the user picked.
 */
public interface TypefaceListener {
    void onStyleSelected(BaseTypeface.STYLE style);
}
