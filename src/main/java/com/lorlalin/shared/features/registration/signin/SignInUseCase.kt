/*
 * Signs a user in through the user data source and reports progress as a flow of Result2 values:
 * Loading first, then Success with the signed-in Customer or an Error. When app settings ask for
 * it, the session is persisted after sign-in and before Success is emitted. Failures are mapped by
 * toFailure, except a ServerException with code ERR309, which is rewrapped as
 * NeedMigrationException carrying the requested email.
 */
package com.lorlalin.shared.features.registration.signin

import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.exception.ServerException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.runBlocking
import app.api2.Result2
import com.lorlalin.shared.domain.toFailure
import kotlinx.coroutines.CancellationException

class SignInUseCase(
    private val userRepository: UserDataSource,
    private val appSettings: AppSettings,
    dispatcher: kotlinx.coroutines.CoroutineDispatcher
) : FlowUseCase<SignInUseCase.SignInRequest, SignInUseCase.SignInResult>(
    dispatcher) {

    data class SignInRequest(
        val email: String,
        val password: String
    )

    data class SignInResult(
        val customer: Customer
    )

    /**
     * Keeps the original exception as its cause; execute always passes serverMessage as null.
     */
    class NeedMigrationException(ex: Exception, val email: String, val serverMessage: String?) :
        Exception(ex)

    override fun execute(parameters: SignInRequest): Flow<Result2<SignInResult>> {
        /**
         * runBlocking only builds the cold flow and returns at once; the sign-in itself runs each
         * time a collector starts collecting.
         */
        return runBlocking {
            flow {
                try {
                    emit(Result2.Loading)

                    //sign in to API
                    val customer = userRepository.signIn(
                        email = parameters.email,
                        password = parameters.password
                    )

                    // If persisting throws, the catch below reports an error even though the
                    // sign-in call succeeded.
                    if (appSettings.shouldSaveCredentials()) {
                        userRepository.persistSession()
                    }

                    //notify caller with the signed in customer
                    emit(Result2.Success(SignInResult(customer)))
                }
                catch (e: CancellationException) {
                    // Rethrown so cancelling the collector stops the flow rather than being
                    // emitted as a failure.
                    throw e
                }
                catch (e: Exception) {
                    val result = e.toFailure()
                    if (result.exception is ServerException &&
                        result.exception.errorCode == "ERR309") {
                        //special condition, this account needs migration
                        emit(Result2.Error(NeedMigrationException(e,
                            parameters.email, serverMessage = null)))
                    }
                    else {
                        //for typical conditions, deliver the generic error response
                        emit(result)
                    }
                }
            }
        }
    }
}
