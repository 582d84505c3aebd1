package com.allevan.event

import android.content.Context
import com.allevan.event.activity.data.repository.ActivityRepository
import com.allevan.event.dao.EventDatabaseProvider
import com.allevan.event.dao.RoomDatabaseHelper
import com.allevan.event.data.repository.StageRepository
import com.allevan.event.data.repository.TimedScheduleItemRepository
import com.allevan.event.recipe.EventDataRecipe
import com.allevan.toolkit.di.assembly.Assembly
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.get
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The event's database, its recipe and its repositories. */
class EventAssembly : Assembly {
    override fun assemble(registrar: Registrar) {
        registrar.bind(EventDatabaseProvider::class, Scope.SINGLETON, Unit) {
            RoomDatabaseHelper(get<Context>(), CoroutineScope(SupervisorJob() + Dispatchers.IO))
        }
        registrar.bind(EventDataRecipe::class, Scope.SINGLETON, "recipe") { EventDataRecipe(get(), get()) }
        registrar.bind(TimedScheduleItemRepository::class, Scope.SINGLETON, Unit) { TimedScheduleItemRepository(get(), Dispatchers.IO) }
        registrar.bind(StageRepository::class, Scope.SINGLETON, Unit) { StageRepository(get()) }
        registrar.bind(ActivityRepository::class, Scope.SINGLETON, Unit) { ActivityRepository(get()) }
    }
}
