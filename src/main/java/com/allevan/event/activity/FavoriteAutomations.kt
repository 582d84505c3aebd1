package com.allevan.event.activity

/** The automations that adding an activity to My activities runs. */
object AddFavoriteAutomation {
    fun key(): String = "addFavorite"
}

/** The automations that removing an activity from My activities runs. */
object RemoveFavoriteAutomation {
    fun key(): String = "removeFavorite"
}
