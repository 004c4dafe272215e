/*
 * Finds a drawable by its resource name at run time instead of by a compiled id.
 */
package com.my.vpn.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class DrawableUtils {

    /**
     * The drawable resource with the given name (a server's flag code, e.g. "de"), or null when
     * the app has none.
     */
    @SuppressLint("DiscouragedApi")
    public static Drawable getDrawableByName(Context context, String name) {
        // Lowercased with the default locale, so "DE" finds drawable "de". A null name throws.
        int id = context.getResources().getIdentifier(name.toLowerCase(), "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
