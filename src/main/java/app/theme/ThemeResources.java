/*
 * Static helpers that read colours, drawables, dimensions and tint wrappers from styled attribute
 * arrays. For resource ids they prefer AppCompatResources and otherwise fall back to the array's
 * own getter. Two more helpers compare the device font scale with fixed thresholds.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;

public class ThemeResources {

    public static ColorStateList readColorStateList(Context ctx, TypedArray t, int at) {
        // When the attribute holds a resource id, AppCompatResources loads it. If the id is 0 or
        // the load returns null, the array's own value is used. A missing attribute also ends in
        // getColorStateList, which comes from the else branch.
        if (t.hasValue(at)) {
            int res = t.getResourceId(at, 0);
            if (res != 0) {
                ColorStateList sl = AppCompatResources.getColorStateList(ctx, res);
                if (sl != null) {
                   return sl;
                }
            }
                return t.getColorStateList(at);
        }
        else {
                return t.getColorStateList(at);
        }
    }

    public static ColorStateList readColorStateListCompat(Context ctx, TintTypedArray t, int at) {
        if (t.hasValue(at)) {
            int res = t.getResourceId(at, 0);
            if (res != 0) {
                ColorStateList sl = AppCompatResources.getColorStateList(ctx, res);
                if (sl != null) {
                    return sl;
                }
            }
            return t.getColorStateList(at);
        }
        else
            return t.getColorStateList(at);
    }

    /**
     * Reads a pixel size and returns defValue when neither the array nor the theme supplies one.
     */
    public static int readDimensionPixelSize(Context context,TypedArray t, int at, int defValue) {
        TypedValue value = new TypedValue();

        // A theme attribute reference is resolved against the current theme first.
        if (t.getValue(at, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
                // Example: a value written as ?attr/someSize has type TYPE_ATTRIBUTE with its
                // attribute id in value.data. That id is looked up in the theme, defValue is kept
                // if the theme lacks it, and the temporary array is recycled after the read.
                TypedArray styleArr = context.getTheme().obtainStyledAttributes(new int[]{value.data});
                defValue = styleArr.getDimensionPixelSize(0, defValue);
                styleArr.recycle();
        } else
            defValue = t.getDimensionPixelSize(at, defValue);
        return defValue;
    }





    public static Drawable readDrawable(Context ctx, TypedArray t, int at) {
        if (t.hasValue(at)) {
            int res = t.getResourceId(at, 0);
            if (res != 0) {
                Drawable d = AppCompatResources.getDrawable(ctx, res);
                if (d != null) {
                   return d;
                }
            }
                return t.getDrawable(at);
        }
        else {
                return t.getDrawable(at);
        }

    }

    /**
     * Returns null when the attribute is absent or holds no resource id, unlike the other readers,
     * which fall back to the array.
     */
    public static TintWrapper readTintWrapper(Context ctx, TypedArray t, int at) {
        if (t.hasValue(at)) {
            int res = t.getResourceId(at, 0);
            if (res != 0) {
                return new TintWrapper(ctx, res);
            }
        }
        return null;
    }

    /**
     * Returns firstIndex when the array has a value there, and otherwise secondIndex without
     * checking it.
     */
    static int getIndexIfPresent(TypedArray typedArray, int firstIndex, int secondIndex) {
        if (!typedArray.hasValue(firstIndex)) {
            return secondIndex;
        }
        return firstIndex;
    }


    public static boolean isLargeFontScale(Context c){
        Configuration cfg = c.getResources().getConfiguration();
        // Example: a fontScale of exactly 1.3 counts as large, while only 2.0 or more counts as
        // extra large below.
        if (cfg.fontScale >= 1.3f)
            return true;
        return false;
    }

    public static boolean isExtraLargeFontScale(Context c){
        Configuration cfg = c.getResources().getConfiguration();
        if (cfg.fontScale >= 2.0f)
            return true;
        return false;
    }


}
