package com.allevan.interfacekit.navigation.route

import android.os.Bundle
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** Where a route leads: a feature and its JSON parameters. */
@Serializable
public data class RouteInfo(val id: FeatureKey, val params: JsonElement = JsonObject(emptyMap()))

/** A navigation instruction: push a screen onto the current stack, or present it above everything. */
@Serializable
public sealed class Route {
    @Serializable
    @SerialName("push")
    public data class Push(val info: RouteInfo) : Route()

    @Serializable
    @SerialName("present")
    public data class Present(val info: RouteInfo) : Route()
}

/** The argument that marks a screen opened by a [Route.Present]. */
public const val PRESENTED_ARGUMENT: String = "route.presented"

/** The route stored under [key] by [write], or null. */
public fun Bundle.read(key: String): Route? =
    getString(key)?.let { runCatching { Json.decodeFromString(Route.serializer(), it) }.getOrNull() }

public fun Bundle.write(key: String, route: Route) {
    putString(key, Json.encodeToString(Route.serializer(), route))
}
