/*
 * Builds an updated copy of the loaded customer from the migration form's view state, submits it
 * through profileUseCase and applies each emitted result; fields not named in the copy stay as
 * they are.
 */
package com.lorlalin.shared.features.migration.flow

import kotlinx.coroutines.flow.collect

/**
 * The email subscription flag is the one field copied without a check, so the form's value always
 * wins. For example, a blank birth date keeps the stored date, while an unticked subscription box
 * turns emails off.
 */
internal suspend fun MigrationViewModel.updateCustomerAndFinishMigrationFlow(viewState: MigrationViewState) {
    // Entered values that fail validation fall back to the customer's current ones.
    profileUseCase.invokeFlow(
        customer.copy(
            first = viewState.firstAndLastNameViewState.firstName.takeIf { validator.isValidName(it) } ?: customer.first,
            last = viewState.firstAndLastNameViewState.lastName.takeIf { validator.isValidName(it) } ?: customer.last,
            phone = viewState.emailAndPhoneViewState.phone.takeIf { validator.isValidPhone(it) } ?: customer.phone,
            isReceiveEmails = viewState.subscribeToEmailsViewState.isSubscribed,
            birthDate = viewState.birthDateViewState.date.takeIf { validator.isNotBlank(it) } ?: customer.birthDate,
            postalCode = viewState.postalCodeViewState.code.takeIf { validator.isValidPostalCode(it) } ?: customer.postalCode,
        )
    ).collect { applyResult(it) }
}
