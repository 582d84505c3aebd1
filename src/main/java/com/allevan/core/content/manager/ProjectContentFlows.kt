package com.allevan.core.content.manager

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map

/** The tag of the project whose content is current: its collection id; null before a content is loaded. */
public fun interface ProjectTagProvider {
    public fun projectTag(): String?
}

public object ProjectContentFlows {
    /** [configuration] while it belongs to a current project's content, null while there is none. */
    public fun <C> flowFor(configuration: StateFlow<C?>, tagProvider: ProjectTagProvider): Flow<C?> =
        configuration.map { config -> config.takeIf { tagProvider.projectTag() != null } }
}
