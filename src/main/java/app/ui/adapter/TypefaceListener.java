package app.ui.adapter;

import com.alnolor.base.dao.BaseTypeface;

public interface TypefaceListener {
    void onTypefaceSelected(BaseTypeface.STYLE style);
}
