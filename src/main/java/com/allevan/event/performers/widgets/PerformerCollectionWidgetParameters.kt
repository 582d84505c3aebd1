/*
 * Describes the JSON shape that a performer collection widget accepts: an optional title, the ids
 * of the performers to show, and the route link opened on tap.
 */
package com.allevan.event.performers.widgets

import com.allevan.core.data.ContentConfiguration
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable
data class PerformerCollectionWidgetParameters(
    val title: String? = null,
    val performers: List<String>,
    val onPerformerTap: String
) : ContentConfiguration<PerformerCollectionWidgetParameters>
{
    override fun serializer(): KSerializer<PerformerCollectionWidgetParameters> =
        Companion.serializer()
}
