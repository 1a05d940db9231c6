package app.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Objects;

import compat.DrawableTools;
import drawable.ResourceDrawable;

public class DrawableUtils {
    @SuppressLint("NewApi")
    public static Drawable getDrawable(Context context, int id) {
        final ResourceDrawable drawable = ResourceDrawable.load(context.getResources(), id, null);
        // Fails fast here if loading gave null, before anything is wrapped.
        Objects.requireNonNull(drawable);
        Drawable wrapped = DrawableTools.wrap(drawable);

        return wrapped;
    }
}
