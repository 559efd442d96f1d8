/*
 * Take-out order-type check; a null type counts as not take-out.
 */
package ordering

import com.lorlalin.shared.data.network.model.OrderType

fun OrderType?.isTakeOut(): Boolean = this == OrderType.TakeOutOrder
