/*
 * Declares the receipt screen's contract: its rendered state is the user name and table order, and
 * its one input is dismiss.
 */
package com.lorlalin.shared.features.check_in.receipt

import com.lorlalin.shared.data.ui.TableOrder
import app.viewmodel.ViewModelContract

interface ReceiptContract : ViewModelContract<ReceiptContract.ViewState, ReceiptContract.Input> {
  data class ViewState(
    val userName: String,
    val tableOrder: TableOrder
  )

  sealed class Input {
    object Dismiss : Input()
  }
}
