package popular

/**
 * One card of the menu list's popular-items carousel: a header (menu and group) over the item's
 * name and price.
 */
data class PopularItemUiModel(
    val headerTitle: String,
    val headerSubtitle: String,
    val itemName: String,
    val priceLabel: String,
    val priceValue: String
)
