/*
 * Each call looks up receipt_space_end under the holder's itemView as a plain View, and returns
 * null if it is absent.
 */
package com.lorlalin.shared.features.history

import android.view.View
import com.lorlalin.orderon.R

internal class ViewHolderReceiptSpaceEndView(private val iv: OrderHistoryAdapter.OrderHistoryItemHolder) : () -> View? {
    override fun invoke(): View? {
        return iv.itemView.findViewById(R.id.receipt_space_end)
    }
}
