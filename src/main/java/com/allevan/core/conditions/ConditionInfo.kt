package com.allevan.core.conditions

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** A condition as content names it: the registered condition's key and its parameters. */
@Serializable
public data class ConditionInfo(val key: Key, val parameters: JsonElement = JsonObject(emptyMap())) {
    @Serializable
    public data class Key(val id: String, val version: Int)
}
