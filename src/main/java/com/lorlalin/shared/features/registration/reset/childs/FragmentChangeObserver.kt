/*
 * Binds LiveData values from several registration screens to their views, and relays one sign-up
 * effect back to its view model. The kind given at construction picks one branch, which casts
 * target to that screen's fragment and value to the matching state or effect type. Branches 0 and
 * 1 fill the reset-password email and four-digit screens, branch 3 the sign-up birth-date screen,
 * and branch 4 answers a proceed effect on the email and phone page.
 */
package com.lorlalin.shared.features.registration.reset.childs

import android.view.View
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.reset.ResetPasswordViewState2
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.SignUpEffect
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.SignUpViewState2
import com.lorlalin.shared.features.registration.signup.childs.SignUpBirthDateFragment
import com.lorlalin.shared.features.registration.signup.childs.SignUpEmailPhoneFragment
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible

// Shared observer: kind selects which screen's LiveData value is handled and what target is.
// The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one;
// kind 8 (the auto-reload payment list) stands in scan_and_pay/auto_reload/PaymentListObserver.
class FragmentChangeObserver(val kind: Int, val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        // There is no else branch, so any other kind ignores the value; a target or value of the
        // wrong type makes the cast throw ClassCastException.
        when(kind){
            0->{
                val m=target as ResetPasswordEmailFragment
                // The nullable cast lets a null value through, and the null check below then skips
                // it.
                val state = value as ResetPasswordViewState2?
                if (state != null) {
                    val prefilledEmail = state.resetPasswordEmailViewState.email
                    m.binding.inputEmail.setText(prefilledEmail)
                    val labelResId =
                        if (state.isRestoreUsingThePin) R.string.mgn_msg_description_reset_password_pin else R.string.mgn_msg_description_reset_password
                    m.binding.title.setText(labelResId)
                }
            }
            1->{
                val m=target as ResetPasswordFourDigitsFragment
                val state = value as ResetPasswordViewState2?
                if (state != null) {
                    val notEmptyDigit = state.resetPasswordFourDigitsViewState
                    m.binding.digit1.setText(notEmptyDigit.digit1)
                    m.binding.digit2.setText(notEmptyDigit.digit2)
                    m.binding.digit3.setText(notEmptyDigit.digit3)
                    m.binding.digit4.setText(notEmptyDigit.digit4)
                    if (notEmptyDigit.isError) {
                        m.binding.errorLayout.setVisible()
                    } else {
                        // INVISIBLE keeps the error layout's space reserved, so showing an error
                        // later does not shift the digit fields.
                        m.binding.errorLayout.setVisibility(View.INVISIBLE)
                    }
                }
            }
            3->{
                val m=target as SignUpBirthDateFragment
                (value as SignUpViewState2?)?.let { state ->
                    val birthDateState = state.birthDateViewState
                    m.binding.optionalLabel?.setVisibilityOr(View.GONE, birthDateState.isOptional)

                    val updatedBirthDate = birthDateState.birthDate
                    m.binding.birthDateInput.let { editText ->
                        m.birthDate = updatedBirthDate
                        editText.setText(birthDateState.birthDateInput)
                        // A skipped date counts as valid: with isValid false and isSkipped true,
                        // the error is cleared.
                        val isValid = birthDateState.isValid || birthDateState.isSkipped
                        editText.setError(if (isValid) null else m.getString(R.string.mgn_error_msg_birth_date_not_valid))
                        // Only the invalid case changes the hint colour; a valid state leaves it
                        // as it is.
                        if (!isValid) {
                            m.binding.birthDateInput.setDefaultHintTextColor(m.errorTextColors)
                        }
                    }
                }
            }
            4->{
                val m=target as SignUpEmailPhoneFragment
                val effect = value as SignUpEffect.ProceedNextEffect?
                if (effect!!.navigationPage == NavigationPage.EmailAndPhone) {
                    // The page's current entries go to the view model with the next-page event.
                    m.viewModel.handleEvent(
                        SignUpEvent.GotoNextPageEvent(
                            NavigationPage.EmailAndPhone,
                            m.buildFormState()
                        )
                    )
                }
            }
        }
    }
}
