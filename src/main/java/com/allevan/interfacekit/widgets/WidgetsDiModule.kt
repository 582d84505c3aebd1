/*
 * Registers the widget module's bindings with the dependency registrar: one shared configuration
 * holder, the recipes and resolvers built on it, the widget-collection view model and feature, and
 * one initializer per widget kind. The holder is the only singleton, so the recipe, recipe
 * override and configuration resolver all work on the same instance. Every other binding creates a
 * new object each time it is resolved. The lambdas are only stored here, and each one runs when
 * its binding is resolved.
 */
package com.allevan.interfacekit.widgets

import android.content.Context
import androidx.lifecycle.ViewModel
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.interfacekit.ViewModelFactory
import com.allevan.interfacekit.imageservice.ImageService
import com.allevan.interfacekit.links.resolver.LinksResolver
import com.allevan.interfacekit.navigation.bindFeature
import com.allevan.interfacekit.widgets.initializer.ButtonWidgetInitializer
import com.allevan.interfacekit.widgets.initializer.CardWidgetInitializer
import com.allevan.interfacekit.widgets.initializer.CarouselWidgetInitializer
import com.allevan.interfacekit.widgets.initializer.GridWidgetInitializer
import com.allevan.interfacekit.widgets.initializer.HeaderWidgetInitializer
import com.allevan.interfacekit.widgets.initializer.ImageWidgetInitializer
import com.allevan.interfacekit.widgets.initializer.LinkWidgetInitializer
import com.allevan.interfacekit.widgets.initializer.ListWidgetInitializer
import com.allevan.interfacekit.widgets.initializer.SpacerWidgetInitializer
import com.allevan.interfacekit.widgets.initializer.TextWidgetInitializer
import com.allevan.interfacekit.widgets.initializer.TitleWidgetInitializer
import com.allevan.interfacekit.widgets.initializer.bindInitializer
import com.allevan.interfacekit.widgets.recipe.WidgetCollectionRecipe
import com.allevan.interfacekit.widgets.recipe.WidgetCollectionRecipeOverride
import com.allevan.interfacekit.widgets.resolver.DefaultWidgetResolver
import com.allevan.interfacekit.widgets.resolver.WidgetCollectionConfigurationResolver
import com.allevan.interfacekit.widgets.resolver.WidgetResolver
import com.allevan.interfacekit.widgets.viewmodel.widgetcollection.WidgetCollectionViewModel
import com.allevan.toolkit.di.assembly.Assembly
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.requireInstance

/**
 * Holds no state of its own; its only job is to pass bindings to the registrar given to assemble.
 */
public class WidgetsDiModule : Assembly {
    override fun assemble(registrar: Registrar) {
        // Singleton so that every consumer below gets the same holder and sees the same
        // configuration state.
        registrar.bind(WidgetCollectionConfigurationHolder::class, Scope.SINGLETON, Unit) {
            WidgetCollectionConfigurationHolder()
        }
        // The "recipe" qualifier separates this binding from the override below, so callers must
        // resolve it with that exact string.
        registrar.bind(WidgetCollectionRecipe::class, Scope.PROVIDER, "recipe") {
            WidgetCollectionRecipe(requireInstance(resolve(WidgetCollectionConfigurationHolder::class, Unit, Parameters())))
        }
        // Context has no binding in this module, so another assembly must provide it before this
        // override can be resolved.
        registrar.bind(WidgetCollectionRecipeOverride::class, Scope.PROVIDER, "recipeOverride") {
            WidgetCollectionRecipeOverride(requireInstance(resolve(Context::class, Unit, Parameters())), requireInstance(resolve(WidgetCollectionConfigurationHolder::class, Unit, Parameters())))
        }
        // Takes no dependencies, and a new resolver is created on every request.
        registrar.bind(WidgetResolver::class, Scope.PROVIDER, Unit) {
            DefaultWidgetResolver()
        }
        registrar.bind(WidgetCollectionConfigurationResolver::class, Scope.PROVIDER, Unit) {
            // Reads from the same singleton holder as the two recipes, so configuration stored
            // through one of them is visible here.
            WidgetCollectionConfigurationResolver(requireInstance(resolve(WidgetCollectionConfigurationHolder::class, Unit, Parameters())))
        }
        // View models are bound under ViewModel and told apart by their concrete class
        registrar.bind(ViewModel::class, Scope.PROVIDER, WidgetCollectionViewModel::class.java, ViewModelFactory { resolver, args ->
            WidgetCollectionViewModel(requireInstance(resolver.resolve(WidgetResolver::class, Unit, Parameters())))
        })
        // The feature is registered under its own key, and its dependencies are looked up each
        // time the factory runs.
        registrar.bindFeature(WidgetCollectionFeature.key()) {
            val configurationResolver = requireInstance(resolve(WidgetCollectionConfigurationResolver::class, Unit, Parameters()))
            // The substitutor is looked up under the "LayoutDataLocalStorage" qualifier, so a
            // binding must exist under exactly that string.
            val urlSubstitutor = requireInstance(resolve(UrlSubstitutor::class, "LayoutDataLocalStorage", Parameters()))
            WidgetCollectionFeature(configurationResolver, urlSubstitutor)
        }
        // Each widget kind gets its own initializer, keyed by that initializer's widget key.
        bindInitializer(registrar, HeaderWidgetInitializer.widgetKey()) {
            HeaderWidgetInitializer()
        }
        bindInitializer(registrar, LinkWidgetInitializer.widgetKey()) {
            // Needs a LinksResolver, which no binding in this module supplies.
            LinkWidgetInitializer(requireInstance(resolve(LinksResolver::class, Unit, Parameters())))
        }
        bindInitializer(registrar, TextWidgetInitializer.widgetKey()) {
            TextWidgetInitializer()
        }
        bindInitializer(registrar, TitleWidgetInitializer.widgetKey()) {
            TitleWidgetInitializer()
        }
        bindInitializer(registrar, CardWidgetInitializer.widgetKey()) {
            CardWidgetInitializer()
        }
        bindInitializer(registrar, CarouselWidgetInitializer.widgetKey()) {
            CarouselWidgetInitializer()
        }
        bindInitializer(registrar, ButtonWidgetInitializer.widgetKey()) {
            ButtonWidgetInitializer()
        }
        bindInitializer(registrar, ImageWidgetInitializer.widgetKey()) {
            // Needs an ImageService, which must also be bound by another assembly.
            ImageWidgetInitializer(requireInstance(resolve(ImageService::class, Unit, Parameters())))
        }
        bindInitializer(registrar, SpacerWidgetInitializer.widgetKey()) {
            SpacerWidgetInitializer()
        }
        bindInitializer(registrar, ListWidgetInitializer.widgetKey()) {
            ListWidgetInitializer()
        }
        // A widget whose key has no initializer among these bindings gets none from this module.
        bindInitializer(registrar, GridWidgetInitializer.widgetKey()) {
            GridWidgetInitializer()
        }
    }
}
