/*
 * Recursively rewrites a JSON object tree, replacing `{#/key}` placeholders inside string values
 * that start with `#/` with entries from a parameter map. substituteJsonElement walks objects and
 * arrays and sends each primitive to substitutePrimitive, which loops over regex matches and
 * splices in each substitute's text. A missing key on a non-optional placeholder aborts the whole
 * call with MissingKeyException, while an optional placeholder is allowed through.
 */
package com.allevan.toolkit.serialization

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.floatOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.longOrNull

/**
 * Regex pattern used to identify `{#/key}` placeholders.
 *
 * Matches optionally `?` suffixed placeholders (`{#/key?}`) to mark optional replacements.
 *
 * @property key Captures the key string, made of letters, digits, `_` and `-`.
 * @property optional Toggles the optional substitution behaviour.
 */
private val PLACEHOLDER_PATTERN = "\\{${Regex.escape("#/")}(?<key>[0-9a-z_-]+)(?<optional>\\?)?\\}"

/**
 * IGNORE_CASE lets the key class accept uppercase letters too, so `{#/User_ID?}` matches with key
 * `User_ID`, but the map lookup itself stays case-sensitive.
 */
private val PLACEHOLDER_REGEX = Regex(PLACEHOLDER_PATTERN, RegexOption.IGNORE_CASE)

/**
 * Only objects are traversed; any other root element, a top-level array included, is returned
 * unchanged, and arrays are rewritten only when reached through an object.
 */
internal fun JsonElement.substituteJsonElement(withParams: Map<String, JsonElement>): JsonElement =
    when (this) {
        is JsonObject -> buildJsonObject {
            for (key in keys) {
                val value = when (val current = this@substituteJsonElement[key]) {
                    is JsonPrimitive -> current.substitutePrimitive(withParams)
                    is JsonObject -> current.substituteJsonElement(withParams)
                    is JsonArray -> buildJsonArray {
                        for (element in current) {
                            add(
                                when (element) {
                                    is JsonPrimitive  -> element.substitutePrimitive(withParams)
                                    else              -> element.substituteJsonElement(withParams)
                                }
                            )
                        }
                    }

                    null -> JsonNull

                    else -> continue
                }

                put(key, value)
            }
        }

        else -> this
    }

private fun JsonPrimitive.substitutePrimitive(withParams: Map<String, JsonElement>): JsonElement = when {

    // Only strings beginning with `#/` are scanned, so `Hi {#/name}` is left as it is.
    isString && content.startsWith("#/") -> {
        var string = content
        var searchFrom = 0

        // Look for and replace as many placeholders as possible.
        while (true) {
            // Each pass searches after the text that the previous replacement inserted, so a
            // substitute is not scanned again.
            val match = PLACEHOLDER_REGEX.find(string, searchFrom) ?: break
            val key = match.groups["key"]?.value ?: break
            val optional = match.groups["optional"] != null
            val replacement = withParams[key]

            if (optional || replacement != null) {
                if (match.range.first == "#/".length && match.range.last == string.lastIndex) {
                    // The placeholder spans the whole string after the prefix: use the substitute
                    // itself.
                    return replacement?.reparseString() ?: JsonNull
                }

                // A string substitute is inserted as its text, any other as its JSON text: with
                // name = "Ann", `#/Hi {#/name}` becomes `#/Hi Ann`, and a number 42 is inserted as
                // `42`.
                val text = replacement.let { if (it is JsonPrimitive && it.isString) it.content else it.toString() }
                string = string.replaceRange(match.range, text)
                searchFrom = match.range.first + text.length

            } else {
                throw SubstitutionException.MissingKeyException(key)
            }
        }

        // The `#/` prefix is kept, since only each placeholder's own range is replaced.
        JsonPrimitive(string)
    }

    else -> this
}

// Primitives that are neither boolean nor numeric become string primitives of their content.
private fun JsonElement.reparseString(): JsonElement {
    // Objects and arrays fail the first check and are returned unchanged.
    if (this is JsonPrimitive
        && booleanOrNull == null
        && longOrNull == null
        && doubleOrNull == null
        && intOrNull == null
        && floatOrNull == null
    ) {
        return JsonPrimitive(content)
    }
    return this
}
