/*
 * Routes a click on the sign-in screen by an action code fixed at construction: SUBMIT calls the
 * fragment's submitSignIn, and any other code opens password reset through the hosting activity.
 * The email field is prefilled only when its current text passes the fragment's validator;
 * otherwise the reset screen gets null.
 */
package com.lorlalin.shared.features.registration.signin

import android.view.View
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior

/**
 * Respond to various clicks from the SignInFragment
 */
class SignInSubmitClickListener(
    private val fragment: SignInFragment,
    private val action: Int
) : View.OnClickListener {

    companion object {
        //actions
        const val SUBMIT = 0
    }

    override fun onClick(view: View) {
        when(action) {

            SUBMIT -> {
                fragment.submitSignIn()
            }

            else -> {

                //run password reset from the activity
                val behavior =
                    fragment.activity as? RegistrationNavigationBehavior
                // If the activity does not implement the behaviour, nothing happens and the
                // entered email is not read.
                if (behavior != null) {

                    //see if any email has already been entered
                    val dirtyEmail = fragment.binding.inputEmail.text
                    // Text failing isValidEmail becomes null, so unchecked input never reaches the
                    // reset flow.
                    val email = fragment.validator.let {
                        if (it.isValidEmail(dirtyEmail))
                            dirtyEmail
                        else null
                    }
                    behavior.navigateToResetPassword(email)
                }
            }

        }
    }
}
