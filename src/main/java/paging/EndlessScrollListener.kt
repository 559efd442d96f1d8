package paging

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled down to within [VISIBLE_THRESHOLD] rows of its
 * end, unless a page is loading or the last one has been reached. It hands on the number of rows
 * the list holds, where the next page starts (the history takes it as its offset).
 */
abstract class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean

    abstract fun loadMore(page: Int)

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy <= 0 || isLoading() || isLastPage()) return
        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (lastVisible + VISIBLE_THRESHOLD >= layoutManager.itemCount) {
            loadMore(layoutManager.itemCount)
        }
    }

    private companion object {
        const val VISIBLE_THRESHOLD = 3
    }
}
