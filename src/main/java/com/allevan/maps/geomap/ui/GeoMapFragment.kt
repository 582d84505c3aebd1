/*
 * Shows a Google map built from a flow of layout data and reacts to the user: marker taps are
 * tracked and show their feature, a search button navigates to its route, and hiding the bottom
 * sheet clears the selection. The Google Maps ready callback is turned into a coroutine resume, so
 * loading code can suspend until the map exists. Coordinates come from AllCoordinatesFlow, which
 * turns every layout emission into one flat list of LatLng. The resolver-backed lambdas look up
 * services only when invoked. selectedRoute is shared state between marker selection and the
 * bottom-sheet callback.
 */
package com.allevan.maps.geomap.ui

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.core.metrics.service.MetricsService
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.kiba_maps.databinding.GeoMapFragmentBinding
import com.allevan.maps.geomap.GeoMapLayoutData
import com.allevan.maps.geomap.data.MapData
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.Resolver
import com.allevan.toolkit.di.resolver.requireInstance
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref.ObjectRef

class GeoMapFragment : Fragment() {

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
                showFeature(feature)
                return@runBlocking true
            }
            // log the click to the metrics service
            metricsService.track(
                MapItemMetrics(
                    itemId = analyticsData.id,
                    itemTitle = analyticsData.title.toString(),
                    pageTitle = layoutData.first().analytics.screenName,
                ),
            )
            // The feature is shown only after track returns, and the page title came from the
            // first value of layoutData, which suspends until that flow has emitted; if either
            // call throws, nothing is shown.
            showFeature(feature)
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
         * Three guards must all pass in order: the sheet is hidden, a route is selected, and E0()
         * returns true.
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
            if (!E0()) {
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
            return AllCoordinatesFlow(layoutData)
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
                        MapData.GeometryType.Point -> {
                            listOf(
                                it.geometry.point,
                            )
                        }
                        else -> {
                            it.geometry.coordinates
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
     * requireResolved turns the lookup result into a non-null service; this class keeps no cached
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

}
