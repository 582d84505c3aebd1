/*
 * Checks that an onboarding page built with data shows it again after the activity is recreated.
 * Greeting is the page's serializable data, and GreetingPage decodes it from a string and shows
 * its title. On recreation the fragment is rebuilt through its no-argument constructor, so data is
 * null and the title can only come from what the base class kept in the fragment's arguments.
 */
package com.allevan.interfacekit.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allevan.app.MainActivity
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.metrics.Screen
import com.allevan.core.metrics.events.ScreenEvent
import com.allevan.interfacekit.onboarding.pages.ui.OnboardingPageFragment
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@Serializable
data class Greeting(val title: String) : ContentConfiguration<Greeting> {
    /**
     * Hands the base type the plugin-generated serializer, so it can encode the data without
     * knowing the concrete class.
     */
    override fun serializer() = Companion.serializer()
}

/** The README's page. */
class GreetingPage(data: Greeting? = null) : OnboardingPageFragment<Greeting>("greeting", data) {
    /**
     * The string the base class stored is turned back into a Greeting here; its format must match
     * how the data was written.
     */
    override fun decodePageData(layoutData: String) = Json.decodeFromString(Greeting.serializer(), layoutData)
    override fun createMetricsEvent() = ScreenEvent(Screen(brand = "onboarding", screenName = layoutId))
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = pageData.title }
}

@RunWith(RobolectricTestRunner::class)
class OnboardingPageTest {
    @Test
    fun aRecreatedPageReadsItsDataFromItsArguments() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction()
            .add(android.R.id.content, GreetingPage(Greeting("Welcome")), "page").commitNow()

        // recreate destroys the fragment and restores it by its tag, so the lookup below gets a
        // new instance that has only its arguments to go on.
        controller.recreate()
        val page = controller.get().supportFragmentManager.findFragmentByTag("page") as GreetingPage
        assertEquals("Welcome", (page.requireView() as TextView).text)
    }
}
