package com.allevan.interfacekit.color

import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get

/** The content's colours of interfacekit's own views, at their level paths, with a default where the content has none. */
public object InterfaceColors {
    public val widget: Widget = Widget()

    public class Widget {
        public val card: Card = Card()
    }

    public class Card {
        public val stroke: Int get() = color(listOf("widget", "card", "stroke"), 0xFFD0D4DC.toInt())
        public val shadow: Int get() = color(listOf("widget", "card", "shadow"), 0x40000000)
    }

    private fun color(levels: List<String>, default: Int): Int =
        appInstance().get<ColorRepository>().color(levels)?.resolveColor() ?: default
}
