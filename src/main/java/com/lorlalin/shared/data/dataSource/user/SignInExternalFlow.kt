/*
 * Signs a customer in through an external provider as one step of a result flow: it emits Loading,
 * sends the provider credentials and profile fields to the remote source, and emits the customer
 * returned by impl.saveCustomer as Success, or the value of impl.toErrorResult if anything throws.
 */
package com.lorlalin.shared.data.dataSource.user

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.BaseDataSource
import com.lorlalin.shared.data.network.request.CustomerOpenProviderSignUpRequest
import com.lorlalin.shared.data.ui.Customer
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.CancellationException

internal class SignInExternalFlow(
    private val provider: String,
    private val userId: String,
    private val accessToken: String,
    private val firstName: String,
    private val lastName: String,
    private val email: String,
    private val impl: UserDataSource.Impl
) {

    suspend operator fun invoke(collector: FlowCollector<Result2<Customer>>) {

        try {

            collector.emit((Result2.Loading))

            val request = CustomerOpenProviderSignUpRequest(
                provider = provider,
                userId = userId,
                accountToken = accessToken,
                firstName = firstName,
                lastName = lastName,
                email = email)
            val customer = impl.remote.loginWithOperator(request)

            collector.emit(
                Result2.Success(impl.saveCustomer(customer))
            )

        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so without this rethrow the general
            // catch below would turn cancellation into an error emission.
            throw e
        } catch (e: Exception) {
            collector.emit((impl.toErrorResult(e)))
        }
    }
}
