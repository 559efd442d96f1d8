/*
 * Routes each value an Observer receives to one of several screens, picked by caseIndex, which is
 * fixed when the handler is built. Each case casts owner and value to the types its screen
 * expects, then turns the value into a store dispatch, a navigation output, a render call, a page
 * change or a dismiss. Every cast uses as, so a wrong type throws ClassCastException; the nullable
 * casts still accept null. The cases cover a card-consent flow, card registration, a web payment
 * page, loyalty card input, password reset, the sign-up pages, check redemption and two money
 * receipts.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.payments.cards.CustomerCardsActivity
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract
import com.lorlalin.shared.features.payments.cards.internal.AddCustomerCardController
import com.lorlalin.shared.features.payments.cards.internal.CardsEvent
import com.lorlalin.shared.features.payments.cards.internal.CardsOutput
import com.lorlalin.shared.features.payments.cards.internal.CardsView
import com.lorlalin.shared.features.payments.freedom_pay.FreedomPayActivity
import com.lorlalin.shared.features.payments.freedom_pay.FreedomPayEffect
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.features.profile.password.ChangePasswordView
import com.lorlalin.shared.features.registration.loyalty.LoyaltyCardContract
import com.lorlalin.shared.features.registration.loyalty.input.InputCardNumberContract
import com.lorlalin.shared.features.registration.loyalty.terms.AddLoyaltyTermsContract
import com.lorlalin.shared.features.registration.reset.ResetPasswordEffect
import com.lorlalin.shared.features.registration.reset.ResetPasswordEvent
import com.lorlalin.shared.features.registration.reset.ResetPasswordFragment
import com.lorlalin.shared.features.registration.reset.ResetPasswordNavigationPage
import com.lorlalin.shared.features.registration.reset.ResetPasswordViewState
import com.lorlalin.shared.features.registration.reset.childs.ResetPasswordEmailFragment
import com.lorlalin.shared.features.registration.reset.childs.ResetPasswordFourDigitsFragment
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.SignUpEffect
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.SignUpViewState
import com.lorlalin.shared.features.registration.signup.childs.SignUpBirthDateFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpNameFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpPasswordFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpTermsAndConditionsFragment
import com.lorlalin.shared.features.scan_and_earn.check.views.check.CheckContract
import com.lorlalin.shared.features.scan_and_earn.check.views.check.MyCheckViewImpl
import com.lorlalin.shared.features.scan_and_earn.check.views.redeem.CheckRedeemView
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyViewImpl
import com.lorlalin.shared.features.scan_and_pay.add_money.receipt.AddMoneyReceiptEvent
import com.lorlalin.shared.features.scan_and_pay.add_money.receipt.AddMoneyReceiptFragment
import com.lorlalin.shared.features.scan_and_pay.auto_reload.receipt.AutoReloadReceiptFragment
import com.lorlalin.shared.features.scan_and_pay.transfer_money.receipt.TransferMoneyReceiptFragment
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView

/**
 * Observer shared by several screens; [caseIndex] selects which owner and value types are handled.
 */
