/*
 * Registers the performer feature's pieces with the dependency registrar: a repository, a
 * favorites manager qualified "MyPerformers", factories for the list and detail features, their
 * ViewModels, and a collection widget initializer. Each provider is a private function object held
 * as one companion instance. It resolves its own dependencies only when the container invokes it,
 * using the resolver it receives and requireInstance. The ViewModel and widget providers
 * reach the repository and "MyPerformers" favorites through the registrations made at the top of
 * assemble, so the type and qualifier pairs there must match the ones used for lookup.
 */
package com.allevan.event.performers

import androidx.lifecycle.ViewModel
import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.remotestate.RemoteStateDispatcher
import com.allevan.core.conditions.conditionchecker.bindCondition
import com.allevan.event.dao.EventDatabaseProvider
import com.allevan.event.data.repository.TimedScheduleItemRepository
import com.allevan.event.performers.conditions.IsInMyPerformersCondition
import com.allevan.event.performers.data.repository.PerformerRepository
import com.allevan.event.performers.data.repository.PerformerRepositoryImpl
import com.allevan.event.performers.viewmodel.PerformerDetailViewModel
import com.allevan.event.performers.viewmodel.PerformersListViewModel
import com.allevan.event.performers.widgets.PerformerCollectionWidgetInitializer
import com.allevan.event.data.repository.StageRepository
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.interfacekit.filtering.FilteringHandler
import com.allevan.interfacekit.navigation.bindFeature
import com.allevan.interfacekit.widgets.initializer.registerWidgetInitializer
import com.allevan.interfacekit.widgets.resolver.WidgetCollectionConfigurationResolver
import com.allevan.interfacekit.widgets.resolver.WidgetResolver
import com.allevan.toolkit.di.assembly.Assembly
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.LazyResolver
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.appInstance
import kotlinx.coroutines.Dispatchers

internal class PerformersModule : Assembly {
  /**
   * Only declares bindings; no dependency is resolved while assemble runs, because every resolve
   * call sits inside a provider or lambda.
   */
  override fun assemble(registrar: Registrar) {
    // The bind and bindFeature/registerWidgetInitializer calls below use the registrar as receiver
    // through this scope.
    with(registrar) {
      // Performer repository
      bind(PerformerRepository::class, Scope.PROVIDER, Unit, RepositoryProvider.instance)

      // My performers favorites
      bind(FavoritesManager::class, Scope.PROVIDER, "MyPerformers", FavoritesProvider.instance)

      // Performer list feature
      bindFeature(
        featureKey = PerformersListFeature.FEATURE_KEY
      ) { ListFeatureFactory.instance() }
      // The qualifier is the concrete ViewModel's Java class, so asking for ViewModel with
      // PerformersListViewModel::class.java selects this binding; the lambda hands the resolver in
      // scope and the request's parameters to the provider.
      bind(ViewModel::class, Scope.PROVIDER, PerformersListViewModel::class.java) { params ->
        PerformersListViewModelProvider.instance(this, params)
      }

      // Performer detail feature
      bindFeature(
        featureKey = PerformerDetailFeature.featureKey
      ) { DetailFeatureFactory.instance() }
      // Same pattern as the list ViewModel, keyed by PerformerDetailViewModel::class.java, so the
      // two ViewModels share the ViewModel type without colliding.
      bind(ViewModel::class, Scope.PROVIDER, PerformerDetailViewModel::class.java) { params ->
        PerformersViewModelProvider.instance(this, params)
      }

      // Performer Collection Widget
      bindCondition(IsInMyPerformersCondition.CONDITION_KEY) {
        IsInMyPerformersCondition(requireInstance(resolve(FavoritesManager::class, "MyPerformers", Parameters())) as FavoritesManager<String>)
      }

      registerWidgetInitializer(
        widgetKey = PerformerCollectionWidgetInitializer.KEY
      ) {
        // Resolves the repository through the Unit-qualified PerformerRepository binding
        // registered first in assemble, then wraps it in a new initializer.
        PerformerWidgetFactory.instance(
          requireInstance(resolve(PerformerRepository::class, Unit, Parameters()))
        )
      }
    }
  }

  /**
   * Builds a PerformerRepositoryImpl on the resolved EventDatabaseProvider; every invocation
   * creates a new repository object.
   */
  private class RepositoryProvider : (Resolver, Parameters) -> PerformerRepository {
    override fun invoke(resolver: Resolver, parameters: Parameters): PerformerRepository {
      val eventDatabaseProvider =
        requireInstance(resolver.resolve(EventDatabaseProvider::class, Unit, Parameters()))
      return PerformerRepositoryImpl(
        databaseProvider = eventDatabaseProvider,
        ioDispatcher = Dispatchers.IO,
      )
    }

    companion object {
      /**
       * One stateless provider object serves the registration; the repositories it returns are
       * still created per call.
       */
      val instance = RepositoryProvider()
    }
  }

