/*
 * Turns each store effect into a UI action on the owning dialog. Depending on the effect, it opens
 * a confirmation, add-money or auto-reload child dialog, shows a message dialog, or closes the
 * screen with a result. Child dialogs go on the dialog's childFragmentManager, and their results
 * come back through the router handlers registered in onAttach.
 */
package com.lorlalin.shared.features.payments.edit

import android.os.Bundle
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentMethodActionDialog
import com.lorlalin.shared.features.payments.confirmation.ConfirmPaymentMethodActionFlowData
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyDialog
import com.lorlalin.shared.features.scan_and_pay.add_money.show
import com.lorlalin.shared.features.scan_and_pay.auto_reload.SetupAutoReloadDialog
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.features.scan_and_pay.auto_reload.showEditAutoReloadDialog

internal class EditPaymentMethodDialogEffectHandler(
    private val receiver: EditPaymentMethodDialog
) : (EditPaymentMethodEffect) -> Unit {

    override fun invoke(effect: EditPaymentMethodEffect) {
        // Used as an expression so that every output has to be handled
        when (effect) {
            is EditPaymentMethodEffect.ShowDeleteConfirmationEffect -> {
                val paymentMethod = receiver.paymentCardInfoConverter.toPaymentMethodInfo(effect.paymentMethod)
                val title = receiver.getString(com.lorlalin.orderon.R.string.mgn_navigation_title_delete_credit_card)
                val message = receiver.getString(com.lorlalin.orderon.R.string.mgn_msg_delete_payment_method_confirmation)
                val confirmText = receiver.getString(com.lorlalin.orderon.R.string.mgn_button_delete_profile_yes)
                val cancelText = receiver.getString(com.lorlalin.orderon.R.string.mgn_cancel_delete_card_title)
                // Action id 1 is the value the dialog's PaymentMethodActionConfirmedResult handler
                // checks before re-sending ScreenOpened.
                val flowData = ConfirmPaymentMethodActionFlowData(
                    1,
                    paymentMethod,
                    title,
                    message,
                    confirmText,
                    cancelText,
                    ConfirmPaymentMethodActionDialog.Companion.Flow.PAYMENT_METHOD
                )
                val confirmDialog = ConfirmPaymentMethodActionDialog()
                val bundle = Bundle()
                // This uses the same "extra_flow_data" key under which EditPaymentMethodDialog
                // reads its own flow data.
                bundle.putParcelable("extra_flow_data", flowData)
                confirmDialog.arguments = bundle
                confirmDialog.show(receiver.childFragmentManager, "fragment_confirm_payment_method_action")
            }
            is EditPaymentMethodEffect.ShowAddMoneyDialogEffect -> show(AddMoneyDialog(), this.receiver.childFragmentManager, effect.card)
            is EditPaymentMethodEffect.ShowSetupAutoReloadEffect -> showEditAutoReloadDialog(SetupAutoReloadDialog(), receiver.childFragmentManager, effect.card)
            is EditPaymentMethodEffect.ShowErrorEffect -> receiver.showMessageDialog(IconType.WARNING, effect.message, receiver.getString(com.lorlalin.orderon.R.string.mgn_label_ok), null)
            EditPaymentMethodEffect.DismissEffect -> receiver.showNoInternetDialog()
            is EditPaymentMethodEffect.CloseEffect -> {
                // The result goes to the router first, and then the dialog dismisses itself.
                receiver.router.handleAction(EditPaymentMethodDialog.EditPaymentMethodResult(effect.paymentMethodsChanged))
                receiver.dismiss()
            }
        }.let { }
    }
}
