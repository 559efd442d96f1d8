/*
 * Runs customer sign-up as one step of a result flow: it emits Loading, hands all nine form fields
 * to impl.signUp, and emits the customer it returns as Success; any non-cancellation exception is
 * emitted as the value of impl.toErrorResult instead.
 */
package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2
import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal class SignUpFlow(
    private val impl: UserDataSource.Impl,
    private val firstName: String,
    private val lastName: String,
    private val email: String,
    private val phoneNumber: String,
    private val birthDate: String,
    private val password: String,
    private val zipCode: String,
    private val receiveEmails: Boolean,
    private val existingLoyaltyCardNumber: String
){

    suspend operator fun invoke(collector: FlowCollector<Result2<Customer>>) {

        try {
            collector.emit((Result2.Loading))

            // Loading is emitted first, so a failing impl.signUp yields Loading followed by one
            // error and no Success.
            collector.emit(
                Result2.Success(
                    impl.signUp(firstName, lastName, email, phoneNumber, birthDate, password, zipCode, receiveEmails, existingLoyaltyCardNumber)
                )
            )

        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            collector.emit((impl.toErrorResult(e)))
        }
    }

}
