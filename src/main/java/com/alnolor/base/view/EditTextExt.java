package com.alnolor.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.alnolor.base.dao.BaseTypeface;

// an EditText in the font the user chose (BaseTypeface)
public class EditTextExt extends AppCompatEditText {

    public EditTextExt(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(BaseTypeface.getRegular());
    }
}
