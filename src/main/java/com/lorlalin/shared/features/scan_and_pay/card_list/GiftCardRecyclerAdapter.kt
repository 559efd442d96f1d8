/*
 * Feeds card pages to a ListAdapter, which diffs submitted CardListItem lists with
 * CardDiffCallback. Template cards get a view type past every CardType ordinal and inflate the
 * add-card layout. Other cards inflate the card layout, and both get the same side margins. Each
 * holder receives the actionListener that is current when it is bound.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.CardType
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.util.inflateView

class GiftCardRecyclerAdapter(val context: Context) : ListAdapter<GiftCardListView.CardListItem,
        RecyclerView.ViewHolder>(CardDiffCallback()) {

    /**
     * Computed on first use, which happens when the first holder is created.
     */
    private val cardWidthSideMarginPx: Int by lazy {
        CardWidthSideMarginPxInitializer(this)()
    }

    var actionListener: ActionListener? = null
    private val inflater: LayoutInflater = LayoutInflater.from(this.context)

    /**
     * Reports the card id as the item id; RecyclerView uses it only when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).card.id.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        val card = getItem(position).card
        // CardType.values().size is one past the highest ordinal. If CardType had three values,
        // real cards would use 0 to 2 and templates 3.
        return if (card.isTemplate) CardType.values().size
        else card.cardType.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // The cast holds because onCreateViewHolder only creates CustomerCardViewHolder
        // subclasses.
        val customerCardViewHolder = holder as CustomerCardViewHolder
        customerCardViewHolder.bind(item, actionListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == CardType.values().size) {
            inflateView(parent, R.layout.list_item_scan_and_pay_add_card).apply {
                // Each layout root's params must be MarginLayoutParams, or this cast throws. Only
                // the left and right margins change; top and bottom are kept.
                val lp: ViewGroup.MarginLayoutParams =
                    this.layoutParams as ViewGroup.MarginLayoutParams
                lp.setMargins(
                    cardWidthSideMarginPx, lp.topMargin,
                    cardWidthSideMarginPx, lp.bottomMargin
                )
                this.layoutParams = lp
            }.let {
                CustomerCardViewHolder.AddCardViewHolder(it)
            }
        } else {
            inflateView(parent, R.layout.list_item_scan_and_pay_card).apply {
                val lp: ViewGroup.MarginLayoutParams =
                    this.layoutParams as ViewGroup.MarginLayoutParams
                lp.setMargins(
                    cardWidthSideMarginPx, lp.topMargin,
                    cardWidthSideMarginPx, lp.bottomMargin
                )
                this.layoutParams = lp
            }.let {
                CustomerCardViewHolder.CardItemViewHolder(it)
            }
        }
    }

    /**
     * Callbacks a row uses to report a card's selection, details click or long press.
     */
    interface ActionListener {
        fun onCardSelected(card: CustomerCard)
        fun onCardDetailsClicked(card: CustomerCard)
        fun onCardLongPressed(card: CustomerCard)
    }

    class CardDiffCallback : DiffUtil.ItemCallback<GiftCardListView.CardListItem>() {
        override fun areItemsTheSame(
            oldItem: GiftCardListView.CardListItem,
            newItem: GiftCardListView.CardListItem
        ): Boolean {
            // Items match only when id, card type and template flag are all equal, so a card whose
            // type changes is diffed as a removal plus an insertion.
            return oldItem.card.id == newItem.card.id &&
                    oldItem.card.cardType == newItem.card.cardType &&
                    oldItem.card.isTemplate == newItem.card.isTemplate
        }

        override fun areContentsTheSame(
            oldItem: GiftCardListView.CardListItem,
            newItem: GiftCardListView.CardListItem
        ): Boolean {
            return oldItem == newItem
        }
    }

    companion object {
        val ADD_CARD_VIEW_TYPE = CardType.values().size
    }
}
