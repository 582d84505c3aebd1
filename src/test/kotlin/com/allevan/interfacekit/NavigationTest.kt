/*
 * Checks tab bar navigation end to end under Robolectric. Setup binds three label features and a
 * condition that is always false, then loads content whose root layout is a tab bar with tabs A
 * and B, plus a tab C hidden by that condition, and a link "c" that pushes C. Each test launches
 * the main activity, with or without a view link, and waits on the main thread until the visible
 * texts match. texts() reads only shown views outside the tab bar, so a label counts only while
 * its screen is on top.
 */
package com.allevan.interfacekit

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.allevan.app.MainActivity
import com.allevan.app.archive
import com.allevan.app.awaitMain
import com.allevan.app.awaitStartContent
import com.allevan.core.conditions.ConditionInfo
import com.allevan.core.conditions.conditionchecker.ConditionChecker
import com.allevan.core.conditions.conditionchecker.bindCondition
import com.allevan.core.content.manager.ContentManager
import com.allevan.interfacekit.navigation.bindFeature
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.tabBar.TabBarFeature
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A screen that shows its name. */
class LabelFragment : Fragment() {
    /**
     * requireArguments throws when the fragment has no arguments, so this works only when the
     * fragment is built by createFragment below with a "name" entry.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = requireArguments().getString("name") }
}

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * A feature whose parsed value and screen are both just its name. parse ignores the JSON
     * params, so every route to it shows the same text.
     */
    private class Named(private val name: String) : Feature<String>() {
        override val featureKey = FeatureKey(name, 1)
        override fun parse(params: JsonElement) = name
        override fun createFragment(params: String) = LabelFragment().apply { arguments = bundleOf("name" to params) }
        override fun redirectionHash(params: String) = RedirectionHash(featureKey)
    }

    /**
     * A condition that holds neither as a one-off check nor as a flow; it hides tab C.
     */
    private object Never : ConditionChecker<Unit>() {
        override fun check(parameter: Unit) = false
        override fun checkWithFlow(parameter: Unit) = flowOf(false)
        override fun parseParameters(conditionParameters: JsonElement) = Unit
    }

    /**
     * Builds one tab's JSON. condition is pasted raw after the route object, so it must begin with
     * a comma; the empty default adds nothing.
     */
    private fun tab(name: String, condition: String = "") =
        """{"title":"$name","route":{"id":{"key":"$name","version":1}}$condition}"""

    @Before
    fun content() {
        awaitStartContent()
        // Features and the condition are bound after the app starts and before content loads, so
        // the loaded layout can resolve keys A, B, C and Test.Never.
        listOf("A", "B", "C").forEach { name -> appInstance().bindFeature(FeatureKey(name, 1)) { Named(name) } }
        appInstance().bindCondition(ConditionInfo.Key("Test.Never", 1)) { Never }
        val hidden = tab("C", ""","condition":{"key":{"id":"Test.Never","version":1}}""")
        // Loading blocks, so the content is in place before any test launches the activity.
        runBlocking {
            appInstance().get<ContentManager>().load(
                archive(
                    "rootlayout/config.json" to """{"id":{"key":"InterfaceKit.TabBar","version":1},
                        "params":{"tabs":[${tab("A")},${tab("B")},$hidden]}}""",
                    "links/config.json" to """{"c":{"type":"push","info":{"id":{"key":"C","version":1}}}}""",
                ),
            )
        }
    }

    /** The texts that the screens show, the tab bar's labels left out. */
    private fun Activity.texts(): List<String> {
        // Depth-first walk. A hidden view or the tab bar prunes its whole subtree, so tab labels
        // and screens underneath never count.
        fun walk(view: View): List<String> = when {
            !view.isShown || view.id == R.id.tabBar -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { walk(view.getChildAt(it)) }
            view is TextView -> listOf(view.text.toString())
            else -> emptyList()
        }
        return walk(window.decorView)
    }

    /**
     * With no uri the intent is null and the activity starts plainly; setup drives it through
     * create, start and resume.
     */
    private fun launch(uri: String? = null) = Robolectric.buildActivity(
        MainActivity::class.java,
        uri?.let { Intent(Intent.ACTION_VIEW, Uri.parse(it)) },
    ).setup().get()

    @Test
    fun rootLayoutBecomesTheTabBarAndATabShowsItsFeature() {
        val activity = launch()
        awaitMain { "A" in activity.texts() }
        val tabBar = activity.findViewById<BottomNavigationView>(R.id.tabBar)
        // Only A and B are listed, because C's condition is false.
        assertEquals(listOf("A", "B"), (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it).title.toString() })
        // Item id 1 picks tab B, as the wait below expects: B must appear and A must leave the
        // visible texts.
        tabBar.selectedItemId = 1
        awaitMain { "B" in activity.texts() && "A" !in activity.texts() }
    }

    @Test
    fun eachTabBarKeepsItsOwnTabs() {
        val activity = launch()
        awaitMain { "A" in activity.texts() }
        val feature = appInstance().get<Feature<*>>(TabBarFeature.defaultFeatureKey) as TabBarFeature
        // Builds a standalone tab bar fragment from the registered TabBarFeature, holding the
        // named tabs.
        fun bar(vararg names: String) = feature.createFragment(feature.parse(Json.parseToJsonElement("""{"tabs":[${names.joinToString(",") { tab(it) }}]}""")))
        val first = bar("A", "B")
        // A second bar is built and dropped. If bars shared tab state, the first would now list
        // only B.
        bar("B")
        activity.supportFragmentManager.beginTransaction().replace(com.allevan.app.R.id.rootFragmentContainer, first).commitNow()
        val tabBar = activity.findViewById<BottomNavigationView>(R.id.tabBar)
        awaitMain { (0 until tabBar.menu.size()).map { tabBar.menu.getItem(it).title.toString() } == listOf("A", "B") }
    }

    @Test
    fun linkOpensItsScreenAndBackPopsItBeforeLeaving() {
        // The link "c" is mapped to a push of feature C on top of the first tab.
        val activity = launch("allevan://c")
        awaitMain { "C" in activity.texts() }
        // The first back pops C and leaves the activity open with tab A showing; only the second
        // back finishes it.
        activity.onBackPressed()
        awaitMain { "A" in activity.texts() && "C" !in activity.texts() }
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun unknownLinkOpensNothing() {
        val activity = launch("allevan://nowhere")
        awaitMain { "A" in activity.texts() }
        // The sleep gives any deferred link handling time to run, and the empty wait then lets
        // queued main-thread work finish before the asserts.
        Thread.sleep(200)
        awaitMain { true }
        assertFalse("C" in activity.texts())
        // An empty child back stack on the root fragment means the unknown link pushed nothing.
        assertEquals(0, activity.supportFragmentManager.findFragmentById(com.allevan.app.R.id.rootFragmentContainer)!!.childFragmentManager.backStackEntryCount)
    }
}
