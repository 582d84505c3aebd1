/*
 * Shows the activities as a RecyclerView of cards with widget collections between them, under a
 * toolbar and a filtering bar built in code. The view model is created with the filter for each
 * mode, and a filter restored from saved state replaces the layout's filter for its mode. The
 * fragment collects the view model's item lists into a ListAdapter and scrolls back to the top on
 * each filter change. The favourites toggle switches the view model's mode, and the current
 * filtering is encoded into the saved state so it survives recreation.
 */
package com.allevan.event.activity.ui.activitylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.data.decode
import com.allevan.core.data.putEncodedData
import com.allevan.core.localization.service.LocalizationService
import com.allevan.core.metrics.Screen
import com.allevan.core.metrics.events.ScreenEvent
import com.allevan.core.services.Services
import com.allevan.event.activity.ActivitiesListLayoutData
import com.allevan.event.activity.ContentActivity
import com.allevan.event.activity.viewmodel.ActivitiesListViewModel
import com.allevan.event.colors.EventColors
import com.allevan.event.metrics.screen
import com.allevan.event.textstyle.EventTextStyles
import com.allevan.interfacekit.favorites.Favoritable
import com.allevan.interfacekit.favorites.FavoritesManager
import com.allevan.interfacekit.filtering.FilteringHandler
import com.allevan.interfacekit.filtering.FilteringInfo
import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBar
import com.allevan.interfacekit.filtering.filteringbar.ui.FilteringBarButton
import com.allevan.interfacekit.navigation.route.RouteNavigator
import com.allevan.interfacekit.ui.dp
import com.allevan.interfacekit.ui.fragment.LayoutFragment
import com.allevan.interfacekit.ui.fragment.launchAndRepeatOnLifecycle
import com.allevan.interfacekit.ui.viewBinding
import com.allevan.interfacekit.ui.viewModel
import com.allevan.interfacekit.ui.views.navigationcontrols.KibaToolbar
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.NavigationControlsHandler
import com.allevan.interfacekit.ui.views.navigationcontrols.handlers.ToolbarNavigationControlsHandler
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/** A row of the activities list: an activity's card, or a widget collection at its position. */
sealed class ActivityListItem {
    /**
     * sortKey is the order zero-padded to ten digits, so 7 and 42 become 0000000007 and 0000000042
     * and sort as text in number order.
     */
    data class Card(override val itemId: Long, val name: String, val subtitle: String?, val sortKey: String?, val isFavorite: Boolean) :
        ActivityListItem(), Favoritable<Long>

    /**
     * When the list is diffed, position alone identifies a collection row.
     */
    data class WidgetCollectionHolder(val position: Int, val items: List<WidgetCollectionView.Item>) : ActivityListItem()
}

/** The card of [activity]: its texts localized, its order as sort key, and whether it is in My activities. */
fun createActivityListItem(activity: ContentActivity, localizationService: LocalizationService, myActivities: FavoritesManager<Long>) =
    ActivityListItem.Card(
        activity.id,
        localizationService.localize(activity.name),
        activity.subtitle?.let(localizationService::localize),
        activity.order?.let { "%010d".format(it) },
        myActivities.contains(activity.id),
    )

/** The activities: cards filtered by tag, in My-activities mode only the user's, with the content's widget collections between them. */
class ActivitiesListFragment : LayoutFragment<ActivitiesListLayoutData> {
    constructor() : super(null)

    constructor(layoutData: ActivitiesListLayoutData) : super(layoutData)

    private lateinit var toolbar: KibaToolbar
    private lateinit var filteringBar: FilteringBar
    private lateinit var list: RecyclerView
    // Filled in onCreate from saved state and read when the view model is built and when the view
    // is set up. It is null on a first start.
    private var savedFiltering: ActivitiesListViewModel.SavedFiltering? = null
    private val localizationService: LocalizationService by appInstance().inject()
    private val routeNavigator: RouteNavigator by appInstance().inject()

    // Maps each mode to its filter: DEFAULT to the layout's filter, MY_FAVORITES to the favourite
    // config's filter, then the restored mode to its saved filter. toMap keeps the last value for
    // a key, so a saved MY_FAVORITES filter replaces the configured one. Modes that have no filter
    // are left out.
    private val viewModel: ActivitiesListViewModel by viewModel {
        val modes = listOfNotNull(
            layoutData.filter?.let { FilteringHandler.Mode.DEFAULT to it },
            layoutData.favoriteConfig?.filteringInfo?.let { FilteringHandler.Mode.MY_FAVORITES to it },
            savedFiltering?.let { it.mode to it.filteringInfo },
        ).toMap<FilteringHandler.Mode, FilteringInfo>()
        // The builder returns two things: the starting mode (the restored one, else DEFAULT)
        // followed by the mode map.
        listOf(savedFiltering?.mode ?: FilteringHandler.Mode.DEFAULT, modes)
    }

    // The views are made in code. The lateinit fields toolbar, filteringBar and list are assigned
    // here, so any use of them must come after the binding is inflated.
    override val binding: ViewBinding by viewBinding { inflater: LayoutInflater ->
        val root = LinearLayout(inflater.context).apply {
                orientation = LinearLayout.VERTICAL
                setBackgroundColor(EventColors.Provider.colors().background)
                addView(KibaToolbar(context).also { toolbar = it })
                addView(FilteringBar(context).also { filteringBar = it })
                addView(RecyclerView(context).also { list = it; it.layoutManager = LinearLayoutManager(context) })
            }
        ViewBinding { root }
    }

    override fun decodeLayoutData(encodedData: String): ActivitiesListLayoutData = ContentConfiguration.decode(encodedData)

