/*
 * Exercises the schedule screen's list and timeline under Robolectric. Each test starts from a
 * freshly built MainActivity in touch mode, with the schedule list present. List tests read
 * schedule item titles from the list adapter and toggle favourites in the MySchedule favourites
 * manager. Timeline tests feed TimelineView items directly or take them from the shipped content,
 * drag it with synthetic touch events, and check scroll offsets, stage-label margins and card
 * layout in pixels derived from the display width. One test binds its own feature and link so that
 * a timeline card's click can be observed.
 */
package com.allevan.event.scheduleItem

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.util.SparseArray
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.allViews
import androidx.fragment.app.Fragment
import com.allevan.app.MainActivity
import com.allevan.app.awaitMain
import com.allevan.app.awaitStartContent
import com.allevan.app.tap
import com.allevan.event.R
import com.allevan.event.scheduleItem.ui.schedule.ScheduleListAdapter
import com.allevan.event.scheduleItem.ui.timeline.TimelineItem
import com.allevan.event.scheduleItem.ui.timeline.TimelineScheduleItemView
import com.allevan.event.scheduleItem.ui.timeline.TimelineView
import com.allevan.event.scheduleItem.viewmodel.ScheduleViewItem
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.interfacekit.links.resolver.LinksResolver
import com.allevan.interfacekit.navigation.bindFeature
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import java.time.Duration
import java.time.ZonedDateTime
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowInstrumentation

