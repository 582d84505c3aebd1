/*
 * Exposes item parameter names as lazily created shared instances. Each one is built once by its
 * factory object on first access, and every later call returns that same instance.
 */
package com.allevan.core.metrics.labels

private val itemIdLabel =
        lazy(ItemIdLabelFactory)
private val itemNameLabel =
        lazy(ItemNameLabelFactory)
private val itemCategoryLabel =
        lazy(ItemCategoryLabelFactory)
private val screenClassLabel =
        lazy(ScreenClassLabelFactory)

public fun ParameterName.Companion.itemId(): ParameterName = itemIdLabel.value
public fun ParameterName.Companion.itemName(): ParameterName = itemNameLabel.value
public fun ParameterName.Companion.itemCategory(): ParameterName = itemCategoryLabel.value
