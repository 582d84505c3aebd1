/*
 * Checks the widget collection that the root layout shows. Setup binds a metrics provider that
 * records every event into events, then loads a collection of six widget entries, one of an
 * unknown type, plus links for a survey web page and a performer detail. The tests wait until the
 * collection has five children, then check the texts in order, a performer tap that opens its
 * detail, and an image tap that logs widgetTap and opens the survey.
 */
package com.allevan.interfacekit.widgets

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.core.view.allViews
import com.allevan.app.MainActivity
import com.allevan.app.archive
import com.allevan.app.awaitMain
import com.allevan.app.awaitStartContent
import com.allevan.app.tap
import com.allevan.core.content.manager.ContentManager
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.labels.itemName
import com.allevan.core.metrics.provider.MappedProvider
import com.allevan.core.metrics.provider.ProviderName
import com.allevan.interfacekit.metrics.widgetTap
import com.allevan.interfacekit.widgets.initializer.ImageWidgetParameters
import com.allevan.interfacekit.widgets.ui.imagewidget.ImageWidgetLayout
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.get
import java.util.Collections
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * Every event the test provider logs, with its parameters. The list is synchronized, so adds
     * from a logging thread do not race the test's reads.
     */
    private val events = Collections.synchronizedList(ArrayList<Pair<MetricEvent, Map<ParameterName, String>>>())

    /**
     * Wraps params in a widget entry whose key id is the widget type prefixed with
     * InterfaceKit.Widget.
     */
    private fun widget(id: String, params: String) = """{"key":{"id":"InterfaceKit.Widget.$id","version":1},"params":$params}"""

    @Before
    fun content() {
        awaitStartContent()
        // A singleton provider named "test" whose logEvent appends to events; enable and disable
        // do nothing.
        appInstance().bind(MappedProvider::class, Scope.SINGLETON, ProviderName("test")) {
            object : MappedProvider {
                override val name = ProviderName("test")
                override fun enable() = Unit
                override fun disable() = Unit
                override fun logEvent(event: MetricEvent, parameters: Map<ParameterName, String>) { events.add(event to parameters) }
            }
        }
        // Six entries. The Unknown type maps to no widget and is dropped, so the collection ends
        // up with five children.
        val widgets = listOf(
            widget("Title", """{"text":"One"}"""),
            widget("Unknown", """{"text":"Left out"}"""),
            widget("Text", """{"text":"Two"}"""),
            widget("Image", """{"image":"none","route":"survey","analytics":{"name":"survey_image"}}"""),
            widget("Button", """{"title":"Three","route":"survey","analytics":{"name":"b"}}"""),
            """{"key":{"id":"Event.Widget.PerformerCollection","version":1},"params":{"performers":["p3","p2"],"onPerformerTap":"performer"}}""",
        )
        runBlocking {
            appInstance().get<ContentManager>().load(
                archive(
                    "rootlayout/config.json" to """{"id":{"key":"InterfaceKit.WidgetCollection","version":1},"params":{"collection":"t"}}""",
                    "widgets/config.json" to """{"collections":{"t":{"widgets":[${widgets.joinToString(",")}]}}}""",
                    "links/config.json" to """{"survey":{"type":"push","info":{"id":{"key":"Thuzi.Survey","version":1},
                        "params":{"url":"https://survey.allevan.example/t","analytics":{"itemId":"t","brand":"b"}}}},
                        "performer":{"type":"push","info":{"id":{"key":"Event.PerformerDetail","version":1},"params":{}}}}""",
                ),
            )
        }
    }

    /**
     * Collects each TextView's text depth-first, whether shown or not.
     */
    private fun View.texts(): List<String> = when (this) {
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        is TextView -> listOf(text.toString())
        else -> emptyList()
    }

    private fun Activity.collection() = window.decorView.findViewWithType<com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView>()

    /**
     * allViews includes the receiver itself, and the first match in its order wins.
     */
    private inline fun <reified T : View> View.findViewWithType(): T? = allViews.filterIsInstance<T>().firstOrNull()

    @Test
    fun aCollectionShowsItsWidgetsInOrderLeavingOutUnknownTypesWithThePerformersItNamesEachOpeningItsDetail() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Five children: Title, Text, Image, Button and the performer collection.
        awaitMain { activity.collection()?.childCount == 5 }
        // The image adds no text. Each of the two performers shows its name twice, and they keep
        // the order p3 then p2 given in the params.
        assertEquals(listOf("One", "Two", "Three", "Ana Verde", "Ana Verde", "Bassline Union", "Bassline Union"), activity.collection()!!.texts())

        // Tapping a performer's name runs its onPerformerTap route, which pushes the performer
        // detail; the header must then show that name.
        activity.tap("Bassline Union")
        awaitMain { activity.findViewById<TextView>(com.allevan.event.R.id.detailHeaderName)?.takeIf { it.isShown }?.text == "Bassline Union" }
    }

    @Test
    fun anImageWidgetsTapSendsWidgetTapAndOpensItsRouteAndALaterLabelShowsItToAccessibility() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitMain { activity.collection()?.childCount == 5 }
        // A standalone layout bound twice checks that a label given only on the later bind still
        // makes the image reachable by accessibility.
        val relabelled = ImageWidgetLayout(activity)
        fun params(label: String) = Json.decodeFromString(ImageWidgetParameters.serializer(), """{"analytics":{"name":"i"}$label}""")
        relabelled.bind(params(""), "t", activity.supportFragmentManager.fragments.first())
        relabelled.bind(params(""","accessibilityLabel":"Survey""""), "t", activity.supportFragmentManager.fragments.first())
        assertNotEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, relabelled.findViewById<View>(com.allevan.interfacekit.R.id.imageView).importantForAccessibility)
        // Index 2 is the image widget, because the unknown entry took no slot; its first child is
        // the tappable card.
        val card = (activity.collection()!!.getChildAt(2) as ViewGroup).getChildAt(0)
        val now = SystemClock.uptimeMillis()
        // A down and then an up at the same point, 10 ms apart, are dispatched straight to the
        // card, so they register as a click without hit-testing from the window.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1f, 1f, 0))

        // The survey route pushes a web page, so a WebView appearing shows that the route opened.
        awaitMain { activity.window.decorView.findViewWithType<WebView>() != null }
        // single also fails if the tap was logged more than once; itemName must carry the widget's
        // analytics name.
        val tap = events.single { it.first == MetricEvent.widgetTap }
        assertEquals("survey_image", tap.second[ParameterName.itemName()])
    }
}
