/*
 * Forwards a checkbox's new state to one of four screens, chosen by the integer type given at
 * construction; each branch casts target and sends an event that carries isChecked. Types 2, 3 and
 * 4 each have their own target. Any other value is treated as the sign-up terms fragment, so a
 * target of any other class throws ClassCastException.
 */
package com.lorlalin.shared.features.checkout.dine_in.views

import android.widget.CompoundButton
import com.lorlalin.shared.features.contest.ContestAddressEvent
import com.lorlalin.shared.features.contest.ContestPersonalInputInfoViewImpl
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsView
import com.lorlalin.shared.features.landing.home.terms_and_cond.AcceptTermsAndConditionsViewImpl
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentViewImpl
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.childs.SignUpTermsAndConditionsFragment
import com.lorlalin.shared.presentation.widget.PaymentListView

/**
 * The kinds of the merged CheckedChangeListener that no caller selects, as written (out of the
 * build): the contest, terms, consent and sign-up screens keep their own check listeners.
 */
class CheckedChangeListenerUnselected(
    private val type: Int,
    private val target: Any ) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (type) {
            // The as cast smart-casts target, which lets target.contactInfo be read. The event
            // carries a copy of that info with only subscribeEmail replaced by the new checked
            // state.
            2 -> {
                (target as ContestPersonalInputInfoViewImpl).dispatchEvent(
                    ContestAddressEvent.OnInfoChangedEvent(
                        target.contactInfo.copy(subscribeEmail = isChecked)
                    )
                )
            }
            // The terms and consent toggles are sent on the view's events, while the default
            // branch goes through the fragment's view model.
            3 -> {
                (target as AcceptTermsAndConditionsViewImpl).events
                    .send(AcceptTermsAndConditionsView.Effect.CheckedChangedAction(isChecked))
            }
            4 -> {
                (target as PersonalInfoConsentViewImpl).events
                    .send(PersonalInfoConsentView.Event.ConsentEvent(isChecked))
            }
            else -> {
                (target as SignUpTermsAndConditionsFragment).viewModel
                    .sendEvent(SignUpEvent.UserAgreedToTermsAndCondEvent(isChecked))
            }
        }
    }
}
