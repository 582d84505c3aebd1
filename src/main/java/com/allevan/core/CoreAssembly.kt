package com.allevan.core

import android.content.Context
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
import com.allevan.core.metrics.service.MetricsService
import com.allevan.core.metrics.service.MetricsStore
import com.allevan.core.notification.manager.NotificationManager
import com.allevan.toolkit.di.assembly.Assembly
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.get

/** The core's services: metrics with the Firebase provider, and notifications. */
public class CoreAssembly : Assembly {
    override fun assemble(registrar: Registrar) {
        registrar.bind(MetricsStore::class, Scope.SINGLETON, Unit) { LambdaBinding(MetricsServiceFactory)(this, it) as MetricsStore }
        registrar.bind(FirebaseProvider::class, Scope.SINGLETON, Unit) {
            ContentManagerBinding(FirebaseProviderFactory)(this, it) as FirebaseProvider
        }
        registrar.bind(MappedProvider::class, Scope.SINGLETON, ProviderName.firebase()) {
            FirebaseProviderBinding(MappedProviderFactory)(this, it) as MappedProvider
        }
        registrar.bind(MetricsService::class, Scope.SINGLETON, Unit) { MetricsServiceBinding(this, it) }
        registrar.bind(NotificationManager::class, Scope.SINGLETON, Unit) { NotificationManager(get<Context>()) }
    }
}
