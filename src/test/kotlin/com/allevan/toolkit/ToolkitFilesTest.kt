/*
 * Checks two toolkit helpers. substituteJsonElement fills "{#/key}" placeholders from a map, but
 * only in strings that begin with "#/", and it throws for a missing key. extractZip unpacks a zip,
 * creating nested folders and keeping empty directory entries.
 */
package com.allevan.toolkit

import com.allevan.toolkit.serialization.SubstitutionException
import com.allevan.toolkit.serialization.substituteJsonElement
import com.allevan.toolkit.zip.extractZip
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import net.lingala.zip4j.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ToolkitFilesTest {
    @Test
    fun substitutionFillsPlaceholders() {
        // In url, {#/id} and {#/Id} are separate keys, because keys match by case. n and the list
        // item lack the leading "#/", so they stay as written.
        val json = Json.parseToJsonElement("""{"url":"#/x/{#/id}?{#/Id}","n":"{#/count}","list":["{#/id}"]}""")
        val filled = json.substituteJsonElement(mapOf("id" to JsonPrimitive("a1"), "Id" to JsonPrimitive("b2"), "count" to JsonPrimitive(3)))
        assertEquals("""{"url":"#/x/a1?b2","n":"{#/count}","list":["{#/id}"]}""", filled.toString())
        // When the whole value after "#/" is one placeholder, the result is the substitute itself,
        // so count 3 becomes a JSON number rather than a string.
        val whole = Json.parseToJsonElement("""{"n":"#/{#/count}"}""")
        assertEquals("""{"n":3}""", whole.substituteJsonElement(mapOf("count" to JsonPrimitive(3))).toString())
    }

    /**
     * The timeout stops the test if a substitute that holds a placeholder were scanned again and
     * looped.
     */
    @Test(timeout = 10_000)
    fun substitutesAreInsertedAsTheirTextAndNotScannedAgain() {
        val json = Json.parseToJsonElement("""{"say":"#/say {#/quote} and {#/self}"}""")
        // quote holds quotes and a backslash that must come through unchanged, and self's value
        // looks like a placeholder but stays plain text.
        val filled = json.substituteJsonElement(mapOf("quote" to JsonPrimitive("a \"b\" \\ c"), "self" to JsonPrimitive("{#/self}")))
        assertEquals("#/say a \"b\" \\ c and {#/self}", filled.jsonObject.getValue("say").jsonPrimitive.content)
    }

    @Test(expected = SubstitutionException.MissingKeyException::class)
    fun substitutionRefusesMissingRequiredKey() {
        // The string needs id and the map is empty, so substitution throws.
        Json.parseToJsonElement("""{"url":"#/{#/id}"}""").substituteJsonElement(emptyMap())
    }

    @Test
    fun extractZipUnpacksEntriesAndFolders() {
        val dir = Files.createTempDirectory("zip").toFile()
        val archive = File(dir, "content.zip")
        ZipOutputStream(archive.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("empty/"))
            zip.putNextEntry(ZipEntry("a/b/config.json")); zip.write("{\"k\":1}".toByteArray())
            zip.putNextEntry(ZipEntry("top.txt")); zip.write("top".toByteArray())
        }
        val out = File(dir, "out")
        // Extraction runs on the IO dispatcher into out, and runBlocking waits until it finishes
        // before the checks.
        runBlocking { ZipFile(archive).extractZip(CoroutineScope(Dispatchers.IO), out.path, null, false) }
        assertEquals("{\"k\":1}", File(out, "a/b/config.json").readText())
        assertEquals("top", File(out, "top.txt").readText())
        assertTrue(File(out, "empty").isDirectory)
    }
}
