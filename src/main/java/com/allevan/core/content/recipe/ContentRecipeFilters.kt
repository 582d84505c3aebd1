/*
 * Set-returning helpers that select recipes whose key, or whose key info, is in a given set, or
 * that collect the recipes' keys.
 */
package com.allevan.core.content.recipe

fun Collection<ContentRecipe>.filterByKeys(keys: Set<ContentRecipeKey>): Set<ContentRecipe> {
    return filter { it.key in keys }.toSet()
}

fun Collection<ContentRecipe>.filterByInfo(infoSet: Set<ContentRecipeInfo>): Set<ContentRecipe> {
    return filter { it.key.info in infoSet }.toSet()
}

fun Collection<ContentRecipe>.keysOf(): Set<ContentRecipeKey> {
    // Recipes with equal keys yield a single entry.
    return map { it.key }.toSet()
}
