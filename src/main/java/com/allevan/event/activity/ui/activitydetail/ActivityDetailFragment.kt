/*
 * Shows the detail page for one activity. Its layout data is passed to the constructor or decoded
 * from a JSON string. After showing a loading indicator, it collects the activity's detail view
 * data from ActivityViewModel and rebuilds the header, favorite icon, optional widget collection
 * and schedule list on each emission. The schedule appears as one bound item view for a single
 * entry, as a list under a shared stage header when every entry has the same stage name, or as a
 * plain list otherwise. Navigator and LinksResolver turn link ids into routes for stage and
 * schedule-item taps, and every resume tracks a screen event with the activity id and name.
 */
package com.allevan.event.activity.ui.activitydetail

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.metrics.Screen
import com.allevan.core.metrics.events.ScreenEvent
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.labels.itemId
import com.allevan.core.metrics.labels.itemName
import com.allevan.core.services.Services
import com.allevan.event.activity.ActivityDetailLayoutData
import com.allevan.event.activity.ui.FavoriteAddedEvent
import com.allevan.event.activity.ui.FavoriteRemovedEvent
import com.allevan.event.activity.ui.viewdata.DetailViewData
import com.allevan.event.activity.viewmodel.ActivityViewModel
import com.allevan.event.colors.EventColors
import com.allevan.event.metrics.screen
import com.allevan.event.scheduleItem.ui.ScheduleItemViewData
import com.allevan.event.scheduleItem.ui.ScheduleItemViewBinder
import com.allevan.interfacekit.common.setDebouncedClickListener
import com.allevan.interfacekit.links.resolver.LinksResolver
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.interfacekit.ui.ViewModelFactory
import com.allevan.interfacekit.ui.loadImage
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class ActivityDetailFragment : com.allevan.event.activity.ui.ActivityDetailFragment<ActivityDetailLayoutData> {

    constructor() : super(null)

    /**
     * Hands already-built layout data straight to the base class, so no decoding step is involved.
     */
    constructor(layoutData: ActivityDetailLayoutData) : super(layoutData)

    /**
     * The view model comes from a ViewModelFactory resolved from the app container on first access.
     */
    private val viewModel: ActivityViewModel by viewModels {
        requireInstance(
            appInstance().resolve(ViewModelFactory::class, Unit, Parameters()),
        )
    }

    /**
     * appInstance() is read when the fragment is constructed, but the Navigator itself is resolved
     * only on first use, which is the first stage-pin or schedule-item tap.
     */
    private val navigator: RouteNavigator by appInstance().let { resolver ->
        lazy {
            requireInstance(resolver.resolve(RouteNavigator::class, Unit, Parameters()))
        }
    }

    /**
     * Resolved lazily like navigator, on the first stage-pin or schedule-item tap.
     */
    private val linksResolver: LinksResolver by appInstance().let { resolver ->
        lazy {
            requireInstance(resolver.resolve(LinksResolver::class, Unit, Parameters()))
        }
    }

    /**
     * Assigned in onViewCreated before the detail flow is collected; setupDetailView depends on
     * that order, and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var scheduleAdapter: ScheduleItemAdapter

    /** The widget collection's loader for the latest emission; a new emission cancels it. */
    private var widgetsJob: Job? = null

    /**
     * Decodes with the container's Json instance. A SerializationException is logged and then
     * rethrown, so bad input still fails the caller and no partial data is returned.
     */
    override fun decodeLayoutData(encodedData: String): ActivityDetailLayoutData {
        val json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
        return try {
            json.decodeFromString<ActivityDetailLayoutData>(encodedData)
        } catch (e: SerializationException) {
            appInstance().logger.logError(
                "String decoding of ${ContentConfiguration.Companion.javaClass} went wrong: ${e.message}",
            )
            throw e
        }
    }

    override fun getRedirectionHash(): RedirectionHash? {
        return layoutData.redirectionHash
    }

    override fun onResume() {
        super.onResume()

        // Runs in a coroutine because createEventParams suspends to look up the item name; since
        // it sits in onResume, every return to the screen tracks another screen event.
        lifecycleScope.launch {
            Services.send(
                appInstance(),
                ScreenEvent(
                    screen = Screen.screen(layoutData.analytics.screenName),
                    parameters = createEventParams(),
                ),
            )
        }
    }

    /**
     * itemId is always present, while itemName is added only when the view model returns a
     * non-null name. For example, activity 42 with no known name yields just itemId = "42".
     */
    private suspend fun createEventParams(): Map<ParameterName, String> {
        val params: MutableMap<ParameterName, String> = mutableMapOf()

        params[ParameterName.itemId()] = layoutData.activityId.toString()
        viewModel.getItemName(layoutData.activityId)?.let {
            params[ParameterName.itemName()] = it
        }

        return params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter gets a tap handler only when the layout data carries scheduleItemLinkId;
        // onScheduleItemTap also checks the id itself and returns early if it is null.
        scheduleAdapter = ScheduleItemAdapter(
            context = requireContext(),
            coroutineScope = viewLifecycleOwner.lifecycleScope,
            fragment = this,
            eventId = layoutData.analytics.screenName,
            scheduleEditingInfo = layoutData.myScheduleEditingInfo,
            contextId = layoutData.chipStyle,
            tapHandler = if (layoutData.scheduleItemLinkId != null) {
                ::onScheduleItemTap
            } else {
                null
            },
        )

        // Set up the schedule list
        binding.scheduleList.apply {
            // Adjust the linear layout manager when in RTL
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                // Only a LinearLayoutManager is changed; any other manager is left as is in RTL.
                val manager = layoutManager
                if (manager is LinearLayoutManager) {
                    manager.reverseLayout = true
                }
            }

            // Attach a snap helper to the list
            LinearSnapHelper().attachToRecyclerView(this)
            adapter = scheduleAdapter
            itemAnimator = null
        }

        // Content stays hidden until the first emission reaches setupDetailView, which calls
        // showDetailContent.
        showLoadingIndicator()
        // Collection is bound to the view lifecycle, so it ends when the view is destroyed. flowOn
        // moves only the upstream work to Dispatchers.Default; setupDetailView still runs in
        // the collecting scope. Because setupDetailView does not suspend, each emission is handled
        // in full.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getDetailViewData(layoutData.activityId)
                .flowOn(Dispatchers.Default)
                .collectLatest { detailViewData ->
                    setupDetailView(detailViewData)
                }
        }
    }

    private fun setupDetailView(detailViewData: DetailViewData<Long>) {
        showDetailContent()

        // The widget collection loads only when the data has a collection id. repeatOnLifecycle on
        // the fragment's lifecycle restarts loading each time it reaches STARTED and cancels it on
        // stop. Each emission cancels the previous emission's loader.
        widgetsJob?.cancel()
        widgetsJob = detailViewData.widgetCollectionKey?.let { collectionId ->
            viewLifecycleOwner.lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Load the widget collection into its view
                    binding.detailWidgetCollectionView.loadWidgets(
                        widgets = viewModel.getWidgets(collectionId),
                        host = this@ActivityDetailFragment,
                        parentScreen = layoutData.analytics.screenName,
                    ).collect()
                }
            }
        }

        setupHeader(detailViewData)
        setupFavoriteIcon(detailViewData)

        // Branches on item count: one item goes to the dedicated view with its end time shown,
        // more than one goes to the adapter, and zero submits an empty list. The stage header and
        // the single item's view are hidden until a branch shows them.
        val scheduleItems = detailViewData.scheduleItemList
        binding.detailStageView.root.visibility = View.GONE
        binding.detailScheduleItemView.visibility = View.GONE
        when {
            scheduleItems.size == 1 -> {
                // Display the single item in its own view, and no rows
                scheduleAdapter.submit(items = listOf(), immediate = false)
                val scheduleItem = detailViewData.scheduleItemList[0]
                with(binding.detailScheduleItemView) {
                    ScheduleItemViewBinder.bind(
                        itemView = this,
                        viewData = scheduleItem,
                        lifecycleOwner = this@ActivityDetailFragment,
                        lifecycleCoroutineScope = lifecycleScope,
                        eventId = layoutData.analytics.screenName,
                        scheduleEditingInfo = layoutData.myScheduleEditingInfo,
                        context = layoutData.chipStyle,
                        showFullDate = true,
                    )
                }
            }

            scheduleItems.size > 1 -> {
                // Check if all stages are the same
                if (allItemsSameStage(scheduleItems)) {
                    // Rows are submitted with stage set to null via copy, so the stage is shown
                    // once in detailStageView instead of on every row. For example, three items
                    // all at stage "Main" give one "Main" header and three rows without a stage.
                    scheduleAdapter.submit(scheduleItems.map { it.copy(stage = null) }, false)

                    // Get the stage from the first item as they are all the same
                    with(binding.detailStageView) {
                        stageName.text = scheduleItems.first().stage?.name

                        stageMapPin.apply {
                            loadImage(
                                layoutData.chipStyle,
                                viewLifecycleOwner.lifecycleScope,
                                false,
                            )

                            // Tapping the pin resolves the first item's stageLinkId to a route. If
                            // either the link id or the route is null, the tap does nothing.
                            setOnClickListener {
                                val stageLinkId = scheduleItems.first().routeId
                                if (stageLinkId != null) {
                                    val route = linksResolver.resolve(stageLinkId)
                                    if (route != null) {
                                        navigator.navigate(route, this@ActivityDetailFragment)
                                    }
                                }
                            }
                        }

                        // Only this branch shows the stage view.
                        root.visibility = View.VISIBLE
                    }
                } else {
                    scheduleAdapter.submit(scheduleItems, false)
                }
            }

            else -> {
                // Submitting an empty list clears any rows left from an earlier emission.
                scheduleAdapter.submit(items = listOf(), immediate = false)
            }
        }
    }

    /**
     * Compares stage names only, so items whose stageName values are all null count as one stage.
     * An empty list gives a distinct size of 0 and returns false, but it is only called with more
     * than one item.
     */
    private fun allItemsSameStage(scheduleItems: List<ScheduleItemViewData>): Boolean {
        return scheduleItems.map { it.stage?.name }
            .distinct()
            .size == 1
    }

    /**
     * Builds the link from the layout's scheduleItemLinkId, with the tapped item's id as the
     * "scheduleItemId" parameter; item id 17 becomes "17". Nothing opens when the link id or the
     * resolved link is null.
     */
    private fun onScheduleItemTap(scheduleItem: ScheduleItemViewData) {
        val linkId = layoutData.scheduleItemLinkId ?: return
        val link = linksResolver.resolve(
            linkId = linkId,
            linkParameters = mapOf(
                "scheduleItemId" to scheduleItem.itemId.toString()
            ),
        )

        if (link != null) {
            navigator.navigate(link, this)
        }
    }

    private fun setupFavoriteIcon(detailViewData: DetailViewData<Long>) {
        // Without favoritesEditing, the icon keeps its layout visibility and gets no tap handler.
        val editingInfo = layoutData.favoritesEditing ?: return // Don't display anything

        with(binding.favoriteIcon) {
            visibility = View.VISIBLE
            setColorFilter(EventColors.Provider.colors().favorite.color)

            // Favorite state is read once per setupDetailView call. The icon and contentDescription
            // are the current state's. A tap changes favorites and tracks an event but does not
            // redraw the icon or swap the handler itself; both change only when setupDetailView
            // runs again.
            if (viewModel.favorites.contains(layoutData.activityId)) {
                // It is a favourite
                contentDescription = editingInfo.selectedState.accessibilityLabel
                loadImage(
                    editingInfo.selectedState.icon,
                    viewLifecycleOwner.lifecycleScope,
                )

                setDebouncedClickListener {
                    viewModel.removeFromFavorites(detailViewData)

                    // Tracks the removal with the screen name, the item id as a Long and the item
                    // name.
                    Services.send(
                appInstance(),
                        FavoriteRemovedEvent(
                            layoutData.analytics.screenName,
                            detailViewData.itemId,
                            detailViewData.name,
                        ),
                    )
                }
            } else {
                // Not favourite
                contentDescription = editingInfo.deselectedState.accessibilityLabel
                loadImage(
                    editingInfo.deselectedState.icon,
                    viewLifecycleOwner.lifecycleScope,
                )

                setDebouncedClickListener {
                    viewModel.addToFavorites(detailViewData)

                    // Tracks the addition with the same fields as the removal event.
                    Services.send(
                appInstance(),
                        FavoriteAddedEvent(
                            layoutData.analytics.screenName,
                            detailViewData.itemId,
                            detailViewData.name,
                        ),
                    )
                }
            }
        }
    }

    /**
     * showDetailContent and showLoadingIndicator always give the two views opposite visibilities,
     * so exactly one of content and spinner is on screen.
     */
    private fun showDetailContent() {
        binding.content.visibility = View.VISIBLE
        binding.loading.visibility = View.GONE
    }

    private fun showLoadingIndicator() {
        binding.content.visibility = View.GONE
        binding.loading.visibility = View.VISIBLE
    }
}
