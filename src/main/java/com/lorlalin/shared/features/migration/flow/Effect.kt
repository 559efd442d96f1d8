/*
 * Lists the one-off side effects the migration flow can ask the view to perform, such as
 * navigation, showing the keyboard and reporting errors. The objects carry no data, while the data
 * classes carry the page, message or postal code the effect needs.
 */
package com.lorlalin.shared.features.migration.flow

import com.lorlalin.orderon.R

sealed class Effect {
    data class NavigateToNextPageEffect(
        val navigationPage: MigrationNavigationPage
    ) : Effect()

    data class PostalCodNotValidEffect(
        val postalCode: String?
    ) : Effect()

    /**
     * message and btnTitle default to string resource ids, so callers pass only the email unless
     * they need other text.
     */
    data class NavigateToLoginPageWithMessageEffect(
        val email: String?,
        val message: Int = R.string.mgn_reset_password_success_msg,
        val btnTitle: Int = R.string.mgn_label_ok
    ) : Effect()

    object ShowKeyboardEffect : Effect()
    object NavigateBackEffect : Effect()
    object ShowErrorDialogEffect : Effect()
    data class ErrorEffect(val message: String) : Effect()
    data class SetStartDestinationEffect(val navigationPage: MigrationNavigationPage) : Effect()
    data class ProceedNextEffect(val navigationPage: MigrationNavigationPage) : Effect()
}
