package com.allevan.core.data

import kotlinx.serialization.KSerializer

/** A piece of content read from JSON: it names its own serializer. */
public interface ContentConfiguration<T> {
    public fun serializer(): KSerializer<T>

    public companion object
}
