/*
 * Exposes archive extraction as a suspending ZipFile extension that wraps TKZipExtractor and turns
 * the destination string into a File.
 */
package com.allevan.toolkit.zip

import java.io.File
import kotlinx.coroutines.CoroutineScope
import net.lingala.zip4j.ZipFile

/**
 * Extension function for [ZipFile] to extract its contents.
 *
 * @param coroutineScope The [CoroutineScope] used for extraction coroutines
 * @param destinationPath [String] path where contents will be extracted
 * @param password Optional [String] password for encrypted archives, null for unencrypted
 * @param allowFailure If true, continues extraction even if some entries fail
 */
suspend fun ZipFile.extractZip(
    coroutineScope: CoroutineScope,
    destinationPath: String,
    password: String?,
    allowFailure: Boolean,
) {
    // The String password is turned into a CharArray and null stays null; the call returns only
    // after extractAll has joined every entry job.
    TKZipExtractor(
        coroutineScope = coroutineScope,
        zipFile = this,
        destinationPath = File(destinationPath),
        password = password?.toCharArray(),
    ).extractAll(allowFailure = allowFailure)
}
