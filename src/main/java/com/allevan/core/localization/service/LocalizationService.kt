package com.allevan.core.localization.service

import com.allevan.core.content.recipe.ConfigurableContentRecipe
import com.allevan.core.content.recipe.ContentRecipeHolder
import com.allevan.core.content.recipe.ContentRecipeKey
import com.allevan.core.content.recipe.jsonDecoder
import com.allevan.core.content.recipe.jsonWriter
import com.allevan.core.data.ContentConfiguration
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** The texts that the screens ask for by key. */
public interface LocalizationService {
    /** The text for [key] in the app's language; the key itself when the content has none. */
    public fun localize(key: String): String

    public fun localizeOrDefault(key: String, default: String): String

    /** The text for [key] in the content's default language, null when it has none. */
    public fun getDefaultTranslation(key: String): String?
}

/** The content's texts by language ("default" for every other language), then by key. */
@Serializable
public data class LocalizationConfiguration(val texts: Map<String, Map<String, String>> = emptyMap()) :
    ContentConfiguration<LocalizationConfiguration> {
    override fun serializer(): KSerializer<LocalizationConfiguration> = Companion.serializer()
}

public class LocalizationHolder : ContentRecipeHolder<LocalizationConfiguration> {
    override val configuration: MutableStateFlow<LocalizationConfiguration?> = MutableStateFlow(null)
}

/** Reads the texts (folder "localization"). */
public class LocalizationRecipe(holder: LocalizationHolder, json: Json) :
    ConfigurableContentRecipe<LocalizationConfiguration, LocalizationHolder>(
        holder,
        jsonDecoder(LocalizationConfiguration.serializer(), json),
        jsonWriter(LocalizationConfiguration.serializer(), json),
    ) {
    override val key: ContentRecipeKey = ContentRecipeKey("Localization", 1, 0)
    override val name: String = "localization"
}

public class ContentLocalizationService(private val holder: LocalizationHolder, private val locale: Locale) : LocalizationService {
    override fun localize(key: String): String = localizeOrDefault(key, key)

    override fun localizeOrDefault(key: String, default: String): String {
        val texts = holder.configuration.value?.texts ?: return default
        return texts[locale.language]?.get(key) ?: texts["default"]?.get(key) ?: default
    }

    override fun getDefaultTranslation(key: String): String? = holder.configuration.value?.texts?.get("default")?.get(key)
}
