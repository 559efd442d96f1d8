/*
 * Opens the add-money dialog for one card. The card is wrapped as ForCard flow data and put in the
 * dialog's arguments before show, because arguments must be set before the fragment is added. The
 * arguments then stay with the dialog when it is recreated.
 */
@file:JvmName("AddMoneyDialogLauncherKt")

package com.lorlalin.shared.features.scan_and_pay.add_money

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.features.scan_and_pay.add_money.show as showAddMoney

fun show(dialog: AddMoneyDialog, fragmentManager: FragmentManager, card: CustomerCard) {
  dialog.arguments = Bundle().also {
    it.putParcelable("extra_flow_data", AddMoneyFlowData.ForCard(card))
  }
  // The tag lets the fragment manager find this dialog by name later.
  dialog.show(fragmentManager, "fragment_add_money")
}

// The form the card screens call it in: AddMoneyDialogLauncher.show(dialog, fragmentManager, card).
object AddMoneyDialogLauncher {
    fun show(addMoneyDialog: AddMoneyDialog, fragmentManager: FragmentManager, paymentCard: CustomerCard) =
        showAddMoney(addMoneyDialog, fragmentManager, paymentCard)
}
