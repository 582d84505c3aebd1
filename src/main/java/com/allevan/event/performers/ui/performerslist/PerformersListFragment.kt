/*
 * Shows a list of performers for one data source, configured by decoded layout data, with an
 * optional filtering bar, a favorites toggle, a search action and an empty-state page. The view
 * model is built lazily from the starting filter mode and a map of filter modes per mode, which
 * merges the layout's filters with any filter state restored from the saved-instance bundle. Once
 * the view exists, two collectors tied to the view lifecycle feed the adapter, update the empty
 * page, keep the filtering bar current, and react to every change of the performer items. The
 * current filtering is encoded into the bundle on save and decoded again in onCreate, before the
 * view model is first touched.
 */
package com.allevan.event.performers.ui.performerslist

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.data.decode
import com.allevan.core.data.putEncodedData
import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.metrics.Screen
import com.allevan.core.metrics.events.ScreenEvent
import com.allevan.core.services.Services
import com.allevan.event.R
import com.allevan.event.colors.EventColors
import com.allevan.event.common.toFavoriteIcons
import com.allevan.event.databinding.PerformerlistFragmentBinding
import com.allevan.event.metrics.performersList
import com.allevan.event.performers.PerformersListLayoutData
import com.allevan.event.performers.viewmodel.PerformersListViewModel
import com.allevan.event.textstyle.EventTextStyles
import com.allevan.interfacekit.color.DefaultColors
import com.allevan.interfacekit.filtering.FilteringHandler
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBar
import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBarButton
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.layout.RedirectionHashHolder
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.interfacekit.textstyle.subsystem.setTextStyle
import com.allevan.interfacekit.ui.ListItemDecoration
import com.allevan.interfacekit.ui.ListStyle
import com.allevan.interfacekit.ui.fragment.LayoutFragment
import com.allevan.interfacekit.ui.fragment.launchAndRepeatOnLifecycle
import com.allevan.interfacekit.ui.loadImage
import com.allevan.interfacekit.ui.viewBinding
import com.allevan.interfacekit.ui.viewModel
import com.allevan.interfacekit.ui.views.navigationcontrols.KibaToolbar
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.NavigationControlsHandler
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.ToolbarNavigationControlsHandler
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn

