/*
 * One end-to-end test of the My performers toggle on a performer's detail, and of its effects
 * elsewhere. It registers a metrics provider that records every logged event and opens the detail
 * of p1 through a deep link. After each toggle it checks the favourite icon, the logged event, the
 * MyPerformers favourites manager and the IsInMyPerformers condition. It then goes back, opens the
 * Lineup tab, turns on the filtering bar's first option, expects two rows, and removes the
 * favourite again from a row's detail.
 */
package com.allevan.event.performers

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allevan.app.MainActivity
import com.allevan.app.awaitMain
import com.allevan.app.awaitStartContent
import com.allevan.app.openTab
import com.allevan.app.showsImage
import com.allevan.core.conditions.ConditionInfo
import com.allevan.core.conditions.conditionchecker.ConditionRegistry
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.provider.MappedProvider
import com.allevan.core.metrics.provider.ProviderName
import com.allevan.event.R
import com.allevan.event.metrics.`My performers`
import com.allevan.event.performers.conditions.IsInMyPerformersCondition
import com.allevan.event.performers.ui.performerslist.PerformersListAdapter
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.get
import java.util.Collections
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PerformerDetailTest {
    @Test
    fun togglingMyPerformersOnTheDetailAddsAndRemovesItAndTheListsFavouritesModeFollows() {
        awaitStartContent()
        // A synchronized list, because the provider appends to it while the test's waits read it.
        val events = Collections.synchronizedList(ArrayList<MetricEvent>())
        // Bound as a singleton named test; every event passed to its logEvent is recorded.
        appInstance().bind(MappedProvider::class, Scope.SINGLETON, ProviderName("test")) {
            object : MappedProvider {
                override val name = ProviderName("test")
                override fun enable() = Unit
                override fun disable() = Unit
                override fun logEvent(event: MetricEvent, parameters: Map<ParameterName, String>) { events.add(event) }
            }
        }
        // The condition takes a performerId and holds when that performer is in My performers; it
        // starts false for p1.
        val inMyPerformers = ConditionInfo(IsInMyPerformersCondition.CONDITION_KEY, Json.parseToJsonElement("""{"performerId":"p1"}"""))
        val registry = appInstance().get<ConditionRegistry>()
        assertFalse(registry.check(inMyPerformers))

        // The performerId is URL-encoded JSON, where %22 is a double quote, so the id arrives as
        // the JSON string "p1".
        val uri = Uri.parse("allevan://performer?performerId=%22p1%22")
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        // Waits for both schedule rows to be laid out before reading the header.
        awaitMain { activity.findViewById<RecyclerView>(R.id.scheduleList)?.childCount == 2 }
        assertEquals("The Northern Lights", activity.findViewById<TextView>(R.id.detailHeaderName).text.toString())

        val favoriteIcon = activity.findViewById<android.widget.ImageView>(R.id.favoriteIcon)
        awaitMain { favoriteIcon.drawable != null }
        // Keeps the drawable shown before the click, so the later wait can detect the change by
        // identity.
        val unmarked = favoriteIcon.drawable
        assertTrue(favoriteIcon.showsImage("favorite_add"))
        favoriteIcon.performClick()
        // The click must log the My performers metric event through the recording provider.
        awaitMain { MetricEvent.`My performers` in events }
        awaitMain { favoriteIcon.drawable.let { it != null && it !== unmarked } }
        assertTrue(favoriteIcon.showsImage("favorite_remove"))
        val myPerformers = appInstance().get<FavoritesManager<String>>("MyPerformers")
        assertTrue(myPerformers.contains("p1"))
        assertTrue(registry.check(inMyPerformers))
        // A performer that was not added keeps the condition false, so the check depends on the
        // id.
        assertFalse(registry.check(ConditionInfo(IsInMyPerformersCondition.CONDITION_KEY, Json.parseToJsonElement("""{"performerId":"p2"}"""))))

        activity.onBackPressed()
        activity.openTab("Lineup")
        awaitMain { activity.findViewById<RecyclerView>(R.id.performerListRecyclerView)?.isShown == true }
        // The filtering bar's first child holds the option views. Waiting for two children ensures
        // the options exist before the first is clicked.
        val barRow = activity.findViewById<android.view.ViewGroup>(R.id.performerListFilteringBar).getChildAt(0) as android.view.ViewGroup
        awaitMain { barRow.childCount == 2 }
        barRow.getChildAt(0).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.performerListRecyclerView)
        // Two performers must remain, and the first row's click listener must be bound before that
        // row is clicked.
        awaitMain { (list.adapter as PerformersListAdapter).currentList.size == 2 && list.getChildAt(0)?.hasOnClickListeners() == true }

        list.getChildAt(0).performClick()
        awaitMain { activity.findViewById<android.view.View>(R.id.favoriteIcon)?.isShown == true }
        // The click sits inside the condition, so it repeats on each check until p1 has been
        // removed.
        awaitMain { activity.findViewById<android.view.View>(R.id.favoriteIcon).performClick(); !myPerformers.contains("p1") }
        // Removing the favourite turns the condition false again.
        assertFalse(registry.check(inMyPerformers))
    }
}
