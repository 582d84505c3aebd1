/*
 * Answers whether a given performer id is among the user's favourite performers, either once or as
 * a stream of updates. parseParameters decodes the condition's JSON into MyPerformersData. check
 * asks the FavoritesManager directly, while checkWithFlow wraps the manager's favourites flow so
 * that each emitted set of ids becomes a Boolean. The flow wrapper does no work until it is
 * collected. Collecting it collects the upstream favourites flow through a collector that forwards
 * one Boolean per upstream set.
 */
package com.allevan.event.performers.conditions

import com.allevan.core.conditions.ConditionInfo
import com.allevan.core.conditions.conditionchecker.ConditionChecker
import com.allevan.core.data.ContentConfiguration
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement

public class IsInMyPerformersCondition(
    private val myPerformersManager: FavoritesManager<String>,
) : ConditionChecker<IsInMyPerformersCondition.MyPerformersData>() {

    /**
     * Reads the current favourite state once and returns a plain Boolean. The flow variant is
     * typed Boolean? but this method never yields null.
     */
    override fun check(parameter: MyPerformersData): Boolean =
        myPerformersManager.contains(parameter.performerId)

    /**
     * Every collection of the returned flow starts a fresh collection of favoritesFlow(). The flow
     * itself only ever emits true or false. Example: with performerId "a", an upstream set
     * {"a","b"} gives true, then an empty set gives false.
     */
    override fun checkWithFlow(parameter: MyPerformersData): Flow<Boolean?> =
        MyPerformersFlow(myPerformersManager.observeFavoriteIds(), parameter)

    override fun parseParameters(conditionParameters: JsonElement): MyPerformersData {
        val json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
        // Decoding failures are logged, then rethrown.
        return try {
            json.decodeFromJsonElement<MyPerformersData>(conditionParameters)
        } catch (e: SerializationException) {
            appInstance().logger.logError(
                "JsonElement decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${e.message}"
            )
            throw e
        }
    }

    /**
     * Has a single required performerId string. If that field is missing, decoding throws a
     * SerializationException, which parseParameters logs and rethrows.
     */
    @Serializable
    public data class MyPerformersData(
        val performerId: String,
    ): ContentConfiguration<MyPerformersData> {

        /**
         * Returns the serializer generated for this class by the kotlinx.serialization plugin.
         */
        override fun serializer(): KSerializer<MyPerformersData> = Companion.serializer()
    }

    // Maps each set of favourite performer ids to whether this performer is among them.
    private class MyPerformersFlow(
        private val upstream: Flow<Set<String>>,
        private val parameter: MyPerformersData,
    ) : Flow<Boolean?> {

        override suspend fun collect(collector: FlowCollector<Boolean?>): Unit =
            upstream.collect(
                collector = MyPerformersFlowCollector(
                    downstream = collector,
                    parameter = parameter,
                )
            )

        private class MyPerformersFlowCollector(
            private val downstream: FlowCollector<Boolean?>,
            private val parameter: MyPerformersData,
        ) : FlowCollector<Set<String>> {

            // Emits one result for every upstream set, in the same order and without
            // deduplication, so repeated equal sets repeat the same Boolean.
            override suspend fun emit(value: Set<String>) {
                downstream.emit(value.contains(parameter.performerId))
            }
        }
    }

    public companion object {
        public val CONDITION_KEY: ConditionInfo.Key = ConditionInfo.Key(
            id = "Event.IsInMyPerformers",
            version = 1,
        )
    }
}
