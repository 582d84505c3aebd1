package com.allevan.interfacekit.tabBar

import com.allevan.core.conditions.ConditionInfo
import com.allevan.interfacekit.color.Color
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.route.RouteInfo
import kotlinx.serialization.Serializable

/** A tab: its title, the feature that it shows, and the condition under which it shows. */
@Serializable
public data class Tab(val title: String, val route: RouteInfo, val condition: ConditionInfo? = null)

@Serializable
public data class TabBarAppearance(
    val backgroundColor: Color? = null,
    val selectedColor: Color? = null,
    val unselectedColor: Color? = null,
)

/** The tab bar's parameters in the content. */
@Serializable
public data class TabBarData(
    val tabs: List<Tab>,
    val appearance: TabBarAppearance = TabBarAppearance(),
    val initialTab: Int = 0,
)

/** The tab bar's layout data, kept under its redirection hash. */
@Serializable
public data class TabBarLayoutData(
    val tabs: List<Tab>,
    val appearance: TabBarAppearance,
    val initialTab: Int,
    val redirectionHash: RedirectionHash,
)
