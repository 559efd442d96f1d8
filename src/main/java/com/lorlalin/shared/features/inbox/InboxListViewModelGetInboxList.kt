/*
 * Collects the inbox list use case until its flow completes, applying each result.
 */
package com.lorlalin.shared.features.inbox

import com.lorlalin.shared.domain.usecases.inbox.GetInboxListUseCase

internal suspend fun InboxListViewModel.loadInboxList() {
    inboxUseCase(GetInboxListUseCase.GetInboxListParameters).collect(InboxListCollector(this))
}
