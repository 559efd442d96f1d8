/*
 * Turns the repository's message stream into results by wrapping each emitted list in Success; the
 * flow completes only when the repository's stream does.
 */
package com.lorlalin.shared.domain.usecases.inbox

import com.lorlalin.shared.domain.FlowUseCase
import app.api2.Result2
import inbox.InboxModel
import inbox2.InboxRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SubscribeInboxListUseCase (
    private val inboxRepository: InboxRepository,
    dispatcher: CoroutineDispatcher
) :
    FlowUseCase<SubscribeInboxListUseCase.SubscribeInboxListParameters,
            SubscribeInboxListUseCase.SubscribeInboxListResult>(dispatcher) {
    object SubscribeInboxListParameters
    data class SubscribeInboxListResult(
        val list: List<InboxModel>
    )

    override fun execute(parameters: SubscribeInboxListParameters):
            Flow<Result2<SubscribeInboxListResult>> {
        /**
         * No Loading is emitted first and nothing is caught here, so exceptions from
         * observeMessages are not turned into Error results.
         */
        return inboxRepository.observeMessages().map {
            Result2.Success(SubscribeInboxListResult(it))
        }
    }
}
