/*
 * Maps scan-screen effects onto the menu list router. Only three effects act. A scan-and-pay order
 * opens its summary without a shared-element transition. A cart effect goes back through the
 * activity. A loading effect shows a dialog from the application's dialog factory. Every other
 * effect is accepted and ignored.
 */
package com.lorlalin.shared.features.order

import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.cpg.ScanItemContract.ScanItemEffect as Output
import com.lorlalin.shared.presentation.text.TextMessage

class ScanItemOutputFunction(
    private val router: MenuItemListRouter,
) : (Output) -> Unit {
    override fun invoke(effect: Output) {
        when (effect) {
            // This and the other Unit branches take no action in this function.
            Output.NavigateBack -> {
                Unit
            }
            is Output.NavigateToScanAndPayOrder -> {
                router.showOrderSummary(
                    OrderSummaryFlowData.ScanItemAndPayFlowData(
                        effect.restaurantId,
                    ),
                    null
                )
            }
            is Output.NavigateToCart -> {
                // Going to the cart acts like pressing back on the list activity.
                val a = router.activity
                a.onBackPressed()
            }
            Output.ShowCamera -> {
                Unit
            }
            Output.OpenSettings -> {
                Unit
            }
            Output.ClearCart -> {
                Unit
            }
            Output.ShowTutorial -> {
                Unit
            }
            is Output.ShowError -> {
                Unit
            }
            Output.Close -> {
                Unit
            }
            is Output.NewScannedItemAdded -> {
                Unit
            }
            is Output.CheckPermission -> {
                Unit
            }
            is Output.ShowLoading -> {
                // The dialog comes from the default builder on SharedApplication's dialogFactory.
                // Its title, message and OK button are given as string resources with no format
                // arguments, and it is shown on the activity's fragment manager without a tag.
                SharedApplication.INSTANCE.run {
                    dialogFactory.defaultBuilder().apply {
                        params.title = TextMessage.ResourceTextMessage(R.string.mgn_label_cart_is_empty, emptyList())
                        params.message = TextMessage.ResourceTextMessage(R.string.mgn_msg_error_proceed_to_empty_basket, emptyList())
                        params.positiveButton = TextMessage.ResourceTextMessage(R.string.mgn_label_ok, emptyList())
                        params.dismissOnConfigChange = true
                    }.create().show(router.activity.supportFragmentManager, null)
                }
            }
            Output.ShowSuccess -> {
                Unit
            }
            Output.ShowLocation, Output.ShowItemResult -> Unit
        }
    }
}
