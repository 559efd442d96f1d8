/*
 * Gives the endless-scroll base its paging answers from the view's pagination status, and turns
 * loadMore calls into LoadMore events on the view.
 */
package com.lorlalin.shared.features.history.contracts

import androidx.recyclerview.widget.LinearLayoutManager
import paging.EndlessScrollListener

class OrderHistoryScrollListener(
    manager: LinearLayoutManager,
    private val mviView: OrderHistoryMviViewImpl
) : EndlessScrollListener(manager) {

    override fun isLastPage(): Boolean {
        return mviView.paginationState.isEmpty()
    }

    override fun isLoading(): Boolean {
        return mviView.paginationState.isLoading()
    }

    override fun loadMore(currentPage: Int) {
        // Shift the page back by one while the rate item is shown.
        val showingRate = mviView.state?.rateState?.showRate == true
        // For example, page 3 becomes LoadMore(2) while the rate item shows; a null state counts
        // as not showing it.
        val applyPageOffset = if (showingRate) currentPage - 1 else currentPage

        mviView.sendEvent(OrderHistoryMviView.Event.LoadMore(applyPageOffset))
    }

}
