/*
 * Hosts a Google map that shows the features of a geo-map layout as pins and image overlays, with
 * a bottom sheet for the selected location. Every setup step reads the layout entry keyed by the
 * fragment's redirection hash through layoutDataFlow, which waits until that entry exists and
 * skips repeated equal values. Pins live in markerFeatures, which maps each live Marker to its
 * feature; selecting or unselecting removes a marker and redraws it in the other style. Tapping a
 * pin either shows a location-detail fragment in the bottom sheet or opens the feature's route.
 * The MapView must receive every lifecycle call forwarded here, and its saved state decides
 * whether the camera is fitted to the pins.
 *
 * Shows a Google map built from a flow of layout data and reacts to the user: marker taps are
 * tracked and show their feature, a search button navigates to its route, and hiding the bottom
 * sheet clears the selection. The Google Maps ready callback is turned into a coroutine resume, so
 * loading code can suspend until the map exists. Coordinates come from AllCoordinatesFlow, which
 * turns every layout emission into one flat list of LatLng. The resolver-backed lambdas look up
 * services only when invoked. selectedRoute is shared state between marker selection and the
 * bottom-sheet callback.
 *
 * Bridges callback and blocking code with coroutines: a map-ready callback resumes a suspended
 * continuation with the map, and a list provider runs a suspending load on the calling thread.
 */
package com.allevan.maps.geomap.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.LayoutInflater
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.SphericalUtil
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.data.putContent
import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.metrics.Screen
import com.allevan.core.metrics.events.ScreenEvent
import com.allevan.core.metrics.service.MetricsService
import com.allevan.interfacekit.color.resolveColor
import com.allevan.interfacekit.common.interfaceKit
import com.allevan.interfacekit.common.setDebouncedClickListener
import com.allevan.interfacekit.filtering.FilteringHandler
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.imageservice.ImageService
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.layout.RedirectionHashHolder
import com.allevan.interfacekit.navigation.layout.layoutData
import com.allevan.interfacekit.navigation.route.Route
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.interfacekit.rootview.RootViewController
import com.allevan.interfacekit.ui.fragment.LayoutFragment
import com.allevan.interfacekit.ui.viewBinding
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.NavigationHandler
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.NavigationHandlerImpl
import com.allevan.kiba_maps.R
import com.allevan.kiba_maps.databinding.GeoMapFragmentBinding
import com.allevan.maps.colors.MapsColors
import com.allevan.maps.geomap.GeoMapLayoutData
import com.allevan.maps.geomap.GeoMapViewModel
import com.allevan.maps.geomap.data.MapData
import com.allevan.maps.locationdetail.LocationDetailFeature
import com.allevan.maps.locationdetail.ui.LocationDetailFragment
import com.allevan.maps.metrics.geoMap
import com.allevan.maps.textstyle.MapsTextStyles
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.inject
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.get
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.math.abs
import kotlin.math.log2
import kotlin.math.min
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import kotlin.jvm.internal.Ref.ObjectRef

/**
 * Uses the RedirectionHash passed in as both the fragment's constructor data and the key that
 * selects this screen's layout data from storage.
 */
class GeoMapFragment : LayoutFragment<RedirectionHash>, RedirectionHashHolder {

    constructor() : super(null)

    constructor(constructorData: RedirectionHash) : super(constructorData)

    override val binding: GeoMapFragmentBinding by viewBinding(GeoMapFragmentBinding::inflate)

    /**
     * The storage instance is the one registered under the name "LayoutDataLocalStorage";
     * layoutDataFlow reads the layout state from it.
     */
    private val layoutDataStorage: UrlSubstitutor by appInstance().inject<UrlSubstitutor>("LayoutDataLocalStorage")

    private lateinit var mapView: MapView

    /**
     * Maps each marker currently drawn to its feature, so taps and selection changes can find the
     * feature behind a marker and draw it again.
     */
    internal val markerFeatures = mutableMapOf<Marker, MapData.Feature>()

    /**
     * Set only when a feature is drawn as selected; unselectPins redraws it as unselected.
     */
    private var selectedMarker: Marker? = null
    private var selectedRoute: Route? = null

    private val routeNavigator: RouteNavigator by appInstance().inject<RouteNavigator>()
    internal val localizationService: LocalizationService by appInstance().inject<LocalizationService>()
    internal val metricsService: MetricsService by appInstance().inject<MetricsService>()

    /**
     * Built once on first use, and it emits every point of every feature each time the layout data
     * changes; getFeatureBounds takes only the first value.
     */
    private val currentPins: Flow<List<LatLng>> by lazy(AllCoordinatesFlowProvider())

    /**
     * When the sheet reaches the hidden state, however it got there, the selected pin goes back to
     * its normal style.
     */
    private val bottomSheetCallback = SelectionBottomSheetCallback()

    /**
     * A filter restored from saved state; when present, computeFilteringModes uses it in place of
     * the layout's default filter.
     */
    private var filteringInfo: FilteringInfo? = null

    /**
     * Holds the MapView bundle captured in onStop, or the one restored in onCreate. A non-null
     * value also stops setupMap from refitting the camera, so the restored camera position is
     * kept.
     */
    private var savedMapViewState: Bundle? = null

    /**
     * The view model factory receives computeFilteringModes, so the filter modes come from this
     * fragment's restored or layout data.
     */
    internal val viewModel: GeoMapViewModel by viewModels {
        GeoMapViewModel.Factory(::computeFilteringModes)
    }

