/*
 * Shows a performer's detail screen, with layout data passed to the constructor or decoded from
 * JSON. onViewCreated builds the schedule list, shows the loading state and collects the view
 * model's performer flow on the IO dispatcher. Each emission runs setupDetailView, which reveals
 * the content and fills in the header, favourite icon, widget collection and schedule. A single
 * schedule item gets its own view with the full date, and several items fill the list. When
 * several items share a day, that day also appears in the stage header with a map pin. Taps
 * resolve route ids through the link resolver before navigating, and screen views and favourite
 * changes are sent as analytics events.
 */
package com.allevan.event.performers.ui.performerdetail

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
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
import com.allevan.event.activity.ui.ActivityDetailFragment
import com.allevan.event.activity.ui.activitydetail.ScheduleItemAdapter
import com.allevan.event.activity.ui.viewdata.DetailViewData
import com.allevan.event.colors.EventColors
import com.allevan.event.metrics.screen
import com.allevan.event.performers.PerformerDetailLayoutData
import com.allevan.event.performers.ui.AddToMyPerformersAnalytics
import com.allevan.event.performers.ui.RemoveFromMyPerformersAnalytics
import com.allevan.event.performers.viewmodel.PerformerDetailViewModel
import com.allevan.event.scheduleItem.ui.ScheduleItemViewBinder
import com.allevan.event.scheduleItem.ui.ScheduleItemViewData
import com.allevan.interfacekit.color.DefaultColors
import com.allevan.interfacekit.common.setDebouncedClickListener
import com.allevan.interfacekit.links.resolver.LinksResolver
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.interfacekit.ui.ViewModelFactory
import com.allevan.interfacekit.ui.loadImage
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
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

public class PerformerDetailFragment : ActivityDetailFragment<PerformerDetailLayoutData> {

    public constructor() : super(null)

    public constructor(performerDetailData: PerformerDetailLayoutData) : super(performerDetailData)

    /**
     * The app-wide Json instance decodes the string straight into PerformerDetailLayoutData. A
     * SerializationException is logged and then rethrown, so the caller still sees the failure.
     */
    override fun decodeLayoutData(encodedData: String): PerformerDetailLayoutData {
        val json = appInstance().get<Json>()
        return try {
            json.decodeFromString(encodedData)
        } catch (e: SerializationException) {
            appInstance().logger.logError("String decoding of ${ContentConfiguration.javaClass} went wrong: ${e.message}")
            throw e
        }
    }

    /**
     * The redirection hash is the layout data's identifier, so it matches whatever identifier the
     * layout data was built or decoded with.
     */
    override fun getRedirectionHash(): RedirectionHash = layoutData.identifier

    /**
     * A status bar colour set in the layout data wins; otherwise the current event colour scheme
     * supplies it.
     */
    override val statusBarColors: DefaultColors.StatusBar
        get() = layoutData.statusBar ?: EventColors.Provider.colors().statusBar

    /**
     * The view model is scoped to this fragment and built by the ViewModelFactory resolved from
     * the app zone, not by the default factory.
     */
    private val viewModel: PerformerDetailViewModel by viewModels<PerformerDetailViewModel> {
        appInstance().get<ViewModelFactory>()
    }

    private val routeNavigator: RouteNavigator by lazy { appInstance().get<RouteNavigator>() }
    private val linkResolver: LinksResolver by lazy { appInstance().get<LinksResolver>() }

    /**
     * It is only assigned in onViewCreated. setupDetailView runs from a coroutine launched after
     * that assignment, so the adapter already exists when schedule items are submitted.
     */
    private lateinit var scheduleAdapter: ScheduleItemAdapter

    /** The widget collection's binding for the latest emission; a new emission cancels it. */
    private var widgetsJob: Job? = null

    /**
     * itemId is always present. itemName is added only when the view model returns a non-null
     * default name for this id, so the event can carry one or two parameters.
     */
    private suspend fun createEventParams(): Map<ParameterName, String> {
        val params = mutableMapOf<ParameterName, String>(
            ParameterName.itemId() to layoutData.id
        )
        val name = viewModel.getPerformerDefaultName(layoutData.id)
        if (name != null) {
            params[ParameterName.itemName()] = name
        }
        return params
    }

