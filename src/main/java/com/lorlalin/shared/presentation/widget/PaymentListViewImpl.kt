/*
 * A ConstraintLayout that renders a payment-method list from a view state and turns user actions
 * into PaymentListEvent values. render picks one of four looks: a shimmering skeleton while
 * loading, a failed-to-load message, an add hint with a button, or the RecyclerView of payments.
 * Item clicks and amount edits reach the adapter's holders, which send events back through this
 * view's sink, and observe exposes that sink to lifecycle-aware observers. refresh reuses the
 * existing rows and only shakes the error text. Item identity is keyed on the payment method's
 * displayKey, both for stable ids and for diffing.
 */
package com.lorlalin.shared.presentation.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.lorlalin.orderon.R
import com.lorlalin.shared.features.order.details.view.InsetDividerDecoration
import com.lorlalin.shared.util.getDrawable
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setTextIfChanged
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr

import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import attributes.AttributeReader

import java.util.Locale

/**
 * Serves both as the view contract and as the event sink handed to the adapter, so every item
 * event and the add-button event go through one stream.
 */
open class PaymentListViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), PaymentListView, EventSink<PaymentListView.PaymentListEvent> {

    val recycler: RecyclerView
    /**
     * These are nullable because a layout chosen through attributes may not contain these ids;
     * every use goes through a safe call.
     */
    val emptyView: View?
    val emptyText: TextView?
    val addButton: View?

    private val adapter: PaymentsAdapter

    /**
     * Both send and observe delegate here, so events from any source reach whoever is observing.
     */
    private val events = LiveEventSink<PaymentListView.PaymentListEvent>(0)

    /**
     * Kept between renders so a skeleton is built once per loading phase; it is reset to null on
     * every non-loading path so the next loading phase builds a fresh one.
     */
    private var skeleton: RecyclerViewSkeletonScreen? = null

    init {
        // Falls back to the default screen and row layouts when the XML attributes give none.
        val layoutId = AttributeReader.getLayoutId(this, attrs) ?: R.layout.view_payment_list
        val itemLayoutId = AttributeReader.getItemLayoutId(this, attrs) ?: R.layout.list_item_payment
        // Inflating into this view must come before the findViewById calls below, or they would
        // find nothing.
        inflate(context, layoutId, this)

        emptyView = findViewById(R.id.empty_view)
        emptyText = findViewById(R.id.empty_text)
        addButton = findViewById(R.id.btn_add_payment_method)

        // Passing this as the dispatcher routes item events into the same sink as the add button.
        adapter = PaymentsAdapter(context, itemLayoutId, this)
        adapter.setHasStableIds(true)
        recycler = findViewById(R.id.payments)
        addButton?.onClick {
            events.send(PaymentListView.PaymentListEvent.EmptyEvent)
        }

        val dividerDrawable = getDrawable(R.drawable.mgn_list_divider_horizontal, context)
        recycler.addItemDecoration(InsetDividerDecoration(dividerDrawable, false))
        // Holders are reused on change, so a payload rebind such as the shake plays on the visible
        // row.
        recycler.itemAnimator = PaymentItemAnimator()
        recycler.adapter = adapter
    }

    override fun refresh() {
        // Only the first errored row shakes. With errors at indices 1 and 3, only row 1 is
        // notified, and when no row has an error indexOfFirst gives -1 and nothing happens.
        val paymentIndex = adapter.currentList.indexOfFirst { it.errorMessage != null }
        if (paymentIndex >= 0) {
            adapter.notifyItemChanged(paymentIndex, PaymentsAdapter.ShakePayload)
        }
    }

