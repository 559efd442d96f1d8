/*
 * Lists the effects the order-details code can raise: data classes carry what the handler needs,
 * such as the card program, nutrition target or validation errors, while objects carry nothing.
 */
package com.lorlalin.shared.features.order.details

import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.data.ui.MenuItemDetail
import com.lorlalin.shared.features.order.details_v2.tree.ModifierValidationError

sealed class OrderDetailsEffect {
    /**
     * isReturnResult is true unless the caller passes false.
     */
    data class AddedToBasketEffect(val isReturnResult: Boolean = true) : OrderDetailsEffect()
    data class RegisterCustomerCardEffect(val program: PaymentCardProgram?) : OrderDetailsEffect()
    object ClearSelectionEffect : OrderDetailsEffect()
    data class NutritionInfoEffect(
        val restaurantId: Int,
        val menuItemDetail: MenuItemDetail
    ) : OrderDetailsEffect()

    data class ShowSelectionErrorEffect(val error: ModifierValidationError) : OrderDetailsEffect()
    /**
     * Carries several validation errors at once, unlike ShowSelectionErrorEffect's single error.
     */
    data class ShowValidationErrorEffect(val errors: List<ModifierValidationError>) :
        OrderDetailsEffect()
    data class ShowMealBalanceStateBannerEffect(
        val mealBalanceState: MealBalanceState
    ) : OrderDetailsEffect()

    object HideLoadingEffect : OrderDetailsEffect()
    object ShowMealPlanInfo : OrderDetailsEffect()
}
