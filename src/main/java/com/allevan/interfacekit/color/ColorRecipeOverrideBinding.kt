/*
 * Provides the binding that builds a ContextColorRecipe, the recipe variant that reads from a
 * Context's cache directory, from an Android Context and a ColorRepository.
 */
package com.allevan.interfacekit.color

import android.content.Context
import com.allevan.interfacekit.color.recipe.ContextColorRecipe
import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.toolkit.Toolkit
import com.allevan.toolkit.di.binding.BindingParameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.requireInstance

internal val ColorRecipeOverrideBinding: Resolver.(BindingParameters) -> ContextColorRecipe =
    {
        val context =
            requireInstance(Toolkit.resolver().resolve(Context::class, Unit, BindingParameters())) as Context
        val repository =
            requireInstance(resolve(ColorRepository::class, Unit, BindingParameters())) as ColorRepository
        ContextColorRecipe(context, repository)
    }
