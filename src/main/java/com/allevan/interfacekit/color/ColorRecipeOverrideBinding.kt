/*
 * Provides the binding that builds a ContextColorRecipe, the recipe variant that reads from a
 * Context's cache directory, from an Android Context and a ColorRepository.
 */
package com.allevan.interfacekit.color

import android.content.Context
import com.allevan.interfacekit.color.recipe.ContextColorRecipe
import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.requireInstance

internal val ColorRecipeOverrideBinding: Resolver.(Parameters) -> ContextColorRecipe =
    {
        val context =
            requireInstance(appInstance().resolve(Context::class, Unit, Parameters()))
        val repository =
            requireInstance(resolve(ColorRepository::class, Unit, Parameters()))
        ContextColorRecipe(context, repository)
    }
