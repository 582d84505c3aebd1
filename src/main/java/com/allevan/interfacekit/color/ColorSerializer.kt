/*
 * Converts Color values to and from a JSON object with a required light string and an optional
 * dark string, each an #RRGGBBAA hex color. Decoding parses each string with parseColor. Encoding
 * splits each color int into channels and writes them red, green, blue, then alpha, the order
 * parseColor reads back.
 */
package com.allevan.interfacekit.color

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

internal object ColorSerializer : KSerializer<Color> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            "Color",
            PrimitiveKind.STRING,
        )

    override fun deserialize(decoder: Decoder): Color {
        val rawColor = decoder.decodeSerializableValue(JsonObject.serializer())
        // A missing light key throws through the non-null assertion, while an absent dark key
        // leaves dark null.
        val light = rawColor["light"]!!.jsonPrimitive.content.parseColor()
        val dark = rawColor["dark"]?.jsonPrimitive?.content?.parseColor()
        return Color(light, dark)
    }

    private fun Int.toHexString(): String {
        // Pads each channel to two uppercase hex digits, so 10 becomes 0A.
        return String.format("%02X", this)
    }

    @Suppress("MagicNumber")
    private fun Int.toColorString(): String {
        val red = android.graphics.Color.red(this).toHexString()
        val green = android.graphics.Color.green(this).toHexString()
        val blue = android.graphics.Color.blue(this).toHexString()
        val alpha = android.graphics.Color.alpha(this).toHexString()

        // Example: opaque red 0xFFFF0000 becomes #FF0000FF, with alpha placed last.
        return "#$red$green$blue$alpha"
    }

    override fun serialize(
        encoder: Encoder,
        value: Color,
    ) {
        val colorObject =
            buildJsonObject {
                put("light", value.light.toColorString())
                // The dark key is written only when a dark value is set, so a light-only color
                // round-trips without it.
                value.dark?.also {
                    put("dark", it.toColorString())
                }
            }

        encoder.encodeSerializableValue(JsonObject.serializer(), colorObject)
    }
}
