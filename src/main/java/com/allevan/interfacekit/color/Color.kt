package com.allevan.interfacekit.color

import android.content.Context
import android.content.res.Configuration
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import kotlinx.serialization.Serializable

/** A colour for light mode and, optionally, dark mode. */
@Serializable(with = ColorSerializer::class)
public class Color(public val light: Int, public val dark: Int?)

public object DarkModeFlags {
    public fun isDarkModeEnabled(): Boolean =
        appInstance().get<Context>().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}

/** The colours that every screen falls back to. */
@Serializable
public data class DefaultColors(val statusBar: StatusBar = StatusBar(StatusBar.Style.DARK, StatusBar.Style.LIGHT)) {
    /** The status bar's icon style in light and in dark mode. */
    @Serializable
    public data class StatusBar(val lightColor: Style, val darkColor: Style) {
        @Serializable
        public enum class Style { LIGHT, DARK }
    }
}
