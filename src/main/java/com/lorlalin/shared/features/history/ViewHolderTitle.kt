/*
 * Each call looks up title again under the holder's itemView, and returns null if the layout has
 * no such view.
 */
package com.lorlalin.shared.features.history

import android.widget.TextView
import com.lorlalin.orderon.R

internal class ViewHolderTitle(private val iv: OrderHistoryAdapter.OrderHistoryItemHolder) : () -> TextView? {
    override fun invoke(): TextView? {
        return iv.itemView.findViewById(R.id.title)
    }
}
