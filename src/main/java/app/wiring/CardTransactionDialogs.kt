/*
 * Builds the card transactions sheet with its flow data in the arguments under "arg_flow_data" and
 * a caller-chosen cancelable flag; create is a second entry point to the same builder.
 */
package app.wiring

import com.lorlalin.shared.features.transaction.CardTransactionListBottomSheetDialogFragment
import com.lorlalin.shared.features.transaction.CardTransactionListBottomSheetDialogFragment.CardTransactionListFlowData.TransactionsByProgramIdFlowData
import com.lorlalin.shared.util.bundleOf

// DialogFactory's creators of the card transactions sheet (the card list and card settings open it).

fun DialogFactory.createCardTransactionListDialog(
    data: TransactionsByProgramIdFlowData?,
    cancelable: Boolean
): CardTransactionListBottomSheetDialogFragment {
    return CardTransactionListBottomSheetDialogFragment().apply {
        isCancelable = cancelable
        arguments = bundleOf("arg_flow_data" to data)
    }
}

/**
 * The second parameter becomes the sheet's cancelable flag.
 */
fun DialogFactory.create(flowData: TransactionsByProgramIdFlowData?, isBottomSheetDialog: Boolean) =
    createCardTransactionListDialog(flowData, isBottomSheetDialog)
