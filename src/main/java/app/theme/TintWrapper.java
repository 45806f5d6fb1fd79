package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.content.res.AppCompatResources;

// the tint read from a theme attribute's resource (ThemeResources.readTintWrapper)
public class TintWrapper {
    public final ColorStateList tint;

    public TintWrapper(Context ctx, int res) {
        tint = AppCompatResources.getColorStateList(ctx, res);
    }
}
