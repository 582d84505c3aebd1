/*
 * Checks content loading and the services it feeds, resolving each one through the app's
 * dependency resolver after awaitStartContent. ContentManager.load takes an archive or zip file,
 * runs each recipe over it, and returns a list of failures, each with its recipe and throwable.
 * The tests read the results back through LocalizationService, TimeZoneProvider, text styles and
 * the colour repository. The storage tests write through a LocalStorageContainer or a
 * DataStore-backed container, then read back through UrlSubstitutor or NotificationLocalStorage.
 */
package com.allevan.core

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.allevan.core.content.manager.ContentManager
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.TryContentRecipe
import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.localstorage.DataStoreLocalStorageContainer
import com.allevan.core.localstorage.LocalStorageContainer
import com.allevan.core.localstorage.ProjectStorage
import com.allevan.core.localstorage.StorageKey
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.notification.localstorage.NotificationLocalStorage
import com.allevan.core.timezone.TimeZoneProvider
import com.allevan.interfacekit.color.repository.ColorConfiguration
import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.app.archive
import com.allevan.app.awaitStartContent
import com.allevan.event.colors.EventColorScope
import com.allevan.event.colors.ScheduleColorScope
import com.allevan.event.textstyle.EventTextStyles
import com.allevan.interfacekit.textstyle.subsystem.TextStyle
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import java.io.File
import java.nio.file.Files
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentTest {
    @Before
    fun start() = awaitStartContent()

    @Test
    fun appliesEachRecipeAndReportsTheFailingOne() = runBlocking {
        val manager = appInstance().get<ContentManager>()
        // Three parts in one archive: content.json and the localization config are valid JSON, but
        // the core config is not. So load should report core and still apply the others.
        val failures = manager.load(
            archive(
                "content.json" to """{"collectionId":"c1"}""",
                "localization/config.json" to """{"texts":{"default":{"hello":"Hi"}}}""",
                "core/config.json" to "{ not json",
            ),
        )
        // Localization was applied even though core failed, so one recipe's failure does not stop
        // the rest.
        assertEquals("Hi", appInstance().get<LocalizationService>().localize("hello"))
        assertEquals("c1", manager.currentContent?.collectionId)
        // Failures are matched by recipe name, not by the exception they hold.
        assertEquals(true, failures.any { it.recipe.name == "core" })
        assertEquals(false, failures.any { it.recipe.name == "localization" })
    }

    @Test
    fun aRecipeStepLetsItsCollectorsOwnFailureThrough() {
        // A recipe whose apply and process steps do nothing, so any exception during collection
        // can only come from the collector.
        val recipe = object : TryContentRecipe {
            override val key = ContentRecipeKey("Test", 1, 0)
            override val name = "test"
            override suspend fun applyContent(contentDirectory: File) = Unit
            override suspend fun processContent(unarchivedDirectory: File, contentDirectory: File) = Unit
        }
        val directory = Files.createTempDirectory("recipe").toFile()
        // process returns a flow. The collector throws on the value it receives, and that same
        // IllegalArgumentException, with its own message, must reach the caller unchanged.
        val thrown = assertThrows(IllegalArgumentException::class.java) {
            runBlocking { recipe.process(directory, directory).collect { throw IllegalArgumentException("collector") } }
        }
        assertEquals("collector", thrown.message)
    }

    @Test
    fun shippedContentIsAppliedAtStart() = runBlocking {
        val shipped = File(appInstance().get<Context>().cacheDir, "content.zip")
        // Maps each failure to "name: throwable", so a failing run shows which recipe broke and
        // why, instead of a bare count.
        assertEquals(emptyList<String>(), appInstance().get<ContentManager>().load(shipped).map { it.recipe.name + ": " + it.throwable })
        assertEquals("OK", appInstance().get<LocalizationService>().localize("common.ok"))
        assertEquals(ZoneId.of("America/Chicago"), appInstance().get<TimeZoneProvider>().getZoneId())
        // A text style that the content gives, and one that falls back to its default.
        assertEquals(TextStyle(22f, bold = true), EventTextStyles.Provider.textStyles().navigationControls.title)
        assertEquals(TextStyle(14f), EventTextStyles.Provider.textStyles().emptyPage.subtitle)
    }

    @Test
    fun urlSubstitutorFillsStoredValues() {
        val container = appInstance().get<LocalStorageContainer>()
        // Values are stored as JSON text: the id as a JSON string containing a space, and the
        // profile as an object.
        container.setJSON(StorageKey("allevan", listOf("user", "id")), "\"a b\"")
        container.setJSON(StorageKey("allevan", listOf("user", "profile")), """{"city":"Chicago"}""")
        val substitutor = appInstance().get<UrlSubstitutor>()
        // Expected result: the space in "a b" comes out as a plus, #city picks the object's field,
        // and the trailing ? lets the missing token resolve to empty.
        assertEquals(
            "https://x.test/a+b/Chicago?t=",
            substitutor.resolveUrl("https://x.test/{@/user/id}/{@/user/profile#city}?t={@/user/token?}"),
        )
        // Without the ?, a missing stored value makes resolveUrl throw IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { substitutor.resolveUrl("https://x.test/{@/user/token}") }
    }

    @Test
    fun storedPropertySurvivesANewContainer() {
        // One DataStore over a temporary file is shared by both containers. Every other object is
        // built anew, so the second read can only find the token through the store.
        val dataStore = PreferenceDataStoreFactory.create { Files.createTempDirectory("ds").resolve("s.preferences_pb").toFile() }
        NotificationLocalStorage(ProjectStorage("p", DataStoreLocalStorageContainer(dataStore))).firebaseToken.set("token-1")
        assertEquals("token-1", NotificationLocalStorage(ProjectStorage("p", DataStoreLocalStorageContainer(dataStore))).firebaseToken.get())
    }

    @Test
    fun colorScopeResolvesNestedLevelAndFallsBack() {
        val repository = appInstance().get<ColorRepository>()
        // Colours are written as #RRGGBBAA, so #FF0000FF becomes the ARGB int 0xFFFF0000. The root
        // background is black, the nested event.schedule background is red, and no text colour is
        // given.
        val colors = Json.parseToJsonElement(
            """{"background":{"light":"#000000FF"},"event":{"schedule":{"background":{"light":"#FF0000FF"}}}}""",
        ) as JsonObject
        repository.update(ColorConfiguration(colors = colors))
        // The schedule scope finds its own nested background.
        assertEquals(0xFFFF0000.toInt(), repository.color(ScheduleColorScope.getLevels("background"))?.light)
        // The event level has no background of its own, so the lookup falls back to the root
        // black.
        assertEquals(0xFF000000.toInt(), repository.color(EventColorScope.getLevels("background"))?.light)
        // No level defines text, so the lookup returns null rather than a default.
        assertEquals(null, repository.color(ScheduleColorScope.getLevels("text")))
    }
}
