/*
 * Dine-in checkout screen that adds table-order handling to the shared checkout fragment. Its view
 * model comes from the factory as viewModel2, and the dine-in order is refreshed after a return
 * from the order summary screen started with checkoutLauncher, or after the send-to-kitchen dialog
 * reports back through onResult. handleOutput picks a message for the dine_in_message view from
 * the first check's earned points and outstanding amount. Location output goes to the router, and
 * every other output goes to the base class.
 */
package com.lorlalin.shared.features.checkout.dine_in

import android.content.Intent
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.checkout.CheckoutFragment
import com.lorlalin.shared.features.checkout.CheckoutFlow
import com.lorlalin.shared.features.checkout.dine_in.kitchen.SendToKitchenDialog
import com.lorlalin.shared.features.checkout.CheckoutContract
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.gone
import com.lorlalin.shared.util.roundToTwoDecimals
import com.lorlalin.shared.util.unboxOrZero
import com.lorlalin.shared.util.visible
import formatting.toDisplayPoints

class DineInCheckoutFragment : CheckoutFragment(), SendToKitchenDialog.SendToKitchenListener {

    private val viewModel2: DineInCheckoutViewModel by viewModels {
        DineInCheckoutViewModelFactory(this)
    }

    /**
     * The base fragment reaches the dine-in view model through this getter, so its events and
     * viewModel2's refresh events go to the same instance.
     */
    override val viewModel: BaseViewModel<CheckoutContract.CheckoutEvent, CheckoutContract.CheckoutState, CheckoutContract.CheckoutEffect> get() = viewModel2

    /**
     * Registered as a property so it exists before the fragment starts. Returning from the dine-in
     * menu refreshes the order: the refreshed basket replaces the checkout's order (isItemsReordered,
     * as in onResult), and the time slot effect stays off (isAfterAddItems).
     */
    private val checkoutLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The callback ignores the result code and data, so any return from the launched screen, a
        // cancelled one included, triggers the refresh.
        viewModel2.handleEvent(CheckoutContract.CheckoutEvent.RefreshDineInOrderEvent(isItemsReordered = true, isAfterAddItems = false))
    }

    override fun onCancel() {
        // Cancelling here ends the whole checkout through the router rather than only closing this
        // screen.
        checkoutRouter.finishCheckout()
    }

    override fun handleOutput(
        output: CheckoutFlow.CheckoutOutput,
    ) {
        when (output) {
            is CheckoutFlow.CheckoutOutput.RenderScanAndEarnError -> {
                val tableOrder: TableOrder = output.tableOrder
                // Nothing is shown without a check carrying payment details
                val paymentDetails = tableOrder.firstCheck?.paymentCardAmountDetails ?: return
                val customerPoints = paymentDetails.loyaltyPointsAdded
                val payAmount = tableOrder.firstCheck?.outAmount
                var message: String? = null
                // unboxOrZero turns a missing value into zero. For example, null
                // loyaltyPointsAdded gives earned 0.0, so only the second branch can then set a
                // message.
                val earned = customerPoints.unboxOrZero().roundToTwoDecimals()
                val out = payAmount.unboxOrZero().roundToTwoDecimals()
                // The branches are tried in order. First, with some items accumulated
                // (accumulationTimestamp set) and some not, and nothing due, the earned-points
                // title is shown. Next, if every item is priced and nothing is due, the
                // outstanding-amount title is shown. Last, the mixed case with an amount due gets
                // the points-and-amount title. For example, earned 12.5 with out 0.0 and mixed
                // items picks the first branch. When no branch matches, message stays null and the
                // view is hidden.
                if (earned > 0.0
                    && tableOrder.orderMenuItems.any { it.accumulationTimestamp != null }
                    && tableOrder.orderMenuItems.any { it.accumulationTimestamp == null }
                    && out == 0.0) {
                    message = String.format(
                        getString(R.string.mgn_dine_in_checkout_earned_points_title),
                        earned.toDisplayPoints().toString()
                    )
                }
                else if (tableOrder.allItemsPriced() && out == 0.0) {
                    message = getString(R.string.mgn_dine_in_checkout_outstanding_amount_title)
                }
                else if (earned > 0.0
                    && tableOrder.orderMenuItems.any { it.accumulationTimestamp != null }
                    && tableOrder.orderMenuItems.any { it.accumulationTimestamp == null }
                    && out > 0.0) {
                    message = String.format(
                        getString(R.string.mgn_dine_in_checkout_earned_points_and_amount_title),
                        earned.toDisplayPoints().toString()
                    )
                }

                // If the fragment has no view, or the layout has no dine_in_message, this does
                // nothing.
                view?.findViewById<TextView>(R.id.dine_in_message)?.apply {
                    if (message != null) {
                        text = message
                        visible()
                    }
                    else {
                        gone()
                    }
                }
            }
            is CheckoutFlow.CheckoutOutput.GotoLocationOutput -> {
                // Passing checkoutLauncher makes the return from the summary land in its refresh
                // callback.
                checkoutRouter.launchOrderSummary(initialFlowData, output.location, checkoutLauncher)
            }
            else -> super.handleOutput(output)
        }
    }

    /**
     * startPrint (the items were sent to the kitchen) decides whether the refreshed check replaces the checkout's order.
     */
    override fun onResult(startPrint: Boolean) {
        viewModel2.handleEvent(CheckoutContract.CheckoutEvent.RefreshDineInOrderEvent(isItemsReordered = startPrint))
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_dine_in_scan_order_checkout
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

}
