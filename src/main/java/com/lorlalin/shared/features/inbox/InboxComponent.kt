/*
 * Creates the inbox list view model with list, list-subscription and detail use cases over the
 * inbox repository, plus an observable customer use case, each given io(); the list fragment's
 * inject gives it a router.
 */
package com.lorlalin.shared.features.inbox

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.inbox.GetInboxDetailUseCase
import com.lorlalin.shared.domain.usecases.inbox.GetInboxListUseCase
import com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase

// The inbox screen's members of the app component.

fun SharedAppComponent.inboxListViewModel() = InboxListViewModel(
    GetInboxListUseCase(inboxRepository(), io()),
    SubscribeInboxListUseCase(inboxRepository(), io()),
    GetInboxDetailUseCase(inboxRepository(), io()),
    GetObservableCustomerUseCase(userDataSource(), io())
)

/**
 * A new InboxRouter is created on every injection rather than shared.
 */
fun SharedAppComponent.inject(fragment: InboxListFragment) {
    fragment.inboxRouter = InboxRouter()
}
