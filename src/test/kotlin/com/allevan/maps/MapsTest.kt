/*
 * Checks the maps module on three paths: the content recipe and the repository's ordering, the map
 * tab's pins, filters and bottom sheet, and the location permission flow with its denied prompt.
 * Every test starts content first. The UI tests open the Map tab through openMap, which returns
 * only once the filter labels show, and then act on the shown map and its view model.
 */
package com.allevan.maps

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.allViews
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.allevan.app.MainActivity
import com.allevan.app.awaitMain
import com.allevan.app.awaitStartContent
import com.allevan.app.openTab
import com.allevan.app.shownMap
import com.allevan.app.tap
import com.allevan.app.tapPin
import com.allevan.core.permissions.PermissionDeniedPrompt
import com.allevan.core.permissions.PermissionRationale
import com.allevan.kiba_maps.R
import com.allevan.maps.recipe.MapsContentRecipe
import com.allevan.maps.recipe.MapsRepository
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MapsTest {
    @Before
    fun start() = awaitStartContent()

    @Test
    fun theRecipeLoadsItsLocationsAndTheRepositoryFiltersThemByTagInOrder() {
        // A temp directory stands in for unpacked content: maps/config.json is the recipe's input
        // and content is where it writes.
        val directory = Files.createTempDirectory("maps").toFile()
        val unarchived = File(directory, "maps").apply { mkdirs() }
        // Four locations: a and b share order 1, c has no order, and d has order 0 and is the only
        // one tagged food.
        File(unarchived, "config.json").writeText(
            """{"locations": {
                "a": {"name": "Zeta", "tags": ["music"], "order": 1},
                "b": {"name": "alpha", "tags": ["music"], "order": 1},
                "c": {"name": "Beta", "tags": ["music"]},
                "d": {"name": "Delta", "tags": ["food"], "order": 0}}}""",
        )
        val content = File(directory, "content").apply { mkdirs() }
        val recipe = appInstance().get<MapsContentRecipe>("recipe")
        // process and apply each emit a single null, so the joined list is two nulls.
        runBlocking { assertEquals(listOf(null, null), recipe.process(unarchived, content).toList() + recipe.apply(content).toList()) }

        val repository = appInstance().get<MapsRepository>()
        // With true, locations sort by order, ties go by name ignoring case, and unordered ones
        // come last: alpha (b) before Zeta (a), then c.
        assertEquals(listOf("b", "a", "c"), repository.filterLocations({ "music" in it }, true).keys.toList())
        // With false, only order counts and ties keep file order: a before b, with unordered c
        // last.
        assertEquals(listOf("a", "b", "c"), repository.filterLocations({ "music" in it }, false).keys.toList())
        // A null filter keeps every location, and d leads with order 0.
        assertEquals(listOf("d", "a", "b", "c"), repository.filterLocations(null, false).keys.toList())
    }

    @Test
    fun theMapTabShowsItsFiltersAndNoCloseButtonAndAPinOpensItsLocationInTheSheet() {
        val activity = openMap()
        // Shown as a tab, the map has no close button.
        assertFalse(activity.findViewById<View>(R.id.navigateCloseButton).isShown)
        activity.tapPin("main_stage")
        awaitMain { activity.findViewById<TextView>(R.id.locationDetailName)?.takeIf { it.isShown }?.text == "Main Stage" }
        val sheet = BottomSheetBehavior.from(activity.findViewById<View>(R.id.bottomSheet))
        // After a pin opens its location, the sheet settles in its collapsed state.
        awaitMain { sheet.state == BottomSheetBehavior.STATE_COLLAPSED }
    }

    @Test
    fun aFilterKeepsThePinsOfTheLocationsWithItsTags() {
        val activity = openMap()
        val map = activity.shownMap()
        val mapData = runBlocking { map.layoutDataFlow().first() }.mapData
        // All four pins show before any filter is picked.
        assertEquals(4, runBlocking { map.viewModel.pins(mapData).first() }.size)
        // Tapping the Food filter keeps only pins whose location has that tag.
        activity.tap("Food")
        assertEquals(listOf("food_court"), runBlocking { map.viewModel.pins(mapData).first() }.map { it.properties.identifier })
    }

    @Test
    fun aLocationPermissionRefusedForGoodShowsTheDeniedPromptAndAnswersWhatTheSettingsGrant() {
        val activity = openMap()
        val viewModel = activity.shownMap().viewModel
        val permission = viewModel.locationPermission()
        val rationale = PermissionRationale("Why", "Detail", "OK")
        val prompt = PermissionDeniedPrompt("Denied", "Open settings", "Settings", "Cancel", Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS))
        val answers = mutableListOf<Boolean>()
        // Each ask starts a new request on the activity's lifecycle scope and adds its first
        // answer to answers.
        fun ask() = activity.lifecycleScope.launch { answers += viewModel.requestPermission(rationale, prompt).first() }

        ask()
        awaitMain { shadowOf(activity).lastRequestedPermission != null }
        // The recorded request is kept for comparison later. Taking the started activity it left
        // off the queue lets the wait below see only the settings screen.
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(activity).nextStartedActivityForResult // the system's request, as Robolectric records it
        // Denying the system request makes the first answer false.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        awaitMain { answers == listOf(false) }

        ask()
        // A second ask after the refusal shows the denied prompt instead of asking the system; the
        // dialog's message is the prompt's second argument.
        awaitMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Open settings", dialog.findViewById<TextView>(android.R.id.message)?.text)
        // The positive button starts the app's details settings screen for a result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitMain { shadowOf(activity).peekNextStartedActivityForResult() != null }
        // The same request object proves that no new system request was made.
        assertSame(request, shadowOf(activity).lastRequestedPermission)
        // Granting before the settings screen returns models the user switching the permission on
        // there.
        shadowOf(activity.application).grantPermissions(permission)
        val settings = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        // The result is cancelled, yet the answer becomes true, so the answer follows the
        // permission's state on return rather than the result code.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null)
        awaitMain { answers == listOf(false, true) }
    }

    private fun openMap(): FragmentActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.openTab("Map")
        // A shown "Music" text is one of the filter labels, which means the map screen has loaded.
        awaitMain { activity.window.decorView.allViews.any { it.isShown && it is TextView && it.text == "Music" } }
        return activity
    }
}
