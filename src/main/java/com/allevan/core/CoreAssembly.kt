package com.allevan.core

import android.content.Context
import com.allevan.core.asset.manager.AssetsManager
import com.allevan.core.asset.recipe.AssetsConfigurationHolder
import com.allevan.core.asset.recipe.AssetsRecipe
import com.allevan.core.content.manager.ContentManager
import com.allevan.core.content.manager.ProjectTagProvider
import com.allevan.core.content.recipe.AssetRecipe
import com.allevan.core.conditions.conditionchecker.ConditionRegistry
import com.allevan.core.content.recipe.ContentRecipe
import com.allevan.core.localization.service.ContentLocalizationService
import com.allevan.core.localization.service.LocalizationHolder
import com.allevan.core.localization.service.LocalizationRecipe
import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.location.manager.GeofenceManager
import com.allevan.core.location.recipe.RegionsHolder
import com.allevan.core.location.recipe.RegionsRecipe
import com.allevan.core.metrics.ContentManagerBinding
import com.allevan.core.metrics.FirebaseProviderBinding
import com.allevan.core.metrics.FirebaseProviderFactory
import com.allevan.core.metrics.LambdaBinding
import com.allevan.core.metrics.MappedProviderFactory
import com.allevan.core.metrics.MetricsServiceBinding
import com.allevan.core.metrics.MetricsServiceFactory
import com.allevan.core.metrics.provider.FirebaseProvider
import com.allevan.core.metrics.provider.MappedProvider
import com.allevan.core.metrics.provider.ProviderName
import com.allevan.core.metrics.provider.firebase
import com.allevan.core.metrics.service.MappedMetadataService
import com.allevan.core.metrics.service.MetricsService
import com.allevan.core.metrics.service.MetricsStore
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.notification.localstorage.NotificationLocalStorage
import com.allevan.core.notification.manager.NotificationManager
import com.allevan.core.notification.manager.PushNotificationManager
import com.allevan.core.recipe.CoreConfigHolder
import com.allevan.core.recipe.CoreRecipe
import com.allevan.core.timezone.CoreTimeZoneProvider
import com.allevan.core.timezone.TimeZoneProvider
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.assembly.Assembly
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.get
import com.allevan.toolkit.di.resolver.requireInstance
import java.io.File

/**
 * The core's services: the content manager with the core recipes, texts, time zone, regions and geofences,
 * conditions, metrics with the Firebase provider, and notifications with the push token. A recipe is bound
 * under the qualifier "recipe", an asset override of one under "recipeOverride"; the content manager runs
 * them all, the overrides last.
 */
public class CoreAssembly : Assembly {
    override fun assemble(registrar: Registrar) {
        registrar.bind(ProjectTagProvider::class, Scope.SINGLETON, Unit) { ProjectTagProvider { get<ContentManager>().currentContent?.collectionId } }
        registrar.bind(ContentManager::class, Scope.SINGLETON, Unit) {
            val context = get<Context>()
            val recipes = listOf("recipe", "recipeOverride").flatMap { qualifier ->
                findBindingKeys { it.qualifier == qualifier }
                    .map { requireInstance(resolve(it.type, qualifier, Parameters())) as ContentRecipe }
                    .filter { qualifier == "recipe" || it !is AssetRecipe || it.isBundled(context) }
            }
            ContentManager(recipes, File(context.filesDir, "content"), get(), get("singleThreadScope"))
        }
        registrar.bind(CoreConfigHolder::class, Scope.SINGLETON, Unit) { CoreConfigHolder() }
        registrar.bind(CoreRecipe::class, Scope.SINGLETON, "recipe") { CoreRecipe(get(), get()) }
        registrar.bind(TimeZoneProvider::class, Scope.SINGLETON, Unit) { CoreTimeZoneProvider(get()) }
        registrar.bind(LocalizationHolder::class, Scope.SINGLETON, Unit) { LocalizationHolder() }
        registrar.bind(LocalizationRecipe::class, Scope.SINGLETON, "recipe") { LocalizationRecipe(get(), get()) }
        registrar.bind(LocalizationService::class, Scope.SINGLETON, Unit) { ContentLocalizationService(get(), appInstance().locale) }
        registrar.bind(RegionsHolder::class, Scope.SINGLETON, Unit) { RegionsHolder() }
        registrar.bind(RegionsRecipe::class, Scope.SINGLETON, "recipe") { RegionsRecipe(get(), get()) }
        registrar.bind(GeofenceManager::class, Scope.SINGLETON, Unit) { GeofenceManager(get(), get(), get()) }
        registrar.bind(AssetsManager::class, Scope.SINGLETON, Unit) { AssetsManager() }
        registrar.bind(AssetsConfigurationHolder::class, Scope.SINGLETON, Unit) { AssetsConfigurationHolder() }
        registrar.bind(AssetsRecipe::class, Scope.SINGLETON, "recipe") { AssetsRecipe(get(), get(), get()) }
        registrar.bind(MetricsStore::class, Scope.SINGLETON, Unit) { LambdaBinding(MetricsServiceFactory)(this, it) as MetricsStore }
        registrar.bind(FirebaseProvider::class, Scope.SINGLETON, Unit) {
            ContentManagerBinding(FirebaseProviderFactory)(this, it) as FirebaseProvider
        }
        registrar.bind(MappedProvider::class, Scope.SINGLETON, ProviderName.firebase()) {
            FirebaseProviderBinding(MappedProviderFactory)(this, it) as MappedProvider
        }
        registrar.bind(MappedMetadataService::class, Scope.SINGLETON, Unit) { MappedMetadataService() }
        registrar.bind(ConditionRegistry::class, Scope.SINGLETON, Unit) { ConditionRegistry(this) }
        registrar.bind(MetricsService::class, Scope.SINGLETON, Unit) { MetricsServiceBinding(this, it) }
        registrar.bind(NotificationManager::class, Scope.SINGLETON, Unit) { NotificationManager(get<Context>()) }
        registrar.bind(PushNotificationManager::class, Scope.SINGLETON, Unit) {
            PushNotificationManager(NotificationLocalStorage(get<UrlSubstitutor>().projectStorage), get())
        }
    }
}
