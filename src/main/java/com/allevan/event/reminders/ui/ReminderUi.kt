package com.allevan.event.reminders.ui

import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.allevan.event.scheduleItem.ScheduleLayoutData
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.interfacekit.ui.views.navigationcontrols.KibaToolbar

/** The schedule's reminders: their icon in the toolbar, and the prompt offered when an item joins My schedule. */
class ReminderUi(private val routeNavigator: RouteNavigator) {
    /** Shows [icon] (the event's reminders icon) at the toolbar's right; none without an icon. */
    fun updateToolbarIcon(toolbar: KibaToolbar, icon: Drawable?, fragment: Fragment) {
        toolbar.menu.removeItem(REMINDERS_ITEM)
        icon ?: return
        toolbar.menu.add(0, REMINDERS_ITEM, 2, null).setIcon(icon).setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS)
    }

    /** Shows the layout's reminders [prompt] over [fragment]'s screen; nothing without one. */
    fun promptForReminders(prompt: ScheduleLayoutData.Reminders.Prompt?, fragment: Fragment) {
        prompt?.let { routeNavigator.showAlert(it.title, it.message) }
    }

    private companion object {
        const val REMINDERS_ITEM = 0x52
    }
}
