/*
 * Loads the inbox messages once from the repository as a cold flow. The flow emits Loading first,
 * then Success holding the list, or Error carrying any exception other than cancellation.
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

class GetInboxListUseCase (
    private val inboxRepository: InboxRepository,
    dispatcher: CoroutineDispatcher
) : FlowUseCase<GetInboxListUseCase.GetInboxListParameters, GetInboxListUseCase.GetInboxListResult>(dispatcher) {
    /**
     * Singleton parameter object, since fetching the list needs no input.
     */
    object GetInboxListParameters
    data class GetInboxListResult(
        val list: List<InboxModel>
    )

    override fun execute(parameters: GetInboxListParameters): Flow<Result2<GetInboxListResult>> {
        return flow {
            try {
                emit(Result2.Loading)
                val list = inboxRepository.getMessages()
                emit(Result2.Success(GetInboxListResult(list)))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                emit(Result2.Error(e))
            }
        }
    }
}