// Out of the build: the kinds of ChangeHandler that no caller selects, kept as written for their
// screens to take; see README "Left out of the build".
class ChangeHandlerUnselected(
    val caseIndex: Int,
    val owner: Any?
) : Observer<Any?> {

    /**
     * Indices 1, 4, 5, 11 and 16, and any index above 18, have no branch of their own and reach
     * the final else, which expects a TransferMoneyReceiptFragment.
     */
    override fun onChanged(value: Any?) {
        when (caseIndex) {
            0 -> with(owner as AddCreditCardController) {
                // A null event or any other event kind falls into the empty else and is ignored.
                val event = value as PersonalInfoConsentView.Event?
                when (event) {
                    is PersonalInfoConsentView.Event.StatementClickEvent -> {
                        // A statement click leaves the store untouched and goes straight to the
                        // navigator's output, carrying the link's url.
                        navigator.output().invoke(
                            CreditCardEvent.NavigateToPrivacyStatement(
                                url = event.url
                            )
                        )
                    }
                    is PersonalInfoConsentView.Event.ConsentEvent -> {
                        // The consent toggle goes through the store as an intent, carrying only
                        // isConsented.
                        store.dispatch(
                            AddCreditCardStore.AddCreditCardIntent.OnPersonalInfoConsentIntent(
                                isConsented = event.isConsented
                            )
                        )
                    }
                    else -> {}
                }
            }
            2 -> with(owner as AddCustomerCardController) {
                // A null action or any other action kind is ignored.
                val action = value as CardsView.CardsAction?
                when (action) {
                    is CardsView.CardsAction.AddCustomerCardAction -> {
                        // Both the cardholder data and forceToGenerate pass to the store
                        // unchanged.
                        store.dispatch(
                            CardsEvent.AddCustomerCardEvent(
                                cardholderData = action.cardholderData,
                                forceToGenerate = action.forceToGenerate
                            )
                        )
                    }
                    CardsView.CardsAction.Dismissed -> {
                        // Dismissal reports CancelledOutput to the listener directly, without
                        // dispatching anything to the store.
                        listener.output().invoke(CardsOutput.CancelledOutput)
                    }
                    else -> {}
                }
            }
            3 -> with(owner as FreedomPayActivity) {
                // Only OpenUrlEffect has an action: the web view loads its url and sends the
                // effect's headers with the request.
                val effect = value as FreedomPayEffect?
                when (effect) {
                    is FreedomPayEffect.OpenUrlEffect -> {
                        webView.loadUrl(effect.url, effect.headers)
                    }
                    else -> Unit
                }
            }
            // The owner is cast as nullable, so nothing renders while there is no input view. The
            // loyalty state is narrowed to four fields, and isCardNumberValid enables the add
            // button.
            6 -> with(owner as InputCardNumberContract?) {
                val state = value as LoyaltyCardContract.ViewState
                this?.render(InputCardNumberContract.ViewState(
                    loyaltyCardNumber = state.loyaltyCardNumber,
                    programPaymentCard = state.paymentCardProgram,
                    cardNumberLengths = state.cardNumberLengths,
                    isAddCardButtonEnabled = state.isCardNumberValid
                ))
            }
            // Only the loading flag of the loyalty state reaches the terms view, and a null owner
            // renders nothing.
            7 -> with(owner as AddLoyaltyTermsContract?) {
                val state = value as LoyaltyCardContract.ViewState
                this?.render(
                    AddLoyaltyTermsContract.ViewState(
                        isLoading = state.isLoading
                    )
                )
            }
            // The whole effect is handed to the fragment's static handleState, with the fragment
            // passed in as the target.
            8 -> ResetPasswordFragment.handleState(
                owner as ResetPasswordFragment,
                value as ResetPasswordEffect
            )
            9 -> with(owner as ResetPasswordEmailFragment) {
                // The value must be a ProceedNextEffect. This page acts only when the effect names
                // EMAIL, so effects meant for other pages are ignored.
                val effect = value as ResetPasswordEffect.ProceedNextEffect
                when (effect.navigationPage) {
                    ResetPasswordNavigationPage.EMAIL -> {
                        // A valid email moves on to page index 2, carrying the typed text. An
                        // invalid one keeps the user on this page and shows the not-valid message
                        // on the email field.
                        if (validator.isValidEmail(binding.inputEmail.text)) {
                            viewModel.dispatch(
                                ResetPasswordEvent.GotoNextPageEvent(
                                    ResetPasswordNavigationPage.EMAIL,
                                    ResetPasswordViewState.ResetPasswordEmailViewState(
                                        2,
                                        binding.inputEmail.text
                                    )
                                )
                            )
                        } else {
                            binding.inputEmail.run {
                                isErrorEnabled = true
                                error = getString(R.string.mgn_error_msg_email_not_valid)
                            }
                        }
                    }
                    else -> Unit
                }
            }
            10 -> with(owner as ResetPasswordFourDigitsFragment) {
                val effect = value as ResetPasswordEffect.ProceedNextEffect
                when (effect.navigationPage) {
                    ResetPasswordNavigationPage.FOUR_DIGITS -> {
                        val digit1 = binding.digit1.text?.toString()
                        val digit2 = binding.digit2.text?.toString()
                        val digit3 = binding.digit3.text?.toString()
                        val digit4 = binding.digit4.text?.toString()
                        // All four digit fields must hold non-blank text. For example, digits 1, 2
                        // and 3 with an empty fourth field show the error layout and dispatch
                        // nothing.
                        if (digit1.isNullOrBlank() || digit2.isNullOrBlank() ||
                            digit3.isNullOrBlank() || digit4.isNullOrBlank()
                        ) {
                            binding.errorLayout.visibility = View.VISIBLE
                        } else {
                            binding.errorLayout.visibility = View.GONE
                            // Hide the keyboard before moving to the next page
                            val activity = this.activity
                            // The keyboard is hidden only when the activity has a focused view,
                            // because the window token comes from that view.
                            activity?.currentFocus?.let {
                                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                                imm?.hideSoftInputFromWindow(activity.currentFocus!!.windowToken, 0)
                            }
                            // formState is sent as this page's data, together with FOUR_DIGITS.
                            viewModel.dispatch(
                                ResetPasswordEvent.GotoNextPageEvent(
                                    ResetPasswordNavigationPage.FOUR_DIGITS,
                                    formState
                                )
                            )
                        }
                    }
                    else -> Unit
                }
            }
            12 -> with(owner as SignUpNameFragment) {
                (value as SignUpViewState?)?.run {
                    // Each name field gets its text, and the error shows only when the matching
                    // valid flag is false; a null state leaves both fields as they were.
                    with(binding.inputFirstName as TextInputLayoutWithWarningView) {
                        kotlinx.coroutines.channels.a_2.O(this, firstAndLastNameViewState.firstName)
                        isErrorEnabled = !firstAndLastNameViewState.isFirstNameValid
                        error = firstAndLastNameViewState.firstNameValidationError
                    }
                    with(binding.inputLastName as TextInputLayoutWithWarningView) {
                        kotlinx.coroutines.channels.a_2.O(this, firstAndLastNameViewState.lastName)
                        isErrorEnabled = !firstAndLastNameViewState.isLastNameValid
                        error = firstAndLastNameViewState.lastNameValidationError
                    }
                }
            }
            13 -> with(owner as SignUpPasswordFragment) {
                (value as SignUpViewState?)?.run {
                    binding.run {
                        with(inputPassword) {
                            kotlinx.coroutines.channels.a_2.O(editTextLayout, passwordViewState.password)
                            // An invalid password shows the invalid-password message through
                            // setError, and a valid one calls resetValidation.
                            if (!passwordViewState.isPasswordValid) {
                                setError(getString(R.string.mgn_error_msg_invalid_password))
                            } else {
                                resetValidation()
                            }
                        }
                        // The confirm field works on its value: a mismatch turns on the no-match
                        // error, and a match turns off both the error state and the message.
                        with(inputConfirmPassword.value) {
                            kotlinx.coroutines.channels.a_2.O(this, passwordViewState.confirmedPassword)
                            if (!passwordViewState.isConfirmedValid) {
                                isErrorEnabled = true
                                error = context.getString(R.string.mgn_msg_no_match_previous)
                            } else {
                                isErrorEnabled = false
                                error = null
                            }
                        }
                    }
                }
            }
            14 -> with(owner as SignUpTermsAndConditionsFragment) {
                (value as SignUpViewState?)?.run {
                    binding.run {
                        // The checkbox is written only when its checked state differs from the
                        // state's flag.
                        if (checkbox.isChecked != termsAndConditionsViewState.isChecked){
                            checkbox.isChecked = termsAndConditionsViewState.isChecked
                        }
                        textView?.let { tv ->
                            val prefix = (getText(R.string.mgn_update_user_terms_and_cond_first)).takeIf{
                                isUpdateUser
                            } ?: getText(R.string.mgn_sign_up_terms_and_cond_first)
                            val spaceMark = getText(R.string.mgn_msg_sign_up_terms_and_cond_space_mark)
                            val additionStr = getText(R.string.mgn_msg_sign_up_additional_text)
                            // The label is built in order: prefix, space mark, an optional terms
                            // link, the word joining the two links only when both are present, an
                            // optional privacy link, then the additional text.
                            val result = SpannableStringBuilder().apply {
                                append(prefix)
                                append(spaceMark)
                                var hasTermsAndCondition = false
                                val linkTo1: String? = termsAndConditionsUrl
                                // hasTermsAndCondition becomes true only when the privacy-only
                                // flag is off and termsAndConditionsUrl is not null.
                                if (termsAndConditionsViewState.showOnlyPrivacyPolicyOnSignUp){
                                    // The terms link is left out when only the privacy policy is shown
                                    appSettings.refresh()
                                } else if (linkTo1 != null) {
                                    hasTermsAndCondition = true
                                }
                                if (hasTermsAndCondition) {
                                    val patternText = getText(R.string.mgn_msg_sign_up_terms_and_cond_last)
                                    appendLink(this, patternText, linkTo1)
                                }
                                val linkTo2: String? = privacyPolicyUrl
                                var haveSecondPattern = false
                                // The privacy link is added only when privacyPolicyUrl is not
                                // empty and its pattern string is not empty either.
                                if (!linkTo2.isNullOrEmpty()){
                                    val patternText = getText(R.string.mgn_msg_sign_up_privacy_policy)
                                    if (patternText.isNotEmpty() == true){
                                        appSettings.refresh()
                                        haveSecondPattern = true
                                    }
                                }
                                if (hasTermsAndCondition && haveSecondPattern){
                                    append(getText(R.string.mgn_msg_sign_up_and))
                                }
                                if (haveSecondPattern){
                                    val patternText = getText(R.string.mgn_msg_sign_up_privacy_policy)
                                    appendLink(this, patternText, linkTo2)
                                }
                                append(additionStr)
                            }
                            tv.text= SpannableString.valueOf(result)
                        }
                        // The consent view, when present, renders the consent part of the same
                        // state.
                        consentView?.render(termsAndConditionsViewState.consentState)
                    }
                }
            }
            15 -> with(owner as MyCheckViewImpl) {
                val event = value as CheckRedeemView.RedeemEvent
                // This when is an expression with no else, so its four branches cover every redeem
                // event. RedeemOn maps to idle, RedeemOff to active and ViewOffers to done, while
                // an amount change carries its amount into CheckAmountState.
                checkStateMachine.value = when (event) {
                    CheckRedeemView.RedeemEvent.RedeemOn ->
                        CheckContract.CheckViewEvent.CheckIdleState
                    CheckRedeemView.RedeemEvent.RedeemOff ->
                        CheckContract.CheckViewEvent.CheckActiveState
                    CheckRedeemView.RedeemEvent.ViewOffers ->
                        CheckContract.CheckViewEvent.CheckDoneState
                    is CheckRedeemView.RedeemEvent.RedeemAmountChanged ->
                        CheckContract.CheckViewEvent.CheckAmountState(event.redeemAmount)
                }

            }
            17 -> with(owner as AddMoneyReceiptFragment) {
                val event = value as AddMoneyReceiptEvent?
                if (event == AddMoneyReceiptEvent.CloseClickedEvent) {
                    dismiss()
                }
            }
            18 -> with(owner as AutoReloadReceiptFragment) {
                // A navigation click dismisses the receipt, while the menu icon, null and any
                // other event do nothing.
                when (value as ToolbarView.ToolbarEvent?) {
                    ToolbarView.ToolbarEvent.NavigationClicked -> {
                        dismiss()
                    }
                    ToolbarView.ToolbarEvent.MenuIconClicked -> {
                    }
                    else -> {}
                }
            }
            else -> with(owner as TransferMoneyReceiptFragment) {
                // Handles the transfer receipt's toolbar events the same way as case 18.
                when (value as ToolbarView.ToolbarEvent?) {
                    ToolbarView.ToolbarEvent.NavigationClicked -> {
                        dismiss()
                    }
                    ToolbarView.ToolbarEvent.MenuIconClicked -> {
                    }
                    else -> {}
                }
            }
        }
    }
}
