package orders

import com.lorlalin.shared.data.network.model.OrderType
import extensions.isDineInOrderType

/** The checkout view's name for the dine-in order type (`extensions.isDineInOrderType`). */
val OrderType.isDineIn: Boolean get() = isDineInOrderType(this)
