/*
 * Holds the screen state of the whole migration flow: a loading flag, the string resource id used
 * for the next button, and one child state for each page. Every property has a default, so a fresh
 * state with empty child states is built with no arguments.
 */
package com.lorlalin.shared.features.migration.flow

import com.lorlalin.orderon.R

data class MigrationViewState(
    val isLoading: Boolean = false,
    val btnNextTitle: Int = R.string.mgn_label_next,
    val welcomeViewState: ChildViewState.MigrationWelcomeViewState = ChildViewState.MigrationWelcomeViewState(),
    val fourDigitsViewState: ChildViewState.FourDigitsViewState = ChildViewState.FourDigitsViewState(),
    val newPasswordViewState: ChildViewState.NewPasswordViewState = ChildViewState.NewPasswordViewState(),
    val firstAndLastNameViewState: ChildViewState.FirstAndLastNameViewState = ChildViewState.FirstAndLastNameViewState(),
    val emailAndPhoneViewState: ChildViewState.EmailAndPhoneViewState = ChildViewState.EmailAndPhoneViewState(),
    val postalCodeViewState: ChildViewState.PostalCodeViewState = ChildViewState.PostalCodeViewState(),
    val birthDateViewState: ChildViewState.BirthDateViewState = ChildViewState.BirthDateViewState(),
    val subscribeToEmailsViewState: ChildViewState.SubscribeToEmailsViewState = ChildViewState.SubscribeToEmailsViewState()
)
