/*
 * Routes clicks from many unrelated screens through one listener, choosing the action by the
 * integer type given at construction. The owner is cast to the class each type expects, so pairing
 * a type with the wrong owner throws ClassCastException only when the click happens, not when the
 * listener is built. Most branches forward an event or effect to the owner or its view model.
 */
package com.lorlalin.shared.features.payments

import android.view.View
import com.lorlalin.shared.features.payments.add.AddPaymentMethodUiEvent
import com.lorlalin.shared.features.payments.add.AddPaymentMethodView
import com.lorlalin.shared.features.payments.cards.internal.AddCustomerCardFragment
import com.lorlalin.shared.features.profile.delete.DeleteProfileContract
import com.lorlalin.shared.features.profile.delete.DeleteProfileViewImpl
import com.lorlalin.shared.features.rateApp.RateAppExpandableView
import com.lorlalin.shared.features.rateApp.RateAppView
import com.lorlalin.shared.features.refer.ReferFriendView
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnContract
import com.lorlalin.shared.features.scan_and_earn.error.ScanCheckErrorFragment
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsView
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardSettingsViewImpl
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyView
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyViewImpl
import com.lorlalin.shared.features.toolbar.ToolbarView
import app.referral.ShareCodeContract

class PaymentsClickListener(
    val type: Int,
    val owner: Any
) : View.OnClickListener {
    // Dispatches the click according to the kind of view this listener was created for.
    override fun onClick(v: View) {
        // No branch handles 7 or 9, so those values, like any other unlisted value, fall through
        // to the toolbar branch.
        when (type) {
            // Type 0 always reports Done with isOk false, whatever the screen's state.
            0 -> (owner as PaymentMethodsViewImpl).sendEvent(
                PaymentMethodsContract.Event.DoneClickedEvent(
                    isOk = false
                )
            )
            1 -> (owner as AddPaymentMethodView).sendEvent(AddPaymentMethodUiEvent.NavigateBack)
            2 -> (owner as AddCustomerCardFragment).run {
                // If the fragment has no activity, the safe call skips the back press and the
                // click does nothing.
                activity?.onBackPressed()
            }
            3 -> (owner as DeleteProfileViewImpl).run {
                // The cancellation is published by assigning the output value directly rather than
                // by sending an event.
                outputs.value = DeleteProfileContract.DeleteContractEffect.Cancelled
            }
            4 -> (owner as RateAppExpandableView).run {
                // The float rating is truncated, so 3.5 stars is submitted as 3, and nothing is
                // sent when clickListener is null.
                clickListener?.onSubmit(binding.ratingBar.rating.toInt(), binding.editFeedbackText.text.toString())
            }
            // Clicks on this view trigger no action.
            5 -> owner as RateAppView
            6 -> (owner as ReferFriendView).run {
                sendEvent(ShareCodeContract.ShareCodeEffect.Finish)
            }
            8 -> (owner as ScanCheckErrorFragment).run {
                viewModel.sendEvent(ScanAndEarnContract.Event.BackEvent)
            }
            10 -> (owner as CardSettingsViewImpl).run {
                sendEvent(CardSettingsView.Action.ReloadClickedEvent)
            }
            11 -> (owner as TransferMoneyViewImpl).run {
                sendEvent(TransferMoneyView.TransferMoneyViewEvent.OnScanClicked)
            }
            else -> (owner as ToolbarView.ViewImpl).run {
                sendEvent(ToolbarView.ToolbarEvent.MenuIconClicked)
            }
        }
    }

}
