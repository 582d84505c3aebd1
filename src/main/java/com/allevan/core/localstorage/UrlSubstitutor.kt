/*
 * Fills placeholders in a URL with values kept in local storage under a project's key prefix.
 * resolveUrl parses the placeholders, and each one reads its scoped key, decodes the stored JSON
 * and can pick an attribute by path. The value is then trimmed and URL-encoded into the URL.
 * Optional placeholders fall back to empty text, while required ones throw
 * IllegalArgumentException.
 */
package com.allevan.core.localstorage

import com.allevan.core.data.JsonData
import com.allevan.parsimonious.ParserInput
import com.allevan.toolkit.di.resolver.get
import com.allevan.toolkit.logging.logError
import com.allevan.toolkit.appInstance
import java.net.URLEncoder
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Utility class to help substitute placeholder values in URLs with values
 * stored in local storage, scoped to the project's prefix.
 *
 * If a placeholder names a path, the stored value is read as a JsonObject and
 * the attribute at that path is used.
 *
 * Resolved values are trimmed and URL encoded.
 */
class UrlSubstitutor(project: String, override val container: LocalStorageContainer) : LocalStorageHolder {

	val cache = LocalStorageCache(container)
	val projectStorage = ProjectStorage(project, container)

	/**
	 * Reuses the same container, so only the key prefix differs.
	 */
	fun withProject(project: String): UrlSubstitutor = UrlSubstitutor(project, container)

	private fun UrlTemplate.Substitution.substitute(key: String, url: String): String = key().inScope(projectStorage.prefix().toString()).let { keyString ->
		val exceptionMessage = "The key $keyString was not present in LocalStorage but is required for parameter substitution."
		when {
			!isOptional() && keyString !in container -> throw IllegalArgumentException(exceptionMessage)
			else -> try {

				// With a path, the stored value must decode as a JSON object and the attribute is
				// read from it; without a path, the whole stored value must decode as a primitive.
				val substitution = path()?.let { path ->
					val parentObject = container.getJSON(keyString)?.let { value ->
						val json = appInstance().get<Json>()
						try {
							json.decodeFromString<JsonObject>(value)
						} catch (ex: SerializationException) {
							appInstance().logger.logError("String decoding of ${JsonData.Companion.javaClass} went wrong: ${ex.message}")
							// Rethrown so the outer catch chooses between dropping the placeholder
							// and failing.
							throw ex
						}
					} ?: JsonObject(emptyMap())
					// A missing attribute becomes JsonNull, which is itself a JsonPrimitive, so
					// only objects or arrays reach the type check.
					when (val element = parentObject[path] ?: JsonNull) {
						is JsonPrimitive -> element
						else -> when {
							!isOptional() -> throw IllegalArgumentException("The key $keyString[$path] was present in LocalStorage but is not of the correct type.")
							else -> JsonNull
						}
					}
				} ?: container.getJSON(keyString)?.let { value ->
					val json = appInstance().get<Json>()
					try {
						json.decodeFromString<JsonPrimitive>(value)
					} catch (ex: SerializationException) {
						appInstance().logger.logError("String decoding of ${JsonData.Companion.javaClass} went wrong: ${ex.message}")
						throw ex
					}
				} ?: JsonPrimitive(null as String?)

				val value = when (substitution) {
					is JsonNull -> ""
					else -> substitution.content
				}

				when {
					// For example a stored " 42 " becomes "42". A blank required value throws,
					// while an optional one is replaced by empty text. replace swaps every
					// occurrence of the placeholder text.
					isOptional() || value.trim().isNotEmpty() ->
						url.replace(key, URLEncoder.encode(value.trim(), "utf-8"))

					else -> throw IllegalArgumentException(exceptionMessage)
				}
			} catch (ex: SerializationException) {
				when {
					isOptional() -> url.replace(key, "")
					else -> throw IllegalArgumentException("The key $keyString was present in LocalStorage but is not of the correct type.")
				}
			}
		}
	}

	/**
	 * Blank URLs come back unchanged. Each placeholder's text is cut from the original URL before
	 * any replacement, then the substitutions are applied in order to the running result.
	 */
	fun resolveUrl(url: String): String = url.takeIf { it.isNotBlank() }?.let {
		ParserInput.of(url).parse(UrlTemplate.parser)
			.map {
				it to url.substring(it.range())
			}
			.fold(url) { urlWithSubstitution, (substitution, key) ->
				substitution.substitute(key, urlWithSubstitution)
			}
	} ?: url
}
