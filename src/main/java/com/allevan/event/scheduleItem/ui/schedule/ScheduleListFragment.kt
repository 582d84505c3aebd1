/*
 * Shows a configurable event schedule as a list, with an optional hour-based timeline view, a date
 * picker, a filter bar with "my schedule" and timeline toggles, search and favorites. The layout
 * data drives which of these appear, and the view model supplies dates, list items, filter state
 * and reminder icon state as flows that are collected while the view exists. User choices (picked
 * date, my-schedule toggle, filters) are pushed back into the view model, which recomputes the
 * list. The local `VisibilityState` flow decides which empty-state text and image to show.
 * Filters, the timeline toggle and the my-schedule toggle are saved to the instance bundle and
 * restored in `onCreate` and `onViewCreated`.
 */
package com.allevan.event.scheduleItem.ui.schedule

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.data.putContent
import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.metrics.Screen
import com.allevan.core.metrics.events.ScreenEvent
import com.allevan.core.services.Services
import com.allevan.core.timezone.TimeZoneProvider
import com.allevan.event.R
import com.allevan.event.colors.EventColors
import com.allevan.event.databinding.ScheduleFragmentBinding
import com.allevan.event.metrics.scheduleScreen
import com.allevan.event.reminders.ui.ReminderUi
import com.allevan.event.scheduleItem.ScheduleLayoutData
import com.allevan.event.scheduleItem.ui.ScheduleItemFavoritedEvent
import com.allevan.event.scheduleItem.ui.ScheduleItemUnfavoritedEvent
import com.allevan.event.scheduleItem.ui.datepicker.DatePickedEvent
import com.allevan.event.scheduleItem.ui.datepicker.DatePickerListener
import com.allevan.event.scheduleItem.ui.timeline.TimelineItem
import com.allevan.event.scheduleItem.viewmodel.ScheduleViewItem
import com.allevan.event.scheduleItem.viewmodel.ScheduleViewModel
import com.allevan.event.textstyle.EventTextStyles
import com.allevan.interfacekit.color.Color
import com.allevan.interfacekit.color.DefaultColors
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.interfacekit.filtering.FilteringHandler
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBarButton
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.layout.RedirectionHashHolder
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.interfacekit.ui.SpacingItemDecoration
import com.allevan.interfacekit.ui.dp
import com.allevan.interfacekit.ui.fragment.LayoutFragment
import com.allevan.interfacekit.ui.fragment.launchAndRepeatOnLifecycle
import com.allevan.interfacekit.ui.viewBinding
import com.allevan.interfacekit.ui.viewModel
import com.allevan.interfacekit.ui.views.navigationcontrols.KibaToolbar
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.NavigationControlsHandler
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.ToolbarNavigationControlsHandler
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance
import com.allevan.toolkit.logging.logError
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import com.allevan.interfacekit.filtering.filteringbar.FilteringBar as FilteringBarState

/**
 * Fragment for a schedule layout; it also provides a redirection hash and receives picked dates
 * from the embedded date picker.
 */
class ScheduleListFragment : LayoutFragment<ScheduleLayoutData>, RedirectionHashHolder, DatePickerListener {

    /**
     * Android needs a public no-argument constructor to recreate fragments; it passes null layout
     * data to the base class.
     */
    constructor() : super(null)

    constructor(layoutData: ScheduleLayoutData) : super(layoutData)

    private val localizationService: LocalizationService by appInstance().let { instance ->
        lazy { requireInstance(instance.resolve(LocalizationService::class, Unit, Parameters())) }
    }

    /**
     * Favorites are resolved under the "MySchedule" qualifier and cast unchecked to a manager
     * keyed by `Long` item ids, matching the `itemId` values checked in `toggleFavorite`.
     */
    @Suppress("UNCHECKED_CAST")
    private val favorites: FavoritesManager<Long> by appInstance().let { instance ->
        lazy { requireInstance(instance.resolve(FavoritesManager::class, "MySchedule", Parameters())) as FavoritesManager<Long> }
    }

