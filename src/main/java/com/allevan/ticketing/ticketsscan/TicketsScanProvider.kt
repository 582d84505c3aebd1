package com.allevan.ticketing.ticketsscan

/** The tickets-scan provider, registered for the ticketing screens. */
class TicketsScanProvider
