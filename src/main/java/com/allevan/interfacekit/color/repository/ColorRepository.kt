package com.allevan.interfacekit.color.repository

import com.allevan.interfacekit.color.Color
import com.allevan.interfacekit.color.DefaultColors
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/** The content's colours: the defaults, and colours nested by scope level, e.g. event → schedule → background. */
@Serializable
public data class ColorConfiguration(
    val defaultColors: DefaultColors = DefaultColors(),
    val colors: JsonObject = JsonObject(emptyMap()),
)

public interface ColorRepository {
    public fun getDefaultColors(): DefaultColors

    /** The colour at [levels] (scopes, then the colour's name); else at each outer scope in turn, up to the top level. */
    public fun color(levels: List<String>): Color?

    public fun update(configuration: ColorConfiguration)
}

public class DefaultColorRepository : ColorRepository {
    @Volatile
    private var configuration = ColorConfiguration()

    override fun getDefaultColors(): DefaultColors = configuration.defaultColors

    override fun color(levels: List<String>): Color? {
        val leaf = levels.lastOrNull() ?: return null
        return (levels.size - 1 downTo 0).firstNotNullOfOrNull { depth ->
            val path = levels.take(depth) + leaf
            val element = path.fold(configuration.colors as Any?) { node, level -> (node as? JsonObject)?.get(level) }
            (element as? JsonObject)?.takeIf { "light" in it }?.let { Json.decodeFromJsonElement(Color.serializer(), it) }
        }
    }

    override fun update(configuration: ColorConfiguration) {
        this.configuration = configuration
    }
}