    override val redirectionHash: RedirectionHash
        get() = layoutData

    override fun createNavigationControlsHandler(): NavigationHandler = NavigationHandlerImpl(
        this,
        binding.navigateBackButton,
        binding.navigateCloseButton,
        MapsColors.geoMap.navigationControls,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both keys are written in onSaveInstanceState; on a first launch savedInstanceState is
        // null and both fields stay null.
        savedMapViewState = savedInstanceState?.getBundle(SAVED_MAPVIEW_STATE_KEY)
        filteringInfo =
            savedInstanceState?.getString(SAVED_FILTERING_KEY)
                ?.let { encoded ->
                    val json = appInstance().get<Json>()
                    // The filter is decoded with the JSON serializer for a nullable FilteringInfo,
                    // matching the value serialize stored under the same key.
                    try {
                        json.decodeFromString(
                            json.serializersModule.serializer(typeOf<FilteringInfo?>()),
                            encoded,
                        ) as FilteringInfo?
                    } catch (exception: SerializationException) {
                        appInstance().logger.logError(
                            "String decoding of ${ContentConfiguration.javaClass} went wrong: ${exception.message}",
                        )
                        // A decoding failure is logged and then thrown again, so fragment creation
                        // fails instead of going on without the saved filter.
                        throw exception
                    }
                }
    }

