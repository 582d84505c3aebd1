package com.allevan.core.data

import android.os.Bundle
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import kotlinx.serialization.json.Json

/** Keeps a piece of content in a Bundle as its JSON, which the reader decodes with the same serializer. */
public object ContentConfigurationBundles {
    public fun <T : ContentConfiguration<T>> put(bundle: Bundle, key: String, value: T) {
        bundle.putString(key, appInstance().get<Json>().encodeToString(value.serializer(), value))
    }
}

/** Decodes a piece of content from its JSON with the app's Json. */
public inline fun <reified T> ContentConfiguration.Companion.decode(encoded: String): T =
    appInstance().get<Json>().decodeFromString(kotlinx.serialization.serializer<T>(), encoded)

/** Keeps [value] under [key] as its JSON (nothing for null), which a reader decodes with the app's Json. */
public inline fun <reified T> Bundle.putContent(key: String, value: T?) {
    putString(key, value?.let { appInstance().get<Json>().encodeToString(kotlinx.serialization.serializer<T>(), it) })
}

/** Keeps [value] under [key] as its JSON, which [ContentConfiguration.Companion.decode] reads back. */
public fun <T : ContentConfiguration<T>> Bundle.putEncodedData(key: String, value: T) {
    ContentConfigurationBundles.put(this, key, value)
}
