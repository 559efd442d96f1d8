/*
 * Keeps the inbox screen's state in step with three streams, started together when the model is
 * created: the customer, the inbox list and a live inbox subscription. Each stream hands every
 * emitted result to applyResult. toViewState folds each result into the previous ViewState.
 * toEffect turns errors into one-off effects. The Refresh and ItemSelected actions each start a
 * fresh collection of the list or detail use case, and those results go through the same two
 * mappers.
 */
package com.lorlalin.shared.features.inbox

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.domain.exception.ConnectionException
import com.lorlalin.shared.domain.exception.ServerException
import com.lorlalin.shared.domain.usecases.GetObservableCustomerRequest
import com.lorlalin.shared.domain.usecases.GetObservableCustomerResult
import com.lorlalin.shared.domain.usecases.GetObservableCustomerUseCase
import com.lorlalin.shared.domain.usecases.inbox.GetInboxDetailUseCase
import com.lorlalin.shared.domain.usecases.inbox.GetInboxListUseCase
import com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase
import com.lorlalin.shared.presentation.BaseViewModel
import inbox.InboxModel
import kotlinx.coroutines.launch
import app.api2.Result2 as Result

class InboxListViewModel(
    val inboxUseCase: GetInboxListUseCase,
    val subscribeInboxUseCase: com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase,
    val itemDetailUseCase: GetInboxDetailUseCase,
    val customerUseCase: GetObservableCustomerUseCase
) : BaseViewModel<InboxListContract.Action, InboxListContract.ViewState, InboxListContract.Effect>(),
    InboxListContract {

    /**
     * Each stream gets its own coroutine because collect suspends until its flow ends. Running
     * them one after another in a single coroutine would leave the later ones waiting behind an
     * open stream such as the subscription.
     */
    init {
        viewModelScope.launch {
            getObservableCustomer()
        }
        viewModelScope.launch {
            getInboxList()
        }

        viewModelScope.launch {
            subscribeToInbox()
        }
    }

    private suspend fun getObservableCustomer() {
        customerUseCase(GetObservableCustomerRequest).collect { applyResult(it) }
    }

    private suspend fun getInboxList() {
        inboxUseCase(GetInboxListUseCase.GetInboxListParameters).collect { applyResult(it) }
    }

    private suspend fun subscribeToInbox() {
        subscribeInboxUseCase(com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase.SubscribeInboxListParameters).collect { applyResult(it) }
    }

    private suspend fun getItemDetail(inboxModel: InboxModel) {
        itemDetailUseCase(GetInboxDetailUseCase.GetInboxDetailParameters(inboxModel)).collect { applyResult(it) }
    }

    override fun handleEvent(event: InboxListContract.Action) {
        when (event) {
            // Every Refresh launches a new collection of the list use case, and nothing here
            // cancels a collection started earlier by init or a previous Refresh.
            InboxListContract.Action.Refresh -> {
                viewModelScope.launch {
                    getInboxList()
                }
            }
            is InboxListContract.Action.ItemSelected -> {
                viewModelScope.launch {
                    getItemDetail(event.inboxModel)
                }
            }
        }
    }

    /**
     * The next state is a copy of the last one with only the fields this result touches changed.
     * For example, a Loading result arriving while three items are shown keeps those three items
     * and only sets isLoading to true.
     */
    override fun toViewState(result: Result<*>): InboxListContract.ViewState {
        // Without a previous state the screen starts out loading
        val lastState = viewState.value ?: InboxListContract.ViewState(isLoading = true)
        return when (result) {
            is Result.Success -> {
                when (val data = result.data) {
                    is GetInboxListUseCase.GetInboxListResult -> {
                        // A full list fetch replaces the list and also ends loading.
                        lastState.copy(inboxList = data.list, isLoading = false)
                    }
                    is com.lorlalin.shared.domain.usecases.inbox.SubscribeInboxListUseCase.SubscribeInboxListResult -> {
                        // A pushed list replaces the items but leaves isLoading as it was, so an
                        // update arriving mid-fetch does not hide the spinner early.
                        lastState.copy(inboxList = data.list)
                    }
                    is GetInboxDetailUseCase.GetInboxDetailResult -> {
                        // A loaded detail only ends loading and leaves the list untouched.
                        lastState.copy(isLoading = false)
                    }
                    is GetObservableCustomerResult -> {
                        lastState.copy(isGuest = data.customer.isGuest)
                    }
                    else -> throw IllegalArgumentException("Success is not handled for data = $data")
                }
            }
            is Result.Error -> {
                // An error from any stream clears loading but keeps the previous list, so a failed
                // refresh still shows the old items.
                lastState.copy(isLoading = false)
            }
            is Result.Loading -> lastState.copy(isLoading = true)
        }
    }

    /**
     * A success becomes an effect only when its data is itself an Effect. A ServerException
     * carries its description into ErrorEffect. A ConnectionException yields the non-null
     * NoEffect. Any other error, and every Loading result, yields null.
     */
    override fun toEffect(result: Result<*>): InboxListContract.Effect? {
        return when (result) {
            is Result.Success -> result.data as? InboxListContract.Effect
            is Result.Error -> {
                when (val exception = result.exception) {
                    is ServerException -> {
                        InboxListContract.Effect.ErrorEffect(exception.errorDescription)
                    }
                    is ConnectionException -> {
                        InboxListContract.Effect.NoEffect
                    }
                    else -> {
                        null
                    }
                }
            }
            else -> {
                null
            }
        }
    }
}
