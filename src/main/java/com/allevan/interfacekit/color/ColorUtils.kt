/*
 * Turns #RRGGBBAA strings into Android color ints and picks a Color's light or dark value from the
 * dark-mode flag.
 */
package com.allevan.interfacekit.color

import androidx.annotation.ColorInt
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.logging.log

@ColorInt
@Suppress("MagicNumber")
public fun String.parseColor(): Int {
    // Any length other than 8 or 9 falls back to opaque white, which covers the forms without and
    // with a leading #.
    if (length !in 8..9) return android.graphics.Color.parseColor("#FFFFFFFF")
    // The trailing alpha pair is moved to the front, as Android expects #AARRGGBB
    val alpha = takeLast(2)
    val hexColorString = dropLast(2)
    // Example: "#11223344" becomes "#44112233".
    val colorHexString = if (!startsWith("#")) "#$alpha$hexColorString" else "#$alpha${hexColorString.drop(1)}"
    return try {
        android.graphics.Color.parseColor(colorHexString)
    } catch (e: Throwable) {
        val logger = appInstance().logger
        // Hex that can't be parsed is logged and also yields opaque white.
        logger.log("Couldn't parse color \"$colorHexString\"", throwable = e)
        return android.graphics.Color.parseColor("#FFFFFFFF")
    }
}

@Suppress("MagicNumber")
@ColorInt
public fun Color.resolveColor(): Int {
    // In dark mode a Color with no dark value uses light.
    return if (DarkModeFlags.isDarkModeEnabled()) dark ?: light else light
}
