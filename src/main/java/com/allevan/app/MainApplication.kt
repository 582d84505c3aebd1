package com.allevan.app

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import com.allevan.app.location.GeofenceBroadcastReceiver
import com.allevan.app.location.GoogleGeolocationProvider
import com.allevan.app.notification.createDefaultChannel
import com.allevan.core.CoreAssembly
import com.allevan.core.content.manager.ContentManager
import com.allevan.core.localstorage.DataStoreLocalStorageContainer
import com.allevan.core.location.manager.GeofenceManager
import com.allevan.core.location.provider.GeolocationProvider
import com.allevan.core.localstorage.LocalStorageContainer
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.metrics.crashlytics.CrashlyticsLogger
import com.allevan.core.remotestate.RemoteStateDispatcher
import com.allevan.event.EventAssembly
import com.allevan.event.performers.PerformersModule
import com.allevan.interfacekit.InterfaceKitAssembly
import com.allevan.maps.MapsAssembly
import com.allevan.interfacekit.tabBar.TabBarModule
import com.allevan.interfacekit.widgets.WidgetsDiModule
import com.allevan.thuzi.ThuziAssembly
import com.allevan.ticketing.TicketingAssembly
import com.allevan.toolkit.Toolkit
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.get
import com.allevan.toolkit.logging.Logger
import com.allevan.toolkit.logging.logError
import com.allevan.toolkit.logging.multilogging.configurations.LogcatConfiguration
import com.allevan.toolkit.serialization.JsonConfig
import com.allevan.toolkit.versionprovider.VersionProvider
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import com.google.android.gms.location.LocationServices
import com.google.firebase.FirebaseApp
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/** Starts the app: the toolkit's container with what the app itself provides and every assembly, then the content. */
public class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        val toolkit = Toolkit.start(Toolkit(Logger(LogcatConfiguration(), CrashlyticsLogger())))
        val json = Json(JsonConfig.defaultJson) { allowStructuredMapKeys = true }
        val singleThreadScope = CoroutineScope(SupervisorJob() + Executors.newSingleThreadExecutor().asCoroutineDispatcher())
        toolkit.bind(Context::class, Scope.SINGLETON, Unit) { this@MainApplication }
        toolkit.bind(Json::class, Scope.SINGLETON, Unit) { json }
        toolkit.bind(Json::class, Scope.SINGLETON, "localStorage") { json }
        toolkit.bind(CoroutineScope::class, Scope.SINGLETON, "singleThreadScope") { singleThreadScope }
        toolkit.bind(VersionProvider::class, Scope.SINGLETON, Unit) { VersionProvider(this@MainApplication) }
        toolkit.bind(RemoteStateDispatcher::class, Scope.SINGLETON, Unit) {
            RemoteStateDispatcher(
                getString(R.string.remote_state_url),
                getString(R.string.project_name),
                applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0,
                get("singleThreadScope"),
            )
        }
        val container = DataStoreLocalStorageContainer(PreferenceDataStoreFactory.create { preferencesDataStoreFile("local_storage") })
        toolkit.bind(LocalStorageContainer::class, Scope.SINGLETON, Unit) { container }
        toolkit.bind(UrlSubstitutor::class, Scope.SINGLETON, Unit) { UrlSubstitutor(getString(R.string.project_name), container) }
        toolkit.bind(UrlSubstitutor::class, Scope.SINGLETON, "LayoutDataLocalStorage") { get<UrlSubstitutor>() }
        toolkit.bind(GeolocationProvider::class, Scope.SINGLETON, Unit) {
            GoogleGeolocationProvider(
                LocationServices.getGeofencingClient(this@MainApplication),
                GeofenceBroadcastReceiver.createPendingIntent(this@MainApplication),
                LocationServices.getFusedLocationProviderClient(this@MainApplication),
            )
        }
        toolkit.install(CoreAssembly(), InterfaceKitAssembly(), TabBarModule(), WidgetsDiModule(), EventAssembly(), PerformersModule(), TicketingAssembly(), ThuziAssembly(), MapsAssembly())
        createDefaultChannel(this)
        startContent(toolkit.get(), singleThreadScope)
    }

    /** Unpacks the content archive that the app ships (assets/content.zip), applies it, and monitors its regions. */
    private fun startContent(contentManager: ContentManager, scope: CoroutineScope) {
        scope.launch {
            val archive = File(cacheDir, "content.zip")
            assets.open("content.zip").use { input -> archive.outputStream().use { input.copyTo(it) } }
            contentManager.load(archive).forEach {
                appInstance().logger.logError("Content recipe ${it.recipe.name} failed", it.throwable)
            }
            appInstance().get<GeofenceManager>().startMonitoringIfPermitted()
        }
    }
}
