/*
 * Registers interfacekit's services in the dependency container. All bindings but two use
 * Scope.SINGLETON. The view-model factory and the filtering handler use Scope.PROVIDER and are
 * built from the arguments given when they are resolved (it.values). The third argument is Unit
 * for most bindings, "recipe" for the content recipes and "recipeOverride" for the context colour
 * recipe.
 */
package com.allevan.interfacekit

import android.content.Context
import com.allevan.core.permissions.PermissionManager
import com.allevan.interfacekit.color.ColorRecipeBinding
import com.allevan.interfacekit.color.ColorRecipeOverrideBinding
import com.allevan.interfacekit.color.ColorRepositoryBinding
import com.allevan.interfacekit.color.recipe.ColorRecipe
import com.allevan.interfacekit.color.recipe.ContextColorRecipe
import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.interfacekit.filtering.FilteringHandler
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.imageservice.AssetsImageService
import com.allevan.interfacekit.imageservice.ImageService
import com.allevan.interfacekit.links.resolver.LinksRecipe
import com.allevan.interfacekit.links.resolver.LinksResolver
import com.allevan.interfacekit.navigation.feature.FeatureResolver
import com.allevan.interfacekit.navigation.route.FeatureRouteNavigator
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.interfacekit.permissions.PermissionManagerBinding
import com.allevan.interfacekit.rootview.RootLayoutRecipe
import com.allevan.interfacekit.rootview.RootViewController
import com.allevan.interfacekit.rootview.RootViewManager
import com.allevan.interfacekit.session.SessionManager
import com.allevan.interfacekit.ui.ViewModelFactory as ScreenViewModelFactory
import com.allevan.interfacekit.textstyle.subsystem.TextStyleRecipe
import com.allevan.interfacekit.textstyle.subsystem.TextStyleRepository
import com.allevan.toolkit.di.assembly.Assembly
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.get

/** Colours, text styles, images, filtering, navigation, the root view and its layout, links, the session and permissions. */
public class InterfaceKitAssembly : Assembly {
    override fun assemble(registrar: Registrar) {
        registrar.bind(ColorRepository::class, Scope.SINGLETON, Unit, ColorRepositoryBinding)
        registrar.bind(ColorRecipe::class, Scope.SINGLETON, "recipe", ColorRecipeBinding)
        registrar.bind(ContextColorRecipe::class, Scope.SINGLETON, "recipeOverride", ColorRecipeOverrideBinding)
        // TextStyleRepository needs nothing, and the text-style recipe below gets its dependency
        // through get().
        registrar.bind(TextStyleRepository::class, Scope.SINGLETON, Unit) { TextStyleRepository() }
        registrar.bind(TextStyleRecipe::class, Scope.SINGLETON, "recipe") { TextStyleRecipe(get()) }
        registrar.bind(RootViewController::class, Scope.SINGLETON, Unit) { RootViewController() }
        registrar.bind(RootViewManager::class, Scope.SINGLETON, Unit) { RootViewManager(get()) }
        registrar.bind(RootLayoutRecipe::class, Scope.SINGLETON, "recipe") { RootLayoutRecipe(get(), get()) }
        // The URI scheme is read from the app's string resources through the container's Context
        // when this factory runs.
        registrar.bind(LinksResolver::class, Scope.SINGLETON, Unit) { LinksResolver(get(), get<Context>().getString(R.string.uriScheme)) }
        registrar.bind(LinksRecipe::class, Scope.SINGLETON, "recipe") { LinksRecipe(get(), get()) }
        // FeatureResolver is handed the factory's receiver itself, the same one that get()
        // resolves against, rather than a resolved dependency.
        registrar.bind(FeatureResolver::class, Scope.SINGLETON, Unit) { FeatureResolver(this) }
        registrar.bind(RouteNavigator::class, Scope.SINGLETON, Unit) { FeatureRouteNavigator(get(), get(), get()) }
        registrar.bind(SessionManager::class, Scope.SINGLETON, Unit) { SessionManager(get(), get()) }
        // Every argument given at resolution is spread as varargs into the factory's constructor.
        registrar.bind(ScreenViewModelFactory::class, Scope.PROVIDER, Unit) { ScreenViewModelFactory(*it.values) }
        registrar.bind(ImageService::class, Scope.SINGLETON, Unit) { AssetsImageService(get(), get()) }
        @Suppress("UNCHECKED_CAST")
        registrar.bind(FilteringHandler::class, Scope.PROVIDER, Unit) {
            FilteringHandler(it.values[0] as FilteringHandler.Mode, it.values[1] as Map<FilteringHandler.Mode, FilteringInfo>)
        }
        // PermissionManagerBinding receives both the receiver and the resolution parameters.
        registrar.bind(PermissionManager::class, Scope.SINGLETON, Unit) { PermissionManagerBinding(this, it) }
    }
}
