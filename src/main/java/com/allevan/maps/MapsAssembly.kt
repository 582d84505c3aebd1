/*
 * Registers the maps module with the dependency registrar: one shared locations repository, one
 * shared content recipe, and the map and location detail features under their keys.
 */
package com.allevan.maps

import com.allevan.interfacekit.navigation.bindFeature
import com.allevan.maps.geomap.GeoMapInitializer
import com.allevan.maps.locationdetail.LocationDetailFeature
import com.allevan.maps.recipe.MapsContentRecipe
import com.allevan.maps.recipe.MapsRepository
import com.allevan.maps.recipe.MapsRepositoryImpl
import com.allevan.toolkit.di.assembly.Assembly
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.get

/** The maps: the content's locations and their recipe, the map feature and the location detail. */
class MapsAssembly : Assembly {
    /**
     * Each get resolves a constructor argument from the container; the map initializer's two
     * arguments are looked up by the names given, and the others by type alone.
     */
    override fun assemble(registrar: Registrar) {
        registrar.bind(MapsRepository::class, Scope.SINGLETON, Unit) { MapsRepositoryImpl(get()) }
        registrar.bind(MapsContentRecipe::class, Scope.SINGLETON, "recipe") { MapsContentRecipe(get()) }
        registrar.bindFeature(GeoMapInitializer.FEATURE_KEY) { GeoMapInitializer(get("LayoutDataLocalStorage"), get("singleThreadScope")) }
        registrar.bindFeature(LocationDetailFeature.id) { LocationDetailFeature() }
    }
}
