package app.wiring

import android.os.Bundle
import com.lorlalin.shared.data.ui.Filter
import com.lorlalin.shared.features.order.list.dialogs.FilterMenuBottomSheetDialog

// DialogFactory's creators of feature dialogs (no factory overrides them): kept apart so that the
// factory, and the base screens that reach it, build before the features do. The card transactions
// sheet's creators stand in CardTransactionDialogs.kt.

fun DialogFactory.createFilterMenuDialog(filter: Filter?): FilterMenuBottomSheetDialog {
    return FilterMenuBottomSheetDialog().apply {
        arguments = Bundle().apply {
            // A null filter is stored as null under "ARG_FILTER".
            putParcelable("ARG_FILTER", filter)
        }
    }
}
