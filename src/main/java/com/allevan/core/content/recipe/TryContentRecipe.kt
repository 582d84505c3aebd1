/*
 * Wraps a recipe's process and apply steps so that each runs inside a flow emitting exactly one
 * value. That value is null on success, or a result holding the thrown error and this recipe.
 */
package com.allevan.core.content.recipe

import com.allevan.core.content.manager.ContentManagerEvents
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface TryContentRecipe : ContentRecipe {

    suspend fun applyContent(contentDirectory: File)

    suspend fun processContent(unarchivedDirectory: File, contentDirectory: File)

    override suspend fun process(
        unarchivedDirectory: File,
        contentDirectory: File
    ): Flow<ContentManagerEvents.ContentRecipeResult?> = tryToExecute {
        processContent(unarchivedDirectory, contentDirectory)
    }

    override suspend fun apply(contentDirectory: File): Flow<ContentManagerEvents.ContentRecipeResult?> = tryToExecute {
        applyContent(contentDirectory)
    }

    /**
     * The block runs only when the flow is collected, and again on each collection, so collecting
     * twice repeats the work. Only the block's failure is caught; the collector's own reaches it.
     */
    private fun tryToExecute(block: suspend () -> Unit): Flow<ContentManagerEvents.ContentRecipeResult?> = flow {
        try {
            block()
        } catch (throwable: Throwable) {
            emit(ContentManagerEvents.ContentRecipeResult(throwable, this@TryContentRecipe))
            return@flow
        }
        emit(null)
    }
}
