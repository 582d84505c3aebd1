/*
 * Checks the Lineup tab's performer list and the path from a row to its detail. rows() reads the
 * list adapter's items, naming each performer and writing "widgets" for any other entry. texts()
 * gathers the text of every shown TextView beneath a view, depth first. After opening the tab and
 * waiting for five rows, the tests compare both against expected orders.
 */
package com.allevan.event.performers

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.allevan.app.MainActivity
import com.allevan.app.awaitMain
import com.allevan.app.openTab
import com.allevan.app.awaitStartContent
import com.allevan.event.R
import com.allevan.event.performers.ui.performerslist.PerformersListAdapter
import com.allevan.event.performers.ui.performerslist.PerformersListItem
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PerformersTest {
    @Before
    fun start() = awaitStartContent()

    /**
     * A hidden view adds nothing, and neither do its children. Children are visited in index
     * order, so the result follows on-screen order within each group.
     */
    private fun View.texts(): List<String> = when {
        !isShown -> emptyList()
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        this is TextView -> listOf(text.toString())
        else -> emptyList()
    }

    /** The list's rows: each performer's name, and "widgets" for a widget collection. */
    private fun Activity.rows(): List<String> {
        // Returns an empty list while the list or its adapter is missing, so a wait can call it
        // before the tab is built.
        val adapter = findViewById<RecyclerView>(R.id.performerListRecyclerView)?.adapter as? PerformersListAdapter ?: return emptyList()
        return adapter.currentList.map { (it as? PerformersListItem.PerformerItem)?.name ?: "widgets" }
    }

    @Test
    fun theLineupListsTheShippedPerformersInOrderAndAFilterNarrowsThem() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.openTab("Lineup")
        awaitMain { activity.rows().size == 5 }
        // A non-performer entry sits between the second and third performers.
        assertEquals(listOf("The Northern Lights", "Ana Verde", "widgets", "Bassline Union", "Granite Road"), activity.rows())

        // The bar shows My performers followed by the tag options, in view order.
        activity.findViewById<View>(R.id.performerListFilteringBar).texts().let { assertEquals(listOf("My performers", "Rock", "Folk", "Electronic"), it) }
        // Finds the first TextView in the bar whose text equals the title.
        fun filter(title: String) = activity.findViewById<View>(R.id.performerListFilteringBar).allViews.first { it is TextView && it.text == title }
        filter("Rock").performClick()
        // Rock keeps two performers, and the widgets entry then follows them.
        awaitMain { activity.rows() == listOf("The Northern Lights", "Granite Road", "widgets") }
    }

    @Test
    fun aRowOpensThePerformersDetailWithItsScheduleInTimeOrder() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.openTab("Lineup")
        awaitMain { activity.rows().size == 5 }
        // The first row is The Northern Lights, per the order checked in the other test.
        activity.findViewById<RecyclerView>(R.id.performerListRecyclerView).getChildAt(0).performClick()

        awaitMain { activity.findViewById<RecyclerView>(R.id.scheduleList)?.let { it.childCount == 2 } == true }
        val schedule = activity.findViewById<RecyclerView>(R.id.scheduleList)
        assertEquals("The Northern Lights", activity.findViewById<TextView>(R.id.detailHeaderName).text.toString())
        // Each schedule row's first shown text is compared, giving the two rows in order.
        assertEquals(listOf("The Northern Lights", "Granite Road"), (0 until schedule.childCount).map { schedule.getChildAt(it).texts().first() })
    }
}
