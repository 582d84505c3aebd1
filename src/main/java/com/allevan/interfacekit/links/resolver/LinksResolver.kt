package com.allevan.interfacekit.links.resolver

import android.net.Uri
import com.allevan.interfacekit.navigation.route.Route
import com.allevan.interfacekit.navigation.route.RouteInfo
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Maps the content's links to routes: a link id names a route, whose screen parameters the link's parameters
 * join; a link in the app's scheme is `scheme://id?key=value`.
 */
public class LinksResolver(private val json: Json, private val scheme: String) {
    /** The content's route templates by link id. */
    public var links: Map<String, JsonElement> = emptyMap()

    /** The route of [linkId] with [linkParameters] added to its parameters: each value JSON (a string quoted), or else plain text. */
    public fun resolve(linkId: String, linkParameters: Map<String, String> = emptyMap()): Route? {
        val route = links[linkId]?.let { runCatching { json.decodeFromJsonElement(Route.serializer(), it) }.getOrNull() }
        val extra = linkParameters.mapValues { runCatching { json.parseToJsonElement(it.value) }.getOrElse { _ -> JsonPrimitive(it.value) } }
        fun RouteInfo.withParameters() = copy(params = JsonObject((params as? JsonObject).orEmpty() + extra))
        return when (route) {
            is Route.Push -> route.copy(info = route.info.withParameters())
            is Route.Present -> route.copy(info = route.info.withParameters())
            null -> null
        }
    }

    /**
     * The route of [link]: a link in the app's scheme, or else a link id of the content, plain or followed by a
     * query of parameters as the app's scheme takes them (`performer?performerId="p1"`); null when neither is known.
     */
    public fun resolveLink(link: String): Route? = resolveRoute(link) ?: resolve(link) ?: resolveRoute("$scheme://$link")

    /** The route of a link in the app's scheme, or null for another scheme or an unknown link. */
    public fun resolveRoute(url: String): Route? {
        val uri = Uri.parse(url)
        if (uri.scheme != scheme) return null
        val id = listOfNotNull(uri.host).plus(uri.pathSegments).joinToString("/")
        return resolve(id, uri.queryParameterNames.associateWith { uri.getQueryParameter(it).orEmpty() })
    }
}
