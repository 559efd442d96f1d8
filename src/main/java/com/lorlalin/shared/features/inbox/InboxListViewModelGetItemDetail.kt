/*
 * Collects the detail use case for one inbox item, handing each result to applyResult.
 */
package com.lorlalin.shared.features.inbox

import com.lorlalin.shared.domain.usecases.inbox.GetInboxDetailUseCase
import inbox.InboxModel

internal suspend fun InboxListViewModel.loadItemDetail(inboxModel: InboxModel) {
    itemDetailUseCase(GetInboxDetailUseCase.GetInboxDetailParameters(inboxModel)).collect(ItemDetailCollector(this))
}