    override fun render(state: PaymentListView.PaymentListViewState) {
        // Hiding the whole view does not stop the rest of render, so the adapter stays in sync
        // while hidden.
        setVisibilityOr(View.GONE, state.isVisible)

        val payments = state.payments
        // The loading, failure and hint looks apply only to an empty list. A state with isLoading
        // true and two payments takes the list branch and shows no skeleton.
        val emptyState = payments.isEmpty()
        if (emptyState) {
            if (state.isLoading) {
                emptyText?.setText(null)
                emptyView?.setGone()
                addButton?.setGone()
                recycler.setVisible()
                // The null check stops repeated loading renders from stacking skeletons.
                if (skeleton == null) {
                    val builder = RecyclerViewSkeletonScreen.Builder(recycler)
                    builder.count(1)
                    // The skeleton is given the real adapter so it can put it back on the
                    // RecyclerView when hidden.
                    builder.adapter(adapter)
                    builder.load(R.layout.view_payment_skeleton)
                    builder.shimmer(true)
                    builder.duration(1200)
                    builder.angle(0)
                    skeleton = builder.show()
                }
            } else if (state.needRefresh) {
                emptyText?.text = context.getString(R.string.mgn_payment_method_label_failed_to_load)
                emptyView?.setVisible()
                addButton?.setGone()
                recycler.setGone()
                // hide is called before clearing the field so the real adapter is restored before
                // the reference is dropped.
                skeleton?.hide()
                skeleton = null
            } else {
                emptyText?.text = context.getString(R.string.mgn_payment_method_add_hint_label)
                emptyView?.setVisible()
                addButton?.setVisible()
                recycler.setGone()
                skeleton?.hide()
                skeleton = null
            }
        } else {
            skeleton?.hide()
            skeleton = null
            emptyView?.setGone()
            recycler.setVisible()
        }

        // This is set before submitList, and the change-click lambda reads maxAmount when clicked,
        // so events carry the latest total. An empty list is still submitted, which clears old
        // rows.
        adapter.maxAmount = state.totalPaymentAmount
        adapter.submitList(payments)
    }

    /**
     * This reflects the last list whose diff has finished, so it can lag right after a submitList.
     */
    override fun getPayments(): List<PaymentListView.PaymentListViewState.PaymentListItem> =
            adapter.currentList

    override fun send(event: PaymentListView.PaymentListEvent) = events.send(event)

    override fun observe(owner: LifecycleOwner, observer: Observer<PaymentListView.PaymentListEvent>) =
            events.observe(owner, observer)

