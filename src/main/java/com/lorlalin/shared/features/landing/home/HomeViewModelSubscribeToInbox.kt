/*
 * Starts the inbox-list subscription in the given scope and sends every emitted result to
 * applyResult; it returns at once and runs until scope ends.
 */
package com.lorlalin.shared.features.landing.home

import com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun HomeViewModel.subscribeToInbox(scope: CoroutineScope) {
    inboxUseCase.invokeFlow(SubscribeInboxListUseCase.SubscribeInboxListParameters).onEach {
        applyResult(it)
    }.launchIn(scope)
}
