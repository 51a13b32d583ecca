package app.resource;

import android.content.res.Resources;

import androidx.core.content.res.ComplexColorCompat;

/**
 * A colour read from a resource attribute: a plain colour, or a colour state list or gradient
 * loaded from a colour resource (the loading is androidx.core's ComplexColorCompat).
 */
public final class ComplexColor {
    /**
     * Only a single int is kept, so any state or gradient detail that load reads is dropped here.
     */
    private final int color;

    private ComplexColor(int color) {
        this.color = color;
    }

    public static ComplexColor fromColor(int color) {
        return new ComplexColor(color);
    }

    /**
     * Returns null when the resource cannot be loaded as a colour, for example for the id 0.
     */
    public static ComplexColor load(Resources resources, int resId, Resources.Theme theme) {
        ComplexColorCompat loaded = ComplexColorCompat.inflate(resources, resId, theme);
        return loaded == null ? null : new ComplexColor(loaded.getColor());
    }

    public int getColor() {
        return color;
    }
}
