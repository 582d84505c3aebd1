/*
 * Registers the event module's bindings: the database, configuration holder and recipe,
 * repositories, automations, the two favourites managers, and the activities and schedule features
 * with their view models. Bindings of one type are told apart by qualifier. A qualifier is Unit
 * for a plain binding, a name such as "MyActivities", "MySchedule" or "recipe", or a view model's
 * Java class.
 */
package com.allevan.event

import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.remotestate.RemoteStateDispatcher
import com.allevan.core.remotestate.RemoteStateEntry
import androidx.lifecycle.ViewModel
import com.allevan.event.activity.ActivitiesListFeature
import com.allevan.event.activity.ActivityDetailFeature
import com.allevan.event.activity.MyActivitiesManager
import com.allevan.event.activity.viewmodel.ActivitiesListViewModel
import com.allevan.event.activity.viewmodel.ActivityViewModel
import com.allevan.interfacekit.navigation.bindFeature
import com.allevan.toolkit.appInstance
import com.allevan.interfacekit.filtering.FilteringHandler
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.event.reminders.ui.ReminderUi
import com.allevan.event.scheduleItem.ScheduleFeature
import com.allevan.event.scheduleItem.viewmodel.ScheduleViewModel
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.event.automation.AutomationManager
import com.allevan.event.common.toEventLocalStorage
import com.allevan.event.recipe.EventConfigurationHolder
import com.allevan.toolkit.di.resolver.LazyResolver
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.interfacekit.favorites.StoredFavoritesManager
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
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

/** The event's database, its recipe and configuration, its repositories, automations, the activities and schedule screens, My activities and My schedule. */
class EventAssembly : Assembly {
    override fun assemble(registrar: Registrar) {
        // The database helper gets its own IO scope with a SupervisorJob, so one failing child
        // coroutine does not cancel the others.
        registrar.bind(EventDatabaseProvider::class, Scope.SINGLETON, Unit) {
            RoomDatabaseHelper(get<Context>(), CoroutineScope(SupervisorJob() + Dispatchers.IO))
        }
        registrar.bind(EventConfigurationHolder::class, Scope.SINGLETON, Unit) { EventConfigurationHolder() }
        // Bound under the qualifier "recipe" rather than Unit, so it must be resolved by that
        // name.
        registrar.bind(EventDataRecipe::class, Scope.SINGLETON, "recipe") { EventDataRecipe(get(), get(), get()) }
        registrar.bind(TimedScheduleItemRepository::class, Scope.SINGLETON, Unit) { TimedScheduleItemRepository(get(), Dispatchers.IO) }
        registrar.bind(StageRepository::class, Scope.SINGLETON, Unit) { StageRepository(get()) }
        registrar.bind(ActivityRepository::class, Scope.SINGLETON, Unit) { ActivityRepository(get()) }
        // "singleThreadScope" is a named binding, and My activities is given the same one.
        registrar.bind(AutomationManager::class, Scope.SINGLETON, Unit) { AutomationManager(get(), get("singleThreadScope")) }
        // My activities and My schedule share the FavoritesManager type. Only the qualifiers
        // "MyActivities" and "MySchedule" tell them apart, and the view models ask for them by
        // those names.
        registrar.bind(FavoritesManager::class, Scope.SINGLETON, "MyActivities") {
            MyActivitiesManager(LazyResolver(UrlSubstitutor::class, this, Unit), get(), get(), get(), get(), get("singleThreadScope"))
        }
        registrar.bindFeature(ActivitiesListFeature.featureKey) { ActivitiesListFeature() }
        registrar.bindFeature(ActivityDetailFeature.featureKey) { ActivityDetailFeature() }
        // View models are bound as ViewModel with their Java class as qualifier. Here the
        // FilteringHandler is resolved with the parameter values that the caller passed to this
        // binding.
        registrar.bind(ViewModel::class, Scope.PROVIDER, ActivitiesListViewModel::class.java) {
            // The locale is read from the app instance each time this binding builds a view model.
            ActivitiesListViewModel(get(), requireInstance(resolve(FilteringHandler::class, Unit, Parameters(*it.values))), get(), get(), get("MyActivities"), appInstance().locale)
        }
        registrar.bind(ViewModel::class, Scope.PROVIDER, ActivityViewModel::class.java) {
            ActivityViewModel(get(), get(), get(), get(), get("MyActivities"), get("MySchedule"), get())
        }
        registrar.bindFeature(ScheduleFeature.featureKey) { ScheduleFeature() }
        registrar.bind(ReminderUi::class, Scope.SINGLETON, Unit) { ReminderUi(get()) }
        registrar.bind(ViewModel::class, Scope.PROVIDER, ScheduleViewModel::class.java) {
            // The schedule ignores any caller parameters: its FilteringHandler always gets DEFAULT
            // mode and an empty map of filtering info per mode.
            val filtering = Parameters(FilteringHandler.Mode.DEFAULT, emptyMap<FilteringHandler.Mode, FilteringInfo>())
            ScheduleViewModel(get(), get(), get("MySchedule"), get(), requireInstance(resolve(FilteringHandler::class, Unit, filtering)), get(), get(), get(), get())
        }
        // Storage is reached through a lambda, so UrlSubstitutor's project storage is looked up
        // when the manager calls it, not here. The ids handed to the callback are dispatched as a
        // "my_schedule" JSON array with PROJECT scope and enabledDebug false, which a debuggable
        // app does not send.
        registrar.bind(FavoritesManager::class, Scope.SINGLETON, "MySchedule") {
            StoredFavoritesManager({ get<UrlSubstitutor>().projectStorage.toEventLocalStorage().mySchedule }) { ids ->
                get<RemoteStateDispatcher>().dispatch(RemoteStateEntry("my_schedule", JsonArray(ids.map(::JsonPrimitive)), RemoteStateEntry.Scope.PROJECT, false))
            }
        }
    }
}
