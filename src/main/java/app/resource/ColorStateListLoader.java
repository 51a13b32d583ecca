package app.resource;

import android.content.res.ColorStateList;
import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads a colour resource (a plain colour or a colour state list) with a theme.
 */
public final class ColorStateListLoader {
    private ColorStateListLoader() {
    }

    public static ColorStateList load(Resources resources, int resId, Resources.Theme theme) {
        return ResourcesCompat.getColorStateList(resources, resId, theme);
    }
}
