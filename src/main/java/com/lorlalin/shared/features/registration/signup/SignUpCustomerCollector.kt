/*
 * Handles new-customer sign-up results. On success it tries to parse the returned birth date and
 * records an analytics event, and then it forwards the result.
 */
package com.lorlalin.shared.features.registration.signup

import app.orders.OrderEvent
import kotlinx.coroutines.flow.FlowCollector
import org.joda.time.format.ISODateTimeFormat
import app.api2.Result2

class SignUpCustomerCollector(
    private val viewModel: SignUpViewModel
) : FlowCollector<Result2<SignUpUseCase.SignUpResult>> {
    override suspend fun emit(result: Result2<SignUpUseCase.SignUpResult>) {
        if (result is Result2.Success) {
            val customer = result.data.customer
            // Parses the birth date; parse failures are ignored.
            try {
                customer.birthDate?.let { birthDate -> ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(birthDate) }
            } catch (e: Exception) {
            }
            // The analytics event is sent only on success, after the parse attempt, so a malformed
            // birth date never stops it.
            viewModel.analyticsTracker.sendAll(OrderEvent.RetryEvent())
        }
        // Every result reaches applyResult, whether it succeeded or not.
        viewModel.applyResult(result)
    }
}
