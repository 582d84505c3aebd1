/*
 * Wraps construction so that each call builds a new FirebaseProvider bound to the given
 * ContentManager.
 */
package com.allevan.core.metrics

import com.allevan.core.content.manager.ContentManager
import com.allevan.core.metrics.provider.FirebaseProvider

internal object FirebaseProviderFactory : (ContentManager) -> FirebaseProvider {
    override fun invoke(contentManager: ContentManager): FirebaseProvider {
        return FirebaseProvider(contentManager)
    }
}