    private val timezoneService: TimeZoneProvider by appInstance().let { instance ->
        lazy { requireInstance(instance.resolve(TimeZoneProvider::class, Unit, Parameters())) }
    }

    private val remindersUi: ReminderUi by appInstance().let { instance ->
        lazy { requireInstance(instance.resolve(ReminderUi::class, Unit, Parameters())) }
    }

    private val routeNavigator: RouteNavigator by appInstance().let { instance ->
        lazy { requireInstance(instance.resolve(RouteNavigator::class, Unit, Parameters())) }
    }

    override val redirectionHash: RedirectionHash get() = layoutData.redirectionHash

    /**
     * Filter info decoded from a restored bundle; when non-null it takes precedence over the
     * layout's default filtering in `buildFilteringInfoMap`.
     */
    private var savedFilteringInfo: FilteringInfo? = null

    private val viewModel by viewModel<ScheduleViewModel>()

    override val binding by viewBinding(ScheduleFragmentBinding::inflate)

    private val colorPalette by lazy { EventColors.Provider.colors().schedule }

    private lateinit var listAdapter: ScheduleListAdapter

    /** The scroll-to-top observer of the last picked day that has not seen its list inserted yet. */
    private var scrollToTopObserver: RecyclerView.AdapterDataObserver? = null

    /**
     * Starts by assuming dates exist so the screen does not flash an empty state before
     * `collectDateData` reports the real value.
     */
    private val visibilityState = MutableStateFlow(
        VisibilityState(
            hasScheduleDates = true,
            hasTimelineItems = false,
            timelineToggled = false
        )
    )

    override fun createNavigationControlsHandler(): NavigationControlsHandler = ToolbarNavigationControlsHandler(
        this,
        binding.scheduleListToolbar,
        colorPalette.toolbar,
        EventTextStyles.Provider.textStyles().navigationControls,
        localizationService.localize(layoutData.title ?: "event.schedule.title")
    )

