package com.allevan.event

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.allViews
import androidx.recyclerview.widget.RecyclerView
import com.allevan.app.MainActivity
import com.allevan.app.awaitMain
import com.allevan.app.awaitStartContent
import com.allevan.app.openTab
import com.allevan.app.showsImage
import com.allevan.app.tap
import com.allevan.event.activity.ui.activitylist.ActivityListItem
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBar
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ActivitiesTest {
    @Before
    fun start() = awaitStartContent()

    /** The activities tab's cards, by name. */
    private fun Activity.cards(): List<String> = window.decorView.allViews.filterIsInstance<RecyclerView>()
        .mapNotNull { (it.adapter as? androidx.recyclerview.widget.ListAdapter<*, *>)?.currentList }.firstOrNull { list -> list.any { it is ActivityListItem } }
        ?.filterIsInstance<ActivityListItem.Card>()?.map { it.name }.orEmpty()


    @Test
    fun theListShowsTheShippedActivitiesSortedAndATagNarrowsThem() {
        // Waits for the tab bar before opening a tab by its label.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitMain { activity.findViewById<View>(com.allevan.interfacekit.R.id.tabBar) != null }
        activity.openTab("Activities")
        // The three shipped activities in their expected sorted order. Tapping the Music tag
        // leaves only the two that carry it.
        awaitMain { activity.cards() == listOf("Opening Set", "Tasting Tour", "Silent Disco") }
        activity.tap("Music")
        awaitMain { activity.cards() == listOf("Opening Set", "Silent Disco") }
    }

    @Test
    fun favouritingOnTheDetailAddsItDispatchesItAndShowsItInMyActivities() {
        val url = RuntimeEnvironment.getApplication().getString(com.allevan.app.R.string.remote_state_url)
        // Starts the local Python server on the port from remote_state_url, merging its error
        // output into its normal output. The finally block destroys it.
        val server = ProcessBuilder("python3", File("../stubs/remote_state_server.py").path, URL(url).port.toString()).redirectErrorStream(true).start()
        try {
            // Waits for the server to answer before favouriting, so the dispatched change has a
            // listener.
            awaitMain { runCatching { URL(url).readText() }.isSuccess }
            favourite()
            // The server's reply must list my_activities with value [11], the id that favourite()
            // adds.
            awaitMain { runCatching { URL(url).readText() }.getOrDefault("").contains("\"id\": \"my_activities\", \"value\": [11]") }
        } finally {
            server.destroy()
        }
    }

    private fun favourite() {
        // A deep link straight to the detail of activity 11, whose header should read Tasting
        // Tour.
        val uri = Uri.parse("allevan://activity?activityId=11")
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        awaitMain { activity.findViewById<TextView>(R.id.detailHeaderName)?.text?.toString() == "Tasting Tour" }
        val icon = activity.findViewById<ImageView>(R.id.favoriteIcon)
        // The icon shows favorite_add before the click, and favorite_remove once the manager holds
        // id 11.
        awaitMain { icon.showsImage("favorite_add") }
        icon.performClick()
        awaitMain { appInstance().get<FavoritesManager<Long>>("MyActivities").getFavoriteIds() == setOf(11L) }
        awaitMain { icon.showsImage("favorite_remove") }

        // Back returns to the tabbed screen. The full list of three cards must load before My
        // activities narrows it to the single favourite.
        activity.onBackPressed()
        awaitMain { activity.findViewById<View>(com.allevan.interfacekit.R.id.tabBar)?.isShown == true }
        activity.openTab("Activities")
        awaitMain { activity.cards().size == 3 }
        activity.tap("My activities")
        awaitMain { activity.cards() == listOf("Tasting Tour") }
    }
}
