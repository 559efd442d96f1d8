package com.lorlalin.shared.features.scan_and_pay.transfer_money

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.lorlalin.shared.data.ui.CustomerCard

/**
 * Opens the transfer for this card: the dialog reads its TransferMoneyFlowData under
 * "extra_flow_data" (the card list and the card settings call it).
 */
fun TransferMoneyDialog.show(fragmentManager: FragmentManager, paymentCard: CustomerCard) {
    arguments = Bundle().apply { putParcelable("extra_flow_data", TransferMoneyFlowData(paymentCard)) }
    show(fragmentManager, "fragment_transfer_money")
}
