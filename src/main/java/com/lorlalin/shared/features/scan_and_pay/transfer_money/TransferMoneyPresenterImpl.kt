/*
 * Holds three things: the view model as a contract-typed store, the dialog's output source, and a
 * single-event relay on which the input function is built. bind passes this presenter, the
 * lifecycle owner and the view to TransferMoneyBindingFunction so they can be wired together. The
 * observers reach back into store and dialogCallbacks, so these two fields must stay public.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import androidx.lifecycle.LifecycleOwner
import com.lorlalin.shared.util.SingleEventLiveData
import app.wiring.DefaultBinder

class TransferMoneyPresenterImpl(
    store: TransferMoneyViewModel,
    val transformer: TransferMoneyTransformer,
    dialogCallbacks: TransferMoneyPresenter.TransferMoneyOutputSource
) : TransferMoneyPresenter {

    val store: TransferMoneyContract = store
    val dialogCallbacks: TransferMoneyPresenter.TransferMoneyOutputSource = dialogCallbacks

    val relay = SingleEventLiveData<TransferMoneyPresenter.TransferMoneyInput>()

    override val input: (TransferMoneyPresenter.TransferMoneyInput) -> Unit = TransferMoneyInputFunction(relay)

    override fun bind(viewMainViewLifeCycleOwner: LifecycleOwner, view: TransferMoneyViewImpl) {
        // A new DefaultBinder is created on every bind call.
        TransferMoneyBindingFunction(this, viewMainViewLifeCycleOwner, view).invoke(DefaultBinder())
    }
}
