/*
 * Provides the binding that builds a ColorRecipe around the ColorRepository resolved through the
 * receiver Resolver.
 */
package com.allevan.interfacekit.color

import com.allevan.interfacekit.color.recipe.ColorRecipe
import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.requireInstance

internal val ColorRecipeBinding: Resolver.(Parameters) -> ColorRecipe =
    {
        val repository =
            requireInstance(resolve(ColorRepository::class, Unit, Parameters()))
        ColorRecipe(repository)
    }
