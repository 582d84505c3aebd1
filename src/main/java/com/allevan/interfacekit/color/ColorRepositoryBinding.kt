/*
 * Supplies the binding that builds a fresh DefaultColorRepository each time it is invoked,
 * ignoring its Parameters.
 */
package com.allevan.interfacekit.color

import com.allevan.interfacekit.color.repository.ColorRepository
import com.allevan.interfacekit.color.repository.DefaultColorRepository
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver

internal val ColorRepositoryBinding: Resolver.(Parameters) -> ColorRepository = { DefaultColorRepository() }
