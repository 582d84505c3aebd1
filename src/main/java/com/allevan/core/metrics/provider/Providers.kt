package com.allevan.core.metrics.provider

import android.content.Context
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import com.google.firebase.analytics.FirebaseAnalytics

/** An analytics provider's name. */
public data class ProviderName(val name: String) {
    public companion object
}

private val defaultProvider = ProviderName("default")
private val firebaseProvider = ProviderName("firebase")

/** The name whose titles serve every provider that has none of its own. */
public fun ProviderName.Companion.default(): ProviderName = defaultProvider

public fun ProviderName.Companion.firebase(): ProviderName = firebaseProvider

internal object FirebaseAnalyticsInitializer : () -> FirebaseAnalytics {
    override fun invoke(): FirebaseAnalytics = FirebaseAnalytics.getInstance(appInstance().get<Context>())
}

/** Firebase as one of the metrics service's mapped providers. */
public class FirebaseMappedProvider(firebaseProvider: FirebaseProvider) : MappedProvider by firebaseProvider
