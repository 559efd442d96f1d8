/*
 * Binds the auto-reload setup layout. It draws each AutoReloadModel into the card info, payment
 * list, buttons and amount selectors, and sends clicks and amount changes as AutoReloadEvents
 * through sendEvent. Rendering goes through a StateBroadcaster exposed as renderer, whose single
 * renderer skips a model equal to the previous one. Selected amounts are seeded from the card or
 * the defaults only once, tracked by defaultsApplied, so later renders leave the user's choices
 * alone. observe also routes payment list events to the same observer.
 */
package com.lorlalin.shared.features.scan_and_pay.auto_reload

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.dispatch.StateBroadcaster
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.giftcard.view.CurrencyType
import com.lorlalin.shared.features.giftcard.view.MoneyAmount
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.presentation.widget.PaymentMethodInfoView
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickListener
import com.lorlalin.shared.util.setVisibilityOr
import listeners.PreferenceSwitchListener
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer

class SetupAutoReloadViewImpl(
    view: View,
    private val baseContract: BaseView
) : BaseEventViewModel<SetupAutoReloadView.AutoReloadModel, SetupAutoReloadView.AutoReloadEvent>(), SetupAutoReloadView {


    /**
     * The renderer reads fields declared further down, which are assigned only as construction
     * reaches them, so render must not run before the constructor finishes.
     */
    private val stateStore = StateBroadcaster<SetupAutoReloadView.AutoReloadModel>().apply {
        renderers.add(object : StateRenderer<SetupAutoReloadView.AutoReloadModel> {

            private var lastState: SetupAutoReloadView.AutoReloadModel? = null

            override fun render(state: SetupAutoReloadView.AutoReloadModel) {
                // Uses the model's equals, so a state equal to the previous one returns early and
                // nothing is redrawn.
                val relevantChange: Boolean = lastState == null || state != lastState
                lastState = state
                if (!relevantChange)
                    return

                cardInfo.render(PaymentMethodInfoView.State(state.cardInfo, true))
                with(cardInfo) {
                    // disable bar code
                    barcodeLayout?.setGone()
                }

                val paymentListViewState = state.payment
                // With no payment state the list keeps whatever it last showed.
                if (paymentListViewState != null) {
                    paymentView?.render(paymentListViewState)
                }


                // Both buttons are disabled while loading, so no confirm or retry can be sent
                // mid-request.
                val isEnabled = !state.isLoading
                confirmButton.isEnabled = isEnabled
                retryButton.isEnabled = isEnabled

                if (state.isLoading) baseContract.showLoading()
                else baseContract.hideLoading()


                // Visibility changes only once loading ends, so during loading the buttons keep
                // their previous visibility.
                if (!state.isLoading) {
                    // True when needRefresh is true or the payment state is missing; confirm and
                    // retry are then given opposite flags.
                    val clearState = paymentListViewState?.needRefresh != false

                    confirmButton.setVisibilityOr(View.GONE, !clearState)
                    retryButton.setVisibilityOr(View.GONE, clearState)
                }

                // Limits and template values are refreshed on every render that carries defaults,
                // unlike the selected amounts below.
                val fieldListViewState = state.defaultAutoReloadAmounts
                if (fieldListViewState != null) {
                    reloadAmount.minAmount = fieldListViewState.minAmount
                    reloadAmount.templateAmountValues = fieldListViewState.templateAutoReloadAmountValues.toDoubleArray()
                    balanceThreshold.minAmount = fieldListViewState.minThresholdAmount
                    balanceThreshold.templateAmountValues = fieldListViewState.templateThresholdAmountValues.toDoubleArray()
                }
                // With auto reload already enabled on the card, its saved amounts are used;
                // otherwise the defaults are, and when neither card nor defaults are present the
                // flag stays false and the next render tries again. Amounts are always built in
                // CurrencyType.CAD.
                if (!defaultsApplied) {
                    state.card?.let { card ->
                        autoReloadToggle.isChecked = card.autoReloadEnabled
                        if (card.autoReloadEnabled)  {
                            reloadAmount.selectedAmount = MoneyAmount(card.autoReloadAmount, CurrencyType.CAD)
                            balanceThreshold.selectedAmount = MoneyAmount(card.autoReloadBalanceThreshold, CurrencyType.CAD)
                            defaultsApplied = true
                        } else fieldListViewState?.let {
                            reloadAmount.selectedAmount = MoneyAmount(fieldListViewState.defaultAutoReloadAmount, CurrencyType.CAD)
                            balanceThreshold.selectedAmount = MoneyAmount(fieldListViewState.defaultThresholdAmount, CurrencyType.CAD)
                            defaultsApplied = true
                        }
                    }
                }
            }
        })
    }

    /**
     * Set once the selectors have been seeded, and never reset afterwards.
     */
    private var defaultsApplied: Boolean = false

    private val autoReloadToggle = view.findViewById<SwitchCompat>(R.id.auto_reload_toggle)
    val autoReloadParams = view.findViewById<View>(R.id.auto_reload_params)
    private val cardInfo = view.findViewById<PaymentMethodInfoView>(R.id.card_info)
    /**
     * The cast yields null if the view is not a PaymentListView, and payment list rendering and
     * observing are then skipped.
     */
    private val paymentView = view.findViewById<View>(R.id.payment) as? PaymentListView
    private val confirmButton = view.findViewById<View>(R.id.btn_confirm)
    private val retryButton = view.findViewById<View>(R.id.btn_retry)
    private val cancelButton = view.findViewById<View>(R.id.btn_cancel)
    private val balanceThreshold: com.lorlalin.shared.features.giftcard.view.MoneyAmountSelectorView = view.findViewById(R.id.balance_threshold)
    private val reloadAmount: com.lorlalin.shared.features.giftcard.view.MoneyAmountSelectorView = view.findViewById(R.id.reload_amount)

    /**
     * Payment list events go to the same observer, wrapped in a PaymentListObserver.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<SetupAutoReloadView.AutoReloadEvent>) {
        // Registers the observer for this view's own events before adding it to the payment list.
        super.observe(owner, observer)

        paymentView?.observe(
            owner,
            PaymentListObserver(observer)
        )
    }

    init {

        // The back arrow and the cancel button both send CloseClickedEvent, which the transformer
        // turns into ClosedOutput.
        setOnClickListener(view.findViewById<View>(R.id.toolbar).findViewById(R.id.back_arrow)) {
            sendEvent(SetupAutoReloadView.AutoReloadEvent.CloseClickedEvent)
        }

        autoReloadToggle.setOnCheckedChangeListener(PreferenceSwitchListener(this, 1))

        setOnClickListener(cancelButton) {
            sendEvent(SetupAutoReloadView.AutoReloadEvent.CloseClickedEvent)
        }
        setOnClickListener(confirmButton) {
            // The toggle and both selectors are read at click time, so the event carries whatever
            // is shown when confirm is pressed.
            sendEvent(SetupAutoReloadView.AutoReloadEvent.ConfirmClickedEvent(
                autoReloadEnabled = autoReloadToggle.isChecked,
                balanceThreshold = balanceThreshold.selectedAmount.amount,
                autoReloadAmount = reloadAmount.selectedAmount.amount))
        }

        setOnClickListener(retryButton) {
            sendEvent(SetupAutoReloadView.AutoReloadEvent.RetryClickedEvent)
        }

        // Only reload amount changes are reported as they happen; the threshold is read only on
        // confirm.
        reloadAmount.amountChangeListener = {
            sendEvent(SetupAutoReloadView.AutoReloadEvent.SelectedAmountChangedEvent(it.amount, it.currencyType))
        }
    }

    /**
     * Hands out the broadcaster, so models pushed to renderer reach the deduplicating renderer
     * above.
     */
    override val renderer: StateRenderer<SetupAutoReloadView.AutoReloadModel> get() = stateStore

}
