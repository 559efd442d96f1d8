/*
 * Starts collecting the inbox subscription in the given scope and returns at once; each result
 * goes to applyResult until the flow ends or the scope is cancelled.
 */
package com.lorlalin.shared.features.inbox

import com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.api2.Result2

internal fun InboxListViewModel.subscribeToInbox(scope: CoroutineScope) {
    subscribeInboxUseCase(SubscribeInboxListUseCase.SubscribeInboxListParameters).onEach { result: Result2<*> ->
        applyResult(result)
    }.launchIn(scope)
}
