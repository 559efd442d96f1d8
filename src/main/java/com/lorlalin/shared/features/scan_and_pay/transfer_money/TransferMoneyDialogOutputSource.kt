/*
 * Turns each presenter output into an action on the transfer dialog: an error dialog, a receipt on
 * success, a dismissal or a barcode scan. The output lambda captures the constructor's receiver,
 * so every action runs against that one dialog instance. Error dialogs and the receipt are shown
 * on the dialog's parent fragment manager, so they stay up after the transfer dialog itself is
 * dismissed.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import android.os.Bundle
import com.google.zxing.integration.android.IntentIntegrator
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.scan.ScanActivity
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyResult
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyPresenter.TransferMoneyOutput as Output
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyPresenter.TransferMoneyOutput.CloseWithResult
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyPresenter.TransferMoneyOutput.Confirm
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyPresenter.TransferMoneyOutput.NavigateBack
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyPresenter.TransferMoneyOutput.ShowError
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyPresenter.TransferMoneyOutput.ShowTransferError
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyPresenter.TransferMoneyOutput.Dismiss
import com.lorlalin.shared.features.scan_and_pay.transfer_money.TransferMoneyPresenter.TransferMoneyOutputSource
import com.lorlalin.shared.features.scan_and_pay.transfer_money.receipt.TransferMoneyFlowData
import com.lorlalin.shared.features.scan_and_pay.transfer_money.receipt.TransferMoneyReceiptFragment
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import app.wiring.SharedApplication

class TransferMoneyDialogOutputSource(
    receiver: TransferMoneyDialog
) : TransferMoneyOutputSource {

    /**
     * Ending the when with .let makes it an expression, which Kotlin accepts only when every
     * Output case is covered, so a new output type fails to compile until it is handled here.
     */
    override val output: (Output) -> Unit = { output ->
        when (output) {
            is Dismiss -> {
                // A Dismiss output shows the no-internet dialog rather than closing this one.
                receiver.showNoInternetDialog()
            }
            is ShowTransferError -> {
                val builder = SharedApplication.INSTANCE.dialogFactory
                    .messageDialogBuilder().setIconType(IconType.WARNING)
                builder.params.positiveButton =
                    TextMessage.CharSequenceTextMessage(receiver.getString(R.string.mgn_button_okay))
                // Only this branch attaches TransferMoneyDialogListener built on the transfer
                // dialog; ShowError shows the same warning without a listener.
                builder.params.listener = TransferMoneyDialogListener(receiver)
                // A blank message falls back to the generic text: "" shows
                // mgn_error_for_transfer_failed, while a non-empty text such as "Limit reached" is
                // shown as is.
                builder.params.message = output.message.takeIf { it.isNotEmpty() }?.let {
                    TextMessage.CharSequenceTextMessage(it) } ?: TextMessage.ResourceTextMessage(R.string.mgn_error_for_transfer_failed)
                builder.params.title =
                    TextMessage.CharSequenceTextMessage(receiver.getString(R.string.mgn_label_error_transfer_failed))
                builder.params.dismissOnConfigChange = true
                val messageDialog = builder.create()

                // Both error branches use the tag warning_dialog on the parent manager, so either
                // dialog can be found by that tag.
                messageDialog.show(receiver.parentFragmentManager, "warning_dialog")
            }
            is CloseWithResult -> {
                val dialogFragment = TransferMoneyReceiptFragment()
                val bundle = Bundle()
                // The receipt gets the output's totals plus the card's image and timestamp; a card
                // with no program gives a null imageUrl.
                bundle.putParcelable(
                    "extra_flow_data",
                    TransferMoneyFlowData(
                        customerName = output.customerName,
                        amount = output.totalAmount,
                        transferAmount = output.transferAmount,
                        imageUrl = output.card.paymentCardProgram?.imageUrl,
                        lastUpdatedTimestamp = output.card.timestamp
                    )
                )
                dialogFragment.arguments = bundle
                dialogFragment.show(receiver.parentFragmentManager, "transfer_money_confirmation")

                // The result carries the card's own totalAmount, not the output.totalAmount used
                // for the receipt, together with the card id and the card itself.
                val result = AddMoneyResult(output.card.id, output.card.totalAmount, output.card)
                receiver.router.setResult(result)

                // Dismissed last, after the receipt is shown and the result is set through the
                // router.
                receiver.dismiss()
            }
            NavigateBack -> {
                receiver.dismiss()
            }
            is Confirm -> {
                // With no attached activity no scan starts and the output is dropped.
                receiver.activity?.let {
                    // The scan uses ScanActivity as its capture screen and passes the scan-card
                    // title under a custom extra key.
                    val intent = IntentIntegrator(it)
                        .setCaptureActivity(ScanActivity::class.java)
                        .createScanIntent()
                        .putExtra("com.lorlalin.shared.CUSTOM_QR_MESSAGE_KEY", receiver.getString(R.string.mgn_title_scan_card))
                    // Started from the fragment, so the result comes back to
                    // TransferMoneyDialog.onActivityResult with IntentIntegrator.REQUEST_CODE.
                    receiver.startActivityForResult(intent, IntentIntegrator.REQUEST_CODE)
                }
            }
            is ShowError -> {
                val builder = SharedApplication.INSTANCE.dialogFactory
                    .messageDialogBuilder().setIconType(IconType.WARNING)
                builder.params.positiveButton =
                    TextMessage.CharSequenceTextMessage(receiver.getString(R.string.mgn_button_okay))
                // Same fallback as for transfer errors: an empty message is replaced by the
                // generic transfer-failed text.
                builder.params.message = output.message.takeIf { it.isNotEmpty() }?.let {
                    TextMessage.CharSequenceTextMessage(it)
                } ?: TextMessage.ResourceTextMessage(R.string.mgn_error_for_transfer_failed)
                builder.params.title =
                    TextMessage.CharSequenceTextMessage(receiver.getString(R.string.mgn_label_error_transfer_failed))
                builder.params.dismissOnConfigChange = true
                val messageDialog = builder.create()
                messageDialog.show(receiver.parentFragmentManager, "warning_dialog")
            }
        }.let { }
    }
}
