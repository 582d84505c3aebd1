package com.allevan.core.asset.manager

import com.allevan.core.asset.recipe.AssetsConfiguration
import java.io.File

/** The content's asset settings with the folder that holds their files. */
public class AssetsManager {
    @Volatile public var directory: File? = null
        private set
    @Volatile public var configuration: AssetsConfiguration? = null
        private set

    public fun update(directory: File, configuration: AssetsConfiguration?) {
        this.directory = directory
        this.configuration = configuration
    }
}