    // The layout's title is used as a localization key, with event.activities.title when the
    // layout has none. This reads toolbar, so it needs the binding to be inflated first.
    override fun createNavigationControlsHandler(): NavigationControlsHandler = ToolbarNavigationControlsHandler(
        this, toolbar, EventColors.Provider.colors().navigationControls, EventTextStyles.Provider.textStyles().navigationControls,
        localizationService.localize(layoutData.title ?: "event.activities.title"),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back what onSaveInstanceState stored; a missing key leaves savedFiltering null.
        savedFiltering = savedInstanceState?.getString(SAVED_FILTERING_KEY)?.let { ContentConfiguration.decode(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = Adapter()
        list.adapter = adapter
        filteringBar.setup(EventColors.Provider.colors().filteringBar, EventTextStyles.Provider.textStyles().filteringBar, false, viewLifecycleOwner.lifecycleScope)
        // The toggle appears only when the favourite config defines a button. It starts selected
        // if the restored mode was MY_FAVORITES or the config selects favourites by default, and
        // each toggle goes to setMyFavoritesMode.
        layoutData.favoriteConfig?.filteringButton?.let { button ->
            filteringBar.addFavoriteButton(
                savedFiltering?.mode == FilteringHandler.Mode.MY_FAVORITES || layoutData.favoriteConfig?.favoritesSelectedByDefault == true,
                FilteringBarButton.Style.Selected(button.selected.image, button.selected.title, button.selected.color),
                FilteringBarButton.Style.Unselected(button.unselected.image, button.unselected.title, button.unselected.color),
                viewModel::setMyFavoritesMode,
            )
        }
        // Items are collected only while the view is started. collectLatest cancels the work for a
        // list once a newer list arrives, and the filtering bar is rebuilt after each list so it
        // follows the items.
        viewLifecycleOwner.launchAndRepeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.getActivityItemsAlphabetically(layoutData.widgets).collectLatest { items ->
                adapter.submitList(items)
                filteringBar.update(viewModel.createFilteringBar(this@ActivitiesListFragment, layoutData.analytics.screenName))
            }
        }
        viewLifecycleOwner.launchAndRepeatOnLifecycle(Lifecycle.State.STARTED) {
            // Any filter change jumps back to the first row, since the old scroll position belongs
            // to a different list.
            viewModel.getFilterChanges().collectLatest { list.scrollToPosition(0) }
        }
        // Favourites mode is applied by default only on a fresh start. After recreation the
        // restored mode is kept, even when it is DEFAULT.
        if (layoutData.favoriteConfig?.favoritesSelectedByDefault == true && savedFiltering == null) viewModel.setMyFavoritesMode(true)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is stored when the view model has no filtering to save; onCreate then treats the
        // restart as a fresh start.
        viewModel.getSavedFiltering()?.let { outState.putEncodedData(SAVED_FILTERING_KEY, it) }
    }

    override fun onResume() {
        super.onResume()
        // A screen event is sent on every resume, so each return to this screen counts.
        Services.send(appInstance(), ScreenEvent(Screen.screen(layoutData.analytics.screenName)))
    }

    private inner class Adapter : ListAdapter<ActivityListItem, RecyclerView.ViewHolder>(Diff) {
        /**
         * View type 0 is a card and 1 is a widget collection; onCreateViewHolder builds the row
         * from this number.
         */
        override fun getItemViewType(position: Int): Int = if (getItem(position) is ActivityListItem.Card) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // A card row is a padded vertical layout of two TextViews: the name at index 0 and the
            // subtitle at index 1, which onBindViewHolder reads by index.
            val row = if (viewType == 1) WidgetCollectionView(parent.context) else LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(16.dp, 12.dp, 16.dp, 12.dp)
                addView(TextView(context))
                addView(TextView(context))
            }
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Favourite cards show a star before the name, as in ★ Yoga. A null subtitle leaves
            // its TextView empty.
            when (val item = getItem(position)) {
                is ActivityListItem.WidgetCollectionHolder -> (holder.itemView as WidgetCollectionView).let { view ->
                    viewLifecycleOwner.lifecycleScope.launch { view.loadWidgets(item.items, this@ActivitiesListFragment, layoutData.analytics.screenName).collect {} }
                }
                is ActivityListItem.Card -> (holder.itemView as LinearLayout).run {
                    (getChildAt(0) as TextView).text = if (item.isFavorite) "★ ${item.name}" else item.name
                    (getChildAt(1) as TextView).text = item.subtitle
                    // A tap opens the layout's activity route with the id as text, so activity 17
                    // is passed as activityId "17".
                    setOnClickListener {
                        routeNavigator.navigateWithParameters(layoutData.onActivityTap, this@ActivitiesListFragment, mapOf("activityId" to item.itemId.toString()))
                    }
                }
            }
        }
    }

    private object Diff : DiffUtil.ItemCallback<ActivityListItem>() {
        /**
         * Two cards match by itemId, because both positions are null. Two collection rows match by
         * position, because both ids are null. A card never matches a collection row, because one
         * side's id is null.
         */
        override fun areItemsTheSame(oldItem: ActivityListItem, newItem: ActivityListItem): Boolean =
            (oldItem as? ActivityListItem.Card)?.itemId == (newItem as? ActivityListItem.Card)?.itemId &&
                (oldItem as? ActivityListItem.WidgetCollectionHolder)?.position == (newItem as? ActivityListItem.WidgetCollectionHolder)?.position

        override fun areContentsTheSame(oldItem: ActivityListItem, newItem: ActivityListItem): Boolean = oldItem == newItem
    }

    private companion object {
        const val SAVED_FILTERING_KEY = "SAVED_FILTERING_KEY"
    }
}
