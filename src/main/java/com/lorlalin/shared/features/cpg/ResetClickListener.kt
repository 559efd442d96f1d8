package com.lorlalin.shared.features.cpg

import android.view.View

/**
 * The scanned item's remove button: it asks for a reset (kind 8 of
 * access_codes/list/AccessCodeListClickListener, moved here).
 */
class ResetClickListener(val receiver: ScannedItemViewImpl) : View.OnClickListener {
    override fun onClick(v: View) {
        val view = receiver
        view.stateEvents.setValue(ScanItemStore.ScanItemAction.Reset)
    }
}
