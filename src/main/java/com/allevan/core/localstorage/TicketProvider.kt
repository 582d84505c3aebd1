/*
 * Lists ticket providers, each paired with a lowercase string key.
 */
package com.allevan.core.localstorage

enum class TicketProvider(val key: String) {

	THUZI("thuzi"),
	TICKETMASTER("ticketmaster"),
	SHOWCLIX("showclix");
}