    @SuppressLint("MissingPermission")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mapView = binding.mapview
        // The MapView must receive onCreate before any getMapAsync call; it receives the bundle
        // captured earlier, or null on a first start.
        mapView.onCreate(savedMapViewState)

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest runs the whole setup again each time a different layout value arrives
            // and cancels a run that is still suspended. Jobs that setupMap launches run in the
            // view scope and are not cancelled by this. flowOn moves only the upstream reading
            // onto the IO dispatcher.
            layoutDataFlow()
                .flowOn(Dispatchers.IO)
                .collectLatest {
                    setupBottomSheet()
                    setupFiltering()
                    setupSearchButton()
                    setupMap()
                    loadMapAsync()
                }
        }
    }

    override fun onResume() {
        super.onResume()
        mapView.onResume()
        // Uses the fragment's own scope and waits for the first layout value, so the screen event
        // carries that layout's metrics screen name.
        lifecycleScope.launch {
            metricsService.send(
                ScreenEvent(
                    Screen.geoMap(layoutDataFlow().first().metrics.screenName),
                ),
            )
        }
    }

    /**
     * The callback is tied to this fragment's lifecycle, so it stops receiving back presses once
     * the fragment is destroyed.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // add onBackPressed for bottom sheet
        RootViewController.backPressedDispatcher
            ?.addCallback(this) {
                // A back press first lowers the sheet one step: expanded goes to collapsed, and
                // collapsed or half-expanded goes to hidden.
                when (bottomSheetState()) {
                    BottomSheetBehavior.STATE_EXPANDED -> setBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED)
                    BottomSheetBehavior.STATE_COLLAPSED,
                    BottomSheetBehavior.STATE_HALF_EXPANDED,
                    -> setBottomSheetState(BottomSheetBehavior.STATE_HIDDEN)
                    else -> {
                        // In any other state, such as hidden, the callback turns itself off and
                        // sends the press on to the activity, which then performs normal back
                        // navigation and does not call this callback again.
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the bundle last captured in onStop, not a new one, because only onStop writes
        // savedMapViewState.
        outState.putBundle(SAVED_MAPVIEW_STATE_KEY, savedMapViewState)
        // The view model's current filter is saved so that onCreate can restore it into
        // filteringInfo.
        outState.putContent(SAVED_FILTERING_KEY, viewModel.filtering) // Save filter
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    // region Lifecycle

    override fun onStart() {
        super.onStart()
        mapView.onStart()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each MapView lifecycle call here mirrors the fragment's own call, as MapView needs.
        mapView.onDestroy()
    }

    override fun onStop() {
        super.onStop()
        mapView.onStop()
        // Captures the map's state on every stop; onSaveInstanceState and setupMap both read this
        // snapshot.
        val mapViewSavedState = Bundle()
        mapView.onSaveInstanceState(mapViewSavedState)
        savedMapViewState = mapViewSavedState
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    /**
     * Decodes a JSON redirection hash, and on failure logs the error and throws it again, as
     * onCreate does for the filter.
     */
    override fun decodeLayoutData(encodedData: String): RedirectionHash {
        val json = appInstance().get<Json>()
        return try {
            json.decodeFromString(
                json.serializersModule.serializer(typeOf<RedirectionHash>()),
                encodedData,
            ) as RedirectionHash
        } catch (exception: SerializationException) {
            appInstance().logger.logError(
                "String decoding of ${ContentConfiguration.javaClass} went wrong: ${exception.message}",
            )
            throw exception
        }
    }

    // endregion

    // region Map setup

    @SuppressLint("MissingPermission")
    private fun loadMapAsync() {
        // Runs once the map is ready; the location layer is turned on only after the view model
        // confirms the permission.
        mapView.getMapAsync { googleMap ->
            viewLifecycleOwner.lifecycleScope.launch {
                if (viewModel.hasLocationPermission()) {
                    googleMap.isMyLocationEnabled = true
                }
                // Called after the location layer may have been turned on, because
                // adaptCameraToPins later includes the user's position only when
                // isMyLocationEnabled is true.
                setupMyCurrentLocationButton()
            }
        }
    }

    /**
     * Styles the sheet and sets its behaviour, then hides it unless the layout names a preselected
     * identifier that belongs to one of the map features.
     */
    internal suspend fun setupBottomSheet() {
        with(binding.bottomSheet) {
            val colors = MapsColors.bottomSheet
            bottomSheetLayout.backgroundTintList = ColorStateList.valueOf(colors.backgroundColor)
            handle.setColorFilter(colors.handle.colorInt)

            BottomSheetBehavior.from(bottomSheetLayout).apply {
                isHideable = true
                // Peek height is a quarter of the full display height from the system resources,
                // for example 600 px on a 2400 px tall screen.
                peekHeight = (Resources.getSystem().displayMetrics.heightPixels * 0.25).toInt()
                isFitToContents = false
                halfExpandedRatio = 0.65f
                addBottomSheetCallback(bottomSheetCallback)
            }
        }

        // The sheet stays visible only when some feature has the identifier the layout preselects;
        // openPreselectedLocation then fills it in.
        val data = layoutDataFlow().first()

        if (data.identifier != null) {
            var found = false
            for (feature in data.mapData.features) {
                if (feature.properties.identifier == data.identifier) {
                    found = true
                }
            }
            if (!found) {
                setBottomSheetExpanded(false)
            }
        } else {
            setBottomSheetExpanded(false)
        }
    }

    /**
     * The search button is styled and shown only when the layout has a search config. A tap opens
     * the search route, and it does nothing if that route is null.
     */
    internal suspend fun setupSearchButton() {
        layoutDataFlow().first().search?.also { search ->
            val style = MapsColors.geoMap.searchButton
            with(binding.searchButton) {
                backgroundTintList = ColorStateList.valueOf(style.backgroundColor)
                iconTint = ColorStateList.valueOf(style.iconColor)
                elevation = style.elevation

                setDebouncedClickListener {
                    search.route?.also { route ->
                        routeNavigator.navigate(route, this@GeoMapFragment)
                    }
                }
                isVisible = true
            }
        }
    }

    /**
     * The layout flag alone decides whether the button is visible, whatever the location
     * permission.
     */
    internal suspend fun setupMyCurrentLocationButton() {
        binding.myCurrentLocationButton.isVisible =
            layoutDataFlow().first().showLocationButton
        if (layoutDataFlow().first().showLocationButton) {
            val style = MapsColors.geoMap.myLocationButton
            binding.myCurrentLocationButton.apply {
                backgroundTintList = ColorStateList.valueOf(style.backgroundColor)
                iconTint = ColorStateList.valueOf(style.iconColor)
                elevation = style.elevation

                // A tap asks for the location permission if the location layer is off, then fits the
                // camera to the pins and, when possible, to the user's position.
                setDebouncedClickListener {
                    viewLifecycleOwner.lifecycleScope.launch {
                        LocationPermissionCoroutine(awaitMap(), this@GeoMapFragment)()
                    }
                }
            }
        }
    }

    /**
     * The filtering bar is set up only when the layout defines a filter; otherwise it keeps its
     * visibility from the layout file.
     */
    internal suspend fun setupFiltering() {
        if (layoutDataFlow().first().filtering != null) {
            with(binding.filteringBar) {
                isVisible = true
                setup(
                    MapsColors.geoMap.filteringBar,
                    MapsTextStyles.geoMap.filteringBar,
                    true,
                    viewLifecycleOwner.lifecycleScope,
                )
            }
            // The filters show at once; each pins emission updates them again (MapPinsEmitter).
            updateFilteringBar()
        }
    }

    /** Shows the view model's filters, with the current selection, in the filtering bar. */
    internal suspend fun updateFilteringBar() {
        binding.filteringBar.update(viewModel.createFilteringBar(this, layoutDataFlow().first().metrics.screenName))
    }

    @SuppressLint("all")
    internal fun setupMap(): Job =
        viewLifecycleOwner.lifecycleScope.launch {
            // getMapAsync delivers the map through a callback, and suspendCoroutine turns that
            // into a value this coroutine can await. The same pattern is used wherever the map is
            // needed.
            val googleMap = awaitMap()

            googleMap.uiSettings.isMyLocationButtonEnabled = false
            googleMap.uiSettings.isMapToolbarEnabled = false
            googleMap.isBuildingsEnabled = false

            // If any feature is a polygon, the map uses the project style, because polygon
            // features get image overlays.
            val isMapProjectType =
                layoutDataFlow().first().mapData.features.any { it.geometry.type == MapData.Type.Polygon }

            googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    requireContext(),
                    if (isMapProjectType) {
                        R.raw.kiba_map_style_with_projects
                    } else {
                        R.raw.kiba_map_style
                    },
                ),
            )

            // Fit the camera only on a fresh start; with a saved bundle the MapView has already
            // restored its camera.
            if (savedMapViewState == null) {
                adaptCameraToPins(false)
            }

            if (viewModel.hasLocationPermission()) {
                googleMap.isMyLocationEnabled = true
            }

            // A tap on empty map space removes the selection and hides the sheet.
            googleMap.setOnMapClickListener {
                viewLifecycleOwner.lifecycleScope.launch {
                    unselectPins()
                    setBottomSheetExpanded(false)
                }
            }
            // Marker taps go to MarkerClickListener, which looks up the feature in markerFeatures.
            googleMap.setOnMarkerClickListener(MarkerClickListener())

            // Keep the camera inside the area of the pins.
            googleMap.setupBounds(getFeatureBounds())

            // Returns at once with a launched job, so the later overlay steps do not wait for the
            // pins to be drawn.
            collectMapPins()

            addBackgroundOverlayToMap(googleMap)
            addImageOverlaysToMap(googleMap)
            openPreselectedLocation()
        }

    /**
     * With no pins the bounds are null and the camera stays unrestricted. Otherwise the target is
     * kept inside the bounds, and the minimum zoom stops the view from zooming out past the level
     * where the bounds fill the screen.
     */
    private fun GoogleMap.setupBounds(bounds: LatLngBounds?) {
        if (bounds != null) {
            setLatLngBoundsForCameraTarget(bounds)
            calculateZoomLevel(bounds)?.also { setMinZoomPreference(it) }
        }
    }

    /**
     * Moves the camera at once, without animation, and keeps the current zoom.
     */
    private fun moveMapTo(latLng: LatLng): Job =
        viewLifecycleOwner.lifecycleScope.launch {
            awaitMap()
                .moveCamera(CameraUpdateFactory.newLatLng(latLng))
        }

    /**
     * Redraws the last selected marker as unselected. If that marker is no longer in
     * markerFeatures, changeMarker draws nothing.
     */
    private suspend fun unselectPins() {
        // The map is awaited only when there is a marker to redraw.
        selectedMarker?.changeMarker(awaitMap(), false)
    }

    /**
     * Clears the old selection, then finds the marker whose feature equals the given one and
     * redraws it as selected. If no marker matches, nothing is selected.
     */
    private suspend fun selectPin(feature: MapData.Feature) {
        selectedMarker
            ?.changeMarker(awaitMap(), false)
        markerFeatures.keys
            .firstOrNull { markerFeatures[it] == feature }
            ?.changeMarker(awaitMap(), true)
    }

    /**
     * The marker is removed from the map and from markerFeatures before it is drawn again.
     * drawFeatureOverlay adds the new marker to the map and records it.
     */
    private suspend fun Marker.changeMarker(
        googleMap: GoogleMap,
        selected: Boolean,
    ) {
        remove()
        markerFeatures.remove(this)?.also {
            drawFeatureOverlay(
                googleMap = googleMap,
                feature = it,
                isSelected = selected,
            )
        }
    }

    /**
     * Gives one DEFAULT mode when a restored filter or a layout filter exists, and an empty map
     * otherwise.
     */
    internal suspend fun computeFilteringModes(): Map<FilteringHandler.Mode, FilteringInfo> {
        val modes = mutableMapOf<FilteringHandler.Mode, FilteringInfo>()
        (filteringInfo ?: layoutDataFlow().first().filtering)
            ?.also { modes[FilteringHandler.Mode.DEFAULT] = it }
        return modes
    }

    // endregion

    // region Map logic

    /**
     * Draws the pins that the view model emits for the current map data.
     */
    private fun collectMapPins(): Job =
        viewLifecycleOwner.lifecycleScope.launch {
            val googleMap = awaitMap()

            // Each list the view model emits replaces the pins drawn before, so a filter hides the
            // pins that it leaves out.
            viewModel
                .pins(layoutDataFlow().first().mapData)
                .collect(MapPinsEmitter(this@GeoMapFragment, googleMap))
        }

    /**
     * Replaces the [Marker] of a feature on the map with one drawn from its style.
     *
     * @param googleMap The [GoogleMap] to add the marker to.
     * @param feature The [MapData.Feature] to draw.
     * @param isSelected `true` if the feature is selected, false otherwise.
     */
    internal suspend fun drawFeatureOverlay(
        googleMap: GoogleMap,
        feature: MapData.Feature,
        isSelected: Boolean,
    ) {
        val style = feature.properties.style

        // The image service can emit more than once for the same image, and each drawable builds a
        // new icon and marker for the feature.
        appInstance().get<ImageService>().load(style?.image, false)
            .collect { drawable ->
                MarkerOptions()
                    .icon(
                        PinIcons.createPinMarker(
                            requireContext(),
                            style,
                            drawable,
                            isSelected,
                        ),
                    )
                    .position(feature.geometry.center)
                    .let {
                        // Markers already recorded for this feature, compared with ==, are taken
                        // off the map before the new one is added, so a later emission replaces
                        // the earlier pin.
                        val existingMarker = markerFeatures.keys.filter { markerFeatures[it] == feature }

                        existingMarker.forEach(Marker::remove)

                        val marker = googleMap.addMarker(it)

                        if (marker != null) {
                            // addMarker can return null, in which case nothing is recorded and the
                            // selection stays unchanged.
                            markerFeatures[marker] = feature

                            if (isSelected) {
                                selectedMarker = marker
                            }
                        }
                    }
            }
    }

    /**
     * Covers the whole map with a [GroundOverlay] in the background colour of the layout, if it has one.
     *
     * @param map The [GoogleMap] to add the overlay to.
     */
    private suspend fun addBackgroundOverlayToMap(map: GoogleMap): GroundOverlay? {
        val backgroundColor = layoutDataFlow().first().backgroundColor
        return backgroundColor?.let {
            // Turning off the base map tiles makes the colour overlay the only background.
            map.mapType = GoogleMap.MAP_TYPE_NONE

            // A 1×1 bitmap of the colour is stretched over the bounds, which is enough for a flat
            // fill.
            val drawable = ColorDrawable(it.resolveColor())
            val overlayBound =
                LatLngBounds.Builder()
                    .include(LatLng(-90.0, -180.0))
                    .include(LatLng(90.0, 180.0))
                    .include(LatLng(0.0, 0.0))

            // A z-index of -1 keeps this fill beneath the image overlays, which use the default
            // z-index of 0.
            val background =
                GroundOverlayOptions()
                    .image(BitmapDescriptorFactory.fromBitmap(drawable.toBitmap(1, 1)))
                    .positionFromBounds(overlayBound.build())
                    .zIndex(-1.0f)

            map.addGroundOverlay(background)
        }
    }

    /**
     * Draws the image of every polygon feature over its area, rotated along its first edge.
     *
     * @param map The [GoogleMap] to add the overlays to.
     */
    private fun addImageOverlaysToMap(map: GoogleMap): Job =
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher because images are loaded one after another. Features with
            // no image, an image that is not a bitmap, or fewer than two points are skipped.
            for (feature in layoutDataFlow().first().mapData.features.filter { it.geometry.type == MapData.Type.Polygon }) {
                val drawable =
                    appInstance().get<ImageService>().load(
                        feature.properties.image,
                        false,
                    ).first() ?: continue
                if (drawable !is BitmapDrawable) {
                    continue
                }

                if (feature.geometry.points.size < 2) {
                    continue
                }

                val angle =
                    SphericalUtil.computeHeading(
                        feature.geometry.points[0],
                        feature.geometry.points[1],
                    )
                val rotatedBitmap = drawable.bitmap.rotate(angle.toFloat())

                // The overlay covers the smallest box that holds all polygon points, and the
                // rotated image is stretched over it.
                val overlayBound =
                    LatLngBounds.builder().apply {
                        feature.geometry.points.forEach { include(it) }
                    }

                // Ground overlays are added on the main thread.
                withContext(Dispatchers.Main) {
                    map.addGroundOverlay(
                        GroundOverlayOptions()
                            .image(BitmapDescriptorFactory.fromBitmap(rotatedBitmap))
                            .positionFromBounds(overlayBound.build()),
                    )
                }
            }
        }

    /**
     * Moves and scales the map to position all pins in a way that they fit the window,
     * including the user's location when [toSearchUser] is set and it is known.
     */
    internal suspend fun adaptCameraToPins(toSearchUser: Boolean) {
        // Three cases use only the pin bounds: when the caller does not ask for the user, when the
        // location layer is off, or when the location is unknown. With no pins at all, the camera
        // does not move.
        val googleMap = awaitMap()

        val featureBounds = getFeatureBounds()
        val bounds =
            if (featureBounds == null) {
                null
            } else if (!toSearchUser || !googleMap.isMyLocationEnabled) {
                featureBounds
            } else {
                val location = viewModel.userLocation().first()
                if (location == null) {
                    featureBounds
                } else {
                    val userLatLng = LatLng(location.latitude, location.longitude)
                    // The user is neither in the visible region nor in the area of the pins
                    if (!googleMap.projection.visibleRegion.latLngBounds.contains(userLatLng) &&
                        !featureBounds.contains(userLatLng)
                    ) {
                        // When the user is outside both the current view and the pin area, an
                        // alert is shown and the camera stays where it is.
                        routeNavigator.showAlert(
                            localizationService.localize("maps.geoMap.out_of_bounds.title"),
                            localizationService.localize("maps.geoMap.out_of_bounds.message"),
                        )
                        return
                    }
                    // Otherwise the bounds are rebuilt around the pins plus the user's point.
                    getFeatureBounds(userLatLng) ?: featureBounds
                }
            }

        bounds?.also {
            // The padding is 20% of the screen width, for example 216 px on a 1080 px wide screen.
            googleMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    it,
                    (resources.displayMetrics.widthPixels * 0.20).toInt(),
                ),
            )
            // zoomTo sets an absolute zoom, so this step replaces the zoom that newLatLngBounds
            // chose: the level at which the bounds fill the screen, zoomed out by a tenth of the
            // scale so that a margin stays around them. For example, 12.19 becomes about 12.05.
            calculateZoomLevel(it)?.also { minZoomLevel ->
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(minZoomLevel - log2(1.1f))) // padding
            }
        }
    }

    /**
     * Builds a box in degrees around the centre of the points. Its half-size is 1.5 times the
     * largest distance from the centre, so all points fit with a margin. Returns null when there
     * are no pins.
     */
    private suspend fun getFeatureBounds(userPoint: LatLng? = null): LatLngBounds? {
        val latLngList =
            if (userPoint != null) {
                currentPins.first() + userPoint
            } else {
                currentPins.first()
            }

        if (latLngList.isEmpty()) {
            return null
        }

        // For one point, the centre is the point itself and the half-size is 1.0 × 1.5 = 1.5
        // degrees. For example, a pin at (45, 7) gives bounds from (43.5, 5.5) to (46.5, 8.5).
        val center =
            if (latLngList.size == 1) {
                latLngList[0]
            } else {
                computeBounds(latLngList).center
            }

        // For several points, a farthest point 2224 m from the centre gives about 0.02 degrees,
        // and with the 1.5 factor a half-size of 0.03.
        val maxDistance =
            if (latLngList.size == 1) {
                1.0
            } else {
                latLngList.maxOf { calculateDistance(it, center) }
            } * 1.5

        // The same half-size is used for latitude and longitude, so the box is square in degrees.
        return LatLngBounds(
            LatLng(
                center.latitude - maxDistance,
                center.longitude - maxDistance,
            ),
            LatLng(
                center.latitude + maxDistance,
                center.longitude + maxDistance,
            ),
        )
    }

    /**
     * Location.distanceBetween writes the distance in metres into results[0]; the bearings it also
     * writes are not used.
     */
    private fun calculateDistance(point1: LatLng, point2: LatLng): Double {
        val results = FloatArray(3)
        Location.distanceBetween(point1.latitude, point1.longitude, point2.latitude, point2.longitude, results)
        // Metres to degrees of arc on the Earth's surface
        return results[0].toDouble() / 111195
    }

    /**
     * Builds the smallest bounds holding every coordinate; getFeatureBounds uses only its centre.
     */
    private fun computeBounds(allCoordinates: List<LatLng>): LatLngBounds {
        val latLngBoundsBuilder = LatLngBounds.builder()
        for (latLng in allCoordinates) {
            latLngBoundsBuilder.include(latLng)
        }
        return latLngBoundsBuilder.build()
    }

    // Zoom level at which the bounds fill the screen, for map tiles of 256 dp
    private fun calculateZoomLevel(bounds: LatLngBounds): Float? =
        context?.let { context ->
            val density = context.resources.displayMetrics.density
            val screenHeight = context.resources.displayMetrics.heightPixels / density
            // The latitude span fills the height: for example, a 0.06° latitude span on an 800 dp
            // tall screen gives log2(180 / 0.06 × 800 / 256) ≈ 13.19.
            val zoomHeight =
                log2(180.0 / (bounds.northeast.latitude - bounds.southwest.latitude) * screenHeight / 256).toFloat()
            val screenWidth = context.resources.displayMetrics.widthPixels / density
            // The longitude span fills the width, and the smaller of the two levels is returned. A
            // 0.06° longitude span on a 400 dp wide screen gives about 13.19. If the fragment is
            // detached and has no context, the result is null.
            min(
                zoomHeight,
                log2(360.0 / abs(bounds.northeast.longitude - bounds.southwest.longitude) * screenWidth / 256).toFloat(),
            )
        }

    // endregion

    // region BottomSheet

    private fun setBottomSheetExpanded(expand: Boolean) {
        // Posted to the root view so the change runs on a later main-thread pass. It is skipped if
        // the fragment's lifecycle is then below CREATED.
        binding.root.post {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                setBottomSheetState(
                    if (expand) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_HIDDEN,
                )
            }
        }
    }

    /**
     * Redraws the selection first, then remembers the route. A Present or Push route whose info id
     * is the location-detail feature is shown as a child fragment in the sheet; any other route is
     * opened by the navigator.
     */
    internal fun onPinTap(feature: MapData.Feature): Job =
        viewLifecycleOwner.lifecycleScope.launch {
            unselectPins()
            selectPin(feature)

            val route = feature.properties.route
            selectedRoute = route

            val fragment =
                when (route) {
                    is Route.Present -> route.info
                    is Route.Push -> route.info
                    else -> null
                }?.takeIf { it.id == LocationDetailFeature.id }
                    ?.let { viewModel.pinFragment(it) }

            // A LocationDetailFragment gets the layout's location-detail config before it is
            // placed in the container.
            if (fragment != null) {
                if (fragment is LocationDetailFragment) {
                    fragment.update(layoutDataFlow().first().locationDetail)
                }
                childFragmentManager.beginTransaction().replace(
                    R.id.rootFragmentContainer,
                    fragment,
                ).commit()
            } else if (route != null) {
                routeNavigator.navigate(route, this@GeoMapFragment)
            }
            // Here "expanded" means the collapsed peek state. The sheet shows whenever the feature
            // has a route and hides when it has none.
            setBottomSheetExpanded(route != null)
        }

    /**
     * Does nothing when the layout names no identifier or an empty one. Otherwise it uses the
     * first feature whose identifier matches.
     */
    private suspend fun openPreselectedLocation() {
        if (layoutDataFlow().first().identifier.isNullOrEmpty()) {
            return
        }

        layoutDataFlow().first().mapData.features
            .firstOrNull { it.properties.identifier == layoutDataFlow().first().identifier }
            ?.also { feature ->
                if (feature.properties.route != null) {
                    onPinTap(feature)
                }
                // The camera moves to the feature only for point geometry; other geometries keep
                // the current camera.
                if (feature.geometry.type == MapData.Type.Point) {
                    moveMapTo(feature.geometry.center)
                }
            }
    }

    /**
     * Both helpers look up the BottomSheetBehavior of the sheet layout each time instead of
     * keeping a reference.
     */
    private fun bottomSheetState() = BottomSheetBehavior.from(binding.bottomSheet.bottomSheetLayout).state

    private fun setBottomSheetState(state: Int) {
        BottomSheetBehavior.from(binding.bottomSheet.bottomSheetLayout).state = state
    }

    // endregion

    internal fun layoutDataFlow(): Flow<GeoMapLayoutData> =
        layoutDataStorage.projectStorage
            .interfaceKit()
            .layoutData()
            .geoMap()
            .data
            .observe()
            .mapNotNull { it[layoutData] }
            .distinctUntilChanged()

    /** The map, once it is ready. */
    private suspend fun awaitMap(): GoogleMap = suspendCoroutine { continuation -> mapView.getMapAsync(MapReadyCallback(continuation)) }


    /**
     * Adds the bitmap as a ground overlay covering the bounds collected so far.
     *
     * @param bitmap the bitmap of the image to add as overlay.
     * @param bounds the builder holding the image bounds.
     */
    private fun addImageOverlay(map: GoogleMap, bitmap: Bitmap, bounds: ObjectRef<LatLngBounds.Builder>) {
        val bitmapDescriptor: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        // bounds.element must have had at least one point included, because
        // LatLngBounds.Builder.build() throws IllegalStateException on an empty builder; the image
        // is then stretched to the resulting rectangle.
        map.addGroundOverlay(
            GroundOverlayOptions()
                .image(bitmapDescriptor)
                .positionFromBounds(bounds.element.build()),
        )
    }

    /**
     * Per the Google Maps contract, returning true consumes the tap so the default info window and
     * camera move are skipped, while false lets them happen.
     */
    private inner class MarkerClickListener : GoogleMap.OnMarkerClickListener {

        /**
         * The runBlocking block yields Boolean?, where null means the marker has no known feature;
         * the trailing elvis turns that into false, so unknown markers keep the default map
         * behaviour and known ones always return true. The calling thread waits until the block
         * finishes.
         */
        override fun onMarkerClick(marker: Marker): Boolean = runBlocking {
            // the feature behind the marker
            val feature = markerFeatures[marker] ?: return@runBlocking null // do nothing if feature not found
            // A null analytics value selects the untracked path below; otherwise the click is
            // tracked first.
            val analyticsData = feature.properties.analytics
            // without analytics data the feature is shown without being tracked
            if (analyticsData == null) {
                onPinTap(feature)
                return@runBlocking true
            }
            // log the click to the metrics service
            metricsService.send(
                MapItemMetrics(
                    itemId = analyticsData.id,
                    itemName = analyticsData.title.toString(),
                    screenName = layoutDataFlow().first().metrics.screenName,
                ),
            )
            // The feature is shown only after track returns, and the page title came from the
            // first value of layoutDataFlow, which suspends until that flow has emitted; if either
            // call throws, nothing is shown.
            onPinTap(feature)
            true
        } ?: false
    }

    /**
     * Holds one search entry and navigates to its route, passing this fragment as the navigation
     * origin.
     */
    private inner class RouteClickListener(
        private val search: GeoMapLayoutData.Search,
    ) : (View) -> Unit {

        override fun invoke(view: View) {
            routeNavigator.navigate(search.route, this@GeoMapFragment)
        }
    }

    /**
     * A [OnMapReadyCallback] implementation that's backed by a [Continuation].
     *
     * The continuation is resumed with the map once it is ready.
     */
    private class MapReadyCallback(
        private val continuation: Continuation<GoogleMap>,
    ) : OnMapReadyCallback {

        /**
         * A Kotlin continuation may be resumed only once, so each instance should serve a single
         * map request.
         */
        override fun onMapReady(map: GoogleMap) {
            continuation.resume(map)
        }

    }

    /**
     * Uses the inflate overload without a parent, so the binding's root is not attached to any
     * container.
     */
    private object GeoMapBindingInflater : (LayoutInflater) -> GeoMapFragmentBinding {

        override fun invoke(inflater: LayoutInflater): GeoMapFragmentBinding {
            return GeoMapFragmentBinding.inflate(inflater)
        }

    }

    private inner class ButtonClickListener : (View) -> Unit {

        override fun invoke(button: View) {
            // Each click starts another asynchronous map load.
            loadMapAsync()
        }
    }

    /**
     * Listens to the bottom sheet's state: once it gets hidden while a selection exists,
     * the selection is cleared and the pins are unselected.
     */
    private inner class SelectionBottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {

        /**
         * Slide progress is ignored; only final states matter.
         */
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        /**
         * Three guards must all pass in order: the sheet is hidden, a route is selected, and the
         * fragment is added.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState != BottomSheetBehavior.STATE_HIDDEN) {
                // only act when it has been hidden
                return
            }

            if (selectedRoute == null) {
                // only act when a selection has been done
                return
            }
            if (!isAdded) {
                return
            }

            // reset first...
            selectedRoute = null
            // ...then unselect each pin
            viewLifecycleOwner.lifecycleScope.launch {
                // selectedRoute was cleared before this launch, so a second hidden event arriving
                // before the coroutine runs stops at the null check and launches no second
                // unselect; the view lifecycle scope cancels the work if the view is destroyed
                // first.
                unselectPins()
            }
        }
    }

    private inner class AllCoordinatesFlowProvider() : () -> Flow<List<LatLng>> {

        override fun invoke(): Flow<List<LatLng>> {
            // Returns a new cold flow on each call; nothing runs until it is collected.
            return AllCoordinatesFlow(layoutDataFlow())
        }

    }

    private class AllCoordinatesFlow(
        private val source: Flow<GeoMapLayoutData>,
    ) : Flow<List<LatLng>> {

        /**
         * Each collection subscribes to source again and emits one coordinate list per layout
         * value, in the same order.
         */
        override suspend fun collect(collector: FlowCollector<List<LatLng>>) {
            source.collect(
                AllCoordinatesEmitter(
                    collector = collector,
                ),
            )
        }

    }

    private class AllCoordinatesEmitter(
        private val collector: FlowCollector<List<LatLng>>,
    ) : FlowCollector<GeoMapLayoutData> {

        /**
         * Point features add their single point and every other geometry adds its coordinates list
         * in order; for example, one Point plus a line with two vertices gives three LatLng
         * values.
         */
        override suspend fun emit(layoutData: GeoMapLayoutData) {
            val coordinates = mutableListOf<LatLng>()

            layoutData.mapData.features.forEach {
                coordinates.addAll(
                    when (it.geometry.type) {
                        MapData.Type.Point -> {
                            listOf(
                                it.geometry.center,
                            )
                        }
                        else -> {
                            it.geometry.points
                        }
                    },
                )
            }

            // An empty feature list still emits an empty list, so collectors always get a value
            // for each layout emission.
            collector.emit(coordinates)
        }

    }

    /**
     * Each invoke asks the resolver again with the stored qualifier and arguments, and
     * requireInstance turns the lookup result into a non-null service; this class keeps no cached
     * instance.
     */
    private class LocalizationServiceProvider(
        private val resolver: Resolver,
        private val qualifier: Any?,
        private val parameters: Array<Any?>,
    ) : () -> LocalizationService {

        override fun invoke(): LocalizationService {
            return requireInstance(
                resolver.resolve(
                    LocalizationService::class,
                    qualifier,
                    Parameters(*parameters),
                ),
            )
        }

    }

    /**
     * Calling this lambda resolves a RouteNavigator every time; it does not memoize despite its
     * name.
     */
    private class RouteNavigatorLazy(
        private val resolver: Resolver,
        private val qualifier: Any?,
        private val parameters: Array<Any?>,
    ) : () -> RouteNavigator {

        override fun invoke(): RouteNavigator {
            return requireInstance(
                resolver.resolve(
                    RouteNavigator::class,
                    qualifier,
                    Parameters(*parameters),
                ),
            )
        }

    }

    /**
     * Resolves LocalizationService with the same steps as LocalizationServiceProvider, per
     * invocation.
     */
    private class LocalizationServiceFactory(
        private val resolver: Resolver,
        private val qualifier: Any?,
        private val parameters: Array<Any?>,
    ) : () -> LocalizationService {

        override fun invoke(): LocalizationService {
            return requireInstance(
                resolver.resolve(
                    LocalizationService::class,
                    qualifier,
                    Parameters(*parameters),
                ),
            )
        }

    }

    /**
     * Resolves RouteNavigator on every call using the stored qualifier and parameters.
     */
    private class RouteNavigatorProvider(
        private val resolver: Resolver,
        private val qualifier: Any?,
        private val parameters: Array<Any?>,
    ) : () -> RouteNavigator {

        override fun invoke(): RouteNavigator {
            return requireInstance(
                resolver.resolve(
                    RouteNavigator::class,
                    qualifier,
                    Parameters(*parameters),
                ),
            )
        }

    }

    /**
     * Despite its name, this resolves a UrlSubstitutor, anew on every invocation.
     */
    private class LocalStorageFactory(
        private val resolver: Resolver,
        private val qualifier: Any?,
        private val parameters: Array<Any?>,
    ) : () -> UrlSubstitutor {

        override fun invoke(): UrlSubstitutor {
            return requireInstance(
                resolver.resolve(
                    UrlSubstitutor::class,
                    qualifier,
                    Parameters(*parameters),
                ),
            )
        }

    }

    /**
     * Resolves MetricsService per call, the service used for marker click tracking above.
     */
    private class MetricsServiceProvider(
        private val resolver: Resolver,
        private val qualifier: Any?,
        private val parameters: Array<Any?>,
    ) : () -> MetricsService {

        override fun invoke(): MetricsService {
            return requireInstance(
                resolver.resolve(
                    MetricsService::class,
                    qualifier,
                    Parameters(*parameters),
                ),
            )
        }

    }

    /**
     * Resolves UrlSubstitutor on each invocation, like LocalStorageFactory.
     */
    private class LocalStorageProvider(
        private val resolver: Resolver,
        private val qualifier: Any?,
        private val parameters: Array<Any?>,
    ) : () -> UrlSubstitutor {

        override fun invoke(): UrlSubstitutor {
            return requireInstance(
                resolver.resolve(
                    UrlSubstitutor::class,
                    qualifier,
                    Parameters(*parameters),
                ),
            )
        }

    }

    private suspend fun setupMapCoroutine() {
        unselectPins()
        setBottomSheetExpanded(expand = false)
    }

    private inner class BlockingListProvider : () -> List<Any> {
        /**
         * runBlocking blocks whichever thread invokes the provider until the load returns.
         */
        override fun invoke(): List<Any> = runBlocking { FilteringModesLoadCoroutine(this@GeoMapFragment)() }
    }

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    private companion object {
        private const val SAVED_MAPVIEW_STATE_KEY = "savedMapviewStateKey"
        private const val SAVED_FILTERING_KEY = "SAVED_FILTERING_KEY"
    }
}

/** A copy of this bitmap turned by [degrees]. */
private fun Bitmap.rotate(degrees: Float): Bitmap =
    Bitmap.createBitmap(this, 0, 0, width, height, Matrix().apply { postRotate(degrees) }, true)
