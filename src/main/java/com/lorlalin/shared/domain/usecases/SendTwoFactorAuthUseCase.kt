/*
 * Requests an authentication code for a phone number by mapping the user data source's result flow
 * into this use case's types. A successful boolean becomes SendTwoFactorAuthResult and loading
 * passes through unchanged. A ServerException error is rewrapped so the caller also gets the
 * requested phone and the server's error description. Any other error is forwarded as is.
 */
package com.lorlalin.shared.domain.usecases

import app.api2.Result2
import com.lorlalin.shared.data.dataSource.user.UserDataSource
import com.lorlalin.shared.domain.FlowUseCase
import com.lorlalin.shared.domain.exception.ServerException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SendTwoFactorAuthUseCase(
    private val userRepository: UserDataSource,
    dispatcherIO: CoroutineDispatcher
) : FlowUseCase<SendTwoFactorAuthUseCase.SendTwoFactorAuthRequest, SendTwoFactorAuthUseCase.SendTwoFactorAuthResult>(dispatcherIO) {

    override fun execute(request: SendTwoFactorAuthRequest): Flow<Result2<SendTwoFactorAuthResult>> =
        userRepository.sendAuthCode(phone = request.phone)
            .map { result ->
                when (result) {
                    is Result2.Success -> Result2.Success(
                        SendTwoFactorAuthResult(isSent = result.data)
                    )

                    is Result2.Error -> {
                        val ex = result.exception
                        // Only server errors get the extra context; for example, an error holding
                        // any other exception type is re-emitted as the same Result2 instance.
                        if (ex is ServerException) {
                            Result2.Error(
                                SendTwoAuthCodeException(
                                    ex = ex,
                                    phone = request.phone,
                                    serverMessage = ex.errorDescription
                                )
                            )
                        } else {
                            result
                        }
                    }

                    Result2.Loading -> Result2.Loading
                }
            }


    data class SendTwoFactorAuthRequest(val phone: String)

    data class SendTwoFactorAuthResult(val isSent: Boolean)

    /**
     * The original ServerException is kept both as the cause and as a field, and serverMessage may
     * be null when the server gave no description.
     */
    class SendTwoAuthCodeException(val ex: ServerException, val phone: String, val serverMessage: String?) : Exception(ex)
}
