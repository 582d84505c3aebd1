/*
 * Extracts every entry of a zip archive into a destination directory concurrently, with one
 * coroutine per central-directory header. extractAll calls prepareZipFile, reads the ZipFile's
 * private field zipModel by reflection as a ZipModel, launches all jobs on the supplied scope and then
 * joins them. Each job opens its own split input stream and ZipInputStream, so jobs share no read
 * position. It resolves and checks the output path, then writes the file or creates the directory
 * and applies the entry's attributes. With allowFailure, any error in a job is swallowed and only
 * that entry is skipped.
 */
package com.allevan.toolkit.zip

import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.util.regex.Matcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.io.inputstream.SplitFileInputStream
import net.lingala.zip4j.io.inputstream.ZipInputStream
import net.lingala.zip4j.model.FileHeader
import net.lingala.zip4j.model.Zip4jConfig
import net.lingala.zip4j.model.ZipModel
import net.lingala.zip4j.util.InternalZipConstants
import net.lingala.zip4j.util.UnzipUtil

/**
 * A class responsible for extracting entries from a zip archive using concurrent operations.
 *
 * This class manages the extraction process of zip files, supporting password protection,
 * and concurrent extraction operations through coroutines.
 *
 * @property coroutineScope The [CoroutineScope] used for managing extraction coroutines
 * @property zipFile The source [ZipFile] containing the zip archive
 * @property password Optional [CharArray] for encrypted archives, null for unencrypted
 * @property destinationPath The destination [File] where to extract the contents
 *
 * @throws ZipException if there are issues creating directories or accessing files
 */
