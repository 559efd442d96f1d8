package popularitem

import com.lorlalin.shared.data.ui.Menu
import com.lorlalin.shared.util.PriceFormatter
import popular.PopularItemUiModel

/**
 * Builds the popular-items carousel from the menus: the items that carry a popular rank, best
 * (lowest) rank first, each under its menu and group names with its first price.
 */
class PopularItemUiModelMapper(private val priceFormatter: PriceFormatter) {

    fun map(menus: List<Menu>): List<PopularItemUiModel> =
        menus.flatMap { menu ->
            menu.menuItemGroups.flatMap { group ->
                group.menuItems.filter { it.popularRank != null }.map { item -> Triple(menu, group, item) }
            }
        }.sortedBy { it.third.popularRank }.map { (menu, group, item) ->
            val price = item.prices.firstOrNull()
            PopularItemUiModel(
                menu.name,
                group.name,
                item.name,
                price?.size.orEmpty(),
                priceFormatter.formatPrice(price?.amount)
            )
        }
}
