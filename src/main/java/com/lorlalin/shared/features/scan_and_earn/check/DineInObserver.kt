/*
 * Translates store effects and toolbar events into controller outputs; both arrive at onChanged as
 * untyped values. Each recognized effect becomes the matching CheckOutput and goes to the handler
 * taken from the controller's output listener. A back-navigation effect and a back click both
 * become Dismissed, and a dismiss effect becomes Idle. Error, receipt, order-offer and
 * redemption-limit effects carry their fields across unchanged. Values of any other type are
 * ignored.
 */
package com.lorlalin.shared.features.scan_and_earn.check

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.scan_and_earn.check.CheckOutput.Dismissed
import com.lorlalin.shared.features.scan_and_earn.check.CheckOutput.Error
import com.lorlalin.shared.features.scan_and_earn.check.CheckOutput.Idle
import com.lorlalin.shared.features.scan_and_earn.check.CheckOutput.NavigateToOrderOffersEvent
import com.lorlalin.shared.features.scan_and_earn.check.CheckOutput.NavigateToReceiptEvent
import com.lorlalin.shared.features.scan_and_earn.check.CheckOutput.ShowIncorrectRedemptionErrorOutput
import com.lorlalin.shared.features.scan_and_earn.check.views.toolbar.MyCheckToolbarView

/**
 * Maps store effects and toolbar events to controller outputs.
 */
class DineInObserver(private val controller: DineInController.Impl):  Observer<Any?> {
    /**
     * The handler is fetched from the listener for every event, not cached here.
     */
    override fun onChanged(effect: Any?) {
        when(effect){
            is ScanAndEarnRedeemContract.Effect -> {
                when(effect) {
                    ScanAndEarnRedeemContract.Effect.NavigateBackEffect -> controller.outputListener.getOutputHandler().invoke(Dismissed)
                    is ScanAndEarnRedeemContract.Effect.Error -> controller.outputListener.getOutputHandler().invoke(Error(effect.message))
                    // Idle is what the fragment uses to hide its loading indicator.
                    ScanAndEarnRedeemContract.Effect.DismissEffect -> controller.outputListener.getOutputHandler().invoke(Idle)
                    is ScanAndEarnRedeemContract.Effect.NavigateToReceiptEffect ->
                        controller.outputListener.getOutputHandler().invoke(NavigateToReceiptEvent(effect.tableOrder, effect.customerName))
                    is ScanAndEarnRedeemContract.Effect.NavigateToOrderOffersEffect ->
                        controller.outputListener.getOutputHandler().invoke(NavigateToOrderOffersEvent(effect.locationId, effect.orderItems, effect.targetTime, effect.selectedDiscount, effect.orderType))
                    is ScanAndEarnRedeemContract.Effect.ShowIncorrectRedemptionErrorEffect ->
                        controller.outputListener.getOutputHandler().invoke(ShowIncorrectRedemptionErrorOutput(effect.minRedemptionAmount, effect.maxRedemptionAmount))
                }
            }
            is MyCheckToolbarView.ToolbarEvent -> {
                // Only BackClicked is forwarded; every other toolbar event is dropped.
                if (effect == MyCheckToolbarView.ToolbarEvent.BackClicked) {
                    controller.outputListener.getOutputHandler().invoke(Dismissed)
                }
            }
        }
    }
}
