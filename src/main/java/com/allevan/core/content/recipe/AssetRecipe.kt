/*
 * Finds recipe content bundled as app assets and mirrors an asset folder into the cache directory.
 * getCustomOverridesDir copies every file under getAssetPath() into cacheDir/custom-overrides/ and
 * returns that mirrored folder.
 */
package com.allevan.core.content.recipe

import android.content.Context
import java.io.File
import java.io.FileOutputStream

interface AssetRecipe {

    fun isBundled(context: Context): Boolean {
        // A path counts as bundled only when listing it yields at least one entry; a listing
        // failure counts as not bundled.
        return runCatching { context.assets.list(getAssetPath()).isNullOrEmpty().not() }
            .getOrDefault(false)
    }

    fun getAssetPath(): String

    private fun withTrailingSlash(path: String): String {
        return if (!path.endsWith("/")) "$path/" else path
    }

    /**
     * Copies the assets below [assetPath] into the cache directory.
     * Returns true when [assetPath] has no entries, i.e. it is a file rather than a folder.
     */
    private fun copyAssetsToCache(
        context: Context,
        assetPath: String,
        cacheSubdir: String
    ): Boolean {
        val assetManager = context.assets
        val files = assetManager.list(assetPath)

        // A null or empty listing ends the recursion and tells the caller to copy this path as a
        // file; for example, a path naming a file lists nothing, so the call returns true.
        return if (files.isNullOrEmpty()) {
            true
        } else {
            val assetFolder = withTrailingSlash(assetPath)
            val cacheSubfolder = File(context.cacheDir, "$cacheSubdir$assetFolder")
            // The mirrored folder is created first so that the files written below it have a
            // parent.
            cacheSubfolder.mkdirs()
            files.forEach { fileName ->
                if (copyAssetsToCache(context, "$assetFolder$fileName", cacheSubdir)) {
                    val cacheFile = File(context.cacheDir, "$cacheSubdir$assetFolder$fileName")
                    FileOutputStream(cacheFile).use { outputStream ->
                        assetManager.open("$assetFolder$fileName").use { inputStream ->
                            inputStream.copyTo(outputStream)
                        }
                    }
                }
            }
            false
        }
    }

    fun getCustomOverridesDir(context: Context): File {
        val overridePath = "custom-overrides/"

        // Runs on every call and overwrites earlier copies; the returned flag is not used.
        copyAssetsToCache(context, getAssetPath(), overridePath)

        return File(context.cacheDir, "$overridePath${getAssetPath()}")
    }
}
