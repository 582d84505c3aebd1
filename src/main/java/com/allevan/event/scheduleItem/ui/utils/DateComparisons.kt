package com.allevan.event.scheduleItem.ui.utils

import java.time.ZonedDateTime

/** Whether this instant is [other]'s or later. */
fun ZonedDateTime.isAfterOrEqual(other: ZonedDateTime): Boolean = !isBefore(other)

/** Whether this instant is [other]'s or earlier. */
fun ZonedDateTime.isBeforeOrEqual(other: ZonedDateTime): Boolean = !isAfter(other)
