/*
 * Holds the most recently set maps configuration in memory and answers queries over its locations.
 * setConfiguration replaces it and reset drops it, and while none is set every lookup sees an
 * empty map. filterLocations keeps the entries the tag predicate accepts, optionally sorts them by
 * lowercase localized name, then stably sorts them by order with nulls last.
 */
package com.allevan.maps.recipe

import com.allevan.core.localization.service.LocalizationService
import com.allevan.toolkit.appInstance
import java.util.function.Predicate

public class MapsRepositoryImpl(
    private val localization: LocalizationService,
) : MapsRepository {

    private var configuration: MapsConfiguration? = null
    val locations: Map<String, LocationDetailConfigurationData>
        get() = configuration?.locations ?: emptyMap()

    override fun setConfiguration(
        configuration: MapsConfiguration
    ) {
        this.configuration = configuration
    }

    override fun filterLocations(
        tagsFilter: Predicate<List<String>>?,
        sortedByName: Boolean,
    ): LinkedHashMap<String, LocationDetailConfigurationData> {
        val filteredLocations: MutableMap<String, LocationDetailConfigurationData> = mutableMapOf()

        // Filter out based on provided tags filter
        locations.forEach {
            // A null filter makes this null, so every location passes, and missing tags are tested
            // as an empty list.
            if (tagsFilter?.test(it.value.tags.orEmpty()) != false) {
                filteredLocations[it.key] = it.value
            }
        }

        val locationsList = filteredLocations.toList()

        // Order the map entries by their name, if applicable
        val finalList: LinkedHashMap<String, LocationDetailConfigurationData> = LinkedHashMap()
        (if (sortedByName) {
            // The later order sort is stable, so this name order survives among ties; two
            // locations with order 1 stay alphabetical.
            locationsList.sortedBy {
                localization.localize(
                    it.second.name,
                ).lowercase(appInstance().locale)
            }
        } else locationsList)
            .sortedWith(OrderComparator(nullsLast()))
            .let(finalList::putAll)

        return finalList
    }
    override fun getLocation(id: String): LocationDetailConfigurationData? = locations[id]

    override fun reset() {
        configuration = null
    }
}
