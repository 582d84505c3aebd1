/*
 * Registers the survey module: a single shared attendee service, the survey feature under its key
 * and the survey view model.
 */
package com.allevan.thuzi

import androidx.lifecycle.ViewModel
import com.allevan.interfacekit.navigation.bindFeature
import com.allevan.thuzi.services.attendee.AttendeeService
import com.allevan.thuzi.survey.SurveyFeature
import com.allevan.thuzi.survey.SurveyViewModel
import com.allevan.toolkit.di.assembly.Assembly
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.get

/** The survey screen: its feature, its view model and the attendee service. */
class ThuziAssembly : Assembly {
    override fun assemble(registrar: Registrar) {
        registrar.bind(AttendeeService::class, Scope.SINGLETON, Unit) { AttendeeService(get()) }
        registrar.bindFeature(SurveyFeature.FEATURE_KEY) { SurveyFeature() }
        // Binds the view model as a ViewModel keyed by SurveyViewModel's class. It uses PROVIDER
        // scope, unlike the SINGLETON attendee service, and both of its arguments come from the
        // container.
        registrar.bind(ViewModel::class, Scope.PROVIDER, SurveyViewModel::class.java) { SurveyViewModel(get(), get()) }
    }
}
