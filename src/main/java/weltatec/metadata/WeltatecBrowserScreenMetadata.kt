package weltatec.metadata

/**
 * Data class holding the state of the weltatec browser screen
 */
data class WeltatecBrowserScreenMetadata(
    val currentGroup: String? = null,
    val currentComponentName: String? = null,
    val currentComponentStyleName: String? = null,
    val currentComponentKey: String? = null,
    val isSearchActive: Boolean = false,
    val searchQuery: String? = null
)
