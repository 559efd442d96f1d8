/*
 * Shows a frameless dialog confirming a completed balance transfer. onViewCreated reads
 * TransferMoneyFlowData from the arguments and renders the toolbar title and the receipt model
 * once. It then connects both the toolbar and the view's close event to dismiss the dialog. No
 * view model is used, and all shown state comes from the arguments.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import app.strings.GiftCardStringsProvider
import theme.dialogTheme

class TransferMoneyReceiptFragment : BaseDialogFragment() {
    override val viewModel: BaseViewModel<*, *, *>?
        get() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog theme is read from the hosting activity, so the dialog's style follows that
        // activity.
        setStyle(DialogFragment.STYLE_NO_FRAME, requireActivity().dialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transfer_money_reciept, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws if the arguments lack the extra_flow_data entry, and a FlowData of another type
        // fails the cast instead.
        val flowData = requireNotNull(
            arguments?.getParcelable<FlowData>("extra_flow_data") as TransferMoneyFlowData?
        )

        // views
        val toolbarSimple = view.findViewById<ToolbarSimple>(R.id.toolbar)
        val toolbar = ToolbarView.ToolbarSimpleImpl(toolbarSimple)

        val presenter = TransferMoneyReceiptView.Impl(view)

        // state
        run {
            var title = getString(R.string.mgn_transfer_balance_confirmation_title)
            toolbar.render(ToolbarView.ToolbarModel(title))

            // The same variable is reused: the toolbar already has the confirmation title, and
            // title now holds the thank-you headline for the body.
            title = getString(
                R.string.mgn_template_send_money_thank_you_name, flowData.customerName
            )

            // message stays null when there is no context or the provider returns null, and the
            // model is then rendered without a message.
            var message : String? = null
            getContext()?.let { context ->
                GiftCardStringsProvider.provide(context)?.let {
                    message = it.formatTransferConfirmation(
                        flowData.transferAmount.formatted,
                        flowData.customerName
                    )
                }
            }

            // Rendered once with fixed data. amount fills the card balance, while transferAmount
            // only feeds the message text.
            presenter.render(
                TransferMoneyReceiptView.Model(
                    headline = title,
                    message = message,
                    cardBalance = flowData.amount.formatted,
                    cardImageLink = flowData.imageUrl,
                    lastUpdatedTimeStamp = flowData.lastUpdatedTimestamp,
                )
            )
        }

        // events
        toolbar.observe(viewLifecycleOwner) { dismiss() }

        // events
        presenter.observe(viewLifecycleOwner) { event ->
            when (event) {
                is ReceiptViewEvent.Close -> dismiss()
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }
}
