package app.wiring

import android.os.Bundle
import com.lorlalin.shared.data.ui.Filter
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuBottomSheetDialog
import com.lorlalin.shared.features.transaction.CardTransactionListBottomSheetDialogFragment
import com.lorlalin.shared.features.transaction.CardTransactionListBottomSheetDialogFragment.CardTransactionListFlowData.TransactionsByProgramIdFlowData
import com.lorlalin.shared.util.bundleOf

// DialogFactory's creators of feature dialogs (no factory overrides them): kept apart so that the
// factory, and the base screens that reach it, build before the features do.

fun DialogFactory.createCardTransactionListDialog(
    data: TransactionsByProgramIdFlowData?,
    cancelable: Boolean
): CardTransactionListBottomSheetDialogFragment {
    return CardTransactionListBottomSheetDialogFragment().apply {
        // Set before the fragment is shown. When false, back press and outside taps do not
        // close the sheet.
        isCancelable = cancelable
        // A null data is stored under the key as null, not left out.
        arguments = bundleOf("arg_flow_data" to data)
    }
}

fun DialogFactory.createFilterMenuDialog(filter: Filter?): FilterMenuBottomSheetDialog {
    return FilterMenuBottomSheetDialog().apply {
        arguments = Bundle().apply {
            // A null filter is stored as null under "ARG_FILTER".
            putParcelable("ARG_FILTER", filter)
        }
    }
}

fun DialogFactory.create(flowData: TransactionsByProgramIdFlowData?, isBottomSheetDialog: Boolean) =
    createCardTransactionListDialog(flowData, isBottomSheetDialog)
