/*
 * Holds the two kinds of row the card list adapter creates. One delegates rendering and actions to
 * a GiftCardListAdapterView; the add-card row only reacts to clicks. GiftCardRecyclerAdapter picks
 * the class by view type and calls bind with its current action listener.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R

sealed class CustomerCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(
        item: GiftCardListView.CardListItem,
        listener: GiftCardRecyclerAdapter.ActionListener?
    )

    class CardItemViewHolder(view: View) : CustomerCardViewHolder(view) {

        // The safe cast leaves this null when the layout lacks a matching view, and bind then does
        // nothing.
        private val cardView: GiftCardListAdapterView? =
            itemView.findViewById<View>(R.id.customer_card_view) as? GiftCardListAdapterView

        override fun bind(
            item: GiftCardListView.CardListItem,
            listener: GiftCardRecyclerAdapter.ActionListener?
        ) {
            this.cardView?.render(item)
            this.cardView?.setActionListener(listener)
        }
    }


    class AddCardViewHolder(view: View) : CustomerCardViewHolder(view) {

        private val cardView: ViewHolder = ViewHolder(view)

        override fun bind(
            item: GiftCardListView.CardListItem,
            listener: GiftCardRecyclerAdapter.ActionListener?
        ) {
            val cardView = this.cardView.card
            // A click reports the item's card through onCardDetailsClicked; with no listener the
            // click is ignored.
            cardView?.setOnClickListener { listener?.onCardDetailsClicked(item.card) }
        }

        inner class ViewHolder(view: View) {
            val card: View? by lazy {
                view.findViewById<View>(R.id.card)
            }
        }

        companion object {
            const val VIEW_TYPE = 0
        }
    }
}
