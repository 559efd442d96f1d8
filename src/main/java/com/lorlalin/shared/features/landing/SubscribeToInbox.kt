/*
 * Launches inbox collection in the given scope and returns at once, and each result reaches
 * applyResult while that scope stays active.
 */
package com.lorlalin.shared.features.landing

import com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase.SubscribeInboxListParameters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal fun MainViewModel.subscribeToInbox(scope:CoroutineScope) {
	inboxUseCase(SubscribeInboxListParameters).onEach { result ->
		applyResult(result)
	}.launchIn(scope)
}
