/*
 * Lists the one-off effects of the send-to-kitchen screen, some carrying an error message, a
 * location or a sent order.
 */
package com.lorlalin.shared.features.checkout.dine_in.kitchen

import com.lorlalin.shared.data.basket.CustomerBasket
import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.presentation.text.TextMessage

sealed class KitchenEffect {
    object OnBackEffect : KitchenEffect()

    data class Error(val message: TextMessage) : KitchenEffect()

    data class OnAddMoreItemsEffect(
        val location: Location,
    ) : KitchenEffect()

    object ResetEffect : KitchenEffect()

    object ConnectionError : KitchenEffect()

    /**
     * Built from the table order and basket of a successful send-order result.
     */
    data class OnOrderSentToKitchenEffect(
        val tableOrder: TableOrder,
        val basket: CustomerBasket<*>,
    ) : KitchenEffect()
}
