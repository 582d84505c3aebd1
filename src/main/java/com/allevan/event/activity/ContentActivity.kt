/*
 * A plain data holder for one activity. Only id, name and photos must be supplied, and the other
 * fields fall back to defaults.
 */
package com.allevan.event.activity

data class ContentActivity(
    val id: Long,
    val name: String,
    val subtitle: String? = null,
    val description: String? = null,
    val photos: List<String>,
    val tags: List<String> = emptyList(),
    val order: Int? = null,
)
