/*
 * Checks a ticket condition through ConditionRegistry, both as a one-off check and as a flow.
 * Tickets are written to the ticket store in project storage, and the registry must see the
 * changes: a date condition holds only when a stored ticket falls on that date, and a flow started
 * earlier must turn true when a matching ticket is added.
 */
package com.allevan.ticketing

import com.allevan.app.awaitStartContent
import com.allevan.core.conditions.ConditionInfo
import com.allevan.core.conditions.conditionchecker.ConditionRegistry
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.ticketing.models.Ticket
import com.allevan.ticketing.providers.showclix.conditions.ShowclixTicketsCondition
import com.allevan.ticketing.providers.showclix.showclixStorageProvider
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import java.time.ZonedDateTime
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TicketsConditionTest {
    @Before
    fun start() = awaitStartContent()

    /**
     * Wraps the JSON parameters in a ConditionInfo under the ticket condition's key.
     */
    private fun condition(parameters: String) =
        ConditionInfo(ShowclixTicketsCondition.KEY, Json.parseToJsonElement(parameters))

    @Test
    fun holdsForAStoredTicketOnItsDateAndFollowsTheStore() {
        val registry = appInstance().get<ConditionRegistry>()
        val tickets = showclixStorageProvider(appInstance().get<UrlSubstitutor>().projectStorage).tickets
        val onFirst = condition("""{"date":"2026-08-01"}""")
        // Before any ticket is stored, the second date's flow must not start with true; a null
        // first value also passes.
        val saturday = runBlocking { registry.checkWithFlow(condition("""{"date":"2026-08-02"}""")).first() }
        assertFalse(saturday == true)

        // One ticket named Friday, timed at noon on the first date.
        tickets.set(listOf(Ticket("Friday", null, "qr-1", null, ZonedDateTime.parse("2026-08-01T12:00-05:00"))))
        assertTrue(registry.check(onFirst))
        assertFalse(registry.check(condition("""{"date":"2026-08-02"}""")))
        // between holds a date range that contains the ticket's date, and name must match the
        // ticket's name.
        assertTrue(registry.check(condition("""{"between":{"date1":"2026-07-31","date2":"2026-08-01"},"name":"Friday"}""")))

        // The flow is taken before the store changes, so it must pick up the later set.
        val watched = registry.checkWithFlow(condition("""{"date":"2026-08-02"}"""))
        tickets.set(tickets.get() + Ticket("Saturday", null, "qr-2", null, ZonedDateTime.parse("2026-08-02T12:00-05:00")))
        // Adding a ticket on the second date must make the watched flow emit true within five
        // seconds, or withTimeout fails the test.
        runBlocking { withTimeout(5_000) { watched.first { it == true } } }
    }
}
