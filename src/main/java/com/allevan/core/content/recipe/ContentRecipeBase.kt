package com.allevan.core.content.recipe

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** Holds the configuration that a recipe applies. */
interface ContentRecipeHolder<C> {
    val configuration: MutableStateFlow<C?>
}

/**
 * A recipe whose content is one config.json: processing decodes the archive's file, which checks it, and
 * writes it into the recipe's content folder; applying reads it from there.
 */
abstract class ContentRecipeBase<T>(
    val decode: (String) -> T,
    private val write: (T, File) -> Unit,
) : TryContentRecipe {
    override suspend fun processContent(unarchivedDirectory: File, contentDirectory: File) {
        write(decode(unarchivedDirectory.getConfigFile().readText()), contentDirectory.getConfigFile())
    }
}

/** Reads a recipe's config.json as [serializer]'s JSON. */
fun <T> jsonDecoder(serializer: KSerializer<T>, json: Json = Json): (String) -> T = { json.decodeFromString(serializer, it) }

/** Writes a recipe's configuration as [serializer]'s JSON. */
fun <T> jsonWriter(serializer: KSerializer<T>, json: Json = Json): (T, File) -> Unit =
    { value, file -> file.writeText(json.encodeToString(serializer, value)) }
