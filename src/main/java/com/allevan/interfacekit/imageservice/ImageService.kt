/*
 * Loads named images from files in the asset manager's directory and decodes them on the IO
 * dispatcher into bitmap drawables. load tries the requested name first and then, when placeholder
 * is true, the configured placeholder name. It emits the first one that decodes, or null.
 */
package com.allevan.interfacekit.imageservice

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.allevan.core.asset.manager.AssetsManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/** Images by name, from the content's assets. */
public interface ImageService {
    /** The image [image] ("name" or "name.png"); when it is missing, the content's placeholder if [placeholder], else null. */
    public fun load(image: String?, placeholder: Boolean): Flow<Drawable?>
}

public class AssetsImageService(private val context: Context, private val assetsManager: AssetsManager) : ImageService {
    override fun load(image: String?, placeholder: Boolean): Flow<Drawable?> = flow {
        // takeIf yields null when placeholder is false, and listOfNotNull then drops it, along
        // with a null image.
        val placeholderName = assetsManager.configuration?.imagePlaceholderName.takeIf { placeholder }
        emit((listOfNotNull(image, placeholderName)).firstNotNullOfOrNull(::decode))
    }.flowOn(Dispatchers.IO)

    private fun decode(name: String): Drawable? {
        val directory = assetsManager.directory ?: return null
        // For "logo" this tries directory/logo, then directory/logo.png. A missing directory, a
        // missing file or a file that does not decode gives null.
        return listOf(File(directory, name), File(directory, "$name.png")).firstOrNull { it.isFile }
            ?.let { BitmapFactory.decodeFile(it.path) }?.let { BitmapDrawable(context.resources, it) }
    }
}
