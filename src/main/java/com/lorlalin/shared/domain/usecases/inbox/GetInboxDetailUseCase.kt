/*
 * Wraps one repository update of a message and its read flag in a cold flow. The flow emits
 * Loading, then Success holding the model the repository returns, or Error for any other
 * exception.
 */
package com.lorlalin.shared.domain.usecases.inbox

import com.lorlalin.shared.domain.FlowUseCase
import app.api2.Result2
import inbox.InboxModel
import inbox2.InboxRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CancellationException

class GetInboxDetailUseCase (
    private val inboxRepository: InboxRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetInboxDetailUseCase.GetInboxDetailParameters, GetInboxDetailUseCase.GetInboxDetailResult>(dispatcher) {
    class GetInboxDetailParameters(val detail: InboxModel) {
        /**
         * Fixed at true and not a constructor parameter, so every execution passes true as the
         * read flag to updateMessage.
         */
        val markAsRead: Boolean = true
    }
    data class GetInboxDetailResult(
        val detail: InboxModel?
    )

    override fun execute(parameters: GetInboxDetailParameters): Flow<Result2<GetInboxDetailResult>> {
        return flow {
            try {
                emit(Result2.Loading)
                val detail = inboxRepository.updateMessage(parameters.detail, parameters.markAsRead)
                emit(Result2.Success(GetInboxDetailResult(detail)))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                emit(Result2.Error(e))
            }
        }
    }
}
