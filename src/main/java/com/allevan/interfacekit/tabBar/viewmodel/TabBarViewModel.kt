package com.allevan.interfacekit.tabBar.viewmodel

import androidx.lifecycle.ViewModel
import com.allevan.core.conditions.conditionchecker.ConditionRegistry
import com.allevan.core.metrics.service.MappedMetadataService
import com.allevan.interfacekit.navigation.feature.FeatureResolver
import com.allevan.interfacekit.tabBar.Tab
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/** The tab bar's tabs: those whose feature is known and whose condition holds, and the one picked. */
public open class TabBarViewModel(
    private val featureResolver: FeatureResolver,
    private val conditionRegistry: ConditionRegistry,
    public val metadataService: MappedMetadataService,
) : ViewModel() {
    /** The index, among all tabs, of the picked one; null before the first pick. */
    public val selectedTab: MutableStateFlow<Int?> = MutableStateFlow(null)

    /** The indexes of the tabs to show, as their conditions change. */
    public fun visibleTabs(tabs: List<Tab>): Flow<List<Int>> {
        val shown = tabs.mapIndexed { index, tab ->
            val known = featureResolver.feature(tab.route.id) != null
            val condition = tab.condition?.let { conditionRegistry.checkWithFlow(it) } ?: flowOf(true)
            condition.map { holds -> index.takeIf { known && holds == true } }
        }
        return if (shown.isEmpty()) flowOf(emptyList()) else combine(shown) { it.filterNotNull() }
    }
}
