package com.allevan.maps.recipe

import java.util.function.Predicate

/** The content's map locations. */
public interface MapsRepository {
    public fun setConfiguration(configuration: MapsConfiguration)

    /** The locations whose tags pass [tagsFilter] (all for null), by order and, with [sortedByName], by name among equal orders. */
    public fun filterLocations(tagsFilter: Predicate<List<String>>?, sortedByName: Boolean): LinkedHashMap<String, LocationDetailConfigurationData>

    public fun getLocation(id: String): LocationDetailConfigurationData?

    public fun reset()
}
