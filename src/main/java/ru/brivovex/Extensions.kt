/*
 * Version-guarded helpers for colors, drawables, view visibility and location mock checks. On API
 * 23 and up, resources come straight from Context; older devices go through ContextCompat.
 * printable builds a location's log text, taking its mock flag from isFromMockProviderSafe.
 */
package ru.brivovex

import android.content.Context
import android.graphics.drawable.Drawable
import android.location.Location
import android.os.Build
import android.support.v4.content.ContextCompat
import android.view.View

fun Context.getColorSafe(colorResId: Int) =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getColor(colorResId)
        } else {
            ContextCompat.getColor(this, colorResId)
        }

fun View.getColorSafe(colorResId: Int) = context.getColorSafe(colorResId)

fun Context.getDrawableSafe(drawableResId: Int): Drawable =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getDrawable(drawableResId)
        } else {
            ContextCompat.getDrawable(this, drawableResId)
        }

/**
 * invisibility is the hidden state to use, GONE by default; pass View.INVISIBLE to keep the view's
 * layout space.
 */
fun View.setIsVisible(isVisible: Boolean, invisibility: Int = View.GONE) {
    visibility = if (isVisible) View.VISIBLE else invisibility
}

fun Location.isFromMockProviderSafe() =
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isFromMockProvider
        } else {
            // Below API 18 there is no mock flag, so accuracy under 10 counts as mocked: 5f gives
            // true, 12f gives false.
            accuracy < 10f
        }

fun Location?.printable() =
        if (this == null) {
            "NULL"
        } else {
            String.format("LOCATION: s=%s lat=%f long=%f time=%d acc=%f mock=%b",
                    provider,
                    latitude, longitude,
                    time,
                    accuracy,
                    isFromMockProviderSafe())
        }
