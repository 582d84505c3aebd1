/*
 * Writes a configuration to a file as its encoded string, replacing any existing contents.
 */
package com.allevan.maps.recipe

import java.io.File

internal object MapsFileWriter : (MapsConfiguration, File) -> Unit {

    override fun invoke(p1: MapsConfiguration, p2: File) = p1.writeTo(p2)

    private fun MapsConfiguration.writeTo(targetFile: File) {
        targetFile.writeText(encodeToString())
    }
}
