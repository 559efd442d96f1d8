/*
 * Turns each effect from the menu list screen into a router or activity action. Item selection
 * opens the details screen in place. Each order-type effect wraps its restaurant and order details
 * in the matching OrderSummaryFlowData subtype and sends it through router.showOrderSummary,
 * together with the effect's shared view for the transition. Other effects open dialogs, start
 * AllergyActivity, go back, or finish the activity and restart the main flow with ClearTop; a few
 * are accepted and ignored.
 */
package com.lorlalin.shared.features.order

import android.app.Activity
import android.content.Intent
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.allergy_pref.AllergyActivity
import com.lorlalin.shared.features.checkout.OrderSummaryFlowData
import com.lorlalin.shared.features.location.pickup.LocationDetailsDialogFragment
import com.lorlalin.shared.features.location.pickup.LocationDetailsDialogFragmentArgs
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.features.order.list.OrderListContract.OrderListEffect as Output
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.widget.IconType

class MenuItemListOutputFunction(
    private val router: MenuItemListRouter,
) : (Output) -> Unit {
    override fun invoke(effect: Output) {
        when (effect) {
            is Output.MenuItemSelectedEffect -> {
                // Passes the item ids, the ordering state, the shared-element pairs and the recipe
                // flag through, so the router can pick the recipe fragment or the standard details
                // fragment.
                router.showMenuItemDetails(
                    effect.restaurantId,
                    effect.menuItemId,
                    effect.parentGroupId,
                    effect.stateOfOrdering,
                    effect.transitions,
                    effect.isRecipeItem,
                )
            }
            is Output.NavigateToTakeOutOrderEffect -> {
                // Among the summary flows here, only take-out carries the curbside flag from the
                // effect.
                router.showOrderSummary(
                    OrderSummaryFlowData.TakeOutOrderSummaryFlowData(
                        effect.restaurantId,
                        effect.orderType,
                        effect.isCurbsideEnabled,
                    ),
                    effect.sharedView
                )
            }
            is Output.NavigateToQuickOrderEffect -> {
                router.showOrderSummary(
                    OrderSummaryFlowData.QuickOrderSummaryFlowData(
                        effect.restaurantId,
                    ),
                    effect.sharedView
                )
            }
            is Output.NavigateToDineInOrderEffect -> {
                val data = OrderSummaryFlowData.DineInScanOrderSummaryFlowData(
                        effect.restaurantId,
                        effect.orderType,
                        null,
                    )
                // When the activity was started for a result, it returns RESULT_OK to its caller
                // and closes without opening the summary. When it was started normally, it opens
                // the dine-in summary built above, whose third field is passed as null.
                if (router.activity.callingActivity != null) {
                    router.activity.setResult(Activity.RESULT_OK)
                    router.activity.finish()
                } else {
                    router.showOrderSummary(data, effect.sharedView)
                }
            }
            is Output.NavigateToDeliveryOrderEffect -> {
                // Delivery adds the effect's delivery address id; its fourth field is null.
                router.showOrderSummary(
                    OrderSummaryFlowData.DeliveryOrderSummaryFlowData(
                        effect.restaurantId,
                        effect.deliveryAddressId,
                        effect.orderType,
                        null
                    ),
                    effect.sharedView
                )
            }
            is Output.NavigateToTimeSlotOrderEffect -> {
                router.showOrderSummary(
                    OrderSummaryFlowData.TimeSlotOrderFlowData(
                        effect.restaurantId
                    ),
                    effect.sharedView
                )
            }
            // Going up starts AllergyActivity from this activity; nothing is finished, so the list
            // stays beneath it.
            Output.NavigateUpEffect -> {
                val a = router.activity
                a.startActivity(Intent(a, AllergyActivity::class.java))
            }
            // Dismissing the closing-soon notice acts like the back key on the activity.
            Output.ClosingSoonDismissedEffect -> {
                val a = router.activity
                a.onBackPressed()
            }
            is Output.ShowHelpEffect -> {
                val flowData = MainFlowData.ShowHomeFlowData

                // finish() only schedules the activity to close, so the navigate call that follows
                // still runs with this activity's navigator, sending the home flow with ClearTop.
                router.activity.run {
                    finish()
                    router.navigate(
                        navigator,
                        NavigationRequest(MainFlowData.ShowHomeFlowData::class.java, flowData, NavigationFlags.ClearTop),
                    )
                }
            }
            is Output.ShowLocationInfoEffect -> {
                // The location is passed both whole and by its id in the dialog arguments.
                val orderDetailArgs = effect.run {
                    LocationDetailsDialogFragmentArgs(
                        location = location,
                        locationId = location.id,
                    )
                }

                // The dialog is shown on the activity's fragment manager under the tag
                // location_info_dlg, which the manager can later use to find it.
                LocationDetailsDialogFragment().apply {
                    arguments = orderDetailArgs.toBundle()
                }.show(router.activity.supportFragmentManager, "location_info_dlg")
            }
            is Output.NavigateToLocationSelectionEffect -> {
                val flowData = MainFlowData.ShowOrderDeliveryTypeFlowData(
                    effect.orderType
                )

                // Uses the same finish-then-navigate order as the help effect, but reopens the
                // main flow at delivery-type selection for the effect's order type.
                router.activity.run {
                    finish()
                    router.navigate(
                        navigator,
                        NavigationRequest(MainFlowData.ShowOrderDeliveryTypeFlowData::class.java, flowData, NavigationFlags.ClearTop),
                    )
                }
            }
            is Output.NavigateToScanAndPayOrderEffect -> {
                // Scan-and-pay passes no shared view, so showOrderSummary builds no scene
                // transition.
                router.showOrderSummary(
                    OrderSummaryFlowData.ScanItemAndPayFlowData(
                        effect.restaurantId,
                    ),
                    null
                )
            }
            Output.ShowLoadingEffect -> {
                router.activity.run {
                    showNoInternetDialog()
                }
            }
            is Output.ErrorEffect -> {
                // The error text is resolved with the activity as context and shown in a warning
                // dialog with a single OK label; the fourth argument is null.
                router.activity.run {
                    showMessageDialog(
                        IconType.WARNING,
                        effect.message.resolveString(this),
                        getString(R.string.mgn_label_ok),
                        null,
                    )
                }
            }
            is Output.ClosingSoonLocationDialogEffect,
            is Output.NavigateToAddCurbsideDataEffect,
            is Output.ShowChangeLocationConfirmationEffect,
            is Output.ShowFilterEffect,
            Output.NavigateToMenuEffect,
            Output.ShowSearchEffect -> {
                // These effects are consumed here without any action.
                Unit
            }
            is Output.ShowTimeSlotSelectionDialogEffect -> {
                // The time-slot selection dialog effect is likewise ignored by this function.
                Unit
            }
        }
    }
}
