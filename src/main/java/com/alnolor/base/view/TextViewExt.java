package com.alnolor.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alnolor.base.dao.BaseTypeface;

// a TextView in the font the user chose (BaseTypeface)
public class TextViewExt extends AppCompatTextView {

    public TextViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        // a bold text style from the layout stays bold
        if (getTypeface() != null && getTypeface().isBold()) {
            setTypeface(BaseTypeface.getBold());
        } else {
            setTypeface(BaseTypeface.getRegular());
        }
    }

    // a theme's weight number, in the order of the theme's font files: 0 regular, 1 medium, 2 thin, 3 bold, 4 italic
    public void setTypeFaceInt(int style) {
        BaseTypeface.STYLE family = BaseTypeface.getCurrent();
        Typeface typeface;
        switch (style) {
            case 1:
                typeface = family.getMedium();
                break;
            case 2:
                typeface = family.getThin();
                break;
            case 3:
                typeface = family.getBold();
                break;
            case 4:
                typeface = family.getItalic();
                break;
            default:
                typeface = family.getRegular();
                break;
        }
        setTypeface(typeface);
    }
}
