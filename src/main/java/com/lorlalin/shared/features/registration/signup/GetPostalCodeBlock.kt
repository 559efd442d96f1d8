/*
 * Fetches the postal code once and forwards each result through PostalCodeCollector.
 */
package com.lorlalin.shared.features.registration.signup

suspend fun getPostalCodeBlock(
    viewModel: SignUpViewModel
) = viewModel.postalCodeUseCase.invokeFlow(Unit).collect(
    PostalCodeCollector(
        viewModel = viewModel
    )
)