  /**
   * Builds a FavoritesManagerImpl from the resolved RemoteStateDispatcher; UrlSubstitutor is
   * handed over as a LazyResolver bound to this resolver instead of being resolved here like the
   * dispatcher.
   */
  private class FavoritesProvider : (Resolver, Parameters) -> FavoritesManager<*> {
    override fun invoke(resolver: Resolver, parameters: Parameters): FavoritesManager<*> {
      val remoteStateDispatcher =
        requireInstance(resolver.resolve(RemoteStateDispatcher::class, Unit, Parameters()))
      return FavoritesManagerImpl(
        remoteStateDispatcher = remoteStateDispatcher,
        remoteUrlSubstitutor = LazyResolver(UrlSubstitutor::class, resolver, Unit)
      )
    }

    companion object {
      val instance = FavoritesProvider()
    }
  }

  private class ListFeatureFactory : () -> PerformersListFeature {
    override fun invoke(): PerformersListFeature = PerformersListFeature()

    companion object {
      val instance = ListFeatureFactory()
    }
  }

  /**
   * Only FilteringHandler receives the parameters given with the ViewModel request, copied through
   * Parameters(*parameters.values); every other dependency is resolved with empty
   * Parameters.
   */
  private class PerformersListViewModelProvider : (Resolver, Parameters) -> PerformersListViewModel {
    override fun invoke(resolver: Resolver, parameters: Parameters): PerformersListViewModel {
      val repository =
        requireInstance(resolver.resolve(PerformerRepository::class, Unit, Parameters()))
      val filteringHandler = requireInstance(
        resolver.resolve(FilteringHandler::class, Unit, Parameters(*parameters.values))
      )
      val widgetResolver =
        requireInstance(resolver.resolve(WidgetResolver::class, Unit, Parameters()))
      val localizationService =
        requireInstance(resolver.resolve(LocalizationService::class, Unit, Parameters()))
      // The "MyPerformers" qualifier has to equal the one used when FavoritesManager was
      // registered in assemble, or this lookup reaches a different binding.
      val myFavoritesManager =
        requireInstance(resolver.resolve(FavoritesManager::class, "MyPerformers", Parameters())) as FavoritesManager<String>
      // Locale comes from the global resolver, not from resolver.
      val locale = appInstance().locale
      return PerformersListViewModel(
        repository,
        filteringHandler,
        widgetResolver,
        localizationService,
        myFavoritesManager,
        locale
      )
    }

    companion object {
      val instance = PerformersListViewModelProvider()
    }
  }

  private class DetailFeatureFactory : () -> PerformerDetailFeature {
    override fun invoke(): PerformerDetailFeature = PerformerDetailFeature()

    companion object {
      val instance = DetailFeatureFactory()
    }
  }

  /**
   * Resolves three favorites managers that differ only by qualifier ("MySchedule", "MyActivities",
   * "MyPerformers"), so each string must match its registration exactly.
   */
  private class PerformersViewModelProvider : (Resolver, Parameters) -> PerformerDetailViewModel {
    override fun invoke(resolver: Resolver, parameters: Parameters): PerformerDetailViewModel {
      val repository =
        requireInstance(resolver.resolve(PerformerRepository::class, Unit, Parameters()))
      val performerScheduleRepository = requireInstance(
        resolver.resolve(TimedScheduleItemRepository::class, Unit, Parameters())
      )
      val stagesRepository =
        requireInstance(resolver.resolve(StageRepository::class, Unit, Parameters()))
      val localizationService =
        requireInstance(resolver.resolve(LocalizationService::class, Unit, Parameters()))
      val scheduleManager =
        requireInstance(resolver.resolve(FavoritesManager::class, "MySchedule", Parameters())) as FavoritesManager<Long>
      val myActivitiesManager =
        requireInstance(resolver.resolve(FavoritesManager::class, "MyActivities", Parameters())) as FavoritesManager<Long>
      val favoritesManager =
        requireInstance(resolver.resolve(FavoritesManager::class, "MyPerformers", Parameters())) as FavoritesManager<String>
      val widgetResolver =
        requireInstance(resolver.resolve(WidgetResolver::class, Unit, Parameters()))
      val configurationResolver =
        requireInstance(resolver.resolve(WidgetCollectionConfigurationResolver::class, Unit, Parameters()))

      // Arguments are positional: WidgetCollectionConfigurationResolver goes before WidgetResolver here, the reverse
      // of the order in which they are resolved above.
      return PerformerDetailViewModel(
        repository,
        performerScheduleRepository,
        stagesRepository,
        localizationService,
        scheduleManager,
        myActivitiesManager,
        favoritesManager,
        configurationResolver,
        widgetResolver
      )
    }

    companion object {
      val instance = PerformersViewModelProvider()
    }
  }

  /**
   * Factory for creating PerformerCollectionWidgetInitializer instances.
   */
  private class PerformerWidgetFactory : (PerformerRepository) -> PerformerCollectionWidgetInitializer {

    /**
     * Each call wraps the given repository in a new initializer.
     */
    override fun invoke(repository: PerformerRepository): PerformerCollectionWidgetInitializer =
      PerformerCollectionWidgetInitializer(repository)

    companion object {
      val instance = PerformerWidgetFactory()
    }
  }
}