internal class TKZipExtractor(
    private val coroutineScope: CoroutineScope,
    private val zipFile: ZipFile,
    private val password: CharArray?,
    private val destinationPath: File,
) {

    /**
     * 256 KiB (262144 bytes), used both as the zip4j read buffer size and as each job's copy
     * buffer.
     */
    private val bufferSize = 256 * 1024

    /**
     * Creates parent directories if they don't exist.
     *
     * @param file The [File] whose parent directories should be created
     * @throws ZipException if directories cannot be created
     */
    @Synchronized
    private fun ensureParentDirectory(file: File) {
        // Synchronized on the extractor so the exists check and mkdirs run as one step across
        // jobs; a directory entry's job may still create the folder meanwhile, so a failed mkdirs
        // throws only when the folder is still missing.
        file.parentFile?.let { parentFile ->
            if (!parentFile.exists() && !parentFile.mkdirs() && !parentFile.isDirectory) {
                throw ZipException("Unable to create parent directories: $parentFile")
            }
        }
    }

    /**
     * Launches a coroutine to extract a single entry from the zip archive.
     *
     * @param zipModel The [ZipModel] containing the entry information
     * @param fileHeader The [FileHeader] to be extracted
     * @param allowFailure If true, exceptions during extraction will be caught and ignored
     * @return A [Job] representing the extraction coroutine
     */
    private fun createUnzipJob(
        zipModel: ZipModel,
        fileHeader: FileHeader,
        allowFailure: Boolean,
    ) = coroutineScope.launch {
        // Declared nullable outside try so finally closes only the streams that were actually
        // opened.
        var inputStream: SplitFileInputStream? = null
        var unzipStream: ZipInputStream? = null
        var outputStream: FileOutputStream? = null

        try {
            // A new stream per job keeps concurrent jobs from moving each other's read position.
            inputStream = UnzipUtil.createSplitInputStream(zipModel)
            unzipStream = ZipInputStream(
                inputStream,
                password,
                Zip4jConfig(
                    Charset.defaultCharset(),
                    bufferSize,
                    InternalZipConstants.USE_UTF8_FOR_PASSWORD_ENCODING_DECODING,
                )
            )

            inputStream.prepareExtractionForFileHeader(fileHeader)
            unzipStream.getNextEntry(fileHeader, false)
            val outPath = destinationPath.absolutePath
            // Because the header's own name is passed, resolveOutputFile uses it as stored and
            // only sanitizes when it is empty.
            val newFileName = fileHeader.fileName
            val outputFile = resolveOutputFile(fileHeader, outPath, newFileName)

            // Directory entries are only created; no data is read for them. A file job may create
            // the same folder meanwhile, so a failed mkdirs throws only when it is still missing.
            if (fileHeader.isDirectory) {
                if (!outputFile.exists() && !outputFile.mkdirs() && !outputFile.isDirectory) {
                    throw ZipException("Could not create directory: $outputFile")
                }
            } else {
                ensureParentDirectory(outputFile)
                val buffer = ByteArray(bufferSize)
                outputStream = FileOutputStream(outputFile)
                var readLength: Int
                // Copies chunks until read returns -1 at the end of the entry's data.
                while (unzipStream.read(buffer).also { readLength = it } != -1) {
                    outputStream.write(buffer, 0, readLength)
                }
            }
            // Runs for directories and files alike, after the content has been written.
            UnzipUtil.applyFileAttributes(fileHeader, outputFile)
        } catch (e: Throwable) {
            // Rethrowing fails this launched job; how sibling jobs react depends on the Job held
            // by coroutineScope.
            if (!allowFailure) {
                throw e
            }
        } finally {
            // Input streams close before the output, and each close runs only if that stream was
            // created.
            inputStream?.close()
            unzipStream?.close()
            outputStream?.close()
        }
    }.apply(::registerCompletionHandler)

    /**
     * Resolves the output file path for an entry.
     *
     * @param fileHeader The [FileHeader] containing entry information
     * @param outputPath The base output directory path
     * @param newFileName The new file name to use, or empty string to use original name
     * @return The resolved [File] for the output
     * @throws ZipException if the resolved file lies outside the output directory
     */
    private fun resolveOutputFile(
        fileHeader: FileHeader,
        outputPath: String,
        newFileName: String,
    ): File {
        // Falls back to the header name with its separators normalized when newFileName is empty.
        val outputFileName = newFileName.ifEmpty {
            // Use the platform's separator in the entry name
            sanitizeFileName(fileHeader.fileName)
        }

        val outputFile = File(outputPath + InternalZipConstants.FILE_SEPARATOR + outputFileName)
        // Containment check on canonical paths: with base /out the prefix is /out/, so entry
        // ../evil resolves to /evil and throws, and the trailing separator stops /out2/x from
        // passing as inside /out.
        val basePath = File(outputPath).canonicalPath
        val basePrefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        val filePath = outputFile.canonicalPath
        if (filePath != basePath && !filePath.startsWith(basePrefix)) {
            throw ZipException("Entry is outside of the target directory: ${fileHeader.fileName}")
        }
        return outputFile
    }

    /**
     * Extracts all entries from the zip file concurrently.
     *
     * This method launches a coroutine for each entry in the zip file and waits for all
     * extractions to complete.
     *
     * @param allowFailure If true, continues extraction even if some entries fail
     */
    suspend fun extractAll(allowFailure: Boolean) {
        val tasks = mutableListOf<Job>()
        prepareZipFile()
        // Unlock private field to get the zip model
        val zipModelField = ZipFile::class.java.getDeclaredField("zipModel")
        zipModelField.isAccessible = true
        val zipModel = zipModelField.get(zipFile) as ZipModel
        // All jobs are launched before any join, so a file may be written before its directory
        // entry runs; ensureParentDirectory covers that order.
        zipModel.centralDirectory.fileHeaders.forEach { fileHeader ->
            tasks.add(
                createUnzipJob(
                    zipModel = zipModel,
                    fileHeader = fileHeader,
                    allowFailure = allowFailure,
                )
            )
        }

        // Suspends until every job has completed, whether it succeeded or failed.
        tasks.joinAll()
    }

    /**
     * Replaces the `/` and `\` separators of a file name with the platform's file separator.
     *
     * @param fileNameToReplace The original file name to sanitize
     * @return The sanitized file name
     */
    private fun sanitizeFileName(fileNameToReplace: String): String {
        // Matches both / and \; quoteReplacement keeps a backslash separator from being read as an
        // escape, so a/b\c becomes a\b\c on Windows.
        return Regex("[/\\\\]").replace(fileNameToReplace, Matcher.quoteReplacement(InternalZipConstants.FILE_SEPARATOR))
    }

    /**
     * Prepares the zip file for reading.
     */
    private fun prepareZipFile() {
        zipFile.fileHeaders
    }

    /**
     * Registers a completion handler for the extraction job.
     *
     * @param job The extraction [Job]
     */
    private fun registerCompletionHandler(job: Job) {
        job.invokeOnCompletion { }
    }
}
