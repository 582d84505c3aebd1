/*
 * Decides whether any locally stored Showclix ticket matches a content condition's criteria,
 * either once or as a live stream. JSON condition parameters are decoded into
 * ShowclixTicketsConditionParameter. check and checkWithFlow then read the ticket list from the
 * storage resolved at each call and apply the same predicate. Parameter dates are strings compared
 * with each ticket's start date as a LocalDate, so only the day counts.
 */
package com.allevan.ticketing.providers.showclix.conditions

import com.allevan.core.conditions.ConditionInfo
import com.allevan.core.conditions.conditionchecker.ConditionChecker
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.ticketing.models.Ticket
import com.allevan.ticketing.providers.showclix.showclixStorageProvider
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.LazyResolver
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import com.allevan.toolkit.appInstance

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.SerializationException
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

class ShowclixTicketsCondition(
    private val lazyLocalStorage: LazyResolver<UrlSubstitutor>,
) : ConditionChecker<ShowclixTicketsCondition.ShowclixTicketsConditionParameter>() {

    /**
     * Parameter dates must follow this pattern; text that does not parse becomes null in
     * parseDate.
     */
    private val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    // Resolved on every use so the current local storage is read.
    private fun tickets() =
        showclixStorageProvider(lazyLocalStorage.get().projectStorage).ticketsStore()

    override fun check(parameter: ShowclixTicketsConditionParameter): Boolean =
        tickets().value().anyTicketMatches(parameter)

    override fun checkWithFlow(parameter: ShowclixTicketsConditionParameter): Flow<Boolean> =
        tickets().flow().map { it.anyTicketMatches(parameter) }

    override fun parseParameters(conditionParameters: JsonElement): ShowclixTicketsConditionParameter {
        // Json is looked up through the global resolver on every decode; a SerializationException
        // is logged and then rethrown, so callers still see the failure.
        val json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
        return try {
            json.decodeFromJsonElement(conditionParameters)
        } catch (e: SerializationException) {
            appInstance().logger.logError(
                "JsonElement decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${e.message}",
            )
            throw e
        }
    }

    private fun List<Ticket>.anyTicketMatches(
        params: ShowclixTicketsConditionParameter,
    ): Boolean {
        // No criterion at all, or date combined with between, matches no ticket even when the list
        // is non-empty; an empty list also yields false.
        if (!params.hasCriteria()) return false
        // A date that is set but unparseable becomes null here and so adds no date restriction.
        val conditionDate = params.date?.parseDate()
        // Every criterion that is set must hold for the same ticket; a ticket with no start date
        // fails both the date and the between checks.
        return any { ticket ->
            val ticketDate = ticket.startDate?.toLocalDate()
            (conditionDate == null || (ticketDate?.isEqual(conditionDate) ?: false)) &&
                (params.name == null || params.name == ticket.primaryTitle) &&
                (
                    params.between == null || run {
                        // Bounds are inclusive on both ends; an unparseable bound makes the range
                        // reject every ticket, and so does date1 later than date2, since no day
                        // can be both not before date1 and not after date2.
                        val date1 = params.between.date1.parseDate()
                        val date2 = params.between.date2.parseDate()
                        (date1 != null && date2 != null) &&
                            ticketDate != null && !ticketDate.isBefore(date1) && !ticketDate.isAfter(date2)
                    }
                    )
        }
    }

    /**
     * Returns null for null input or any parse failure instead of throwing, which lets callers
     * treat bad text like a missing value.
     */
    private fun String?.parseDate(): LocalDate? = this?.let {
        runCatching {
            LocalDate.parse(it, dateFormatter)
        }.getOrNull()
    }

    @Serializable
    class ShowclixTicketsConditionParameter(
        val date: String? = null,
        val name: String? = null,
        val between: Between? = null,
    ) : ContentConfiguration<ShowclixTicketsConditionParameter> {

        /**
         * Returns the serializer generated for this class by the serialization plugin.
         */
        override fun serializer() = Companion.serializer()

        // At least one criterion is set, and date and between are not combined.
        fun hasCriteria(): Boolean = (
            date != null ||
                name != null ||
                between != null
            ) &&
            !(date != null && between != null)

        /**
         * Equality compares all three fields, and Between compares by value, so two decodings of
         * the same JSON are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ShowclixTicketsConditionParameter) return false

            if (date != other.date) return false
            if (name != other.name) return false
            if (between != other.between) return false

            return true
        }

        /**
         * Combines the fields with the usual 31 multiplier, with 0 for nulls, so the hash agrees
         * with equals.
         */
        override fun hashCode(): Int {
            var result = date?.hashCode() ?: 0
            result = 31 * result + (name?.hashCode() ?: 0)
            result = 31 * result + (between?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "ShowclixTicketsConditionParameter(date=$date, name=$name, between=$between)"

        @Serializable
        class Between(val date1: String, val date2: String) {

            /**
             * Two ranges are equal only when both bound strings are identical, so equivalent text
             * written differently counts as different.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is Between) return false

                if (date1 != other.date1) return false
                if (date2 != other.date2) return false

                return true
            }

            override fun hashCode(): Int {
                var result = date1.hashCode()
                result = 31 * result + date2.hashCode()
                return result
            }

            override fun toString(): String = "Between(date1=$date1, date2=$date2)"
        }
    }

    companion object {

        /**
         * Identifies this condition type; version 1 marks the current parameter shape.
         */
        val KEY = ConditionInfo.Key(id = "Ticketing.Showclix.Tickets", version = 1)
    }
}
