package com.allevan.interfacekit.ui

import android.content.res.Configuration
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.allevan.interfacekit.color.ColorScope
import com.allevan.interfacekit.color.DefaultColors

/** Styles the window for the screen that a page lays out: the status bar follows the content's default colours. */
public object ScreenConfigurator {
    /** Only a page that is shown in its activity sets the window up. */
    public fun isConfigurable(fragment: Fragment): Boolean = fragment.isAdded && !fragment.isHidden

    /** layoutResId is the page's layout; 0 (no layout of its own) leaves the window as it is. */
    public fun configure(activity: FragmentActivity, layoutResId: Int) {
        if (layoutResId == 0) return
        applyStatusBar(activity, ColorScope.getDefaultColors().statusBar)
    }

    /** The status bar's icons in [statusBar]'s style for the current night mode. */
    public fun applyStatusBar(activity: FragmentActivity, statusBar: DefaultColors.StatusBar) {
        val night = activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
        val style = if (night) statusBar.darkColor else statusBar.lightColor
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            ?.isAppearanceLightStatusBars = style == DefaultColors.StatusBar.Style.DARK
    }
}
