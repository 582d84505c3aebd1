/*
 * Marks module-internal components whose state a single reset call clears.
 */
package com.allevan.core.content.recipe

interface Resettable {
    fun reset()
}
