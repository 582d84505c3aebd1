package com.allevan.interfacekit.textstyle.subsystem

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView
import kotlinx.serialization.Serializable

/** How a text is set: its size in sp and its weight. */
@Serializable
public data class TextStyle(val size: Float, val bold: Boolean = false)

public fun TextView.setTextStyle(style: TextStyle) {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, style.size)
    typeface = Typeface.create(typeface, if (style.bold) Typeface.BOLD else Typeface.NORMAL)
}
