/*
 * Serializable ticket content holding titles, QR code text and an optional start date, exposed
 * through ContentConfiguration.
 */
package com.allevan.ticketing.models

import com.allevan.core.content.serializers.ZonedDateTimeSerializer
import com.allevan.core.data.ContentConfiguration
import java.time.ZonedDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

/**
 * startDate defaults to null, so kotlinx.serialization accepts input that omits it and uses
 * ZonedDateTimeSerializer when present.
 */
@Serializable
data class Ticket(
    val primaryTitle: String,

    val primarySubtitle: String?,

    val qrCode: String,

    val secondaryTitle: String?,

    @Serializable(with = ZonedDateTimeSerializer::class)
    val startDate: ZonedDateTime? = null,

    ) : ContentConfiguration<Ticket> {

    override fun serializer(): KSerializer<Ticket> {
        return Companion.serializer()
    }
}
