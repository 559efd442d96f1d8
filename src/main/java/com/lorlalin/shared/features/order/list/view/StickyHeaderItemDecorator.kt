package com.lorlalin.shared.features.order.list.view

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.shared.util.withListeners

/**
 * Header views are tagged with their adapter position.
 */
internal class StickyHeaderItemDecorator(private val onStickyHeaderAppears: (View) -> Unit,
                                         private val appearPosition: (Int) -> Int) {

    interface HeaderPositionFilter {

        fun accept(position: Int): Boolean
    }

    /**
     * Tracks whether each position's header is currently in the container.
     */
    private val currentHeaderViewMap: MutableMap<Int, Boolean> by lazy {
        mutableMapOf<Int, Boolean>()
    }

    lateinit var recyclerView: RecyclerView
    var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    var headerFilter: HeaderPositionFilter? = null
    var headerContainer: LinearLayout? = null

    val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Deferred out of the scroll callback. recyclerView must be assigned first, since it
            // is lateinit.
            this@StickyHeaderItemDecorator.recyclerView.post {
                adapter?.run { updateCurrentHeader() }
            }
        }
    }

    private fun removeHeaderViewFromPosition(position: Int) {
        if (currentHeaderViewMap[position] == true) {
            headerContainer?.run {
                findViewWithTag<View>(position)?.apply {
                    val headerView = this
                    animate()?.alpha(0f)?.let {
                        it.withListeners {
                            headerContainer?.removeView(headerView)
                        }.start()
                    }
                }
            }
            // Cleared at once, so a second call during the fade does nothing.
            currentHeaderViewMap[position] = false
        }

    }
}
