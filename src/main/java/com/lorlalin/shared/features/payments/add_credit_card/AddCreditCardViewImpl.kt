/*
 * Drives the add-credit-card screen. The first init block finds the toolbar, form, consent view
 * and add button, injects settings and turns clicks into events passed to sendEvent. States reach
 * the view through store, whose renderers are added in the second init. Kotlin runs property
 * initializers and init blocks in declaration order, so the second init must stay below the store
 * declaration or it would read an unset field. Form callbacks arrive through ActionListener.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardView.AddCreditCardViewEvent
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardView.Model as ViewState
import com.lorlalin.shared.features.payments.add_credit_card.CreditCardFormLayout.ActionListener
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.onClick
import app.dispatch.StateBroadcaster
import javax.inject.Inject
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import watchers.CardNumberWatcher
import app.wiring.SharedApplication

class AddCreditCardViewImpl(view: View, baseContract: BaseView) : BaseEventViewModel<ViewState, AddCreditCardViewEvent>(0),
    AddCreditCardView, ActionListener {
    /**
     * Both views come from the given layout; consentView may be absent, so every use of it is
     * null-safe.
     */
    private val formLayout: CreditCardFormLayout
    private val consentView: PersonalInfoConsentView?

    @Inject
    lateinit var settings: AppSettings

    init {
        val toolbar: View = view.findViewById(R.id.toolbar)
        val toolbarTitle = toolbar.findViewById<TextView>(com.lorlalin.orderon.R.id.title)
        val toolbarBackArrow = toolbar.findViewById<View>(R.id.back_arrow)
        val btnAddCard = view.findViewById<View>(R.id.btn_add_card)
        formLayout = view.findViewById(R.id.credit_card_form)
        consentView = view.findViewById(R.id.personal_info_consent)
        // Injection runs here, so settings is set before any click can read consentText().
        SharedApplication.INSTANCE.appComponent.inject(this)
        toolbarTitle.setText(R.string.mgn_navigation_title_add_credit_card)
        toolbarBackArrow.onClick { sendEvent(AddCreditCardViewEvent.OnDismissedEvent) }
        btnAddCard.onClick {
            val cardData = formLayout.validCreditCardData
            // True only when the checkbox exists, is visible and is checked; a hidden but checked
            // box yields false.
            val makeDefault = formLayout.makeDefaultCheckBox?.takeIf { it.isVisible() }?.isChecked ?: false
            var process = true
            // An unticked visible consent is re-rendered as invalid and blocks the event. The
            // field checks below still run, so a consent error and a field error can show
            // together.
            if (consentView?.isVisible() == true && !consentView.isChecked()) {
                consentView.render(
                        PersonalInfoConsentView.ViewState(
                                statementUrl = settings.consentText(),
                                isShown = true,
                                isConsentChecked = consentView.isChecked(),
                                isConsentValid = false
                        )
                )
                process = false
            }
            // A null result means the form did not pass validation; the event is sent only with
            // card data and no consent block.
            if (cardData != null) {
                if (process) {
                    sendEvent(
                            AddCreditCardViewEvent.AddCreditCardButtonClickedEvent(
                                    cardData, makeDefault
                            )
                    )
                }
            } else {
                // Focus the first invalid field and show the error on its input layout
                val inputLayout: TextInputLayout? = when {
                    // Branches are tried top to bottom, so only the first invalid field gets
                    // focus: with both expiry and CVV invalid, the expiry field is chosen. The
                    // address and postal code edits may be missing, in which case focus stays put
                    // but their layout is still returned.
                    !formLayout.cardNumberWatcher.isValid -> {
                        formLayout.cardNumberEdit.requestFocus()
                        formLayout.cardNumberInput
                    }
                    !formLayout.expiryDateWatcher.isValid -> {
                        formLayout.expiryDateEdit.requestFocus()
                        formLayout.expiryDateInput
                    }
                    !formLayout.cvvWatcher.isValid -> {
                        formLayout.cvvEdit.requestFocus()
                        formLayout.cvvInput
                    }
                    !formLayout.addressWatcher.isValid -> {
                        formLayout.addressEdit?.requestFocus()
                        formLayout.addressInput
                    }
                    !formLayout.postalCodeWatcher.isValid -> {
                        formLayout.postalCodeEdit?.requestFocus()
                        formLayout.postalCodeInput
                    }
                    !formLayout.cardHolderWatcher.isValid -> {
                        formLayout.cardHolderEdit.requestFocus()
                        formLayout.cardHolderInput
                    }
                    else -> {
                        null
                    }
                }
                formLayout.showFieldError(null, inputLayout)
            }
        }
        formLayout.setActionListener(this)
    }

    private val store: StateBroadcaster<ViewState> = StateBroadcaster()

    /**
     * Exposes the broadcaster, so each state goes to the two renderers registered in the second
     * init.
     */
    override val renderer: StateRenderer<ViewState>? get() {
        return store
    }

    /**
     * The form's save and cancel actions map to OnCloseEvent and OnDismissedEvent; cancel sends
     * the same event as the back arrow.
     */
    override fun onSave() {
        sendEvent(AddCreditCardViewEvent.OnCloseEvent)
    }

    override fun onCancel() {
        sendEvent(AddCreditCardViewEvent.OnDismissedEvent)
    }

    override fun setCardNumber(cardNumber: String) {
        with(formLayout) {
            // Both watchers are detached before the card watcher is replaced, so the old instance
            // stops reacting. They are reattached in the same order, and setText runs last so the
            // new watchers see the prefilled cardNumberWatcher.value.
            cardNumberEdit.removeTextChangedListener(cardNumberWatcher)
            cardNumberEdit.removeTextChangedListener(formWatcher)
            cardNumberWatcher = CardNumberWatcher(cardNumber)
            cardNumberEdit.addTextChangedListener(cardNumberWatcher)
            cardNumberEdit.addTextChangedListener(formWatcher)
            cardNumberEdit.setText(cardNumberWatcher.value)
        }
    }

    override fun setPostalCode(postalCode: String?) {
        // A null code leaves the field untouched, as does a layout without the postal code edit.
        postalCode?.let {
            formLayout.postalCodeEdit?.setText(it)
        }
    }

    init {
        store.renderers.add(ValidityObserver(baseContract))
        store.renderers.add(object : StateRenderer<ViewState> {
            // Remembers the last consent state so the view is redrawn only when it changes; the
            // first state always renders.
            private var lastConsentState: PersonalInfoConsentView.ViewState? = null

            override fun render(state: ViewState) {
                val consentState = state.personalInfoConsentViewState
                val previous = lastConsentState
                lastConsentState = consentState
                if (previous == null || consentState != previous) {
                    consentView?.render(consentState)
                }
            }
        })
    }
}
