package mapper

import com.lorlalin.shared.data.ui.Price
import com.lorlalin.shared.data.ui.PriceReference

/**
 * A menu item's price as the price of an option in a modifier group (the cutlery list shows the
 * location's cutlery items as options). The reference names its option groups by id only; a
 * cutlery option carries none, so the option's price has no groups.
 */
fun PriceReference.toOptionPrice(): Price =
    Price(id, size, amount, calCount, pointsAmount, emptyList(), isEligibleForMealPlanFlag, imageUrl)
