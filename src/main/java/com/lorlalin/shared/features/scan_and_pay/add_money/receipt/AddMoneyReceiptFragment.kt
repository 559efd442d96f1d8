/*
 * Shows the add-money confirmation as a frameless dialog built from the AddMoneyReceiptFlowData in
 * its arguments. onViewCreated reads that data and titles the toolbar. It then builds the
 * headline, message, balance and card image into one AddMoneyReceiptModel and renders it once. Any
 * toolbar event or the close event dismisses the dialog, and no other state is kept.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import app.strings.GiftCardStringsProvider
import theme.dialogTheme

class AddMoneyReceiptFragment : BaseDialogFragment() {

    override val viewModel: BaseViewModel<*, *, *>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog is created, or it does not take
        // effect.
        setStyle(STYLE_NO_FRAME, requireActivity().dialogTheme())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_money_receipt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Throws if the arguments or the extra_flow_data entry is missing; a parcelable of another
        // FlowData type fails the cast instead.
        val flowData = requireNotNull(arguments?.getParcelable<FlowData>("extra_flow_data") as AddMoneyReceiptFlowData?)

        val toolbarViewModel = ToolbarView.ToolbarViewImpl(view.findViewById<View>(R.id.toolbar))
        val contentViewModel = AddMoneyReceiptView.Impl(view)

        toolbarViewModel.render(ToolbarView.ToolbarModel(title = getString(R.string.mgn_navigation_title_add_money_confirmation)))

        val headline = getString(R.string.mgn_template_send_money_thank_you_name, flowData.customerName)
        // Stays empty when there is no context, the provider returns no strings, or the formatter
        // returns null.
        var message: CharSequence = ""
        context?.apply {
            val strings = GiftCardStringsProvider.provide(this@apply)

            strings?.also { giftCardStrings ->
                message = giftCardStrings.formatGiftCardLoaded(flowData.customerName, flowData.loadedBalance.amount.toString()) ?: ""
            }
        }
        val cardBalance: CharSequence? = flowData.totalBalance.amount
        val cardImageUrl = flowData.card.paymentCardProgram?.imageUrl

        contentViewModel.render(AddMoneyReceiptModel(
                headline = headline,
                message = message,
                cardBalance = cardBalance,
                cardImageUrl = cardImageUrl))

        // Any toolbar event closes the dialog, whatever its type.
        toolbarViewModel.observe(viewLifecycleOwner) {
            dismiss()
        }
        contentViewModel.observe(viewLifecycleOwner) {
            when(it) {
                is AddMoneyReceiptEvent.CloseClickedEvent -> {
                    dismiss()
                }
            }
        }

        // The base class's onViewCreated runs only after rendering and both observers are set up.
        super.onViewCreated(view, savedInstanceState)
    }
}
