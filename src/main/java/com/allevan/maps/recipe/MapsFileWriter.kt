/*
 * Writes a configuration to a file as its encoded string, replacing any existing contents.
 */
package com.allevan.maps.recipe

import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import java.io.File
import kotlinx.serialization.json.Json

internal object MapsFileWriter : (MapsConfiguration, File) -> Unit {

    override fun invoke(configuration: MapsConfiguration, file: File) = configuration.writeTo(file)

    private fun MapsConfiguration.writeTo(targetFile: File) {
        targetFile.writeText(appInstance().get<Json>().encodeToString(serializer(), this))
    }
}
