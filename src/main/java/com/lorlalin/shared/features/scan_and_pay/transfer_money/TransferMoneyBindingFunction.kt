package com.lorlalin.shared.features.scan_and_pay.transfer_money

import androidx.lifecycle.LifecycleOwner
import app.wiring.Binder

internal class TransferMoneyBindingFunction(
    private val presenter: TransferMoneyPresenter2,
    private val lifecycleOwner: LifecycleOwner,
    private val transferMoneyView: TransferMoneyView
) : Function1<Binder, Unit> {
    /**
     * Every observer is registered against lifecycleOwner, so all these subscriptions follow that
     * owner's lifecycle.
     */
    override fun invoke(binder: Binder) {
        val store = presenter.store

        store.events.observe(
            lifecycleOwner,

            ViewEventObserver(
                viewStateMapper = presenter.transformer.viewStateToModel,
                binder = binder,
                view = transferMoneyView
            )
        )

        transferMoneyView.observe(
            lifecycleOwner,

            ControllerOutputObserver(
                viewEventMapper = presenter.transformer.viewEventToEvent,
                binder = binder,
                presenter = presenter
            )
        )

        presenter.relay.observe(
            lifecycleOwner,

            ControllerInputObserver(
                inputMapper = presenter.transformer.inputToEvent,
                binder = binder,
                presenter = presenter
            )
        )

        presenter.store.state.observe(
            lifecycleOwner,

            ViewStateObserver(
                stateMapper = presenter.transformer.effectToOutput,
                binder = binder,
                presenter = presenter
            )
        )

        // The relay gets a second observer that feeds the view directly, alongside the
        // controller-input path above.
        presenter.relay.observe(lifecycleOwner, CardNumberObserver(transferMoneyView))
    }
}
