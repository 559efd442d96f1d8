/*
 * Shows a bottom-sheet dialog listing the card transactions of the payment card program passed in
 * its arguments. The flow data is read in onCreateView. In onViewCreated the toolbar takes the
 * program's payment-history action label as its title, then the list view and flow data go to a
 * controller. The controller wires the view model to the list and sends its outputs back to
 * handleOutput, which shows a dialog or dismisses.
 */
package com.lorlalin.shared.features.transaction

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.CardAction
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseBottomSheetDialogFragment
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.viewModelDelegate
import kotlinx.parcelize.Parcelize

class CardTransactionListBottomSheetDialogFragment : BaseBottomSheetDialogFragment() {

    sealed class CardTransactionListFlowData : Parcelable, FlowData {
        @Parcelize
        data class TransactionsByProgramIdFlowData(val program: PaymentCardProgram) :
            CardTransactionListFlowData()
    }

    /**
     * Stays null until onCreateView reads it from the arguments; a null value is still passed on
     * to the controller.
     */
    private var flowData: CardTransactionListFlowData? = null

    override val viewModel: CardTransactionListViewModel by viewModelDelegate {
        CardTransactionListViewModelFactory(this)
    }

    /**
     * Built on first access in onViewCreated, after the list view exists; the anonymous output
     * source routes each controller Output to handleOutput.
     */
    private val controller: CardTransactionListController by lazy {
        CardTransactionListController.Impl(
            object : CardTransactionListController.OutputSource {
                override val listOutput: (CardTransactionListController.Output) -> Unit = ::handleOutput
            },
            viewModel,
            CardTransactionListTransformer()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Read here so it is set before onViewCreated uses it; missing arguments or a missing key
        // leave it null.
        flowData = arguments?.getParcelable("arg_flow_data")
        return inflater.inflate(R.layout.fragment_card_transaction_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The safe cast gives null if the view is absent or does not implement
        // TransactionListContract, and the controller then neither renders to it nor observes it.
        val transactionListView = view.findViewById<View>(R.id.card_transaction_list) as? TransactionListContract
        val toolbar: ToolbarSimple? = view.findViewById(R.id.toolbar)

        // If the list already reports loading when the view is created, the dialog's dim and
        // elevation are set to zero.
        if (transactionListView?.isLoading == true) {
            dialog?.window?.setDimAmount(0f)
            dialog?.window?.setElevation(0f)
        }

        when (val flow = flowData) {
            is CardTransactionListFlowData.TransactionsByProgramIdFlowData -> {
                // Takes the first action named PAYMENT_HISTORY; if there is none, or the action
                // list is null, the toolbar keeps its layout title.
                val controlsHeading = flow.program.paymentCardActions?.firstOrNull { action ->
                    action.actionName == CardAction.PAYMENT_HISTORY
                }?.actionLabel
                if (controlsHeading != null) {
                    toolbar?.setTitleText(controlsHeading)
                }
            }
            null -> {}
        }

        toolbar?.setNavigationOnClickListener { dismiss() }

        // Registers the observers on the view lifecycle and sends the init event, before the base
        // class's onViewCreated runs.
        controller.onViewCreated(viewLifecycleOwner, flowData, transactionListView)
        super.onViewCreated(view, savedInstanceState)
    }

    private fun handleOutput(output: CardTransactionListController.Output) {
        when (output) {
            CardTransactionListController.Output.Navigate -> showNoInternetDialog()
            is CardTransactionListController.Output.Error -> context?.let {
                // The message dialog is shown only while the fragment has a context; otherwise the
                // error is dropped.
                showMessageDialog(IconType.WARNING, output.message, null, null)
            }
            CardTransactionListController.Output.Dismiss -> dismiss()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
