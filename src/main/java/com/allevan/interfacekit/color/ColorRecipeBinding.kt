/*
 * Provides the binding that builds a ColorRecipe around the ColorRepository resolved through the
 * receiver Resolver.
 */
package com.allevan.interfacekit.color

import com.allevan.interfacekit.color.recipe.ColorRecipe
import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.toolkit.di.binding.BindingParameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.requireInstance

internal val ColorRecipeBinding: Resolver.(BindingParameters) -> ColorRecipe =
    {
        val repository =
            requireInstance(resolve(ColorRepository::class, Unit, BindingParameters())) as ColorRepository
        ColorRecipe(repository)
    }
