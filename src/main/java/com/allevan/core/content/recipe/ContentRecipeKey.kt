package com.allevan.core.content.recipe

/** A recipe kind across its minor versions. */
data class ContentRecipeInfo(val identifier: String, val majorVersion: Int)

/** A recipe's identity: its kind and version. */
data class ContentRecipeKey(val identifier: String, val majorVersion: Int, val minorVersion: Int) {
    val info: ContentRecipeInfo get() = ContentRecipeInfo(identifier, majorVersion)
}
