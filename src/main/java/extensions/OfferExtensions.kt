package extensions

import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.data.ui.Discount
import com.lorlalin.shared.data.ui.Reward
import mappers.toDiscount

/** A reward from the server as the discount the offers list shows. */
fun fromApiReward(reward: Reward): Discount = reward.toDiscount()

/** Orders served at the table, whose offers are applied to the table's open check. */
val OrderType.onSite: Boolean
    get() = this == OrderType.InRestaurantTableOrder
