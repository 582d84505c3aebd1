/*
 * Stores the event's activities in Room, as ActivityEntity rows in the ContentActivityEntity
 * table. Rows are written by ActivityDao.insertAll and watched by tag through observeForTag.
 */
package com.allevan.event.activity.data.database

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * The order field is stored in the column "activityOrder", because ORDER is an SQL keyword.
 */
@Entity(tableName = "ContentActivityEntity")
data class ActivityEntity(
    @PrimaryKey val id: Long,
    val name: String,
    val subtitle: String?,
    val description: String?,
    val photos: List<String>,
    val tags: List<String>,
    @ColumnInfo(name = "activityOrder") val order: Int?,
)

/**
 * The tag must appear within double quotes in the tags text, so tag music matches "music" but not
 * "musical".
 */
@Dao
interface ActivityDao {
    /**
     * A row whose id already exists is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<ActivityEntity>)

    /** The activities with [tag] among their tags; all of them for a null tag. */
    @Query("SELECT * FROM ContentActivityEntity WHERE :tag IS NULL OR tags LIKE '%\"' || :tag || '\"%'")
    fun observeForTag(tag: String?): Flow<List<ActivityEntity>>
}
