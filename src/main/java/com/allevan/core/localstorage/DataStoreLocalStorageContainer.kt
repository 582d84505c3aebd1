/*
 * Keeps JSON strings in a Jetpack DataStore of preferences, keyed by each StorageKey's string
 * form. Every read and write blocks the calling thread until DataStore finishes.
 */
package com.allevan.core.localstorage

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * A local storage container that stores data using Jetpack Datastore Preferences.
 */
class DataStoreLocalStorageContainer(val dataStore: DataStore<Preferences>) : LocalStorageContainer {

	override fun getJSON(key: StorageKey): String? {
		// Waits for the first emitted preferences snapshot; a key with no entry yields null.
		return runBlocking {
			dataStore.data
				.first()[stringPreferencesKey(key.toString())]
		}
	}

	override fun setJSON(key: StorageKey, json: String) {
		runBlocking {
			// The remove or write happens inside a single edit transaction.
			dataStore.edit {
				// The literal "null" removes the stored entry
				if (json == "null") {
					it.remove(stringPreferencesKey(key.toString()))
				} else {
					it[stringPreferencesKey(key.toString())] = json
				}
			}
		}
	}
}
