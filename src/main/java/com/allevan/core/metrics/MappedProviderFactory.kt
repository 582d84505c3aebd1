/*
 * Builds a new FirebaseMappedProvider around the given FirebaseProvider on each call, for use as a
 * resolver factory.
 */
package com.allevan.core.metrics

import com.allevan.core.metrics.provider.FirebaseMappedProvider
import com.allevan.core.metrics.provider.FirebaseProvider

internal object MappedProviderFactory : (FirebaseProvider) -> FirebaseMappedProvider {
    override fun invoke(firebaseProvider: FirebaseProvider): FirebaseMappedProvider {
        return FirebaseMappedProvider(firebaseProvider)
    }
}
