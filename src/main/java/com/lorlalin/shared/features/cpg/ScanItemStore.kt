/*
 * Declares the scan-item store contract on ViewModelContract. Its state holds one optional scanned
 * order item, and its only action is Reset.
 */
package com.lorlalin.shared.features.cpg

import com.lorlalin.shared.data.dataSource.order.SharedOrderItem
import app.viewmodel.ViewModelContract

interface ScanItemStore :
    ViewModelContract<ScanItemStore.ViewState, ScanItemStore.ScanItemAction> {

    data class ViewState(
        val scanOrderItem: SharedOrderItem?,
    )

    sealed class ScanItemAction {
        object Reset : ScanItemAction()
    }
}
