/*
 * Applies a favorites view state to the views of CampusBaseFavoriteItemViewImpl. Guest status
 * chooses between the guest and content views. While loading, a skeleton covers the list; once
 * loaded, the items either fill the adapter or the empty view appears.
 */
package com.lorlalin.campus.features.favorites

import android.view.View
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.favorites.view.FavoriteItemView
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import app.logging.Logger
import app.viewmodel.StateRenderer
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen

/**
 * Pattern: State Renderer
 */
class FavoriteListStateRenderer(private val itemView: CampusBaseFavoriteItemViewImpl) : StateRenderer<FavoriteItemView.ViewState> {

    /**
     * Each new state is compared with this one, so a state equal to the previous one changes
     * nothing.
     */
    private var lastState: FavoriteItemView.ViewState? = null

    override fun render(state: FavoriteItemView.ViewState) {
        val last = lastState
        // The state is stored before the comparison, so the next call compares against this state.
        lastState = state
        if (last == null || state != last) {

            val customer = state.customer
            itemView.contentView?.setVisibilityOr(View.GONE, !customer.isGuest)
            itemView.guestView?.setVisibilityOr(View.GONE, customer.isGuest)

            if (state.isLoading) {
                // Only one skeleton is built. On a repeated loading state, or when layout preview
                // already made one, the existing skeleton is kept.
                if (itemView.skeletonPlaceholder == null) {
                    val builder = RecyclerViewSkeletonScreen.Builder(itemView.recyclerView)
                    builder.adapter(itemView.adapter)
                    builder.count(1)
                    builder.shimmer(true)
                    builder.load(R.layout.favorite_item_skeleton)
                    itemView.skeletonPlaceholder = builder.show()
                }
                itemView.emptyView?.setGone()
            } else {
                itemView.skeletonPlaceholder?.hide()
                itemView.skeletonPlaceholder = null
                val items = state.items
                // A null list and an empty list both count as empty. For a guest, the empty view
                // stays gone, because the guest view is shown instead.
                if (items.isNullOrEmpty()) {
                    itemView.recyclerView?.setGone()
                    itemView.emptyView?.setVisibilityOr(View.GONE, !state.customer.isGuest)
                } else {
                    itemView.recyclerView?.setVisible()
                    itemView.emptyView?.setGone()
                    itemView.adapter.items = items

                    Logger.forest.debug("FavoriteListAdapter orderMenuItems.size=${items.size}")

                    itemView.adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
