/*
 * Holds one saved order line with its identifiers, the ordered item spec, edit and remove
 * permissions and a points-redemption flag, and is Serializable for Java serialization.
 */
package com.lorlalin.shared.data.basket.persistence

import com.lorlalin.shared.data.ui.OrderedItemSpec
import java.io.Serializable

data class SharedSavedOrderItem(
    private val clientItemId: String,
    val externalItemId: String?,
    val orderedItem: OrderedItemSpec,
    val canEditItem: Boolean,
    val canRemoveItem: Boolean,
    val isRedeemedPoints: Boolean
) : Serializable {

    val orderedItemQuantity: Int
        get() = orderedItem.id

}
