/*
 * Wires the ticketing feature into DI: two concrete ticket providers are registered as instances,
 * and the TicketProvider type is bound to a factory that builds a DefaultTicketProvider.
 */
package com.allevan.ticketing

import com.allevan.ticketing.providers.DefaultTicketProvider
import com.allevan.ticketing.providers.TicketProvider
import com.allevan.ticketing.providers.showclix.ShowclixTicketProvider
import com.allevan.ticketing.ticketsscan.TicketsScanProvider
import com.allevan.toolkit.di.assembly.Assembly
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope

/**
 * Class which registers all feature specific depencendy injections
 **/
class TicketingAssembly : Assembly {
    
    override fun assemble(registrar: Registrar) {

        registrar.register(ShowclixTicketProvider())

        registrar.register(TicketsScanProvider())


        // The factory lambda ignores both arguments and returns a new DefaultTicketProvider each
        // time it is invoked, under the PROVIDER strategy.
        registrar.bind(
            TicketProvider::class,
            Scope.PROVIDER,
            Unit,
        ) { _, _ ->
            DefaultTicketProvider()
        }
    }
}
