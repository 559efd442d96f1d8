/*
 * Renders the payment-method section of an order receipt from a PaymentMethodViewModel. The layout
 * is inflated once in init, and the title, payments container and empty message are cached from
 * it. Each bindState call casts the state, sets the visibility of those views and then rebuilds
 * the payments container from scratch. The rebuilt container holds one row per card, followed by
 * an outstanding-amount row when the rounded amount is positive. A separator goes before that
 * amount row only when card rows precede it.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.util.unboxOrZero
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.OrderType
import com.lorlalin.shared.features.checkout.receipt.PaymentMethodViewTransformer.PaymentMethodViewModel
import com.lorlalin.shared.util.NumberFormatUtils
import com.lorlalin.shared.util.loadImage
import com.lorlalin.shared.util.setVisibilityOr

class OrderReceiptPaymentMethodViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0),
    PaymentMethodViewTransformer {

    /**
     * Shared by the init inflation and the per-card row inflation in bindState.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val titleView: TextView
    private val paymentsContainer: ViewGroup
    private val emptyView: View

    init {
        // attachToRoot is true, so the inflated children become children of this view, and the
        // findViewById lookups below depend on that.
        inflater.inflate(R.layout.view_order_receipt_payment_method, this, true)
        titleView = findViewById(R.id.title)
        paymentsContainer = findViewById(R.id.payments)
        emptyView = findViewById(R.id.empty_message)
    }

    override fun bindState(state: Any?) {
        // This is a hard cast: a null state or any other type throws ClassCastException, so
        // callers must pass a PaymentMethodViewModel.
        val viewModel = state as PaymentMethodViewModel
        // The outstanding amount is rounded before comparison, so a remainder that rounds to 0.0
        // counts as zero. Zero then satisfies the title condition and skips the amount row at the
        // bottom.
        val totalAmount = (viewModel.outAmount?.let { NumberFormatUtils.roundToTwoDecimals(it.value) }).unboxOrZero()

        // The title's visibility is driven by any one of three conditions: there is at least one
        // card, the rounded total is exactly 0.0, or the order is a table order.
        titleView.setVisibilityOr(
            GONE,
            viewModel.cards.isNotEmpty() || totalAmount == 0.0 || viewModel.orderType == OrderType.InRestaurantTableOrder
        )
        paymentsContainer.setVisibilityOr(GONE, viewModel.isVisible)
        emptyView.setVisibilityOr(GONE, !viewModel.isVisible)

        setVisibilityOr(GONE, viewModel.isVisible)

        titleView.text = viewModel.title

        // Clearing first keeps repeated binds from stacking duplicate rows on top of the previous
        // state's rows.
        paymentsContainer.removeAllViews()
        // Rows are inflated with attachToRoot false, so each row is added explicitly below with
        // MATCH_PARENT width and WRAP_CONTENT height.
        viewModel.cards.forEachIndexed { _, cardInfo ->
            val paymentItemView: View = inflater.inflate(
                R.layout.list_item_order_receipt_payment,
                paymentsContainer,
                false
            )
            val cardIconView =
                paymentItemView.findViewById<ImageView>(R.id.card_icon)
            // The lookups are used through safe calls, so a row layout lacking one of these ids
            // skips that field instead of crashing.
            val cardNumView: TextView? = paymentItemView.findViewById(R.id.card_number)
            val paidAmountView =
                paymentItemView.findViewById<TextView>(R.id.paid_amount)
            // An icon of -1 falls back to the unknown-card drawable, and any other value is used
            // as given.
            val iconRes = cardInfo.icon.takeUnless { it == -1 } ?: R.drawable.mgn_ic_payment_method_unknown_card
            val imageUrl = cardInfo.imageUrl
            // Only http or https URLs are loaded remotely, with iconRes as both placeholder and
            // error image. Anything else shows the resource directly.
            if (URLUtil.isNetworkUrl(imageUrl)) {
                cardIconView?.loadImage(
                    imageUrl, iconRes,
                    iconRes
                )
            } else {
                cardIconView?.setImageResource(iconRes)
            }
            cardNumView?.text = cardInfo.title
            val paidAmount = cardInfo.paidAmount
            // The paid-amount text is hidden when the card carries no paid amount.
            paidAmountView?.setVisibilityOr(GONE, paidAmount != null)
            paidAmountView?.text = paidAmount

            paymentsContainer.addView(
                paymentItemView,
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }
        // For example, an outAmount of 12.50 adds the amount row, while 0.0 or a negative value
        // adds nothing.
        if (totalAmount > 0) {
            val moneyAmountView: View = LayoutInflater.from(context).inflate(
                R.layout.list_item_receipt_payments_out_amount,
                paymentsContainer,
                false
            )
            val amountTextView =
                moneyAmountView.findViewById<TextView>(R.id.amount)
            amountTextView?.text = viewModel.outAmount?.formattedValue
            // The label depends on order type: a table order shows the outstanding-amount text,
            // and every other type shows the cash-payment label.
            moneyAmountView.findViewById<TextView>(R.id.name)
                ?.text = resources.getString(
                if (viewModel.orderType == OrderType.InRestaurantTableOrder) R.string.mgn_dine_in_check_outstanding_amount_txt
                else R.string.mgn_receipt_payments_cash_payment_label
            )

            // The separator only divides card rows from the amount row, so it is skipped when
            // there are no cards.
            if (viewModel.cards.isNotEmpty()) {
                paymentsContainer.addView(
                    inflater.inflate(
                        R.layout.list_item_order_receipt_payment_separator,
                        paymentsContainer,
                        false
                    )
                )
            }

            paymentsContainer.addView(moneyAmountView)
        }
    }
}