    protected class PaymentsAdapter(
            context: Context,
            private val layoutId: Int,
            private val dispatcher: app.viewmodel.EventSink<PaymentListView.PaymentListEvent>
    ) : ListAdapter<PaymentListView.PaymentListViewState.PaymentListItem, PaymentListItemViewHolder>(PaymentDiffCallback.instance) {

        private val inflater = LayoutInflater.from(context)

        // This is read through the adapter at click time, not captured at bind time.
        var maxAmount = 0.0

        init {
            setHasStableIds(true)
        }

        // This uses the same displayKey that areItemsTheSame compares, so ids and diffing agree on
        // identity.
        override fun getItemId(position: Int): Long {
            val pm = getItem(position).paymentMethod

            return pm.displayKey.hashCode().toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentListItemViewHolder {
            val view = inflater.inflate(layoutId, parent, false)
            return PaymentListItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: PaymentListItemViewHolder, position: Int, payloads: List<Any>) {
            // The default payload bind runs the full bind first; the shake is added only when the
            // ShakePayload marker is present.
            super.onBindViewHolder(holder, position, payloads)
            if (payloads.contains(ShakePayload)) {
                val animation = AnimationUtils.loadAnimation(holder.paymentView.context, R.anim.shake)
                holder.paymentView.balanceError?.startAnimation(animation)
            }
        }

        override fun onBindViewHolder(holder: PaymentListItemViewHolder, position: Int) {
            val item = getItem(position)

            holder.paymentView.setIcon(item.cardIcon)
            holder.paymentView.setGiftCardIcon(item.paymentMethod)
            holder.paymentView.setTitle(item.cardTitle)
            holder.paymentView.setAmountEditable(item.canEditAmount)

            val paymentAmount = item.paymentAmount
            holder.paymentView.amount?.text = paymentAmount?.formattedValue

            // A custom amount is left as the user typed it. Otherwise the value is written with
            // two decimals and a dot separator: 12.5 becomes "12.50", and a missing amount becomes
            // "0.00".
            if (!item.isCustomAmount) {
                // The amount listener is switched off only while this text is written in code.
                holder.paymentView.amountListenerEnabled = false
                val value = String.format(Locale.CANADA, "%.2f", paymentAmount?.value ?: 0.0)
                holder.paymentView.amountEditText?.setTextIfChanged(value)
                holder.paymentView.amountListenerEnabled = true
            }

            val cardBalance = item.cardBalance
            holder.paymentView.cardBalance?.text = cardBalance
            val errorMessage = item.errorMessage
            holder.paymentView.balanceError?.text = errorMessage

            // A balance appears only when there is balance text and the item asks for it to be
            // shown.
            holder.paymentView.cardBalance?.setVisibilityOr(View.GONE, cardBalance != null && item.isShowBalance)
            holder.paymentView.balanceError?.setVisibilityOr(View.GONE, errorMessage != null)
            holder.paymentView.setValidationStatus(item.validationStatus)

            holder.paymentView.addMoneyButton?.setVisibilityOr(View.GONE, item.canAddMoney)
            holder.paymentView.changeButton?.setVisibilityOr(View.GONE, item.canChange)
            holder.paymentView.removeButton?.setVisibilityOr(View.GONE, item.canRemove)
            // These view listeners call the holder's properties at click time, so the lambdas
            // assigned just below take effect even though they are set afterwards, and each click
            // uses the item from the latest bind.
            holder.paymentView.setRegisterCardClickListener { holder.registerCardClickListener(item) }
            holder.paymentView.setChangeClickListener { holder.changeClickListener(item) }
            holder.paymentView.setRemoveClickListener { holder.removeClickListener(item) }
            holder.paymentView.setAddMoneyClickListener { holder.addMoneyClickListener(item) }
            holder.paymentView.setAmountChangeListener { value -> holder.amountChangeListener(item, value) }


            // Each bind replaces the holder's handlers so that they send through the owning view's
            // sink.
            holder.registerCardClickListener = {
                dispatcher.send(
                        PaymentListView.PaymentListEvent.RegisterCardClickedEvent(it.paymentMethod)
                )
            }
            holder.changeClickListener = {
                dispatcher.send(
                        PaymentListView.PaymentListEvent.ChangePaymentMethodClickedEvent(
                                it.paymentMethod,
                                maxAmount)
                )
            }
            holder.removeClickListener = {
                dispatcher.send(PaymentListView.PaymentListEvent.RemovePaymentMethodClickedEvent(it.paymentMethod))
            }
            holder.addMoneyClickListener = {
                dispatcher.send(PaymentListView.PaymentListEvent.AddMoneyClickedEvent(it.paymentMethod))
            }
            // The lambda's own item parameter shadows the outer item and is what gets sent.
            holder.amountChangeListener = { item, value ->
                dispatcher.send(
                        PaymentListView.PaymentListEvent.PaymentAmountChangedEvent(item.paymentMethod, value)
                )
            }
        }

        // This is a marker payload that asks for a shake instead of a plain rebind.
        object ShakePayload
    }

    /**
     * Handlers start as no-ops and get real behavior on the first bind.
     */
    protected class PaymentListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val paymentView = itemView.findViewById<PaymentView>(R.id.payment)

        var registerCardClickListener: (item: PaymentListView.PaymentListViewState.PaymentListItem) -> Unit = {}
        var changeClickListener: (item: PaymentListView.PaymentListViewState.PaymentListItem) -> Unit = {}
        var removeClickListener: (item: PaymentListView.PaymentListViewState.PaymentListItem) -> Unit = {}
        var addMoneyClickListener: (item: PaymentListView.PaymentListViewState.PaymentListItem) -> Unit = {}
        var amountChangeListener: (item: PaymentListView.PaymentListViewState.PaymentListItem, amount: Double) -> Unit = { _, _ -> }
    }

    class PaymentItemAnimator : DefaultItemAnimator() {
        override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
            // Returning true for this holder type makes change animations rebind the existing
            // holder rather than cross-fade a copy.
            return viewHolder is PaymentListItemViewHolder
        }
    }

    class PaymentDiffCallback : DiffUtil.ItemCallback<PaymentListView.PaymentListViewState.PaymentListItem>() {
        override fun areItemsTheSame(
                oldItem: PaymentListView.PaymentListViewState.PaymentListItem,
                newItem: PaymentListView.PaymentListViewState.PaymentListItem
        ): Boolean = oldItem.paymentMethod.displayKey == newItem.paymentMethod.displayKey

        /**
         * Contents never count as the same, so every row that survives a submit gets rebound.
         * Resubmitting the same three items rebinds all three.
         */
        override fun areContentsTheSame(
                oldItem: PaymentListView.PaymentListViewState.PaymentListItem,
                newItem: PaymentListView.PaymentListViewState.PaymentListItem
        ): Boolean = false

        companion object {
            /**
             * This single stateless instance is shared by every adapter.
             */
            val instance = PaymentDiffCallback()
        }
    }
}
