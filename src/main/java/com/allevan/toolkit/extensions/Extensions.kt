package com.allevan.toolkit.extensions

import android.text.Html
import com.allevan.toolkit.appInstance
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** This moment in [zone], in the app's locale; a null style leaves out the date or the time. */
public fun ZonedDateTime.formatForDisplay(dateStyle: FormatStyle?, timeStyle: FormatStyle?, zone: ZoneId): String {
    val formatter = when {
        dateStyle != null && timeStyle != null -> DateTimeFormatter.ofLocalizedDateTime(dateStyle, timeStyle)
        dateStyle != null -> DateTimeFormatter.ofLocalizedDate(dateStyle)
        else -> DateTimeFormatter.ofLocalizedTime(timeStyle ?: FormatStyle.SHORT)
    }
    return withZoneSameInstant(zone).format(formatter.withLocale(appInstance().locale))
}

/** The text's HTML markup as styled text. */
public fun String.toSpannable(): CharSequence = Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