@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    /**
     * Rebuilt by start before every test.
     */
    private lateinit var activity: Activity

    @Before
    fun start() {
        awaitStartContent()
        // Used by touch, as on a phone: no view takes the focus, and scrolls into sight, on its own.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitMain { activity.findViewById<View>(R.id.scheduleListRecyclerView) != null }
    }

    /**
     * Keeps only schedule items from the adapter's current list, dropping any other entry types.
     */
    private fun items(): List<String> = (activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.scheduleListRecyclerView).adapter as ScheduleListAdapter)
        .currentList.filterIsInstance<ScheduleViewItem.ScheduleItem>().map { it.title }


    /** Drags the timeline [distance] pixels to the left, as a finger does. */
    private fun TimelineView.drag(distance: Int) {
        // Both events share one down time. The move follows 10 ms later with x shifted left by
        // distance, and no ACTION_UP is sent.
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 300f, 100f, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 300f - distance, 100f, 0))
    }

    /**
     * Resolved on each access under the name MySchedule.
     */
    private val mySchedule get() = appInstance().get<FavoritesManager<Long>>("MySchedule")

    @Test
    fun pickingADayShowsItsItemsAndMyScheduleNarrowsThemToFavourites() {
        // The first day's three items in their expected order.
        awaitMain { items() == listOf("Ana Verde", "Tasting Tour", "The Northern Lights") }
        val toolbar = activity.findViewById<View>(R.id.scheduleListToolbar)
        val title = toolbar.allViews.filterIsInstance<TextView>().first { it.text == "Schedule" }
        // The toolbar background must be a plain ColorDrawable, and the title's text colour must
        // differ from it.
        assertNotEquals((toolbar.background as ColorDrawable).color, title.currentTextColor)
        activity.tap("Sun 2")
        awaitMain { items() == listOf("Bassline Union", "Granite Road") }

        // Climbs two parents from the Granite Road text to its row. The row's second child is
        // clicked, and item 103 should become a favourite.
        val row = activity.window.decorView.allViews.first { it is TextView && it.text == "Granite Road" }.parent.parent as android.view.ViewGroup
        row.getChildAt(1).performClick()
        awaitMain { mySchedule.getFavoriteIds() == setOf(103L) }
        // My schedule then narrows the day to that one favourite.
        activity.tap("My schedule")
        awaitMain { items() == listOf("Granite Road") }
    }

    @Test
    fun aTimelineAroundNowScrollsToNowWithItsStageLabelsUnlessItRestoresAPosition() {
        activity.tap("Timeline")
        val timeline = activity.findViewById<TimelineView>(R.id.scheduleListTimeline)
        awaitMain { timeline.isShown && timeline.findViewById<View?>(R.id.timelineStageLabel) != null }
        val now = ZonedDateTime.now()
        // A single item running from three hours before now to three hours after, with
        // computedEndDate set to its end.
        fun around(id: Long) = listOf(TimelineItem(id, "Now on", 1, "Main", null, false, now.minusHours(3), now.plusHours(3)).apply { computedEndDate = endDate!! })
        fun scrollX() = timeline.findViewById<View>(R.id.scrollView).scrollX
        fun labelMargin() = timeline.findViewById<TextView>(R.id.timelineStageLabel).let { (it.layoutParams as ViewGroup.MarginLayoutParams).leftMargin }
        // Advances the main looper 20 times by 50 ms, one second in all, so delayed work such as
        // the jump to now has run.
        fun settle() = repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

        // The jump to now runs a moment after the timeline is built: now lies 190 minutes into an axis whose
        // 240 minutes fill the width, and the jump centres it.
        timeline.update(around(1))
        settle()
        val width = activity.resources.displayMetrics.widthPixels
        // Worked example: on a 1080 px wide display, now lies at 190 × 1080 / 240 = 855 px, and
        // centring subtracts 540, giving 315.
        val jump = 190 * width / 240 - width / 2
        // The stage label's left margin matches the scroll offset.
        assertEquals(listOf(jump, jump), listOf(scrollX(), labelMargin()))

        // A position that the view restores (as a recreated screen does) is kept rather than replaced by now.
        timeline.drag(40)
        val dragged = scrollX()
        // Saves the hierarchy state after the drag and restores it at once, as a recreated screen
        // would, before new items arrive.
        val states = SparseArray<Parcelable>().also(timeline::saveHierarchyState)
        timeline.restoreHierarchyState(states)
        timeline.update(around(2))
        settle()
        // Both values stay at the dragged offset instead of jumping to now.
        assertEquals(listOf(dragged, dragged), listOf(scrollX(), labelMargin()))
    }

    @Test
    fun theTimelinePlacesItemsOnTheirStageRowsAndACardOpensItsItemWhileItsIconTogglesIt() {
        val opened = mutableListOf<JsonElement>()
        val key = FeatureKey("Test.ScheduleItem", 1)
        // A feature that records the params of each fragment it is asked to build, so the test can
        // see what a card click opened.
        appInstance().bindFeature(key) {
            object : Feature<JsonElement>() {
                override val featureKey = key
                override fun parse(params: JsonElement) = params
                override fun createFragment(params: JsonElement) = Fragment().also { opened += params }
                override fun redirectionHash(params: JsonElement) = RedirectionHash(key, "item")
            }
        }
        val links = appInstance().get<LinksResolver>()
        // Adds a schedule_item link that pushes this feature, keeping all the existing links.
        links.links = links.links + ("schedule_item" to Json.parseToJsonElement("""{"type":"push","info":{"id":{"key":"Test.ScheduleItem","version":1}}}"""))
        awaitMain { items().size == 3 }
        activity.tap("Timeline")
        val timeline = activity.findViewById<TimelineView>(R.id.scheduleListTimeline)
        // A card is found by any TextView inside it that carries the name.
        fun card(name: String) = timeline.allViews.filterIsInstance<TimelineScheduleItemView>()
            .firstOrNull { card -> card.allViews.any { it is TextView && it.text == name } }
        awaitMain { timeline.isShown && card("Ana Verde") != null }

        // Lakeside's row, from 16:00 to 17:00 on an axis from 11:50 where 12:00 to 16:00 fill the width.
        val anaVerde = card("Ana Verde")!!
        // The card's parent is its stage row, and the stage label sits just before that row among
        // the rows' children.
        val rows = anaVerde.parent.parent as android.view.ViewGroup
        val label = rows.getChildAt(rows.indexOfChild(anaVerde.parent as View) - 1)
        assertEquals("Lakeside", label.findViewById<TextView>(R.id.timelineStageLabel).text)
        val width = activity.resources.displayMetrics.widthPixels
        val params = anaVerde.layoutParams as android.widget.FrameLayout.LayoutParams
        // 250 minutes separate the axis start at 11:50 from 16:00, scaled by width / 240; on a
        // 1080 px display that is 1125 px.
        assertEquals(250 * width / 240, params.leftMargin)
        // One hour is 60 × width / 240, which is 270 px at 1080, less 2 px.
        assertEquals(60 * width / 240 - 2, params.width)

        // A drag moves the stage labels by its distance, keeping their width.
        val labelText = label.findViewById<TextView>(R.id.timelineStageLabel)
        // Waits until the content is at least 50 px wider than the visible scroll area, so a 50 px
        // drag can scroll the full distance.
        awaitMain { timeline.findViewById<View>(R.id.timelineContainer).width - timeline.findViewById<View>(R.id.scrollView).width >= 50 }
        val labelWidth = labelText.width
        timeline.drag(50)
        // After the 50 px drag, the label's left margin is 50.
        assertEquals(50, (labelText.layoutParams as ViewGroup.MarginLayoutParams).leftMargin)
        assertEquals(labelWidth, labelText.width)

        // Clicking the icon should favourite item 101 and switch the title to the My schedule card
        // colour, without opening the item.
        anaVerde.findViewById<View>(R.id.timelineItemMyScheduleIcon).performClick()
        val myScheduleTitle = com.allevan.event.colors.EventColors.Provider.colors().schedule.timeline.myScheduleCard.title
        awaitMain { anaVerde.findViewById<TextView>(R.id.timelineItemTitle).currentTextColor == myScheduleTitle }
        assertEquals(setOf(101L), mySchedule.getFavoriteIds())
        // assertSame shows that the card view was updated in place, not replaced.
        assertSame(anaVerde, card("Ana Verde"))
        assertTrue(opened.isEmpty())

        anaVerde.performClick()
        awaitMain { opened.isNotEmpty() }
        // Cuts the scheduleItemId out of the params' JSON text. It must be 101, the same id the
        // icon favourited.
        assertEquals("101", opened.single().toString().substringAfter("\"scheduleItemId\":").substringBefore("}"))
        // Opening the item leaves the favourites unchanged.
        assertEquals(setOf(101L), mySchedule.getFavoriteIds())
    }
}
