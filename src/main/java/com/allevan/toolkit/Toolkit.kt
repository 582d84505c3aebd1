/*
 * The app instance: the process-wide dependency container with the logger, the locale and the
 * default time zone that the app's code reads through appInstance().
 */
package com.allevan.toolkit

import com.allevan.toolkit.di.assembly.Assembly
import com.allevan.toolkit.di.container.Container
import com.allevan.toolkit.logging.Logger
import java.time.ZoneId
import java.util.Locale

public class Toolkit(
    public val logger: Logger,
    public val locale: Locale = Locale.getDefault(),
    private val zone: ZoneId = ZoneId.systemDefault(),
) : Container() {

    /** The default time zone. */
    public fun zoneId(): ZoneId = zone

    /** Installs each assembly's bindings into this container. */
    public fun install(vararg assemblies: Assembly): Toolkit = apply {
        assemblies.forEach { it.assemble(this) }
    }

    public companion object {
        @Volatile
        private var current: Toolkit? = null

        /** Makes [toolkit] the app instance that [appInstance] returns. */
        public fun start(toolkit: Toolkit): Toolkit = toolkit.also { current = it }

        internal fun current(): Toolkit = current ?: throw IllegalStateException("The toolkit has not been started")
    }
}

/** The app instance; throws when the app has not started one. */
public fun appInstance(): Toolkit = Toolkit.current()
