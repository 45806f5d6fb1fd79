package com.alnolor.base.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.launcher.launcher2022.R;

import app.settings.AppSettings;

// the settings screens' base: subclasses colour their views in the theme hooks, which run once
// onCreate has set the content view and bound the views
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        applyTheme();
        updateTheme();
        applyThemeColors();
    }

    // dark mode: the page and the status bar go black, and the page's texts read light
    public void applyTheme() {
        if (AppSettings.getInstance().isDarkMode()) {
            View page = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            page.setBackgroundColor(Color.BLACK);
            setTextColor(page, ContextCompat.getColor(this, R.color.Dark_TextColor));
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    private static void setTextColor(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setTextColor(((ViewGroup) view).getChildAt(i), color);
            }
        }
    }

    public void updateTheme() {
    }

    public void applyThemeColors() {
    }

    // dark-mode colours of the blocks, cards and lists on the page
    public int getBackgroundColor() {
        return ContextCompat.getColor(this, R.color.Dark_Background);
    }

    public int getCardBackgroundColor() {
        return getBackgroundColor();
    }

    public int getCardColor() {
        return getBackgroundColor();
    }

    public int getDarkBackgroundColor() {
        return getBackgroundColor();
    }

    public int getThemeBackgroundColor() {
        return getBackgroundColor();
    }

    public int getThemeColor() {
        return getBackgroundColor();
    }

    public int getItemBackgroundColor() {
        return getBackgroundColor();
    }

    public int getMenuBackgroundColor() {
        return getBackgroundColor();
    }

    // dark-mode colour filter of icons
    public int getTintColor() {
        return ContextCompat.getColor(this, R.color.Dark_TextColor);
    }

    public int getIconColor() {
        return getTintColor();
    }
}
