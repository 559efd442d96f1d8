/*
 * Connects a transfer-money presenter and its view for the life of one LifecycleOwner. invoke
 * subscribes five observers, and four of them pair a transformer function from the presenter with
 * the binder and a target. Store view state goes to the view, while view events, relay inputs and
 * store effects go to the presenter. A second relay subscription passes card numbers to the view.
 */
package com.lorlalin.shared.features.scan_and_pay.transfer_money

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder

internal class TransferMoneyBindingFunction(
    private val presenter: TransferMoneyPresenterImpl,
    private val lifecycleOwner: LifecycleOwner,
    private val transferMoneyView: TransferMoneyView
) : Function1<Binder, Unit> {
    override fun invoke(binder: Binder) {
        val store = presenter.store

        store.viewState.observe(
            lifecycleOwner,

            ViewEventObserver(
                presenter.transformer.viewStateToModel,
                binder,
                transferMoneyView
            )
        )

        transferMoneyView.observe(
            lifecycleOwner,

            ControllerOutputObserver(
                presenter.transformer.transferViewEventToEvent,
                binder,
                presenter
            )
        )

        presenter.relay.observe(
            lifecycleOwner,

            ControllerInputObserver(
                presenter.transformer.transferMoneyInputToEvent,
                binder,
                presenter
            )
        )

        presenter.store.effects.observe(
            lifecycleOwner,

            ViewStateObserver(
                presenter.transformer.transferMoneyEffectToOutput,
                binder,
                presenter
            )
        )

        // The relay is observed twice, here and above, so every relay value reaches both
        // observers.
        presenter.relay.observe(lifecycleOwner, CardNumberObserver(transferMoneyView))
    }
}
