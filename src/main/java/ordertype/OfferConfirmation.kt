package ordertype

import com.lorlalin.shared.data.network.model.OrderType
import extensions.onSite

/**
 * An offer picked for a table's check is applied to the open check at once, so the user confirms
 * it with the use-offer button first; for other orders the pick goes straight to the basket.
 */
fun requiresOfferConfirmation(orderType: OrderType?): Boolean = orderType?.onSite == true
