/*
 * Shows one location of the content in the map's detail. The fragment reads the location from the
 * maps repository by the id in its layout data, then fills in the image and the localized texts.
 * Options from the map can hide the address, and they must be set through update before the view
 * is created. Each optional text view is hidden when its value is null.
 */
package com.allevan.maps.locationdetail.ui

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.data.decode
import com.allevan.core.localization.service.LocalizationService
import com.allevan.interfacekit.ui.fragment.LayoutFragment
import com.allevan.interfacekit.ui.loadImage
import com.allevan.interfacekit.ui.viewBinding
import com.allevan.kiba_maps.databinding.LocationDetailFragmentBinding
import com.allevan.maps.locationdetail.LocationDetailLayoutData
import com.allevan.maps.recipe.MapsRepository
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.inject
import kotlinx.serialization.Serializable

/** A location of the content: its image, name, subtitle, address and description. */
class LocationDetailFragment(layoutData: LocationDetailLayoutData?) : LayoutFragment<LocationDetailLayoutData>(layoutData) {
    /**
     * The no-argument constructor that Android needs to recreate a fragment; it passes no layout
     * data.
     */
    constructor() : this(null)

    /** How the map shows its locations' detail. */
    @Serializable
    data class Options(val showAddress: Boolean = true)

    override val binding: LocationDetailFragmentBinding by viewBinding(LocationDetailFragmentBinding::inflate)

    private val repository: MapsRepository by appInstance().inject()
    private val localizationService: LocalizationService by appInstance().inject()
    /**
     * Shows the address until update gives other options.
     */
    private var options = Options()

    override fun decodeLayoutData(encodedData: String): LocationDetailLayoutData = ContentConfiguration.decode(encodedData)

    /** Takes the map's [locationDetail] options, before the view is made. */
    fun update(locationDetail: Options?) {
        // A null from the map resets the options to their defaults, so an address hidden for one
        // map does not stay hidden for the next.
        options = locationDetail ?: Options()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the repository has no location for the id, nothing is filled in and the views keep
        // the layout's own contents.
        val location = repository.getLocation(layoutData.locationId) ?: return
        with(binding) {
            // The image is hidden for a null or empty list; only the first image is loaded, in the
            // view's lifecycle scope.
            locationDetailImage.isVisible = !location.images.isNullOrEmpty()
            locationDetailImage.loadImage(location.images?.firstOrNull(), viewLifecycleOwner.lifecycleScope)
            locationDetailName.text = localizationService.localize(location.name)
            // Pairs each text view with its value. With showAddress false the address counts as
            // null, so its view is hidden just like a missing subtitle.
            listOf(
                locationDetailSubtitle to location.subtitle,
                locationDetailAddress to location.address?.takeIf { options.showAddress },
                locationDetailDescription to location.description,
            ).forEach { (text, value) ->
                text.isVisible = value != null
                // A null value clears the text as well as hiding the view, so no text from an
                // earlier location is left in it.
                text.text = value?.let(localizationService::localize)
            }
        }
    }
}
