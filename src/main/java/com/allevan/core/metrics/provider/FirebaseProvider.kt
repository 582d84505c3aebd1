/*
 * Forwards mapped metric events to Firebase Analytics. On construction it registers Firebase
 * spellings for the screen and item parameter names. Events are dropped until enable() has been
 * called. logEvent then turns the event title and each parameter into a Bundle, with names
 * sanitized and values cut to length. It also adds the current content's collection id as group_id
 * when there is one.
 */
package com.allevan.core.metrics.provider

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.allevan.core.content.manager.ContentManager
import com.allevan.core.metrics.events.screenClass
import com.allevan.core.metrics.events.screenName
import com.allevan.core.metrics.labels.MetricEvent
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.labels.itemCategory
import com.allevan.core.metrics.labels.itemId
import com.allevan.core.metrics.labels.itemName

public class FirebaseProvider(
    private val contentManager: ContentManager,
) : MappedProvider {
    
    /**
     * Created on first use. Calling enable or disable also forces creation, because setEnabled
     * touches analytics.
     */
    private val analytics: FirebaseAnalytics by lazy(FirebaseAnalyticsInitializer)
    private var enabled = false

    override val name: ProviderName = ProviderName.firebase()

    init {
        // These labels are shared objects, so constructing the provider changes the titles that
        // every reader sees under the Firebase provider name.
        ParameterName.screenClass.putTitle(name, "screen_class")
        ParameterName.screenName.putTitle(name, "screen_name")
        ParameterName.itemId().putTitle(name, "item_id")
        ParameterName.itemName().putTitle(name, "item_name")
        ParameterName.itemCategory().putTitle(name, "item_category")
    }

    /**
     * Logs event in analytics provider
     * @param event event type
     * @param parameters Map of key-value pairs for extra data
     */
    override fun logEvent(event: MetricEvent, parameters: Map<ParameterName, String>) {
        // Enabled starts false, so events are dropped until enable() is called, without touching
        // analytics.
        if (!enabled) return
        // Events that have no title for this provider are skipped. For example, "screen view"
        // becomes "screen_view".
        val title = event.titleFor(name)?.sanitizeName() ?: return
        val bundle = Bundle()
        contentManager.currentContent?.collectionId?.let { collectionId ->
            bundle.putString("group_id", collectionId)
        }
        parameters.forEach { (key, value) ->
            if (value.isNotBlank()) {
                // Blank values are skipped and values are cut to 100 characters. Parameter names
                // are sanitized with the same 40-character rule as event names.
                bundle.putString(
                        key.titleFor(name)?.sanitizeName(),
                        value.take(FIREBASE_PARAM_CHARACTER_LIMIT),
                )
            }
        }
        analytics.logEvent(title, bundle)
    }

    override fun enable() {
        setEnabled(true)
    }

    override fun disable() {
        setEnabled(false)
    }

    private fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        // Keeps the local flag and Firebase's own collection setting in step, so disable stops
        // both local logging and Firebase collection.
        analytics.setAnalyticsCollectionEnabled(enabled)
    }

    /**
     * Truncation runs before replacement. Each disallowed character becomes one underscore, so the
     * result never exceeds 40 characters: "my-event.name" becomes "my_event_name".
     */
    private fun String.sanitizeName(): String {
        return this
                .take(FIREBASE_EVENT_CHARACTER_LIMIT)
                .replace(Regex("[^a-zA-Z0-9_]"), "_")
    }

    private companion object {
        const val FIREBASE_EVENT_CHARACTER_LIMIT = 40
        const val FIREBASE_PARAM_CHARACTER_LIMIT = 100
    }
}
