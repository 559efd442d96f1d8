/*
 * Keeps the dialog's consent state and decides when confirmation completes. handleEvent wraps each
 * event as a Success result. A flow result sets whether consent is shown and its statement URL, a
 * consent result stores the checkbox state, and ConsentDeclined marks consent invalid. A confirm
 * click yields the Completed effect unless consent is shown and unchecked. Every state is derived
 * from the current one, so the confirm decision depends on a FlowEvent having been handled first.
 */
package com.lorlalin.shared.features.payments.confirmation

import app.api2.Result2
import app.api2.Result2.Error
import app.api2.Result2.Loading
import app.api2.Result2.Success
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.presentation.BaseViewModel

class ConfirmPaymentMethodActionViewModel(
    private val settings: AppSettings
) : BaseViewModel<ConfirmPaymentEvent, ViewState, ConfirmPaymentNavigation>() {

    /**
     * Marker result for a confirm click with unchecked consent. toViewState matches it by
     * identity.
     */
    private object ConsentDeclined

    /**
     * Each Success result copies the current consent state, so fields it does not set keep their
     * values. Error and Loading leave the state unchanged. Success data of any other type throws.
     */
    override fun toViewState(result: Result2<*>): ViewState =
        when (result) {
            is Success -> {
                val currentViewState = getViewState()
                with(currentViewState) {
                    when (val data = result.data) {
                        is FlowResult -> {
                            // Example: with flow PAYMENT_METHOD and the setting false, isShown is
                            // false. With UNSPECIFIED, isShown is false whatever the setting is.
                            ViewState(
                                personalInfoConsentViewState = with(personalInfoConsentViewState) {
                                    // The consent view is shown only in the PAYMENT_METHOD flow
                                    // and only when settings.shouldDisplayPersonalInformationStatement is true.
                                    copy(
                                        isShown =
                                        data.flow == ConfirmPaymentMethodActionDialog.Companion.Flow
                                            .PAYMENT_METHOD
                                                && settings.shouldDisplayPersonalInformationStatement,
                                        statementUrl =
                                        settings.personalInformationStatement
                                    )
                                }
                            )
                        }
                        is PersonalInfoConsentResult -> {
                            ViewState(
                                personalInfoConsentViewState = with(personalInfoConsentViewState) {
                                    // Any toggle, even to unchecked, clears an earlier invalid
                                    // mark. Only a declined confirm sets it again.
                                    copy(
                                        isConsentChecked = data.isConsented,
                                        isConsentValid = true
                                    )
                                }
                            )
                        }
                        // Changes only isConsentValid and keeps the checked state.
                        ConsentDeclined -> {
                            ViewState(
                                personalInfoConsentViewState = with(personalInfoConsentViewState) {
                                    copy(isConsentValid = false)
                                }
                            )
                        }
                        else -> throw IllegalStateException("Unsupported result type: ${data?.javaClass?.name}")
                    }
                }
            }
            is Error -> getViewState()
            Loading -> getViewState()
        }

    /**
     * Only Success data that is a ConfirmPaymentNavigation becomes an effect. State-only results
     * such as FlowResult return null here.
     */
    override fun toEffect(result: Result2<*>): ConfirmPaymentNavigation? =
        when (result) {
            is Success -> when (val data = result.data) {
                is ConfirmPaymentNavigation -> data
                else -> null
            }
            is Error -> null
            Loading -> null
        }

    private fun getViewState(): ViewState {
        // Falls back to a default state before any state has been emitted.
        return viewState.value ?: ViewState()
    }

    override fun handleEvent(event: ConfirmPaymentEvent) {
        when (event) {
            is ConfirmPaymentEvent.FlowEvent -> {
                applyResult(Success(FlowResult(event.flow)))
            }
            is ConfirmPaymentEvent.PersonalInfoConsentEvent -> {
                applyResult(Success(PersonalInfoConsentResult(event.isConsented)))
            }
            is ConfirmPaymentEvent.OnClickConfirmEvent -> {
                // When no statement is displayed, confirm always completes. When it is, an unchecked
                // consent marks it invalid instead.
                if (getViewState().personalInfoConsentViewState.isShown) {
                    // Example: consent shown and unchecked leads to ConsentDeclined, so
                    // isConsentValid becomes false, no effect is emitted and the dialog stays
                    // open.
                    if (event.isConsented) {
                        applyEffect(Success(ConfirmPaymentNavigation.Completed))
                    } else {
                        applyResult(Success(ConsentDeclined))
                    }
                } else {
                    applyEffect(Success(ConfirmPaymentNavigation.Completed))
                }
            }
        }
    }

    /**
     * Private result wrappers that carry event data into toViewState.
     */
    private data class FlowResult(val flow: ConfirmPaymentMethodActionDialog.Companion.Flow)
    private data class PersonalInfoConsentResult(val isConsented: Boolean)
}
