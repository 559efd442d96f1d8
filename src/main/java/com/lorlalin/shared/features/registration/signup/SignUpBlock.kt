package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.domain.usecases.UpdateCustomerUseCase

suspend fun signUpBlock(
    viewModel: SignUpViewModel,
    viewState: SignUpViewState2
) {
    // ViewCreatedCollector sets emailChecked true for an existing non-guest customer. True updates
    // that customer by customerId, and false signs up a new one.
    when (viewModel.emailChecked) {
        true -> {
            val name = viewState.firstAndLastNameViewState
            val emailAndPhone = viewState.emailAndPhoneViewState
            val birthDate = viewState.birthDateViewState
            // A skipped birth date is sent as an empty string. The phone goes through stripDashes.
            // basicAdsChecked takes the same terms checkbox value as hasAcceptedTOS.
            viewModel.getCustomerUseCase.invokeFlow(
                UpdateCustomerUseCase.UpdateCustomerRequest(
                    id = viewState.customerId,
                    firstName = name.firstName,
                    lastName = name.lastName,
                    email = emailAndPhone.email,
                    phone = viewModel.stripDashes(emailAndPhone.phone),
                    birthDate = if (!birthDate.isSkipped) birthDate.serverBirthDate else "",
                    password = viewState.passwordViewState.password,
                    postalCode = viewState.postalCodeViewState.zipCode,
                    hasAcceptedTOS = viewState.termsAndConditionsViewState.isChecked,
                    basicAdsChecked = viewState.termsAndConditionsViewState.isChecked
                )
            ).collect(SignUpResultCollector(viewModel))
        }
        else -> {
            val name = viewState.firstAndLastNameViewState
            val emailAndPhone = viewState.emailAndPhoneViewState
            val birthDate = viewState.birthDateViewState
            // A new sign-up sends no id and a null looker. Its result goes through
            // SignUpCustomerCollector so analytics are tracked.
            viewModel.customerLookupUseCase.invokeFlow(
                SignUpUseCase.SignUpRequest(
                    firstName = name.firstName,
                    lastName = name.lastName,
                    email = emailAndPhone.email,
                    phone = viewModel.stripDashes(emailAndPhone.phone),
                    birthDate = if (!birthDate.isSkipped) birthDate.serverBirthDate else "",
                    password = viewState.passwordViewState.password,
                    postalcode = viewState.postalCodeViewState.zipCode,
                    hasAcceptedTOS = viewState.termsAndConditionsViewState.isChecked,
                    looker = null
                )
            ).collect(SignUpCustomerCollector(viewModel))
        }
    }
}
