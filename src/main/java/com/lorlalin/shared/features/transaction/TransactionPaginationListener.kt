/*
 * Drives endless scrolling of the transaction list from the view's loadStatus. It asks for more
 * rows by sending ListAction.Idle and ignores the page number.
 */
package com.lorlalin.shared.features.transaction

import paging.EndlessScrollListener
import paging.LoadStatus
import androidx.recyclerview.widget.LinearLayoutManager

class TransactionPaginationListener(
    private val view: BottomSheetCardTransactionListViewImpl,
    linearLayoutManager: LinearLayoutManager
) : EndlessScrollListener(linearLayoutManager) {
    /**
     * Exhausted counts as loading only while it is not final, and Idle is never loading. Every
     * other status, including null, counts as loading.
     */
    override fun isLoading(): Boolean =
        when (val status = view.loadStatus) {
            is LoadStatus.Exhausted -> !status.isFinal
            LoadStatus.Idle -> false
            else -> true
        }

    /**
     * A null status or Idle is reported as the last page.
     */
    override fun isLastPage(): Boolean =
        when (view.loadStatus) {
            null -> true
            is LoadStatus.Idle -> true
            else -> false
        }

    override fun loadMore(page: Int) {
        view.send(TransactionListContract.ListAction.Idle)
    }
}
