/*
 * Shows the auto-reload confirmation as a frameless dialog built from the AutoReloadFlowData
 * passed in its arguments. onViewCreated reads that payload and renders a toolbar title. It also
 * renders a receipt Model through AutoReloadReceiptView.Impl. It then wires both the toolbar
 * action and the receipt's close event to dismiss the dialog, and no screen view model is
 * supplied.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload.receipt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import app.strings.GiftCardStrings
import strings.provide
import theme.dialogTheme

internal class AutoReloadReceiptFragment : BaseDialogFragment() {

    override val viewModel: BaseViewModel<*, *, *>? get() {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate so that it is in place before the dialog is built and the
        // theme takes effect.
        setStyle(STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_transfer_money_reciept, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // A missing "extra_flow_data" argument fails with IllegalArgumentException, and a
        // parcelable of another type fails the cast with ClassCastException.
        val flowData = requireNotNull(arguments?.getParcelable<FlowData>("extra_flow_data") as AutoReloadFlowData?)
        val toolbarSimpleViewModel = ToolbarView.ToolbarSimpleImpl(view.findViewById<ToolbarSimple>(R.id.toolbar))
        val receiptViewModel = AutoReloadReceiptView.Impl(view)

        // If the context provides no GiftCardStrings implementation, the title falls back to empty
        // text.
        toolbarSimpleViewModel.render(ToolbarView.ToolbarModel(
            (context?.provide() as GiftCardStrings.GiftCardStringsImpl?)?.autoReloadSettingsLabel() ?: ""
        ))
        // Under the same condition the message is passed as null, while the headline, balance,
        // image link and timestamp come straight from the flow data.
        receiptViewModel.render(Model(
            getString(R.string.mgn_template_send_money_thank_you_name, flowData.customerName),
            (context?.provide() as GiftCardStrings.GiftCardStringsImpl?)?.autoReloadSettingsLabelFor(
                flowData.balanceThreshold.formattedValue,
                flowData.autoReloadAmount.formattedValue),
            flowData.amount.formattedValue,
            flowData.imageUrl,
            flowData.lastUpdatedTimestamp
        ))

        // Any toolbar event closes the dialog, and the event value itself is ignored.
        toolbarSimpleViewModel.observe(viewLifecycleOwner) {
            dismiss()
        }
        receiptViewModel.observe(viewLifecycleOwner) { event: ReceiptEvent ->
            when (event) {
                ReceiptEvent.CloseClick -> dismiss()
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }
}
