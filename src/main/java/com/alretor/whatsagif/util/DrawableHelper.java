/*
 * Fluent tint helper: each with* call resolves a resource at once and returns the same object.
 * withColor and withDrawable must both run before tint. Without withDrawable, tint throws on the
 * null drawable; without withColor, the tint colour is 0.
 */
package com.alretor.whatsagif.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

/**
 * Tints a drawable with a colour resource: withContext(c).withColor(..).withDrawable(..).tint().applyTo(view).
 */
public class DrawableHelper {
    private final Context context;
    private int color;
    private Drawable drawable;

    private DrawableHelper(Context context) {
        this.context = context;
    }

    public static DrawableHelper withContext(Context context) {
        return new DrawableHelper(context);
    }

    public DrawableHelper withColor(int colorRes) {
        color = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public DrawableHelper withDrawable(int drawableRes) {
        drawable = ContextCompat.getDrawable(context, drawableRes);
        return this;
    }

    /**
     * Tints a mutated copy, so other users of the same drawable keep their colour.
     */
    public DrawableHelper tint() {
        // DrawableCompat.wrap lets setTint work on API levels before 21 as well.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return this;
    }

    /**
     * If tint was never called, this sets the drawable untinted.
     */
    public void applyTo(ImageView view) {
        view.setImageDrawable(drawable);
    }
}
