package com.allevan.core.content.manager

import com.allevan.core.content.recipe.ContentRecipe
import com.allevan.toolkit.zip.extractZip
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import net.lingala.zip4j.ZipFile

/** The content archive's own description (content.json at its root). */
@Serializable
public data class Content(val collectionId: String? = null)

/** What the content manager reports. */
public sealed class ContentManagerEvents {
    /** A recipe that failed, with its error. */
    public class ContentRecipeResult(public val throwable: Throwable, public val recipe: ContentRecipe) : ContentManagerEvents()
}

/**
 * Unpacks a content archive into [directory], off the caller's thread, and hands each recipe its part: a
 * recipe processes the folder named after it into its own content folder, then applies that folder. A
 * failing recipe is reported and skipped; the others still run.
 */
public class ContentManager(
    private val recipes: List<ContentRecipe>,
    private val directory: File,
    private val json: Json,
    private val scope: CoroutineScope,
) {
    public var currentContent: Content? = null
        private set

    public suspend fun load(archive: File): List<ContentManagerEvents.ContentRecipeResult> = withContext(Dispatchers.IO) {
        val unarchived = File(directory, "unarchived").apply { deleteRecursively() }
        ZipFile(archive).extractZip(scope, unarchived.path, null, false)
        val failures = recipes.flatMap { recipe ->
            val contentDirectory = File(directory, "content/${recipe.name}").apply { mkdirs() }
            recipe.process(File(unarchived, recipe.name), contentDirectory).toList().filterNotNull()
                .ifEmpty { recipe.apply(contentDirectory).toList().filterNotNull() }
        }
        currentContent = File(unarchived, "content.json").takeIf { it.exists() }
            ?.let { json.decodeFromString(Content.serializer(), it.readText()) } ?: Content()
        failures
    }
}
