package com.allevan.app

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import com.allevan.app.notification.createDefaultChannel
import com.allevan.core.CoreAssembly
import com.allevan.core.content.manager.ContentManager
import com.allevan.core.metrics.crashlytics.CrashlyticsLogger
import com.allevan.core.remotestate.RemoteStateDispatcher
import com.allevan.interfacekit.InterfaceKitAssembly
import com.allevan.interfacekit.links.resolver.LinksResolver
import com.allevan.toolkit.Toolkit
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.get
import com.allevan.toolkit.logging.Logger
import com.allevan.toolkit.logging.multilogging.configurations.LogcatConfiguration
import com.allevan.toolkit.serialization.JsonConfig
import com.allevan.toolkit.versionprovider.VersionProvider
import com.google.firebase.FirebaseApp
import java.io.File
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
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
        toolkit.bind(LinksResolver::class, Scope.SINGLETON, Unit) { LinksResolver(json, getString(R.string.uriScheme)) }
        toolkit.bind(RemoteStateDispatcher::class, Scope.SINGLETON, Unit) {
            RemoteStateDispatcher(
                getString(R.string.remote_state_url),
                getString(R.string.remote_state_project),
                applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0,
                get("singleThreadScope"),
            )
        }
        toolkit.bind(ContentManager::class, Scope.SINGLETON, Unit) {
            ContentManager(emptyList(), File(filesDir, "content"), json, singleThreadScope)
        }
        toolkit.install(CoreAssembly(), InterfaceKitAssembly())
        createDefaultChannel(this)
    }
}