class PerformersListFragment :
    LayoutFragment<PerformersListLayoutData>,
    RedirectionHashHolder {
    override val binding: PerformerlistFragmentBinding by viewBinding(PerformerlistFragmentBinding::inflate)
    /**
     * Assigned in onViewCreated; reading it before then throws, and each new view gets a new
     * adapter.
     */
    private lateinit var listAdapter: PerformersListAdapter

    private val localizationService: LocalizationService by appInstance().inject()
    private val routeNavigator: RouteNavigator by appInstance().inject()

    /**
     * Lazy, so it captures savedFiltering and filteringModes as they are when first read; onCreate
     * reads it only after savedFiltering is decoded, so a restored mode and filter reach the view
     * model instead of DEFAULT.
     */
    private val viewModel: PerformersListViewModel by viewModel {
        listOf(savedFiltering?.mode ?: FilteringHandler.Mode.DEFAULT, filteringModes)
    }

    /**
     * A getter, so the theme colors are looked up again on every access rather than cached.
     */
    private val itemColors get() = EventColors.Provider.colors().navigationControls

    /**
     * One lazy instance is shared by the adapter and the item decoration, so both draw with the
     * same list colors.
     */
    private val filteringStyle: ListStyle by lazy {
        ListStyle(EventColors.Provider.colors().list, false, separatorColor = null)
    }

    /**
     * The no-argument constructor passes null to the base class; decodeLayoutData below parses an
     * encoded string into PerformersListLayoutData.
     */
    constructor() : super(null)

    constructor(locationListData: PerformersListLayoutData) : super(locationListData)

    /**
     * A status bar set in the layout data wins; otherwise the event theme's status bar colors are
     * used.
     */
    override fun statusBarColors(): DefaultColors.StatusBar = layoutData.statusBarCustomColors ?: EventColors.Provider.colors().statusBar

    override val redirectionHash: RedirectionHash
        get() = layoutData.redirectionHash

    override fun decodeLayoutData(encodedData: String): PerformersListLayoutData {
        return ContentConfiguration.decode(encodedData)
    }

    /**
     * The toolbar title is the layout's title, or the "event.performers.title" key when none is
     * set, and in both cases it passes through the localization service.
     */
    override fun createNavigationControlsHandler(): NavigationControlsHandler =
        ToolbarNavigationControlsHandler(
            this,
            binding.performerListToolbar,
            itemColors,
            EventTextStyles.Provider.textStyles().navigationControls,
            localizationService.localize(layoutData.title ?: "event.performers.title"),
        )

    private var savedFiltering: PerformersListViewModel.SavedFiltering? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Absent on a first launch, so savedFiltering stays null and the default mode is used.
        savedFiltering = savedInstanceState?.getString(SAVED_FILTERING_KEY)?.let { ContentConfiguration.decode(it) }

        // Create ViewModel
        viewModel
    }

    /**
     * Rebuilt on each read. A saved filter replaces the entry for its own mode: if the layout
     * gives DEFAULT and MY_FAVORITES and the saved mode is MY_FAVORITES, DEFAULT keeps the layout
     * value and MY_FAVORITES takes the saved one. The map can be empty when none of the three
     * sources is set.
     */
    private val filteringModes: Map<FilteringHandler.Mode, FilteringInfo>
        get() {
            val modes = mutableMapOf<FilteringHandler.Mode, FilteringInfo>()
            layoutData.filtering?.let { defaultFiltering ->
                modes[FilteringHandler.Mode.DEFAULT] = defaultFiltering
            }

            layoutData.myFavorites?.filteringInfo?.let { myFavoritesFiltering ->
                modes[FilteringHandler.Mode.MY_FAVORITES] = myFavoritesFiltering
            }

            savedFiltering?.let { s ->
                modes[s.mode] = s.filteringInfo
            }

            return modes
        }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Adds the search button to the toolbar, and only when the layout has a search
        // configuration.
        setupSearchAction()

        listAdapter =
            PerformersListAdapter(
                this,
                layoutData.analytics.screenName,
                layoutData.displayImages,
                layoutData.favoritesEditing?.toFavoriteIcons(),
                filteringStyle,
                viewModel.myPerformersManager,
            ) { item ->
                openPerformer(item)
            }

        // Restore the scroll state only once the list has items
        listAdapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY

        binding.run {
            root.setBackgroundColor(EventColors.Provider.colors().background)

            performerListRecyclerView.run {
                adapter = listAdapter
                // With no item animator, list updates are drawn without change animations.
                itemAnimator = null
                addItemDecoration(ListItemDecoration(filteringStyle))
            }
        }


        // Each emission replaces the adapter's contents, shows or hides the empty page and
        // refreshes the filtering bar. collectLatest drops an unfinished block when a newer list
        // arrives.
        viewLifecycleOwner.launchAndRepeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.performerItemsWithWidgets(layoutData.collections)
                .flowOn(Dispatchers.Main)
                .collectLatest { items ->
                    listAdapter.submitList(items)
                    updateEmptyState(isEmpty = items.isEmpty())

                    // Called on every emission; the bar is built only the first time, and its
                    // contents are updated each time.
                    setupFilteringBar()
                }
        }

        // Runs for each new value of performerItems, separately from the list that includes
        // widgets.
        viewLifecycleOwner.launchAndRepeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.performerItems
                .flowOn(Dispatchers.Main)
                .collectLatest {
                    binding.performerListRecyclerView.scrollToPosition(0)
                }
        }

        // Restores the favorites toggle only when a filter was saved, so a fresh screen keeps the
        // view model's starting mode.
        savedFiltering?.let { viewModel.setMyFavoritesMode(it.mode == FilteringHandler.Mode.MY_FAVORITES) }
    }

    private fun setupFilteringBar() {
        val filteringBar = binding.performerListFilteringBar
        // Guards the one-time work: styling, making the dividers visible and adding the favorite
        // button. Repeating it on every emission would add the button again.
        if (!filteringBar.isSetUp) {
            val barColors = EventColors.Provider.colors().filteringBar
            binding.apply {
                // The toolbar's shadow is removed here, and the divider views take its place once
                // the bar appears.
                performerListToolbar.elevation = 0f

                performerListFilteringBarTopDivider.run {
                    visibility = View.VISIBLE
                    setBackgroundColor(barColors.background)
                }

                performerListFilteringBarBottomDivider.run {
                    visibility = View.VISIBLE
                    setBackgroundColor(barColors.background)
                }

                filteringBar.run {
                    visibility = View.VISIBLE
                    setup(
                        barColors,
                        EventTextStyles.Provider.textStyles().filteringBar,
                        false,
                        viewLifecycleOwner.lifecycleScope,
                    )
                    setupFavoriteFilter(this)
                }
            }
        }

        // Runs on every call, so the bar always matches the view model's current filter state.
        filteringBar.update(
            viewModel.createFilteringBar(
                this,
                layoutData.analytics.screenName,
            ),
        )
    }

    private fun setupFavoriteFilter(filteringBar: FilteringBar) {
        // Without a favorites config or a filtering button, no favorite button is added.
        val favoriteConfig = layoutData.myFavorites ?: return
        val button = favoriteConfig.filteringButton ?: return

        val selectedButtonStyle =
            FilteringBarButton.Style.Selected(button.selected.image, button.selected.title, button.selected.color)

        val unselectedButtonStyle =
            FilteringBarButton.Style.Unselected(button.unselected.image, button.unselected.title, button.unselected.color)

        // The button starts selected when the current mode is MY_FAVORITES or the config selects
        // favorites by default, so the default can show it selected even in DEFAULT mode.
        val currentFiltering = viewModel.currentFiltering()
        filteringBar.addFavoriteButton(
            currentFiltering?.mode == FilteringHandler.Mode.MY_FAVORITES || favoriteConfig.favoritesSelectedByDefault,
            selectedButtonStyle,
            unselectedButtonStyle,
        ) {
            // Toggling the button switches the view model between favorites mode and the default
            // mode.
            viewModel.setMyFavoritesMode(it)
        }
    }

    private fun setupSearchAction() {
        val searchConfig = layoutData.search ?: return

        val context = requireContext()
        val searchIcon = ContextCompat.getDrawable(context, R.drawable.ic_search)

        // The button has no title, only the search icon, and is placed on the right. Tapping it
        // navigates to the search route from the config.
        binding.performerListToolbar.addActionButton(null, searchIcon, 0, KibaToolbar.Position.RIGHT) {
            routeNavigator.navigate(searchConfig.redirectionHash, this)
        }
    }

    private fun openPerformer(item: PerformersListItem.PerformerItem) {
        val redirectionHash = layoutData.onPerformerTap

        routeNavigator.navigateWithParameters(
            redirectionHash,
            this,
            mapOf("performerId" to "\"${item.itemId}\""),
        )
    }

    private fun updateEmptyState(isEmpty: Boolean) {
        // With no empty page in the favorites config, nothing here changes and the empty view
        // keeps its initial state.
        val page = layoutData.myFavorites?.emptyPage ?: return
        val binding = this.binding

        val style = EventColors.Provider.colors().emptyPage
        val textStyles = EventTextStyles.Provider.textStyles().emptyPage

        binding.performerListEmptyView.run {
            visibility = if (isEmpty) View.VISIBLE else View.GONE
        }

        // The image, title and subtitle are bound on every call, even when the empty view is being
        // hidden.
        binding.performerListEmptyViewImage.loadImage(
            page.image,
            viewLifecycleOwner.lifecycleScope,
            true,
        )

        binding.performerListEmptyViewTitle.run {
            text = localizationService.localize(page.title)
            setTextColor(style.title)
        }
        binding.performerListEmptyViewTitle.setTextStyle(textStyles.title)

        binding.performerListEmptyViewSubtitle.run {
            text = localizationService.localize(page.subtitle)
            setTextColor(style.subtitle)
        }
        binding.performerListEmptyViewSubtitle.setTextStyle(textStyles.subtitle)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is written when there is no current filtering, and onCreate then finds no saved
        // entry and starts in the default mode.
        viewModel.currentFiltering()?.let { savedFiltering ->
            outState.putEncodedData(SAVED_FILTERING_KEY, savedFiltering)
        }
    }

    override fun onResume() {
        super.onResume()
        // Sends a screen event on each resume, not only on the first creation, tagged with the
        // data source id.
        Services.send(appInstance(), ScreenEvent(Screen.performersList(layoutData.analytics.screenName)))
    }

    private companion object {
        /**
         * The bundle key shared by onSaveInstanceState and onCreate for the encoded filter state.
         */
        const val SAVED_FILTERING_KEY = "SAVED_FILTERING_KEY"
    }
}
