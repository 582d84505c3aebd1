package com.allevan.ticketing.providers.showclix

import com.allevan.core.localstorage.LocalStorageProperty
import com.allevan.core.localstorage.LocalStoragePropertyDelegate
import com.allevan.core.localstorage.ProjectStorage
import com.allevan.core.localstorage.ScopedLocalStorage
import com.allevan.ticketing.models.Ticket
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/** The Showclix ticket provider, registered for the ticketing screens. */
class ShowclixTicketProvider

/** The Showclix part of a project's storage: the user's tickets. */
class ShowclixStorage(parent: ProjectStorage) : ScopedLocalStorage("showclix", parent) {
    val tickets: LocalStorageProperty<List<Ticket>> by LocalStoragePropertyDelegate(
        null,
        { key, container -> { container.getJSON(key)?.let { Json.decodeFromString(ListSerializer(Ticket.serializer()), it) } ?: emptyList() } },
        { key, container -> { tickets -> container.setJSON(key, Json.encodeToString(ListSerializer(Ticket.serializer()), tickets)) } },
    )

    fun ticketsStore(): TicketsStore = TicketsStore(tickets)
}

/** The stored tickets, now and as they change. */
class TicketsStore(private val tickets: LocalStorageProperty<List<Ticket>>) {
    fun value(): List<Ticket> = tickets.get()

    fun flow(): Flow<List<Ticket>> = tickets.observe()
}

fun showclixStorageProvider(storage: ProjectStorage): ShowclixStorage = ShowclixStorage(storage)
