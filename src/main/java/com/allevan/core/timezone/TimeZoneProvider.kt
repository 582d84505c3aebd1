package com.allevan.core.timezone

import java.time.ZoneId

/** The time zone in which the event's times are shown. */
public interface TimeZoneProvider {
    public fun getZoneId(): ZoneId
}
