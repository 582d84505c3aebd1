package com.allevan.interfacekit.topbar

import kotlinx.serialization.Serializable

/** A screen's top bar as the content gives it. */
@Serializable
public data class TopBarData(val title: String? = null)
