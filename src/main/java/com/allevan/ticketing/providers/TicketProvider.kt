package com.allevan.ticketing.providers

/** The source of the user's tickets. */
interface TicketProvider

/** The ticket provider that the app uses when the content names none. */
class DefaultTicketProvider : TicketProvider
