/*
 * Handles one LiveData value for the screen chosen by index. Index 2 shows the postal code and its
 * validation error, 3 forwards consent events from the terms page, 5 closes or retries after a
 * scan check error, 7 accepts a gift card's terms, and 8 does nothing. The when has no else, so
 * any other index ignores the value. Each branch casts target and value to its own types, so an
 * index paired with the wrong target throws ClassCastException.
 */
package com.lorlalin.shared.features.registration.signup

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.features.landing.home.terms_and_cond.TermsAndConditionsView
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.features.registration.RegistrationResult
import com.lorlalin.shared.features.registration.signup.childs.SignUpEmailPhoneFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpPostalCodeFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpTermsAndConditionsFragment
import com.lorlalin.shared.features.registration.signup.childs.TwoStepAuthCodeFragment
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnContract
import com.lorlalin.shared.features.scan_and_earn.error.ErrorView
import com.lorlalin.shared.features.scan_and_earn.error.ScanCheckErrorFragment
import com.lorlalin.shared.features.scan_and_pay.add_money.AddMoneyContract
import com.lorlalin.shared.features.scan_and_pay.card_list.CardDetailStore
import com.lorlalin.shared.features.scan_and_pay.card_list.GiftCardListDetailViewImpl
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.util.setVisibilityOr
import kotlinx.coroutines.channels.a_2

/**
 * Shared observer for several screens: [index] selects the handling to run and
 * [target] is the screen (or the wrapped observer) it works on.
 *
 * @see SignUpClickListener
 */
// Out of the build: the kinds of SignUpObserver that no caller selects (each screen observes its own
// state and effects), kept as written; see README "Left out of the build".
class SignUpObserverUnselected(val index: Int, val target: Any): Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (index) {
            2 -> {
                val fragment = target as SignUpPostalCodeFragment
                val state = value as SignUpViewState?
                if (state != null) {
                    val postalCodeLayout = fragment.binding.postalCodeLayout
                    val postalCode = state.postalCode
                    a_2.O(postalCodeLayout, postalCode.postalCode)
                    val isValid = postalCode.isValid
                    // The error flag and the error text follow isValid together: a valid code
                    // clears the message, and an invalid one shows the not-valid string and moves
                    // focus to the postal code edit text.
                    postalCodeLayout.isErrorEnabled = !isValid
                    postalCodeLayout.error = if (isValid) null else fragment.getString(R.string.mgn_error_msg_postal_code_not_valid)
                    if (!isValid) {
                        fragment.binding.postalCodeEditText.requestFocus()
                    }
                }
            }
            3 -> {
                val fragment = target as SignUpTermsAndConditionsFragment
                when (val event = value as PersonalInfoConsentView.Event?) {
                    is PersonalInfoConsentView.Event.OpenPrivacyStatement -> {
                        val navigator = fragment.navigator
                        val statement = WebViewActivity.WebViewFlow.PrivacyStatement(event.url)
                        // Opens the privacy statement web view for the event's url, launched from
                        // the fragment's activity with default flags; requireActivity throws if
                        // the fragment is not attached.
                        navigator.navigate(
                            fragment.requireActivity(),
                            NavigationRequest(
                                WebViewActivity.WebViewFlow.PrivacyStatement::class.java,
                                statement,
                                NavigationFlags.Default
                            )
                        )
                    }
                    is PersonalInfoConsentView.Event.ConsentChanged -> {
                        // Only the accepted flag is passed on to the view model.
                        fragment.viewModel.handleEvent(SignUpEvent.ConsentChangedEvent(event.isAccepted))
                    }
                    else -> {}
                }
            }
            5 -> {
                val fragment = target as ScanCheckErrorFragment
                // The value is cast to a non-null Event, so a null value throws.
                when (value as ErrorView.Event) {
                    ErrorView.Event.Close -> {
                        // Close finishes the host activity; when the fragment is detached,
                        // activity is null and nothing happens.
                        fragment.activity?.finish()
                    }
                    ErrorView.Event.Retry -> {
                        fragment.viewModel.handleEvent(ScanAndEarnContract.Event.Retry)
                    }
                }
            }
            7 -> {
                val view = target as GiftCardListDetailViewImpl
                // The check uses ==, so any other event or a null value is ignored; acceptance
                // reaches the view as a store intent.
                if (value == TermsAndConditionsView.Event.Accepted) {
                    view.dispatch(CardDetailStore.Intent.AcceptTerms)
                }
            }
            // Splash state changes need no handling here
            8 -> {}
        }
    }
}
