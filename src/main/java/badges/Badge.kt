package badges

/**
 * A notice shown at the top of the menu list. MenuItemListViewModel.buildBadges builds them, and the
 * user can dismiss the view-only and loyalty ones.
 */
sealed class Badge {
    sealed class Notice : Badge() {
        object ViewOnly : Notice()
        object PreOrderUnavailable : Notice()
        data class Closed(val canPreOrder: Boolean) : Notice()
        data class Loyalty(val locationId: Int) : Notice()
    }
}
