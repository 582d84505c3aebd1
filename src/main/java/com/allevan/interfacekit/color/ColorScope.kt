/*
 * Models a chain of named scopes. The level names run from the root parent down to the current
 * scope, plus an optional leaf, and form a path into the color repository. getLevels walks up
 * through the parent scopes recursively. The companion reads the default colors from the globally
 * resolved ColorRepository and needs no scope instance.
 */
package com.allevan.interfacekit.color

import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance

/**
 * Use a ColorScope to describe the structure and hierarchy
 * of your application and ensure your colors are applied where they should be
 *
 * Define a Color Scope for each of the Domain level of your application.
 * It should match your Repository hierarchy.
 * A ColorScope has a name, and may have one parent scope.
 */
@Suppress("UnnecessaryAbstractClass")
public abstract class ColorScope(
    private val parent: ColorScope? = null,
) {
    /**
     * The name to identify the level with the repository
     * i.e Activities
     */
    protected abstract val levelName: String

    /**
     * Scope implementation should not override this method
     * @param leaf an optional level appended after the level of this scope
     * The hierarchy of all levels need to match a path in the Repository
     * The levels of the parent scopes come first
     */
    public fun getLevels(leaf: String? = null): List<String> {
        val levels = mutableListOf<String>()
        // The parent is called without a leaf, so only the outermost call appends one. Example:
        // scope B with parent A and leaf x gives [A, B, x].
        parent?.getLevels()?.also {
            levels.addAll(it)
        }
        // Appending after the parent levels keeps the root first, matching the repository path
        // order.
        levels.add(this.levelName)
        leaf?.also {
            levels.add(leaf)
        }
        return levels
    }

    public companion object {
        @Suppress("CompanionObjectInExtension")
        /**
         * Returns the default colors of the [ColorRepository]
         */
        public fun getDefaultColors(): DefaultColors {
            val repository: ColorRepository =
                requireInstance(
                    appInstance().resolve(ColorRepository::class, Unit, Parameters()),
                )
            return repository.getDefaultColors()
        }
    }
}
