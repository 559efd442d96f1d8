package paging

/**
 * Load state of a paged list: what the list's scroll listener reads to decide whether to ask for
 * the next page.
 */
sealed class LoadStatus {
    object Idle : LoadStatus()
    object Loading : LoadStatus()
    object Empty : LoadStatus()
    object Error : LoadStatus()
    data class Exhausted(val isFinal: Boolean) : LoadStatus()
}
