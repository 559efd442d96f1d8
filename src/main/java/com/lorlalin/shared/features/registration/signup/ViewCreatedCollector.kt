/*
 * Decides, when the view is created, whether the screen registers a new customer or completes an
 * existing one. A cached non-guest customer who fails shouldNavigateAfterSignIn sets emailChecked,
 * pre-fills the form, and trims the configured page list down to the pages whose data is still
 * missing. Any other customer leaves emailChecked false. Errors are forwarded and Loading is
 * ignored.
 */
package com.lorlalin.shared.features.registration.signup

import account.shouldNavigateAfterSignIn
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ViewCreatedCollector(
    private val viewModel: SignUpViewModel
) : FlowCollector<Result2<GetCachedCustomerUseCase.GetCachedCustomerResult>> {
    override suspend fun emit(result: Result2<GetCachedCustomerUseCase.GetCachedCustomerResult>) {
        when (result) {
            is Result2.Success -> {
                val customer = result.data.customer
                // An existing non-guest customer who fails shouldNavigateAfterSignIn switches this screen to
                // updating that customer.
                if (!customer.isGuest && shouldNavigateAfterSignIn(customer, viewModel.settings).not()) {
                    // signUpBlock reads this flag and sends an update request for this customer
                    // instead of a new sign-up.
                    viewModel.emailChecked = true
                    viewModel.applyResult(Result2.Success(SignUpResultEvent.PreFilledCustomerInfoResult(customer)))
                    // The filter keeps the order of settings.signUpPages. For example, a customer
                    // with names and an email but no phone, where a phone is required, keeps only
                    // EmailAndPhone and TermsAndConditions.
                    viewModel.pageOrder =
                        viewModel.settings.signUpPages.filter {
                            when (it) {
                                NavigationPage.FirstAndLastName -> customer.first.isNullOrBlank() || customer.last.isNullOrBlank()
                                // A blank email always keeps this page. A null or empty phone
                                // keeps it only when the order settings require a phone, and a
                                // whitespace-only phone counts as present.
                                NavigationPage.EmailAndPhone -> customer.email.isNullOrBlank() || (customer.phone.isNullOrEmpty() && viewModel.settings.isPhoneNumberRequiredForOrder)
                                NavigationPage.PostalCode -> customer.postalCode.isNullOrEmpty() && viewModel.settings.isPostalCodeRequired()
                                NavigationPage.BirthDate -> customer.birthDate.isNullOrEmpty() && viewModel.settings.isBirthDateRequired()
                                // A null isActive counts as inactive.
                                NavigationPage.TwoFactorCode -> !(customer.isActive ?: false) && viewModel.settings.isTwoFactorPhoneValidationEnabled
                                // Terms are always shown again, and any page not listed here is
                                // dropped.
                                NavigationPage.TermsAndConditions -> true
                                else -> false
                            }
                        }
                    // If no pages remain, no initial screen effect is sent.
                    if (viewModel.pageOrder.isNotEmpty()) {
                        viewModel.applyEffect(Result2.Success(SignUpEffect.SetupInitialUpdateCustomerScreen(viewModel.pageOrder[0])))
                    }
                } else {
                    // Guests and customers passing shouldNavigateAfterSignIn sign up as new customers.
                    viewModel.emailChecked = false
                }
            }
            is Result2.Error -> viewModel.applyResult(result)
            Result2.Loading -> { /* do nothing with loading here */
            }
        }
    }
}
