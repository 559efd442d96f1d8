/*
 * Shows card transactions in a RecyclerView, where each row gets the operation name, the time of
 * day, a date from the holder's DateFormatter and an amount line. Binding treats zero points or
 * zero money as absent, picks a formatter by the sign of the money and then chooses one of three
 * forms for the amount text. Each holder caches its context, date formatter and lazily found text
 * views, so binding only reads them.
 */
package com.lorlalin.shared.features.transaction

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Transaction
import com.lorlalin.shared.util.DateFormatter
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.format2
import com.lorlalin.shared.util.formatDateTime
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.inflateView
import kotlin.math.abs

internal class CardTransactionListAdapter(
    private val numberFormatter: NumberFormatter
): RecyclerView.Adapter<CardTransactionListAdapter.CardTransactionViewHolder>() {
    /**
     * items hands out this same list, so callers fill or change it in place; the adapter sends no
     * change notifications itself.
     */
    private val _items: MutableList<Transaction> = mutableListOf()
    val items get() = _items

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CardTransactionViewHolder, position: Int) {
        val item = items[position]
        with(holder.views) {
            this.name?.text = item.operationName
            val transactionTime = item.transactionTime
            this.description?.text = transactionTime.format2("hh:mm a")
            this.transactionDate?.text = transactionTime.formatDateTime(holder.localizer)

            // Zero counts as no value for both points and money, so that part drops out of the
            // amount text.
            val pointsValue = item.totalAvailableAmountInPoints.takeUnless { it == 0.0 }
            // Positive money goes through formatNumberInCurrency and negative money through
            // formatPriceInCurrency on its absolute value, so -12.5 is formatted as 12.5.
            val moneyValue = item.totalAvailableAmount.takeUnless { it == 0.0 }.let {
                when {
                    it == null -> null
                    it > 0 -> numberFormatter.formatNumberInCurrency(
                        price = it,
                        currencyCode = null
                    )
                    else -> numberFormatter.formatPriceInCurrency(
                        price = abs(it),
                        currencyCode = null
                    )
                }
            }

            this.amount?.text = with(holder.context) {
                when {
                    // With one part missing, points take precedence: 1.0 point uses the singular
                    // string and 3.0 the plural. With no points the money text is shown, or null
                    // when both values are zero.
                    pointsValue == null || moneyValue == null -> {
                        pointsValue?.let {
                            if (it <= 1)
                                getString(R.string.mgn_transaction_amount_point, numberFormatter.formatCompactPrice(it))
                            else
                                getString(R.string.mgn_transaction_amount_points, numberFormatter.formatCompactPrice(it))
                        } ?: moneyValue
                    }
                    else -> getString(
                        R.string.mgn_template_points_and_money_amount,
                        numberFormatter.formatCompactPrice(pointsValue),
                        moneyValue
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardTransactionViewHolder {
        return CardTransactionViewHolder(parent.inflateView(R.layout.list_item_card_transaction))
    }



    inner class CardTransactionViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val views = ViewHolder(view)

        val context: Context = view.context
        /**
         * Built once per holder from its context, so every bind reuses it for the date text.
         */
        val localizer: DateFormatter = context.getDateFormatter()

        inner class ViewHolder(val itemView: View) {
            // Each lookup runs once per holder, on first access. A missing id yields null, and the
            // ?. calls in binding then skip that field.
            val name by lazy { itemView.findViewById<TextView?>(R.id.tv_name) }
            val description by lazy { itemView.findViewById<TextView?>(R.id.tv_description) }
            val transactionDate by lazy { itemView.findViewById<TextView?>(R.id.tv_transaction_date) }
            val amount by lazy { itemView.findViewById<TextView?>(R.id.tv_amount) }
        }
    }
}
