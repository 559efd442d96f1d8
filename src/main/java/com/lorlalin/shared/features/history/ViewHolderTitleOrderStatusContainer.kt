/*
 * Each call looks up title_order_status_container under the holder's itemView, typed as a
 * ViewGroup, and returns null if the layout has no such view.
 */
package com.lorlalin.shared.features.history

import android.view.ViewGroup
import com.lorlalin.orderon.R

internal class ViewHolderTitleOrderStatusContainer(private val iv: OrderHistoryAdapter.OrderHistoryItemHolder) : () -> ViewGroup? {
    override fun invoke(): ViewGroup? {
        return iv.itemView.findViewById(R.id.title_order_status_container)
    }
}
