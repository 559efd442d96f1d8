/*
 * Routes a click on the sign-in screen by an action code fixed at construction: SUBMIT calls the
 * fragment's submitSignIn, and any other code asks the hosting activity to open sign-up.
 */
package com.lorlalin.shared.features.registration.signin

import android.view.View
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior

/**
 * Respond to various clicks from the SignInFragment
 */
class SignInNavigationClickListener(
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
                // The safe cast gives null when the fragment has no activity or the activity does
                // not implement the behaviour, and the click is then ignored.
                val behavior =
                    fragment.activity as? RegistrationNavigationBehavior

                if (behavior != null) {
                    behavior.navigateToSignUp()
                }
            }
        }
    }
}
