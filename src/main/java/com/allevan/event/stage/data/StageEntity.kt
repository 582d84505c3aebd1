/*
 * Defines the Room table of stages and a DAO that bulk-inserts them and observes either all stages
 * or one stage as a flow.
 */
package com.allevan.event.stage.data

import androidx.room.ColumnInfo
import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Entity
data class StageEntity(
    @PrimaryKey val id: Long,
    val name: String,
    val tags: List<String>,
    val stageDetailLink: String?,
    @ColumnInfo(name = "stageOrder") val order: Int?,
)

@Dao
interface StageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(items: List<StageEntity>)

    /**
     * Sorts by the stageOrder column, which holds order, with name breaking ties. SQLite puts rows
     * with a null order first.
     */
    @Query("SELECT * FROM StageEntity ORDER BY stageOrder, name")
    fun observeAll(): Flow<List<StageEntity>>

    /**
     * Emits null while no stage has that id.
     */
    @Query("SELECT * FROM StageEntity WHERE id = :stageId")
    fun observe(stageId: Long): Flow<StageEntity?>
}
