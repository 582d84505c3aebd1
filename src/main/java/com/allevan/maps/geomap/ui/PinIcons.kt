/*
 * Builds Google Maps marker icons by tinting a pin background drawable and drawing a tinted glyph
 * near its top, centred horizontally. createPinMarker resolves the drawables and colours, using
 * the theme's pin colours and a default glyph when the style or glyph is absent. createPinBitmap
 * then composes both into one bitmap, doubled in size when selected.
 */
package com.allevan.maps.geomap.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.allevan.interfacekit.color.resolveColor
import com.allevan.interfacekit.ui.dp
import com.allevan.kiba_maps.R
import com.allevan.maps.colors.MapsColors
import com.allevan.maps.geomap.data.MapData

internal object PinIcons {
    fun createPinMarker(
        context: Context,
        style: MapData.Style?,
        glyphDrawable: Drawable?,
        selected: Boolean,
    ): BitmapDescriptor {
        // error throws IllegalStateException when the bundled resource cannot be loaded.
        val backgroundDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.map_pin, null) ?: error("No drawable found for pin background.")
        val backgroundColor =
            style?.backgroundColor?.resolveColor() ?: MapsColors.colors
                .pin
                .background

        val glyph = glyphDrawable ?: ResourcesCompat.getDrawable(context.resources, R.drawable.map_pin_default, null) ?: error("No drawable found for default pin glyph.")

        val glyphColor =
            style?.glyphColor?.resolveColor()
                ?: MapsColors.colors
                    .pin
                    .glyph

        val combined = createPinBitmap(
            backgroundDrawable,
            backgroundColor,
            glyph,
            glyphColor,
            selected,
        )
        return BitmapDescriptorFactory.fromBitmap(combined)
    }

    private fun createPinBitmap(
        backgroundDrawable: Drawable,
        backgroundColor: Int,
        glyphDrawable: Drawable,
        glyphColor: Int,
        selected: Boolean,
    ): Bitmap {
        // Selection doubles every dimension, including the glyph's top margin, so the layout keeps
        // its proportions.
        val zoomMultiplier = if (selected) 2 else 1
        val width = 38.dp * zoomMultiplier
        val height = 54.dp * zoomMultiplier
        val glyphDimension = 16.dp * zoomMultiplier
        // Integer maths centres the glyph: at one pixel per dp, unselected gives 38/2 - 16/2 = 11,
        // and selected gives 76/2 - 32/2 = 22.
        val glyphMarginLeft = width / 2 - glyphDimension / 2
        val glyphMarginTop = zoomMultiplier * 12.dp

        val background = backgroundDrawable.toBitmap(width = width, height = height)
        val backgroundPaint = Paint()
        // SRC_ATOP keeps the drawable's alpha shape and replaces its colours, so the silhouette is
        // filled with the flat tint.
        backgroundPaint.setColorFilter(PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP))

        val glyph = glyphDrawable.toBitmap(width = glyphDimension, height = glyphDimension)
        val glyphPaint = Paint()
        glyphPaint.setColorFilter(PorterDuffColorFilter(glyphColor, PorterDuff.Mode.SRC_ATOP))

        // The output takes the scaled background's size and config, so the glyph must fit inside
        // it.
        val combinedBitmap = Bitmap.createBitmap(background.width, background.height, background.config)

        val canvas = Canvas(combinedBitmap)
        canvas.drawBitmap(background, 0F, 0F, backgroundPaint)
        // The glyph is drawn after the background so that it sits on top of it.
        canvas.drawBitmap(glyph, glyphMarginLeft.toFloat(), glyphMarginTop.toFloat(), glyphPaint)

        return combinedBitmap
    }
}