    /**
     * This runs on every resume, so returning to the screen sends another screen event. It uses
     * the fragment's scope because the name lookup in createEventParams suspends.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            Services.send(
                appInstance(),
                ScreenEvent(
                    screen = Screen.screen(layoutData.contentConfiguration.id),
                    parameters = this@PerformerDetailFragment.createEventParams()
                )
            )
        }
    }

    /**
     * This counts distinct day values: ["Fri","Fri"] gives 1 and returns true, while ["Fri","Sat"]
     * gives 2 and returns false. An empty list gives 0 and returns false, but the only caller
     * passes lists of two or more items.
     */
    private fun allSameDay(list: List<ScheduleItemViewData>): Boolean {
        return list.map { it.day }.distinct().size == 1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // tapHandler is set only when the layout data has a routeId. Without one, the adapter gets
        // null, and onScheduleItemTap also checks routeId again before resolving.
        scheduleAdapter = ScheduleItemAdapter(
            context = requireContext(),
            coroutineScope = viewLifecycleOwner.lifecycleScope,
            fragment = this,
            eventId = this.layoutData.contentConfiguration.id,
            scheduleEditingInfo = this.layoutData.scheduleEditingInfo,
            contextId=layoutData.contextId,
            tapHandler = if (this.layoutData.routeId != null)
                this::onScheduleItemTap
            else null
        )
        val recycler = binding.scheduleList
        // Only a right-to-left list whose layout manager is a LinearLayoutManager gets reverseLayout = true.
        // Any other manager type makes the safe cast yield null, so the call is skipped.
        if (recycler.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            (recycler.layoutManager as? LinearLayoutManager)?.let {
                it.reverseLayout = true
            }
        }
        LinearSnapHelper().attachToRecyclerView(recycler)
        recycler.adapter = scheduleAdapter
        // With no item animator, each resubmitted schedule list is applied without change
        // animations.
        recycler.itemAnimator = null

        // The loading view stays up until the first performer emission reaches setupDetailView,
        // which calls showContent.
        showLoadingState()
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest hands every new DetailViewData to setupDetailView, so the screen is
            // rebuilt on each emission. The collection is tied to the view lifecycle and stops
            // when the view is destroyed.
            viewModel.getPerformer(layoutData.id)
                .flowOn(Dispatchers.IO)
                .collectLatest {
                    setupDetailView(it)
                }
        }
    }

    private fun setupDetailView(viewData: DetailViewData<String>) {
        showContent()
        val widgetCollectionKey = viewData.widgetCollectionKey
        // With a key, the widget collection is bound again each time the fragment reaches STARTED.
        // repeatOnLifecycle cancels that binding when the fragment drops below STARTED, and each
        // emission cancels the previous emission's binding.
        widgetsJob?.cancel()
        if (widgetCollectionKey != null) {
            widgetsJob = viewLifecycleOwner.lifecycleScope.launch {
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    binding.detailWidgetCollectionView.loadWidgets(
                        widgets = viewModel.getWidgetCollectionItems(widgetCollectionKey),
                        host = this@PerformerDetailFragment,
                        parentScreen = layoutData.contentConfiguration.id
                    ).collect()
                }
            }

        }

        setupHeader(viewData)
        setupFavoriteIcon(viewData)
        // Exactly one item skips the list and is bound into the dedicated schedule item view with
        // showFullDate true. Zero items submit an empty list, which clears the adapter. The header
        // and the single item's view are hidden until a branch shows them.
        binding.detailStageView.root.visibility = View.GONE
        binding.detailScheduleItemView.visibility = View.GONE
        if (viewData.scheduleItemList.size == 1) {
            scheduleAdapter.submit(listOf(), true)
            val scheduleItemViewData = viewData.scheduleItemList[0]
            ScheduleItemViewBinder.bind(
                itemView = binding.detailScheduleItemView,
                viewData = scheduleItemViewData,
                lifecycleOwner = this,
                lifecycleCoroutineScope = this.lifecycleScope,
                eventId = this.layoutData.contentConfiguration.id,
                scheduleEditingInfo = this.layoutData.scheduleEditingInfo,
                context=layoutData.contextId,
                showFullDate = true
                )
        } else if (viewData.scheduleItemList.size > 1) {
            if (allSameDay(viewData.scheduleItemList)) {
                // The shared value is shown once in the header instead of on every item
                scheduleAdapter.submit(viewData.scheduleItemList.map { it.copy(stage = null) }, true)

                // The header's stage name field shows the shared day, taken from the first item;
                // allSameDay guarantees every item has the same day.
                binding.detailStageView.stageName.text = viewData.scheduleItemList.first().day
                binding.detailStageView.stageMapPin.loadImage(
                    layoutData.contextId,
                    viewLifecycleOwner.lifecycleScope,
                    false
                )

                // Pass the scheduleItemList as argument
                binding.detailStageView.stageMapPin.setOnClickListener { v ->
                    onStageMapPinClick(viewData.scheduleItemList, v)
                }
                // The stage header is made visible only on this branch.
                binding.detailStageView.root.visibility = View.VISIBLE
            } else {
                scheduleAdapter.submit(viewData.scheduleItemList, true)
            }
        } else {
            scheduleAdapter.submit(listOf(), true)
        }
    }

    private fun setupFavoriteIcon(viewData: DetailViewData<String>) {
        // Without favoritesEditing in the layout data, the favourite icon is not touched here at
        // all.
        layoutData.favoritesEditing?.let { image ->
            binding.favoriteIcon.apply {
                isVisible = true
                setColorFilter(
                    EventColors.Provider.colors().favorite.color
                )
                // Favourite status is read once, when the icon is set up. The icon and content
                // description show that status's action (remove for a favourite); they and the
                // click action refresh only when setupDetailView runs again for a new emission.
                val (imageKey, onClickAction) = viewModel.myPerformersManager.run {
                    if (contains(layoutData.id)) {
                        contentDescription = image.remove.accessibilityLabel
                        image.remove.icon to { _: View ->
                            viewModel.removeFromFavorites(viewData)
                            Services.send(
                                appInstance(),
                                RemoveFromMyPerformersAnalytics(
                                    screenName = layoutData.contentConfiguration.id,
                                    itemId = viewData.itemId,
                                    itemName = viewData.name
                                )
                            )
                        }
                    } else {
                        contentDescription = image.add.accessibilityLabel
                        image.add.icon to { _: View ->
                            viewModel.addToFavorites(viewData)
                            Services.send(
                                appInstance(),
                                AddToMyPerformersAnalytics(
                                    screenName = layoutData.contentConfiguration.id,
                                    itemId = viewData.itemId,
                                    itemName = viewData.name
                                )
                            )
                        }
                    }
                }
                // The image is loaded by key within the view lifecycle scope, so a pending load
                // stops with the view.
                loadImage(
                    imageKey,
                    viewLifecycleOwner.lifecycleScope
                )
                // A debounced listener guards against rapid repeated taps firing the add or remove
                // action and its analytics event more than once.
                setDebouncedClickListener {
                    onClickAction(it)
                }
            }
        }
    }

    /**
     * Only the first item's routeId is used. If that id is null, or the link resolver cannot
     * resolve it, the tap does nothing.
     */
    private fun onStageMapPinClick(scheduleItemList: List<ScheduleItemViewData>, v: View) {
        scheduleItemList.first().routeId?.let { id ->
            linkResolver.resolve(id)?.let { route ->
                routeNavigator.navigate(
                    route = route,
                    fragment = this
                )
            }
        }
    }

    /**
     * showContent and showLoadingState are exact opposites: one of content and loading is VISIBLE
     * while the other is GONE.
     */
    private fun showContent() {
        binding.content.visibility = View.VISIBLE
        binding.loading.visibility = View.GONE
    }

    private fun showLoadingState() {
        binding.content.visibility = View.GONE
        binding.loading.visibility = View.VISIBLE
    }

    /**
     * The layout data's routeId is resolved with the tapped item's id as the scheduleItemId
     * parameter. For example, item 42 passes "42". A null routeId or an unresolved link means no
     * navigation.
     */
    private fun onScheduleItemTap(scheduleItemViewData: ScheduleItemViewData) {
        this.layoutData.routeId?.let { id ->
            linkResolver.resolve(
                id, mapOf(
                    "scheduleItemId" to scheduleItemViewData.itemId.toString()
                )
            )?.let { route ->
                routeNavigator.navigate(route, this)
            }
        }
    }
}
