/*
 * Wires the ticketing feature into DI: two concrete ticket providers are registered as instances,
 * and the TicketProvider type is bound to a factory that builds a DefaultTicketProvider.
 */
package com.allevan.ticketing

import com.allevan.core.conditions.conditionchecker.bindCondition
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.ticketing.providers.DefaultTicketProvider
import com.allevan.ticketing.providers.TicketProvider
import com.allevan.ticketing.providers.showclix.ShowclixTicketProvider
import com.allevan.ticketing.providers.showclix.conditions.ShowclixTicketsCondition
import com.allevan.ticketing.ticketsscan.TicketsScanProvider
import com.allevan.toolkit.di.assembly.Assembly
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.LazyResolver

/**
 * Class which registers all feature specific dependency injections
 **/
class TicketingAssembly : Assembly {
    
    override fun assemble(registrar: Registrar) {

        registrar.register(ShowclixTicketProvider())

        registrar.register(TicketsScanProvider())
        registrar.bindCondition(ShowclixTicketsCondition.KEY) { ShowclixTicketsCondition(LazyResolver(UrlSubstitutor::class, this, Unit)) }


        // The factory lambda ignores the resolver and parameters and returns a new DefaultTicketProvider each
        // time it is invoked, under the PROVIDER strategy.
        registrar.bind(
            TicketProvider::class,
            Scope.PROVIDER,
            Unit,
        ) {
            DefaultTicketProvider()
        }
    }
}
