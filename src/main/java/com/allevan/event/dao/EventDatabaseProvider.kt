package com.allevan.event.dao

import androidx.room.TypeConverter
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** The event database of the current content; a new content gives a new database. */
interface EventDatabaseProvider {
    fun observeDatabase(): Flow<EventDatabase?>
}

/** Lists of texts are stored as JSON arrays. */
class ListConverters {
    @TypeConverter
    fun fromList(values: List<String>): String = Json.encodeToString(values)

    @TypeConverter
    fun toList(text: String): List<String> = Json.decodeFromString(text)
}
