/*
 * Turns observed values into screen work for several sign-up screens: index picks the branch, and
 * target is cast to the screen that branch expects. Index 0 maps each SignUpEffect to navigation,
 * dialogs, a toast or finishing the activity on a SignUpFragment. Index 1 copies a view state into
 * the email and phone inputs of SignUpEmailPhoneFragment. Index 4 answers a proceed effect with
 * the two-factor code state. Index 8 and any unlisted index do nothing. Each branch casts both
 * target and value, so a mismatched pair throws ClassCastException on the first change delivered,
 * not when the observer is built.
 */
package com.lorlalin.shared.features.registration.signup

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.features.registration.RegistrationResult
import com.lorlalin.shared.features.registration.signup.childs.SignUpEmailPhoneFragment
import com.lorlalin.shared.features.registration.signup.childs.TwoStepAuthCodeFragment
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.setVisibilityOr

/**
 * Shared observer for several screens: [index] selects the handling to run and
 * [target] is the screen (or the wrapped observer) it works on.
 *
 * @see SignUpClickListener
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one;
 * kind 6 (the add-money payment list) stands in scan_and_pay/add_money/PaymentListObserver.
 */
class SignUpObserver(val index: Int, val target: Any): Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (index) {
            0 -> {
                val self = target as SignUpFragment
                // The value is cast to a nullable effect, so a null emission reaches the null
                // branch at the end and is ignored.
                when (val effect = value as SignUpEffect?) {
                    is SignUpEffect.NavigateToNextPageEffect -> {
                        val navPage = effect.navigationPage
                        val currentDestination = self.navigationController.currentDestination
                        // Leave the two-factor screen before moving on
                        if(currentDestination?.id == R.id.signup_two_factor){
                            // Popping first means the next page is pushed onto the page below the
                            // code screen. For example, going from two-factor to postal code
                            // leaves postal code directly above the page that came before
                            // two-factor, so back skips the code entry.
                            self.navigationController.popBackStack()
                        }
                        // Each listed page opens one destination of the sign-up graph with the
                        // fragment's shared navigation options. An unlisted page falls into the
                        // empty else and navigates nowhere, although the two-factor pop above has
                        // already run.
                        when(navPage) {
                            NavigationPage.FirstAndLastName -> {
                                self.navigationController.navigate(R.id.signup_name_dest, null, self.getNavigationOptions())
                            }
                            NavigationPage.EmailAndPhone -> {
                                self.navigationController.navigate(R.id.signup_email_phone_dest, null, self.getNavigationOptions())
                            }
                            NavigationPage.TwoFactorCode -> {
                                self.navigationController.navigate(R.id.signup_two_factor, null, self.getNavigationOptions())
                            }
                            NavigationPage.PostalCode -> {
                                self.navigationController.navigate(R.id.signup_postal_code_dest, null, self.getNavigationOptions())
                            }
                            NavigationPage.BirthDate -> {
                                self.navigationController.navigate(R.id.signup_birth_date_dest, null, self.getNavigationOptions())
                            }
                            NavigationPage.Password -> {
                                self.navigationController.navigate(R.id.signup_passwords_dest, null, self.getNavigationOptions())
                            }
                            NavigationPage.TermsAndConditions -> {
                                self.navigationController.navigate(R.id.signup_terms_and_cond_dest, null, self.getNavigationOptions())
                            }

                            else -> {}
                        }
                    }

                    is SignUpEffect.NavigateToAddLoyaltyCardEffect -> {
                        // A fragment that is not attached has no activity, so nothing happens. A
                        // host that does not implement RegistrationNavigationBehavior is skipped
                        // without error.
                        val activity = self.activity
                        if (activity != null){
                            (activity as? RegistrationNavigationBehavior)?.navigateToAddCustomerData(null)
                        }
                    }

                    is SignUpEffect.UserSignedUpEffect -> {
                        // The host is told the flow finished, then the activity is closed. The
                        // finish runs even when the host lacks the navigation interface.
                        val activity = self.activity
                        if (activity != null){
                            (activity as? RegistrationNavigationBehavior)?.finishFlow()
                            activity.finish()
                        }
                    }

                    is SignUpEffect.ErrorEffect -> {
                        val context = self.context
                        // The text is resolved against the fragment's context, so with no context
                        // the message stays null and no dialog is shown.
                        val message = context?.let { effect.textMessage.resolveString(it) }
                        if(message != null){
                            self.showMessageDialog(IconType.WARNING, message, self.getString(R.string.mgn_label_ok), null)
                        }
                    }

                    is SignUpEffect.ResetEffect -> {
                        val completion = self.completionCallback

                        // The callback, when present, is invoked inside this condition. A non-null
                        // result skips the back press; no callback, or a null result, presses back
                        // on the activity.
                        if( completion == null || completion() == null ){
                           self.activity?.let {
                                it.onBackPressed()
                            }
                        }
                    }
                    is SignUpEffect.PostalCodNotValidEffect -> {
                        self.showToastResource(R.string.mgn_error_msg_received_postal_code_not_valid)
                    }
                    is SignUpEffect.DismissEffect -> {
                        val activity = self.activity
                        if (activity != null){
                            (activity as? RegistrationNavigationBehavior)?.completeFlow()
                            activity.finish()
                        }
                    }
                    is SignUpEffect.NeedMigrationEffect -> {
                        // The migration result carries the effect's email. The optional message
                        // dialog is shown first, and the host receives the variant whether or not
                        // there was a message.
                        val resultVariant = RegistrationResult.NeedMigrationWithResetPassword(effect.email)
                        effect.errorMessage?.let {
                            self.showMessageDialog(IconType.WARNING, it, self.getString(R.string.mgn_label_got_it), null)
                        }
                        (self.activity as? RegistrationNavigationBehavior)?.applyMigrationVariant(resultVariant)
                    }

                    is SignUpEffect.RetryEffect -> {
                        self.showNoInternetDialog()
                    }

                    is SignUpEffect.CheckEmailEffect -> {
                        val doesEmailAddressAlreadyExist = effect.isUsed
                        // Only an address already in use produces a dialog; isUsed false does
                        // nothing. The button reads log in, and
                        // SignUpFragmentRegistrationEmailExist on the fragment is passed as the
                        // dialog's action.
                        if (doesEmailAddressAlreadyExist) {
                            val errorMessage = self.getString(R.string.mgn_error_msg_email_is_already_used)
                            errorMessage?.let {
                                self.showMessageDialog(
                                    IconType.WARNING,
                                    it,
                                    self.getString(R.string.mgn_label_log_in),
                                    SignUpFragmentRegistrationEmailExist(self)
                                )
                            }
                        }
                    }
                    is SignUpEffect.SetupInitialUpdateCustomerScreen -> {
                        val page = effect.screen
                        // A fresh copy of the sign-up graph is inflated so its start page can be
                        // set before it is installed. Assigning it to the controller below makes
                        // the flow open on that page.
                        val graph =
                            self.navigationController.navInflater.inflate(R.navigation.signup_navigation)

                        // Pages without their own start case fall back to the name page. For
                        // example, Password or TermsAndConditions both start on first and last
                        // name.
                        when(page) {
                            NavigationPage.EmailAndPhone -> {
                                graph.setStartDestination(R.id.signup_email_phone_dest)
                            }
                            NavigationPage.TwoFactorCode -> {
                                graph.setStartDestination(R.id.signup_two_factor)
                            }
                            NavigationPage.PostalCode -> {
                                graph.setStartDestination(R.id.signup_postal_code_dest)
                            }
                            NavigationPage.BirthDate -> {
                                graph.setStartDestination(R.id.signup_birth_date_dest)
                            }

                            else -> graph.setStartDestination(R.id.signup_name_dest)
                        }

                        self.navigationController.graph = graph
                    }

                    is SignUpEffect.OnUserBlacklisted -> {
                        // The user is sent back to the email and phone page before the dialog is
                        // built, so the dialog follows that navigation.
                        self.navigationController.navigate(R.id.signup_email_phone_dest, null, self.getNavigationOptions())

                        val message = effect.description
                        val negativeButtonText = self.getString(R.string.mgn_btn_title_not_now)
                        val positiveButtonText = self.getString(R.string.mgn_location_details_btn_contact_us)
                        // The positive button builds a new SignUpFragmentRenderEffect on the
                        // fragment and invokes it with the dialog and the pressed button id.
                        val onClickListener = DialogInterface.OnClickListener { dialog, which ->
                            SignUpFragmentRenderEffect(self)(dialog, which)
                        }

                        val alertDialogBuilder: AlertDialog.Builder = AlertDialog.Builder(self.context)
                        alertDialogBuilder.setMessage(message)
                        alertDialogBuilder.setPositiveButton(positiveButtonText, onClickListener)
                        // Not now only dismisses the dialog and sends nothing back to the view
                        // model.
                        alertDialogBuilder.setNegativeButton(negativeButtonText, DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })

                        alertDialogBuilder.show()
                    }

                    is SignUpEffect.ProceedNextEffect -> {}
                    null -> {}
                }
            }
            1 -> {
                val fragment = target as SignUpEmailPhoneFragment
                // Here the value is the combined view state. A null state leaves every input as it
                // was.
                val state = value as SignUpViewState2?
                if (state != null) {
                    // While the user flow is being updated, the email input is disabled and focus
                    // is moved to the phone input further down.
                    val isEmailLocked = state.isUpdatingUserFlow
                    val emailLayout = fragment.binding.emailInput
                    emailLayout.isEnabled = !isEmailLocked
                    val fields = state.emailAndPhoneViewState
                    // Text is written on every emission, so each new state overwrites whatever the
                    // inputs currently show.
                    emailLayout.setText(fields.email)
                    val isEmailValid = fields.isEmailValid
                    // The error slot is on only for an invalid field, and the error text is
                    // cleared when the field is valid. For example, isEmailValid false shows the
                    // email not-valid message.
                    emailLayout.isErrorEnabled = !isEmailValid
                    emailLayout.error = if (isEmailValid) null else fragment.getString(R.string.mgn_error_msg_email_not_valid)
                    val phoneLayout = fragment.binding.phoneInput
                    phoneLayout.setText(fields.phone)
                    val isPhoneValid = fields.isPhoneValid
                    phoneLayout.isErrorEnabled = !isPhoneValid
                    phoneLayout.error = if (isPhoneValid) null else fragment.getString(R.string.mgn_error_msg_phone_not_valid)
                    if (isEmailLocked) {
                        fragment.binding.phoneInput.requestFocus()
                    }
                    // The loading view is nullable in the binding, so the call is skipped when it
                    // is absent. GONE and the state's isLoading flag are passed to
                    // setVisibilityOr.
                    fragment.binding.loadingView?.setVisibilityOr(View.GONE, state.isLoading)
                }
            }
            4 -> {
                val fragment = target as TwoStepAuthCodeFragment
                // Unlike index 0, the value must be a non-null ProceedNextEffect; a null value or
                // any other effect throws on this cast.
                val effect = value as SignUpEffect.ProceedNextEffect
                val page = NavigationPage.TwoFactorCode
                // Only a proceed for the two-factor page is answered, by sending GotoNextPageEvent
                // with the code state the fragment builds. Proceed effects for other pages pass
                // unanswered.
                if (effect.navigationPage == page) {
                    fragment.viewModel.handleEvent(SignUpEvent.GotoNextPageEvent(page, fragment.buildCodeState()))
                }
            }
            // Splash state changes need no handling here
            8 -> {}
        }
    }
}
