package com.allevan.interfacekit.filtering.filteringbar

/** What a filtering bar shows: its filters, one perhaps selected, and what selecting one does. */
public class FilteringBar(public val items: List<Item>, public val onSelect: (String?) -> Unit) {
    public data class Item(val id: String, val title: String, val selected: Boolean)
}
