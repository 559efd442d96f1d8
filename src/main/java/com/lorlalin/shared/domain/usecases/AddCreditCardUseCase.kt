/*
 * Adds a credit card through the user data source and reports progress as a flow of Result2
 * values: Loading first, then either Success or an error. Success pairs the requested card data
 * with the Customer that addCreditCard returns. A ServerException with code ERR383 reloads offers
 * and is replaced by a ChangedPaymentProcessorException carrying the processor from app settings.
 * Every other failure is emitted exactly as toFailure converts it.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.domain.toFailure
import app.api2.Result2
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.app.settings.DefaultSettings
import com.lorlalin.shared.data.dataSource.user.OffersDataSource
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.CreditCardData
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.exception.ServerException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

class AddCreditCardUseCase(
    val userRepository: UserDataSource,
    val offersRepository: OffersDataSource,
    val appSettings: AppSettings,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<AddCreditCardUseCase.AddCreditCardRequest, AddCreditCardUseCase.AddCreditCardResult>(dispatcher) {
    override fun execute(request: AddCreditCardRequest): Flow<Result2<AddCreditCardResult>> =
        flow {
            try {
                emit(Result2.Loading)
                val customer = userRepository.addCreditCard(request.creditCardData)
                emit(Result2.Success(AddCreditCardResult(request.creditCardData, customer)))
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the collector ends the flow instead of being emitted
                // as an error result.
                throw e
            } catch (e: Exception) {
                // The converted failure is inspected here and emitted unchanged unless its
                // exception matches the ERR383 case.
                val result = e.toFailure()
                val exception = result.exception
                if (exception is ServerException && exception.errorCode == "ERR383") {
                    // The payment processor was changed: refresh offers and report the current processor
                    offersRepository.loadUserData(false, true)
                    emit(
                        (Result2.Error(
                            ChangedPaymentProcessorException(e, appSettings.paymentProcessor)
                        ))
                    )
                } else {
                    emit(result)
                }
            }
        }

    data class AddCreditCardRequest(val creditCardData: CreditCardData)

    data class AddCreditCardResult(val creditCardData: CreditCardData, val customer: Customer)

    /**
     * Keeps the original exception both as its cause and in a private field, and exposes the
     * processor for the UI to show.
     */
    data class ChangedPaymentProcessorException(
        private val e: Exception,
        val paymentProcessor: DefaultSettings.PaymentProcessor
    ) : Exception(e)
}
