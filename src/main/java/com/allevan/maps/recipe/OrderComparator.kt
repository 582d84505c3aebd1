/*
 * Compares id and location pairs only by their optional order field, leaving null handling to the
 * given Int comparator.
 */
package com.allevan.maps.recipe

class OrderComparator(
    private val comparator: Comparator<Int?>
) : Comparator<Pair<String, LocationDetailConfigurationData>> {
    override fun compare(
        o1: Pair<String, LocationDetailConfigurationData>,
        o2: Pair<String, LocationDetailConfigurationData>
    ) = comparator.compare(o1.second.order, o2.second.order)
}
