/*
 * Shows a survey web page whose URL, brand and analytics id come from decoded layout data. The
 * view model is taken from the activity's store, so fragments in one activity share it. On a fresh
 * view, the mobile cookie is written first and the page loads from the cookie callback. Resume
 * sends a screen event, and destroy clears the attendee service.
 */
package com.allevan.thuzi.survey.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.metrics.Screen
import com.allevan.core.metrics.events.ScreenEvent
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.labels.itemId
import com.allevan.core.services.Services
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.layout.RedirectionHashHolder
import com.allevan.interfacekit.ui.ViewModelFactory
import com.allevan.interfacekit.webview.ui.WebViewFragment
import com.allevan.thuzi.survey.SurveyViewModel
import com.allevan.thuzi.survey.SurveyWebViewLayoutData
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

internal class SurveyFragment :
    WebViewFragment<SurveyWebViewLayoutData>,
    RedirectionHashHolder {

    /**
     * No-arg form passes null layout data to the base; requireLayoutData is used throughout, so
     * data must exist before those calls.
     */
    constructor() : super(null)

    constructor(params: SurveyWebViewLayoutData) : super(params)

    override val redirectionHash: RedirectionHash get() = requireLayoutData().redirectionHash

    /**
     * The activity store keeps this instance alive across fragment recreation, with the factory
     * resolved from the default DI zone.
     */
    val viewModel: SurveyViewModel by createViewModelLazy(
        SurveyViewModel::class,
        storeProducer = {
            requireActivity().viewModelStore
        },
        factoryProducer = {
            createViewModelFactory()
        },
    )

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        return requireInstance(appInstance().resolve(ViewModelFactory::class, Unit, Parameters()))
    }

    /**
     * Runs on every fragment destruction, including configuration changes, even though the view
     * model itself outlives the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.clearAttendee()
    }

    /**
     * Sends a screen event on every resume, so returning to the survey records another view with
     * the layout's itemId.
     */
    override fun onResume() {
        super.onResume()
        Services.send(
            appInstance(),
            ScreenEvent(
                screen = createSurveyMetrics(Screen),
                parameters = mapOf(
                    ParameterName.itemId() to requireLayoutData().analytics.itemId,
                ),
            ),
        )
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only load the page with the cookie set when there is no restored web view state
        if (savedWebViewState() == null)
            // Loading inside the callback makes the request go out only after CookieManager has
            // stored the cookie.
            viewModel.setCookie(requireLayoutData().url) {
                loadSurveyUrl(it)
            }
    }

    
    /**
     * The argument is not read; only the layout brand and the fixed name "thuzi_survey" shape the
     * result.
     */
    fun createSurveyMetrics(survey: com.allevan.core.metrics.Screen.Companion) = Screen(
        brand = requireLayoutData().analytics.brand,
        screenName = "thuzi_survey",
    )

    /**
     * The Boolean from the cookie callback is ignored, so the page loads even if setting the
     * cookie failed.
     */
    private fun loadSurveyUrl(value: Boolean?) {
        requireBinding().webView.loadUrl(requireLayoutData().url)
    }

    /**
     * Json comes from the default DI zone, so decoding follows its configuration and serializers
     * module.
     */
    override fun decodeLayoutData(encodedData: String): SurveyWebViewLayoutData {
        val json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
        return try {
            json.decodeFromString(json.serializersModule.serializer<SurveyWebViewLayoutData>(), encodedData)
        } catch (e: SerializationException) {
            appInstance().logger.logError("String decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${e.message}")
            // Rethrowing after logging means bad layout data still fails the caller instead of
            // yielding a default.
            throw e
        }
    }

}
