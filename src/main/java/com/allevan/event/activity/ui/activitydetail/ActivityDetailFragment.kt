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
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.q
import com.allevan.core.data.DataDecoder
import com.allevan.core.metrics.Screen
import com.allevan.core.metrics.events.ScreenEvent
import com.allevan.core.metrics.labels.ParameterName
import com.allevan.core.metrics.labels.itemId
import com.allevan.core.metrics.labels.itemName
import com.allevan.core.services.track
import com.allevan.event.activity.ActivityDetailLayoutData
import com.allevan.event.activity.ui.ActivityBaseFragment
import com.allevan.event.activity.ui.FavoriteAddedEvent
import com.allevan.event.activity.ui.FavoriteRemovedEvent
import com.allevan.event.activity.ui.viewdata.DetailViewData
import com.allevan.event.activity.viewmodel.ActivityViewModel
import com.allevan.event.colors.Activities
import com.allevan.event.metrics.fromScreenName
import com.allevan.event.scheduleItem.ui.ScheduleItemViewData
import com.allevan.event.scheduleItem.ui.bindScheduleItem
import com.allevan.interfacekit.common.doOnTap
import com.allevan.interfacekit.links.resolver.LinksResolver
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.route.Navigator
import com.allevan.interfacekit.ui.ViewModelFactory
import com.allevan.interfacekit.ui.updateStyledIcon
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import kotlinx.coroutines.a1
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class ActivityDetailFragment : ActivityBaseFragment<ActivityDetailLayoutData> {

    constructor() : super(null)

    /**
     * Hands already-built layout data straight to the base class, so no decoding step is involved.
     */
    constructor(activityDetailData: ActivityDetailLayoutData) : super(activityDetailData)

    /**
     * The view model comes from a ViewModelFactory resolved from the app container; the cast fails
     * on first access if the resolved object is not a ViewModelProvider.Factory.
     */
    private val viewModel: ActivityViewModel by viewModels {
        requireInstance(
            appInstance().resolve(ViewModelFactory::class, Unit, Parameters()),
        ) as ViewModelProvider.Factory
    }

    /**
     * appInstance() is read when the fragment is constructed, but the Navigator itself is resolved
     * only on first use, which is the first stage-pin or schedule-item tap.
     */
    private val navigator: Navigator by appInstance().let { resolver ->
        lazy {
            requireInstance(resolver.resolve(Navigator::class, Unit, Parameters())) as Navigator
        }
    }

    /**
     * Resolved lazily like navigator, on the first stage-pin or schedule-item tap.
     */
    private val linksResolver: LinksResolver by appInstance().let { resolver ->
        lazy {
            requireInstance(resolver.resolve(LinksResolver::class, Unit, Parameters())) as LinksResolver
        }
    }

    /**
     * Assigned in onViewCreated before the detail flow is collected; setupDetailView depends on
     * that order, and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var scheduleAdapter: ScheduleAdapter

    /**
     * Decodes with the container's Json instance. A SerializationException is logged and then
     * rethrown, so bad input still fails the caller and no partial data is returned.
     */
    override fun decodeLayoutData(encodedData: String): ActivityDetailLayoutData {
        val json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters())) as Json
        return try {
            json.decodeFromString<ActivityDetailLayoutData>(encodedData)
        } catch (e: SerializationException) {
            appInstance().logger.logError(
                "String decoding of ${DataDecoder.Companion.javaClass} went wrong: ${e.message}",
            )
            throw e
        }
    }

    override fun getRedirectionHash(): RedirectionHash? {
        return activityDetailData.redirectionHash
    }

    override fun onResume() {
        super.onResume()

        // Runs in a coroutine because createEventParams suspends to look up the item name; since
        // it sits in onResume, every return to the screen tracks another screen event.
        lifecycleScope.launch {
            appInstance().track(
                ScreenEvent(
                    screen = Screen.fromScreenName(activityDetailData.analytics.screenName),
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

        params[ParameterName.itemId] = activityDetailData.activityId.toString()
        viewModel.getItemName(activityDetailData.activityId)?.let {
            params[ParameterName.itemName] = it
        }

        return params
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter gets a tap handler only when the layout data carries scheduleItemLinkId;
        // onScheduleItemTap also checks the id itself and returns early if it is null.
        scheduleAdapter = ScheduleAdapter(
            context = requireContext(),
            coroutineScope = viewLifecycleOwner.lifecycleScope,
            pageData = this,
            parentScreen = activityDetailData.analytics.screenName,
            parentMyScheduleEditingInfo = activityDetailData.myScheduleEditingInfo,
            chipStyle = activityDetailData.chipStyle,
            tapAction = if (activityDetailData.scheduleItemLinkId != null) {
                ::onScheduleItemTap
            } else {
                null
            },
        )

        // Set up the schedule list
        binding.detailScheduleRecyclerView.apply {
            // Adjust the linear layout manager when in RTL
            if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                // Only a LinearLayoutManager is changed; any other manager is left as is in RTL.
                val manager = layoutManager
                if (manager is LinearLayoutManager) {
                    manager.B2(true)
                }
            }

            // Attach a snap helper to the list
            q().b(this)
            adapter = scheduleAdapter
            itemAnimator = null
        }

        // Content stays hidden until the first emission reaches setupDetailView, which calls
        // showDetailContent.
        showLoadingIndicator()
        // Collection is bound to the view lifecycle, so it ends when the view is destroyed. flowOn
        // moves only the upstream work to the context from a1.b(); setupDetailView still runs in
        // the collecting scope. Because setupDetailView does not suspend, each emission is handled
        // in full.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getDetailViewData(activityDetailData.activityId)
                .flowOn(a1.b())
                .collectLatest { detailViewData ->
                    setupDetailView(detailViewData)
                }
        }
    }

    private fun setupDetailView(detailViewData: DetailViewData<Long>) {
        showDetailContent()

        // The widget collection loads only when the data has a collection id. repeatOnLifecycle on
        // the fragment's lifecycle restarts loading each time it reaches STARTED and cancels it on
        // stop. Each emission that carries an id launches its own such coroutine.
        detailViewData.widgetCollectionId?.let { collectionId ->
            viewLifecycleOwner.lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // Load the widget collection into its view
                    binding.detailWidgetCollectionView.loadWidgets(
                        widgets = viewModel.getWidgets(collectionId),
                        host = this@ActivityDetailFragment,
                        parentScreen = activityDetailData.analytics.screenName,
                    ).collect()
                }
            }
        }

        setupDetailViewHeader(detailViewData)
        setupFavoriteIcon(detailViewData)

        // Branches on item count: one item goes to the dedicated view with its end time shown,
        // more than one goes to the adapter, and zero submits an empty list.
        val scheduleItems = detailViewData.scheduleItems
        when {
            scheduleItems.size == 1 -> {
                // Display the single item in its own view
                val scheduleItem = detailViewData.scheduleItems[0]
                with(binding.detailScheduleItemView) {
                    bindScheduleItem(
                        scheduleItem = scheduleItem,
                        pageData = this@ActivityDetailFragment,
                        coroutineScope = lifecycleScope,
                        parentScreen = activityDetailData.analytics.screenName,
                        parentMyScheduleEditingInfo = activityDetailData.myScheduleEditingInfo,
                        chipStyle = activityDetailData.chipStyle,
                        displayEndTime = true,
                    )
                }
            }

            scheduleItems.size > 1 -> {
                // Check if all stages are the same
                if (allItemsSameStage(scheduleItems)) {
                    // Rows are submitted with stage set to null via copy, so the stage is shown
                    // once in detailStageView instead of on every row. For example, three items
                    // all at stage "Main" give one "Main" header and three rows without a stage.
                    scheduleAdapter.submitItems(scheduleItems.map { it.copy(stage = null) }, false)

                    // Get the stage from the first item as they are all the same
                    with(binding.detailStageView) {
                        title.text = scheduleItems.first().stageName

                        stageMapPin.apply {
                            updateStyledIcon(
                                activityDetailData.chipStyle,
                                viewLifecycleOwner.lifecycleScope,
                                false,
                            )

                            // Tapping the pin resolves the first item's stageLinkId to a route. If
                            // either the link id or the route is null, the tap does nothing.
                            setOnClickListener {
                                val stageLinkId = scheduleItems.first().stageLinkId
                                if (stageLinkId != null) {
                                    val route = linksResolver.resolve(stageLinkId)
                                    if (route != null) {
                                        navigator.navigate(route, this@ActivityDetailFragment)
                                    }
                                }
                            }
                        }

                        // Only this branch sets the stage view's visibility; the other branches
                        // leave it unchanged.
                        root.visibility = View.VISIBLE
                    }
                } else {
                    scheduleAdapter.submitItems(scheduleItems, false)
                }
            }

            else -> {
                // Submitting an empty list clears any rows left from an earlier emission.
                scheduleAdapter.submitItems(scheduleItems = listOf(), immediate = false)
            }
        }
    }

    /**
     * Compares stage names only, so items whose stageName values are all null count as one stage.
     * An empty list gives a distinct size of 0 and returns false, but it is only called with more
     * than one item.
     */
    private fun allItemsSameStage(scheduleItems: List<ScheduleItemViewData>): Boolean {
        return scheduleItems.map { it.stageName }
            .distinct()
            .size == 1
    }

    /**
     * Builds the link from the layout's scheduleItemLinkId, with the tapped item's id as the
     * "scheduleItemId" parameter; item id 17 becomes "17". Nothing opens when the link id or the
     * resolved link is null.
     */
    private fun onScheduleItemTap(scheduleItem: ScheduleItemViewData) {
        val linkId = activityDetailData.scheduleItemLinkId ?: return
        val link = linksResolver.resolve(
            linkId = linkId,
            linkParameters = mapOf(
                "scheduleItemId" to scheduleItem.getItemId().toLong().toString()
            ),
        )

        if (link != null) {
            navigator.open(link, host = this)
        }
    }

    private fun setupFavoriteIcon(detailViewData: DetailViewData<Long>) {
        // Without favoritesEditing, the icon keeps its layout visibility and gets no tap handler.
        val editingInfo = activityDetailData.favoritesEditing ?: return // Don't display anything

        with(binding.detailFavoriteIcon) {
            visibility = View.VISIBLE
            setColorFilter(Activities.colorSet.subPageInfoColorSet.icon)

            // Favorite state is read once per setupDetailView call. The icon shows the other
            // state's icon while contentDescription uses the current state's label. A tap changes
            // favorites and tracks an event but does not redraw the icon or swap the handler
            // itself; both change only when setupDetailView runs again.
            if (viewModel.favorites.isFavorite(activityDetailData.activityId)) {
                // It is a favourite
                contentDescription = editingInfo.selectedState.accessibilityLabel
                updateStyledIcon(
                    editingInfo.deselectedState.icon,
                    viewLifecycleOwner.lifecycleScope,
                )

                doOnTap {
                    viewModel.removeFromFavorites(detailViewData)

                    // Tracks the removal with the screen name, the item id as a Long and the item
                    // name.
                    appInstance().track(
                        FavoriteRemovedEvent(
                            activityDetailData.analytics.screenName,
                            detailViewData.getItemId().toLong(),
                            detailViewData.itemName,
                        ),
                    )
                }
            } else {
                // Not favourite
                contentDescription = editingInfo.deselectedState.accessibilityLabel
                updateStyledIcon(
                    editingInfo.selectedState.icon,
                    viewLifecycleOwner.lifecycleScope,
                )

                doOnTap {
                    viewModel.addToFavorites(detailViewData)

                    // Tracks the addition with the same fields as the removal event.
                    appInstance().track(
                        FavoriteAddedEvent(
                            activityDetailData.analytics.screenName,
                            detailViewData.getItemId().toLong(),
                            detailViewData.itemName,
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
        binding.detailContentLayout.visibility = View.VISIBLE
        binding.detailLoadingIndicator.visibility = View.GONE
    }

    private fun showLoadingIndicator() {
        binding.detailContentLayout.visibility = View.GONE
        binding.detailLoadingIndicator.visibility = View.VISIBLE
    }
}
