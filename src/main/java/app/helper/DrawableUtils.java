/*
 * Inflates a vector drawable resource through the support library and wraps it so DrawableCompat
 * tinting works on it.
 */
package app.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Objects;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class DrawableUtils {
    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context context, int id) {
        final VectorDrawableCompat drawable = VectorDrawableCompat.create(context.getResources(), id, null);
        // create returns null when inflation fails; this raises the NullPointerException here
        // rather than later.
        Objects.requireNonNull(drawable);
        return DrawableCompat.wrap(drawable);
    }
}
