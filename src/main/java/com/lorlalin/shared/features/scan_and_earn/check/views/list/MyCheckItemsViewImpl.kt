/*
 * Shows an order's menu items as a vertical RecyclerView inside a Toolbar-based view. Construction
 * injects the number formatter, inflates the layout and attaches OrderItemAdapter to the list.
 * render hands ViewState.items to the adapter, which diffs them with ItemDiffCallback. Each bound
 * row shows quantity and name, base price, an optional discount line and one inflated row per
 * priced option. Because rows are recycled, every bind resets typeface, discount visibility and
 * option rows before filling them.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.list

import com.lorlalin.shared.features.scan_and_earn.inject
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderMenuItemResponse
import com.lorlalin.shared.data.ui.AmountFactory
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible

import javax.inject.Inject

import app.wiring.SharedApplication

import attributes.AttributeReader

class MyCheckItemsViewImpl(
    context: Context,
    attrs: AttributeSet?,
) : Toolbar(context, attrs, 0), CheckItemsView {

    private var eventLiveData = SingleEventLiveData<Any>()

    @Inject
    lateinit var numberFormatter: NumberFormatter

    val adapter: OrderItemAdapter

    init {
        // Injection must run before the adapter is built, because numberFormatter is lateinit and
        // reading it earlier throws UninitializedPropertyAccessException.
        SharedApplication.INSTANCE.appComponent.inject(this)

        // A layout given through XML attributes replaces the default one when present.
        val layoutRes = AttributeReader.readLayoutRes(this, attrs)
        val view = View.inflate(context, layoutRes ?: R.layout.view_my_check_items, this)

        val holder = ViewHolder(view)
        adapter = OrderItemAdapter(context, numberFormatter)
        // If the inflated layout has no item_list, the adapter is never attached, and render still
        // submits lists without any visible effect.
        holder.list?.let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            it.adapter = adapter
        }
    }

    override fun render(state: CheckItemsView.ViewState) {
        // submitList diffs the new list against the previous one in the background before rows
        // update.
        adapter.submitList(state.items)
    }

    // This view does not publish events.
    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<Any>) {
        throw NullPointerException()
    }

    /**
     * Both callbacks cast to OrderMenuItemResponse, so any other item type throws
     * ClassCastException. Rows match by id and are rebound only when equals differs.
     */
    object ItemDiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            oldItem as OrderMenuItemResponse
            newItem as OrderMenuItemResponse
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            oldItem as OrderMenuItemResponse
            newItem as OrderMenuItemResponse
            return oldItem == newItem
        }
    }

    class ViewHolder(val itemView: View) {
        /**
         * The lookup runs once, on first access, and is cached after that.
         */
        val list: RecyclerView? by lazy {
            itemView.findViewById<RecyclerView>(R.id.item_list)
        }
    }

    class OrderItemAdapter(
        context: Context,
        val numberFormatter: NumberFormatter,
    ) : ListAdapter<Any, RecyclerView.ViewHolder>(ItemDiffCallback) {
        val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = inflater.inflate(R.layout.list_item_my_check_item, parent, false)
            // Each holder keeps the adapter's formatter for price and discount text during
            // binding.
            return ItemViewHolder(view, numberFormatter)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ItemViewHolder
            // The adapter is typed on Any, so every submitted item must be an
            // OrderMenuItemResponse or this cast throws.
            val item = getItem(position) as OrderMenuItemResponse

            holder.name?.let {
                val fmt = it.context.getString(R.string.mgn_format_my_check_list_item_name)
                // The format receives the quantity first and the name second. A null name prints
                // as an empty string.
                it.text = String.format(fmt, item.orderItemQuantity, item.name ?: "")
                // Rows with an accumulation timestamp are bold. The else branch builds a NORMAL
                // variant of the current typeface, because a recycled row may still carry bold
                // from an earlier item.
                if (item.accumulationTimestamp != null) {
                    it.setTypeface(it.typeface, Typeface.BOLD)
                } else {
                    it.setTypeface(Typeface.create(it.typeface, Typeface.NORMAL))
                }
            }

            val formatter = holder.numberFormatter
            holder.price?.let {
                val amt = AmountFactory.createMoneyAmount(item.getBasePrice(), formatter, null)
                it.text = amt.formattedValue
                if (item.accumulationTimestamp != null) {
                    it.setTypeface(it.typeface, Typeface.BOLD)
                } else {
                    it.setTypeface(Typeface.create(it.typeface, Typeface.NORMAL))
                }
            }

            // Both discount views are hidden first so a recycled row never keeps an earlier
            // discount. They reappear only when hasDiscount is true and the amount is above 0, so
            // a discount amount of 0 stays hidden.
            holder.discountName?.setGone()
            holder.discountValue?.setGone()
            val context = holder.context
            if (item.hasDiscount()) {
                item.getDiscountAmount().let {
                    if (it > 0) {
                        holder.discountValue?.setVisible()
                        holder.discountName?.setVisible()
                        // A discount without a name falls back to the generic discount label.
                        holder.discountName?.text = item.discount?.name ?: context.resources.getString(R.string.mgn_dine_in_check_discount_lbl)
                        holder.discountValue?.text = formatter.formatPriceInCurrency(it, null)
                    }
                }
            }

            // Null options count as empty, which takes the branch that clears and hides the group.
            val options = item.getPricedOptions().orEmpty()
            val modifiersGroup = holder.modifiersGroup
            if (options.isNotEmpty()) {
                // Old option rows are removed before new ones are added. Otherwise rebinding a
                // recycled row would stack rows from earlier items.
                modifiersGroup?.removeAllViews()
                modifiersGroup?.setVisible()

                for (option in options) {
                    // Each row is inflated with attachToRoot false so that the group's layout
                    // params apply, and it is then added explicitly.
                    val view = LayoutInflater.from(context).inflate(R.layout.list_item_my_check_modifier, modifiersGroup, false)
                    modifiersGroup?.addView(view)
                    view?.findViewById<TextView>(R.id.modifier_name)?.text = option.name
                    view?.findViewById<TextView>(R.id.modifier_price)?.let {
                        val amt = AmountFactory.createMoneyAmount(option.getTotalPrice(), formatter, null)
                        it.text = amt.formattedValue
                    }
                }
            } else {
                modifiersGroup?.removeAllViews()
                modifiersGroup?.setGone()
            }
        }
    }

    class ItemViewHolder(
        itemView: View,
        val numberFormatter: NumberFormatter,
    ) : RecyclerView.ViewHolder(itemView) {
        val name: TextView? = itemView.findViewById(R.id.item_name)
        val price: TextView? = itemView.findViewById(R.id.item_price)
        val discountName: TextView? = itemView.findViewById(R.id.item_discount_name)
        val discountValue: TextView? = itemView.findViewById(R.id.item_discount_value)
        val modifiersGroup: ViewGroup? = itemView.findViewById(R.id.modifiers_view_group)
        /**
         * This context is used for the discount label fallback and for inflating the option rows.
         */
        val context: Context = itemView.context
    }
}
