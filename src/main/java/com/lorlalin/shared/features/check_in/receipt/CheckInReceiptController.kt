/*
 * Wires the check-in receipt screen to CheckInViewModel. Taps on the toolbar's navigation icon and
 * Dismiss inputs from the receipt view both become a Close event on a single-event live data. The
 * observer of that live data forwards the Close event to the view model as OnCloseEvent. bind also
 * renders the receipt once, using the order and the customer name.
 */
package com.lorlalin.shared.features.check_in.receipt

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.check_in.CheckInContract
import com.lorlalin.shared.features.check_in.CheckInViewModel
import com.lorlalin.shared.util.SingleEventLiveData

class CheckInReceiptController {

    class Impl(
        private val tableOrder: TableOrder,
        private val customerName: String?,
        private val store: CheckInViewModel
    ) {
        private val state = SingleEventLiveData<ReceiptEvent>()
        val input: (ReceiptEvent) -> Unit = { state.setValue(it) }

        fun bind(toolbar: ToolbarSimple?, view: ReceiptContract?, owner: LifecycleOwner) {

            // Earlier observers for this owner are removed first, so repeated bind calls with the
            // same owner do not forward one Close twice.
            state.removeObservers(owner)
            state.observe(owner, Observer {
                when (it) {
                    is ReceiptEvent.Close -> store.handleEvent(CheckInContract.CheckInEvent.OnCloseEvent)
                    else -> {}
                }
            })

            toolbar?.setNavigationOnClickListener {
                input(ReceiptEvent.Close)
            }
            view?.observe(owner, Observer {
                when (it) {
                    is ReceiptContract.Input.Dismiss -> input(ReceiptEvent.Close)
                    else -> {}
                }
            })
            // A null customer name renders as an empty string.
            view?.render(ReceiptContract.ViewState(userName = customerName.orEmpty(), tableOrder = tableOrder))
        }
    }
}
