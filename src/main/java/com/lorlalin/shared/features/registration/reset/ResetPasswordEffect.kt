package com.lorlalin.shared.features.registration.reset

import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Customer

sealed class ResetPasswordEffect {
    object NoneEffect: ResetPasswordEffect()
    data class ErrorEffect(val message: String): ResetPasswordEffect()
    /**
     * These Int fields are string resource ids, unlike ErrorEffect, which carries ready text. The
     * defaults give the notice that the reset code was e-mailed, with a got-it button.
     */
    data class ShowMessageEffect(val message: Int = R.string.mgn_msg_the_email_with_the_temporary_password_has_been_sent,
                                 val btnTitle: Int = R.string.mgn_label_got_it):
        ResetPasswordEffect()
    /**
     * The email may be null. The message defaults to the reset-success text with an OK button.
     */
    data class NavigateToLoginPageWithMessageEffect(val email: String?,
                                                    val message: Int = R.string.mgn_reset_password_success_msg,
                                                    val btnTitle: Int = R.string.mgn_label_ok):
        ResetPasswordEffect()

    data class ProceedNextEffect(val navigationPage: ResetPasswordNavigationPage) : ResetPasswordEffect()
    data class NavigateToNextPageEffect(val navigationPage: ResetPasswordNavigationPage) : ResetPasswordEffect()
    data class OnPasswordChangedEffect(val customer: Customer): ResetPasswordEffect()
}
