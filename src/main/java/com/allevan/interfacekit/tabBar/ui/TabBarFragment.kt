/*
 * Shows a bottom tab bar built from layout data found under the redirection hash in the arguments,
 * with each tab's route hosted in its own NavigationFragment child of a single container. The view
 * model reports which tabs are visible and keeps the selected index, so the selection outlives a
 * recreated view. Each change in visible tabs rebuilds the menu and picks a tab. Switching tabs
 * hides the other children and shows or creates the chosen one.
 */
package com.allevan.interfacekit.tabBar.ui

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.interfacekit.R
import com.allevan.interfacekit.color.resolveColor
import com.allevan.interfacekit.common.interfaceKit
import com.allevan.interfacekit.navigation.NavigationFragment
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.layout.RedirectionHashHolder
import com.allevan.interfacekit.navigation.layout.layoutData
import com.allevan.interfacekit.tabBar.TabBarLayoutData
import com.allevan.interfacekit.tabBar.tabBar
import com.allevan.interfacekit.tabBar.viewmodel.TabBarViewModel
import com.allevan.interfacekit.ui.ViewModelFactory
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/** The tab bar: one tab per entry of its layout data (kept under its hash), each tab's feature in its own navigation stack. */
public class TabBarFragment() : Fragment(), RedirectionHashHolder {
    /**
     * The hash is stored JSON-encoded in the arguments, so a fragment restored through the
     * no-argument constructor can read it back.
     */
    public constructor(redirectionHash: RedirectionHash) : this() {
        arguments = bundleOf(HASH to Json.encodeToString(RedirectionHash.serializer(), redirectionHash))
    }

    /**
     * The hash is decoded on every read, and requireArguments throws if the fragment has no
     * arguments.
     */
    override val redirectionHash: RedirectionHash
        get() = Json.decodeFromString(RedirectionHash.serializer(), requireArguments().getString(HASH).orEmpty())

    private val viewModel: TabBarViewModel by viewModels { ViewModelFactory() }

    /**
     * Lazy, so the storage lookup runs once and only after the arguments exist. It is null when
     * nothing is stored under the hash, and then onViewCreated sets nothing up.
     */
    private val layoutData: TabBarLayoutData? by lazy {
        appInstance().get<UrlSubstitutor>("LayoutDataLocalStorage").projectStorage
            .interfaceKit().layoutData().tabBar().data.get()[redirectionHash]
    }

    private lateinit var tabBar: BottomNavigationView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            // Width -1 is MATCH_PARENT, and height 0 with weight 1 lets the content take whatever
            // height the bar leaves; the bar's -2 height is WRAP_CONTENT.
            addView(FragmentContainerView(context).apply { id = R.id.tabContent }, LinearLayout.LayoutParams(-1, 0, 1f))
            tabBar = BottomNavigationView(context).apply { id = R.id.tabBar }
            addView(tabBar, LinearLayout.LayoutParams(-1, -2))
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val data = layoutData ?: return
        data.appearance.backgroundColor?.let { tabBar.setBackgroundColor(it.resolveColor()) }
        val selected = data.appearance.selectedColor?.resolveColor()
        val unselected = data.appearance.unselectedColor?.resolveColor()
        // The tint list is set only when both colours are given. The state_checked entry gives the
        // checked item the selected colour, and the empty state array matches every other item.
        if (selected != null && unselected != null) {
            val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
            tabBar.itemTextColor = ColorStateList(states, intArrayOf(selected, unselected))
            tabBar.itemIconTintList = tabBar.itemTextColor
        }
        tabBar.setOnItemSelectedListener { item -> showTab(data, item.itemId); true }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Collection runs only while the view is STARTED and restarts on the next start,
                // so the menu is rebuilt on each emission.
                viewModel.visibleTabs(data.tabs).collect { visible ->
                    tabBar.setOnItemSelectedListener(null)
                    tabBar.menu.clear()
                    // Each item's id and order are the tab's index among all tabs, so item ids map
                    // straight back to data.tabs; for example, visible [0, 2] gives items with ids
                    // 0 and 2.
                    visible.forEach { tabBar.menu.add(0, it, it, data.tabs[it].title) }
                    tabBar.setOnItemSelectedListener { item -> showTab(data, item.itemId); true }
                    // For example, if the stored tab 2 is hidden by its condition and initialTab 1
                    // is visible, tab 1 is chosen; if no tab is visible, nothing is checked or
                    // shown.
                    val tab = viewModel.selectedTab.value?.takeIf { it in visible }
                        ?: data.initialTab.takeIf { it in visible } ?: visible.firstOrNull()
                    if (tab != null) {
                        // The item exists because tab is in visible, and every visible index was
                        // just added as an item id.
                        tabBar.menu.findItem(tab).isChecked = true
                        showTab(data, tab)
                    }
                }
            }
        }
    }

    /** Shows the tab's stack, made on its first pick and kept while other tabs show. */
    private fun showTab(data: TabBarLayoutData, index: Int) {
        // The index is stored before the transaction, so a later menu rebuild keeps this tab
        // selected.
        viewModel.selectedTab.value = index
        val tag = "tab$index"
        val transaction = childFragmentManager.beginTransaction()
        // The other tabs' stacks are only hidden, not removed, so their own back stacks survive a
        // switch.
        childFragmentManager.fragments.filter { it.tag != tag }.forEach { transaction.hide(it) }
        // An existing stack is reused by tag; a new one is created only when the tab is first
        // picked.
        val fragment = childFragmentManager.findFragmentByTag(tag)
            ?: NavigationFragment.newInstance(data.tabs[index].route).also { transaction.add(R.id.tabContent, it, tag) }
        // Making it the child manager's primary navigation fragment lets the shown tab's stack
        // take part in back navigation.
        transaction.show(fragment).setPrimaryNavigationFragment(fragment).commit()
    }

    private companion object {
        const val HASH = "redirectionHash"
    }
}
