package com.lorlalin.shared.features.transaction

import pagination.EndlessScrollListener
import pagination.LoadStatus
import androidx.recyclerview.widget.LinearLayoutManager

class TransactionPaginationListener(
    private val view: BottomSheetCardTransactionListViewImpl,
    linearLayoutManager: LinearLayoutManager
) : EndlessScrollListener(linearLayoutManager) {
    override val canLoadMore: Boolean
        get() = when (val status = view.loadStatus) {
            is LoadStatus.Exhausted -> !status.isLoading
            LoadStatus.Idle -> false
            else -> true
        }

    override val isLoadingComplete: Boolean
        get() = when (view.loadStatus) {
            // A null status counts as complete.
            null -> true
            is LoadStatus.Idle -> true
            else -> false
        }

    /**
     * Page is unused here. The loader takes its offset from the number of transactions already
     * held.
     */
    override fun onLoadMoreRequested(page: Int) {
        view.events puts CardTransactionListView.Event.LoadMore
    }
}
