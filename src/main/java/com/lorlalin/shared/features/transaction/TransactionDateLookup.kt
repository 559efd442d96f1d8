/*
 * Looks up the date TextView of a transaction row in the held view holder's item view whenever it
 * is invoked.
 */
package com.lorlalin.shared.features.transaction

import android.widget.TextView
import com.lorlalin.orderon.R

internal class TransactionDateLookup(
    private val holder: CardTransactionListAdapter.CardTransactionViewHolder.ViewHolder
) : () -> TextView {
    override fun invoke(): TextView {
        return holder.itemView.findViewById(R.id.txt_item_card_transaction_date)
    }
}
