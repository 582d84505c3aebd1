package com.allevan.toolkit.di.assembly

import com.allevan.toolkit.di.binding.Registrar

/** A set of bindings; it only declares them, nothing is resolved while it assembles. */
public interface Assembly {
    public fun assemble(registrar: Registrar)
}