    override fun statusBarColors(): DefaultColors.StatusBar = colorPalette.statusBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the last applied filters; a `SerializationException` is logged and rethrown, so
        // an undecodable saved value ends creation with that exception.
        savedFilteringInfo = savedInstanceState?.let {
            it.getString(SAVED_FILTERING_KEY)?.let { encoded ->
                val json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
                try {
                    json.decodeFromString<FilteringInfo?>(encoded)
                } catch (e: SerializationException) {
                    appInstance().logger.logError(
                        "String decoding of ${ContentConfiguration.javaClass} went wrong: ${e.message}"
                    )
                    throw e
                }
            }
        }
        // Updated in place, without emitting a new state
        visibilityState.value.timelineToggled = savedInstanceState?.getBoolean(SAVED_TIMELINE_TOGGLE_KEY)
            ?: (layoutData.defaultView == "timeline" && layoutData.timeline != null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new view gets a new adapter; an observer kept from the old one is not its own.
        scrollToTopObserver = null
        listAdapter = ScheduleListAdapter(
            ::onItemClicked,
            ::toggleFavorite,
            lifecycleScope,
            layoutData.myScheduleEditingInfo,
            layoutData.contentConfiguration,
            this,
            layoutData.analytics.pageId
        ).apply {
            // The RecyclerView restores its saved scroll position only after the adapter has
            // items, so the position is not lost before the first list arrives.
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }

        // Must run before the filter bar is built, because `setupFilterBar` reads this value to
        // decide the initial state of the my-schedule toggle.
        savedInstanceState?.let {
            viewModel.myScheduleOnly.value = it.getBoolean(SAVED_MY_SCHEDULE_KEY)
        }

        with(binding) {
            view.setBackgroundColor(colorPalette.background)
            scheduleListHeader.setBackgroundColor(colorPalette.header.background)
            scheduleListHeaderSeparator.setBackgroundColor(colorPalette.header.separator)

            scheduleListRecyclerView.adapter = listAdapter
            // No item animator, so list updates after a date or filter change replace rows without
            // animation.
            scheduleListRecyclerView.itemAnimator = null
            scheduleListRecyclerView.addItemDecoration(
                SpacingItemDecoration(
                    horizontal = 16.dp,
                    top = 8.dp,
                    bottom = 8.dp
                )
            )

            scheduleListDatePicker.setDateChangeListener(this@ScheduleListFragment)

            setupSearchAction()

            val filterBarState = createFilterBarState()
            // The bar appears if there is at least one filter item, a my-schedule toggle or a
            // timeline toggle. For example, no filters but `hasMySchedule` true still shows it.
            val shouldDisplayFilterBar = filterBarState != null ||
                    layoutData.hasMySchedule || layoutData.timeline?.showToggle == true

            if (shouldDisplayFilterBar) {
                setupFilterBar()
            } else {
                scheduleListFilteringBar.isVisible = false
            }

            setupTimeline()

            collectDateData()

            //Set data
            collectScheduleViewData()
            collectMyScheduleSelection()
            collectRemindersIcon()
            collectVisibilityState()

            // Rebuilds the filter bar items on the IO dispatcher each time the view model reports
            // a filtering change; an empty result leaves the bar as it was.
            viewLifecycleOwner.launchAndRepeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.filterChangingNotifier
                    .flowOn(Dispatchers.IO)
                    .collectLatest {
                        createFilterBarState()?.let { state -> scheduleListFilteringBar.update(state) }
                    }
            }
        }
    }

    /**
     * Keeps `hasScheduleDates` in sync with the view model, so an empty date list feeds the
     * empty-state logic through `visibilityState`.
     */
    private fun collectDateData() =
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getDatePickerData().collectLatest { dates ->
                    binding.scheduleListDatePicker.setDates(dates)
                    setVisibilityState(hasScheduleDates = dates.isNotEmpty())
                }
            }
        }

    /**
     * Reports the picked day, then scrolls to the top once the new list is inserted.
     */
    override fun onDatePicked(pickedDate: ZonedDateTime) {
        publishDatePicked(pickedDate)
        // We reset the scrolling back to the top of the screen when selecting a new date; an
        // earlier pick's observer that saw no insertion is replaced.
        scrollToTopObserver?.let(listAdapter::unregisterAdapterDataObserver)
        scrollToTopObserver = object :
            RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                // The list may be filled after the view is gone (another screen was pushed over it).
                if (view != null) binding.scheduleListRecyclerView.scrollToPosition(0)
                listAdapter.unregisterAdapterDataObserver(this)
                scrollToTopObserver = null
            }
        }.also(listAdapter::registerAdapterDataObserver)

        viewModel.selectedDate.value = pickedDate
    }

    private fun collectScheduleViewData() =
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // `collectLatest` drops an in-progress submission when a newer list arrives.
                viewModel.getScheduleViewData(layoutData.collections).collectLatest { items ->
                    listAdapter.submitList(items)
                    // The timeline shows the same day's items.
                    val timelineItems = items.filterIsInstance<ScheduleViewItem.ScheduleItem>().mapNotNull { it.toTimelineItem() }
                    if (layoutData.timeline != null) binding.scheduleListTimeline.update(timelineItems)
                    setVisibilityState(hasTimelineItems = timelineItems.isNotEmpty())
                }
            }
        }

    /**
     * Reapplies filters on the IO dispatcher each time the my-schedule selection changes. This
     * collection is not paused when the view stops and ends only with the view lifecycle scope.
     */
    private fun collectMyScheduleSelection() =
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            viewModel.myScheduleOnly.collectLatest {
                viewModel.applyFilters(buildFilteringInfoMap())
            }
        }

    private fun collectRemindersIcon() =
        viewLifecycleOwner.lifecycleScope.launch {
            // `distinctUntilChanged` avoids redrawing the toolbar icon when the state repeats.
            viewModel.getRemindersIcon()
                .distinctUntilChanged()
                .collectLatest { state ->
                    remindersUi.updateToolbarIcon(binding.scheduleListToolbar, state, this@ScheduleListFragment)
                }
        }

    /**
     * A `StateFlow` emits only values unequal to the previous one, so calling `setVisibilityState`
     * with the same data class contents does not refresh the empty view; a change of the
     * my-schedule selection does, since it picks the empty view's texts.
     */
    private fun collectVisibilityState() =
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                visibilityState.combine(viewModel.myScheduleOnly) { state, _ -> state }
                    .collectLatest { state ->
                        // The toggle swaps the list for the timeline; the empty state shows where the shown one has nothing.
                        binding.scheduleListRecyclerView.isVisible = !state.timelineToggled && state.hasScheduleDates
                        binding.scheduleListTimeline.isVisible = state.timelineToggled && state.hasTimelineItems
                        binding.scheduleListEmptyView.isVisible =
                            !state.hasScheduleDates || (state.timelineToggled && !state.hasTimelineItems)
                        updateEmptyState(state.timelineToggled)
                    }
            }
        }

    /**
     * An empty filter bar state counts as none (null), which `onViewCreated` uses to decide
     * visibility and the update loop uses to skip updates.
     */
    private fun createFilterBarState(): FilteringBarState? {
        return viewModel.getFilteringBar(
            this,
            layoutData.analytics.pageId
        ).takeIf { it.items.isNotEmpty() }
    }

    /**
     * Records a screen view each time the fragment resumes, including when the user returns to it.
     */
    override fun onResume() {
        super.onResume()
        Services.send(
            appInstance(),
            ScreenEvent(
                Screen.scheduleScreen(layoutData.analytics.pageId)
            )
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Saves the filters currently applied by the view model, which are not necessarily the
        // restored or default ones.
        outState.putContent(SAVED_FILTERING_KEY, viewModel.filteringInfo())

        outState.putBoolean(SAVED_TIMELINE_TOGGLE_KEY, visibilityState.value.timelineToggled)
        outState.putBoolean(SAVED_MY_SCHEDULE_KEY, viewModel.myScheduleOnly.value)
    }

    /**
     * Decodes the layout data from its serialized form, with the same log-then-rethrow handling as
     * the saved filters.
     */
    override fun decodeLayoutData(encodedData: String): ScheduleLayoutData {
        val json = requireInstance(appInstance().resolve(Json::class, Unit, Parameters()))
        return try {
            json.decodeFromString<ScheduleLayoutData>(encodedData)
        } catch (e: SerializationException) {
            appInstance().logger.logError(
                "String decoding of ${ContentConfiguration.javaClass} went wrong: ${e.message}"
            )
            throw e
        }
    }

    /**
     * Builds the map passed to `applyFilters`. Only the DEFAULT mode is ever set, and the map is
     * empty when neither saved nor layout filtering exists.
     */
    private fun buildFilteringInfoMap(): Map<FilteringHandler.Mode, FilteringInfo> {
        val filters = mutableMapOf<FilteringHandler.Mode, FilteringInfo>()

        (savedFilteringInfo ?: layoutData.filteringInfo)?.let {
            filters[FilteringHandler.Mode.DEFAULT] = it
        }

        return filters
    }

    /**
     * Picks empty-state copy by priority: my-schedule selection wins over the timeline toggle,
     * which wins over the full schedule. For example, my schedule selected with the timeline
     * toggled shows the my-schedule texts.
     */
    private fun updateEmptyState(timelineToggled: Boolean) {
        val titleText: String
        val bodyText: String
        when {
            viewModel.myScheduleOnly.value -> {
                titleText = localizationService.localize("event.schedule.myschedule.empty.title")
                bodyText = localizationService.localize("event.schedule.myschedule.empty.subtitle")
            }

            timelineToggled -> {
                titleText = localizationService.localize("event.schedule.timeline.empty.title")
                bodyText = localizationService.localize("event.schedule.timeline.empty.subtitle")
            }

            else -> {
                titleText = localizationService.localize("event.schedule.fullschedule.empty.title")
                bodyText = localizationService.localize("event.schedule.fullschedule.empty.subtitle")
            }
        }
        binding.scheduleListEmptyView.setSubtitleText(
            titleText,
            bodyText,
            resolveEmptySubtitle(timelineToggled),
            viewLifecycleOwner.lifecycleScope
        )
    }

    /**
     * With the timeline toggled, the timeline's empty image is used, falling back to the layout's
     * image when the timeline or its image is null; otherwise the layout's image is used.
     */
    private fun resolveEmptySubtitle(timelineToggled: Boolean) =
        (if (timelineToggled) layoutData.timeline?.emptyStateImage
        else layoutData.emptyStateImage)
            ?: layoutData.emptyStateImage

    /**
     * Decides from the current favorite ids whether this is an add or a remove, changes the
     * favorites, and then tracks the event returned by the `if` expression.
     */
    private fun toggleFavorite(scheduleItem: ScheduleViewItem.ScheduleItem) {
        Services.send(
            appInstance(),
            if (favorites.getFavoriteIds().contains(scheduleItem.itemId)) {
                favorites.removeFromFavorites(scheduleItem)
                ScheduleItemUnfavoritedEvent(
                    layoutData.analytics.pageId,
                    scheduleItem.itemId,
                    scheduleItem.title
                )
            } else {
                favorites.addToFavorites(scheduleItem)
                // A reminder prompt is offered only when adding a favorite; the configured prompt
                // may be null.
                remindersUi.promptForReminders(layoutData.reminders?.prompt, this)

                ScheduleItemFavoritedEvent(
                    layoutData.analytics.pageId,
                    scheduleItem.itemId,
                    scheduleItem.title
                )
            }
        )
    }

    private fun onItemClicked(scheduleItem: ScheduleViewItem.ScheduleItem) {
        openItem(scheduleItem)
    }

    /**
     * Passes the item id as a string route parameter named "scheduleItemId" to the layout's detail
     * route.
     */
    private fun openItem(scheduleItem: ScheduleViewItem.ScheduleItem) {
        routeNavigator.navigateWithParameters(
            layoutData.detailRoute,
            this,
            mapOf("scheduleItemId" to scheduleItem.itemId.toString())
        )
    }

    /**
     * Makes the bar visible and adds only the toggles the layout enables, each starting from the
     * current selection state.
     */
    private fun setupFilterBar() {
        binding.scheduleListFilteringBar.apply {
            visibility = View.VISIBLE
            val primaryColor = EventColors.Provider.colors().filteringBar
            val textStyle = EventTextStyles.Provider.textStyles().filteringBar
            setup(primaryColor, textStyle, false, viewLifecycleOwner.lifecycleScope)
            val selectedColor = Color(primaryColor.selectedText, null)
            val unselectedColor = Color(primaryColor.text, null)

            if (layoutData.hasMySchedule) {
                val itemTitle = localizationService.localize("event.schedule.myschedule.title")
                addFavoriteButton(
                    selected = viewModel.myScheduleOnly.value,
                    selectedStyle = FilteringBarButton.Style.Selected(null, itemTitle, selectedColor),
                    unselectedStyle = FilteringBarButton.Style.Unselected(null, itemTitle, unselectedColor),
                    onToggle = {
                        viewModel.myScheduleOnly.value = it
                    }
                )
            }

            // A timeline toggle is added only when a timeline exists and its `showToggle` is true;
            // the title falls back to "Timeline" when the key is not localized.
            layoutData.timeline.takeIf { it?.showToggle == true }?.let { timelineData ->
                val itemTitle = localizationService.localizeOrDefault("event.schedule.timeline.toggle", "Timeline")
                this.addFavoriteButton(
                    selected = visibilityState.value.timelineToggled,
                    selectedStyle = FilteringBarButton.Style.Selected(timelineData.icon, itemTitle, selectedColor),
                    unselectedStyle = FilteringBarButton.Style.Unselected(timelineData.icon, itemTitle, unselectedColor),
                    onToggle = {
                        this@ScheduleListFragment.setVisibilityState(timelineToggled = it)
                    }
                )
            }
        }
    }

    /**
     * Defaults keep the current field values, so callers pass only what changed. A new instance is
     * assigned so that the flow emits.
     */
    private fun setVisibilityState(
        hasTimelineItems: Boolean = visibilityState.value.hasTimelineItems,
        hasScheduleDates: Boolean = visibilityState.value.hasScheduleDates,
        timelineToggled: Boolean = visibilityState.value.timelineToggled
    ) {
        visibilityState.value = VisibilityState(hasTimelineItems, hasScheduleDates, timelineToggled)
    }

    /**
     * Does nothing when the layout has no timeline configuration.
     */
    private fun setupTimeline() {
        val timelineData = layoutData.timeline ?: return

        // Maps a tapped timeline entry back to its list item by id. If the view model's current
        // items contain no match, the tap is ignored.
        fun onTimelineItemSelected(
            timelineItem: TimelineItem,
            action: (ScheduleViewItem.ScheduleItem) -> Unit
        ) {
            val scheduleViewItem = viewModel.scheduleItems.firstOrNull {
                it is ScheduleViewItem.ScheduleItem && it.itemId == timelineItem.id
            } as? ScheduleViewItem.ScheduleItem

            scheduleViewItem?.let {
                action(scheduleViewItem)
            }
        }

        binding.scheduleListTimeline.setup(
            colorPalette.timeline,
            // The hours from startHour to endHour fill one screen width, in minutes.
            (timelineData.endHour - timelineData.startHour) * 60,
            timelineData.endHour,
            layoutData.myScheduleEditingInfo,
            { item -> onTimelineItemSelected(item) { onItemClicked(it) } },
            { item -> onTimelineItemSelected(item) { toggleFavorite(it) } },
            viewModel.timezoneProvider,
            viewLifecycleOwner.lifecycleScope
        )
    }

    /**
     * The date is converted to the configured time zone before formatting, so the reported day is
     * the local event day even if the picked value carries another zone.
     */
    private fun publishDatePicked(time: ZonedDateTime) {
        Services.send(
            appInstance(),
            DatePickedEvent(
                layoutData.analytics.pageId,
                time
                    .withZoneSameInstant(timezoneService.getZoneId())
                    .format(DateTimeFormatter.ofPattern("yyyy-MM-dd")),
            )
        )
    }

    /**
     * The search button is added to the right of the toolbar only when the layout defines a search
     * route.
     */
    private fun setupSearchAction() {
        layoutData.search.let { searchData ->
            if (searchData != null) {
                val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_search)
                binding.scheduleListToolbar.addActionButton(
                    null,
                    drawable,
                    1,
                    KibaToolbar.Position.RIGHT
                ) {
                    routeNavigator.navigate(searchData.route, this@ScheduleListFragment)
                }
            }
        }
    }

    /**
     * `timelineToggled` is mutable so `onCreate` can set the restored value before any collector
     * runs. Other changes go through `setVisibilityState`.
     */
    private data class VisibilityState(
        val hasTimelineItems: Boolean,
        val hasScheduleDates: Boolean,
        var timelineToggled: Boolean
    )

    /**
     * Bundle keys for the state saved in `onSaveInstanceState` and read back in `onCreate` and
     * `onViewCreated`.
     */
    private companion object {
        const val SAVED_FILTERING_KEY = "SAVED_FILTERING_KEY"
        const val SAVED_TIMELINE_TOGGLE_KEY = "SAVED_TIMELINE_TOGGLE_KEY"
        const val SAVED_MY_SCHEDULE_KEY = "SAVED_MY_SCHEDULE_KEY"
    }
}

/** This item on the timeline, until its end or else an hour on; none without a start. */
private fun ScheduleViewItem.ScheduleItem.toTimelineItem(): TimelineItem? {
    val start = timeSlot.start ?: return null
    return TimelineItem(itemId, title, stageId, stageName, stageOrder, isFavorite, start, timeSlot.end)
        .apply { computedEndDate = endDate ?: start.plusHours(1) }
}
