/*
 * Submits the collected sign-up form in one of two ways, chosen by the view model's emailChecked
 * flag. When the flag is true, the form updates the customer identified by customerId. Otherwise
 * it registers a new customer. Both paths build their request from the same sub-states and hand
 * every result to a collector that forwards it to applyResult.
 */
package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.domain.usecases.UpdateCustomerUseCase

suspend fun signUpBlock(
    viewModel: SignUpViewModel,
    viewState: SignUpViewState2
) {
    // ViewCreatedCollector sets this flag to true for a cached non-guest customer, so that
    // customer is updated rather than registered again.
    when (viewModel.emailChecked) {
        true -> {
            val name = viewState.firstAndLastNameViewState
            val emailAndPhone = viewState.emailAndPhoneViewState
            val birthDate = viewState.birthDateViewState
            // A skipped birth date is sent as an empty string, dashes are stripped from the phone,
            // and the terms checkbox drives both receiveEmails and receiveTexts.
            viewModel.getCustomerUseCase.invokeFlow(
                UpdateCustomerUseCase.UpdateCustomerRequest(
                    customerId = viewState.customerId,
                    firstName = name.firstName,
                    lastName = name.lastName,
                    email = emailAndPhone.email,
                    phoneNumber = viewModel.stripDashes(emailAndPhone.phone),
                    birthDate = if (!birthDate.isSkipped) birthDate.birthDate else "",
                    password = viewState.passwordViewState.password,
                    zipCode = viewState.postalCodeViewState.postalCode,
                    receiveEmails = viewState.termsAndConditionsViewState.isTermsAccepted,
                    receiveTexts = viewState.termsAndConditionsViewState.isTermsAccepted
                )
            ).collect(SignUpResultCollector(viewModel))
        }
        else -> {
            val name = viewState.firstAndLastNameViewState
            val emailAndPhone = viewState.emailAndPhoneViewState
            val birthDate = viewState.birthDateViewState
            // The new-customer request carries no customerId and no receiveTexts, and it always
            // sends existingCardNumber as null.
            viewModel.customerLookupUseCase.invokeFlow(
                SignUpUseCase.SignUpRequest(
                    firstName = name.firstName,
                    lastName = name.lastName,
                    email = emailAndPhone.email,
                    phoneNumber = viewModel.stripDashes(emailAndPhone.phone),
                    birthDate = if (!birthDate.isSkipped) birthDate.birthDate else "",
                    password = viewState.passwordViewState.password,
                    zipCode = viewState.postalCodeViewState.postalCode,
                    receiveEmails = viewState.termsAndConditionsViewState.isTermsAccepted,
                    existingCardNumber = null
                )
            ).collect(SignUpCustomerCollector(viewModel))
        }
    }
}
