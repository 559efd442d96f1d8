/*
 * Shows payment method items in a RecyclerView, using one of two row layouts chosen by the
 * selectable flag and passing row taps to a callback the caller sets. Rows count as the same item
 * when the payment method's displayKey matches, and their content counts as unchanged only when
 * the whole item is equal.
 */
package com.lorlalin.shared.features.payments.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.util.setOnClick
import com.lorlalin.shared.features.payments.PaymentMethodItem
import com.lorlalin.shared.features.payments.PaymentMethodItemView

class PaymentMethodListAdapter(
    context: Context,
    val selectable: Boolean
) : ListAdapter<PaymentMethodItem, RecyclerView.ViewHolder>(PaymentMethodDiffCallback) {

    /**
     * Set by the caller; while it is null, tapping a row does nothing.
     */
    var onPaymentMethodClick: ((PaymentMethod) -> Unit)? = null

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Fixed when the adapter is built, so every row uses the same layout and viewType is never
     * consulted.
     */
    private val layoutRes = if (selectable) {
        R.layout.list_item_payment_method_select
    } else {
        R.layout.list_item_payment_method
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only creates PaymentMethodViewHolder.
        holder as PaymentMethodViewHolder
        val item = getItem(position)
        val paymentMethod = item.paymentMethod

        // The listener is set again on each bind, so a recycled row reports the method it now
        // shows.
        holder.itemView.setOnClick { onPaymentMethodClick?.invoke(paymentMethod) }

        // Renders a copy with showDividerTop set to selectable, leaving the stored list item
        // unchanged; nothing renders when paymentView is null.
        holder.paymentView?.render(
            getItem(position).copy(
                showDividerTop = selectable
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PaymentMethodViewHolder(inflater.inflate(layoutRes, parent, false))
    }

    inner class PaymentMethodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Null when the layout's item view is not a PaymentMethodItemView.
        val paymentView: PaymentMethodItemView? =
            view.findViewById<View>(R.id.item_view) as? PaymentMethodItemView
    }

    object PaymentMethodDiffCallback : DiffUtil.ItemCallback<PaymentMethodItem>() {
        override fun areItemsTheSame(old: PaymentMethodItem, new: PaymentMethodItem): Boolean {
            // An item whose displayKey stays the same is treated as an update of the same row.
            return old.paymentMethod.displayKey == new.paymentMethod.displayKey
        }

        override fun areContentsTheSame(old: PaymentMethodItem, new: PaymentMethodItem): Boolean {
            return old == new
        }
    }
}
