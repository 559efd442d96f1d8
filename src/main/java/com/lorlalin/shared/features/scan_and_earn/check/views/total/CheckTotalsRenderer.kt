/*
 * Fills the check totals section of a view from a view state: the discount, subtotal, total and
 * its label, tips, one row per tax, and a payments list. The payments list splits the paid part
 * into the listed payments, a remainder paid at the POS, and the outstanding amount. render is the
 * only entry point. It keeps the last state and returns early when the new state is equal, so a
 * repeated identical state does no view work. All views are reached through the holder of the
 * given MyCheckTotalsViewImpl, and amounts are formatted by its numberFormatter.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.total

import android.view.LayoutInflater
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.CheckPaymentResponse
import com.lorlalin.shared.data.network.model.ProgramType
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.unboxOrZero
import app.viewmodel.StateRenderer

class CheckTotalsRenderer(private val view: MyCheckTotalsViewImpl) :
    StateRenderer<MyCheckTotalsView.ViewState> {
    /**
     * Updated before the equality check, so it holds the most recently passed state even when
     * rendering is skipped.
     */
    private var lastState: MyCheckTotalsView.ViewState? = null
    override fun render(state: MyCheckTotalsView.ViewState) {
        val oldState = lastState
        lastState = state
        // Skip rendering when the state did not change
        if (oldState != null && state == oldState) {
            return
        }

        // When the state has no check, nothing is touched and the views keep whatever the previous
        // render showed.
        val tableCheck = state.tableCheck
        if (tableCheck != null) {
            with(view.holder) {
                val discounts = tableCheck.discounts
                val hasDiscount = discounts.isNotEmpty()
                val subTotal = tableCheck.subtotalAmount
                if (hasDiscount) {
                    // Only the first discount is shown, even when the list holds several.
                    val discount = discounts.first()
                    discountAmount.value?.setVisible()
                    discountLabel.value?.setVisible()
                    discountLabel.value?.text = discount.name

                    discountAmount.value?.let { discountAmountView ->
                        val discountAmount: Double = when {
                            // percentage discounts
                            discount.valueIsAmount == false -> {
                                // Only an explicit false selects the percentage formula; a null
                                // valueIsAmount falls through to the flat branch. Example: a value
                                // of 10 on a subtotal of 50.0 gives 5.0, and a missing subtotal
                                // counts as 0.0, which gives 0.0.
                                discount.value.unboxOrZero() * (subTotal ?: 0.0) / 100.0
                            }

                            // flat discounts
                            else -> {
                                discount.value.unboxOrZero()
                            }
                        }
                        discountAmountView.text =
                            view.numberFormatter.formatPriceInCurrency(discountAmount, null)
                    }
                } else {
                    discountAmount.value?.setGone()
                    discountLabel.value?.setGone()
                }
                subtotalAmount.value?.text =
                    view.numberFormatter.formatNumberInCurrency(subTotal, null)
                val totalString =
                    tableCheck.totalAmount
                totalAmount.value?.text = view.numberFormatter.formatNumberInCurrency(totalString, null)
                val outAmount = tableCheck.outAmount
                // The total is labelled as a plain total while something is still outstanding
                // (outAmount above zero), and as the paid total when outAmount is null, zero or
                // negative.
                totalLabel.value?.setText(
                    if (outAmount != null && outAmount > 0.0) R.string.mgn_order_receipt_lbl_total
                    else R.string.mgn_dine_in_check_total_paid_lbl
                )
                val tipsAmount = tipsAmount.value
                val tipsLabel = tipsLabel.value
                val tipsAmounts = tableCheck.tipsAmount
                // The tips rows appear only for a positive amount; a null or zero amount hides
                // both the label and the amount.
                if (tipsAmounts != null && tipsAmounts > 0) {
                    tipsAmount?.setVisible()
                    tipsLabel?.setVisible()
                    tipsAmount?.text = view.numberFormatter.formatNumberInCurrency(tipsAmounts, null)
                } else {
                    tipsAmount?.setGone()
                    tipsLabel?.setGone()
                }
                val taxes = tableCheck.tableCheckTaxes
                val hasTaxes = !taxes.isNullOrEmpty()
                val taxGroup = taxGroupView.value
                if (hasTaxes) {
                    taxGroup?.setVisible()
                    // The group is cleared before adding rows, so repeated renders do not stack
                    // duplicate tax rows.
                    taxGroup?.removeAllViews()
                    if (taxGroup != null) {
                        taxes?.forEach { tax ->
                            val taxView = LayoutInflater.from(taxGroup.context).inflate(
                                R.layout.list_item_my_check_tax,
                                taxGroup,
                                false
                            )
                            taxView.findViewById<TextView?>(R.id.amount)?.text =
                                view.numberFormatter.formatNumberInCurrency(tax.amount, null)
                            taxView.findViewById<TextView?>(R.id.name)?.text = tax.taxName
                            taxGroup.addView(taxView)
                        }
                    }
                } else {
                    taxGroup?.setGone()
                }
                // Cleared on every render that has a check, whichever branch follows, so payment
                // rows from an earlier state do not remain.
                paymentsGroup?.removeAllViews()
                // The breakdown is hidden when either amount is unknown or nothing has been paid
                // yet. For example, a total of 40.0 with outAmount 40.0 hides it, while outAmount
                // 10.0 shows it. In the else branch both values are non-null, and the arithmetic
                // below relies on that.
                if (outAmount == null || totalString == null || outAmount >= totalString) {
                    paymentsGroup?.setGone()
                } else {
                    paymentsGroup?.setVisible()

                    val payments: List<CheckPaymentResponse> = tableCheck.checkPayments ?: emptyList()
                    val hasPayments = payments.isNotEmpty()
                    if (hasPayments) {
                        payments.forEach { payment ->
                            val paymentsView = LayoutInflater.from(view.context).inflate(
                                R.layout.list_item_my_check_payment,
                                paymentsGroup,
                                false
                            )
                            paymentsView.findViewById<TextView?>(R.id.amount)?.text =
                                view.numberFormatter.formatPriceInCurrency(payment.paidAmount, null)
                            // A loyalty card payment is recognised by this exact method string.
                            // Its display name comes from the first program of type Loyalty or
                            // LoyaltyAndGift, and falls back to the payment's own card type when
                            // no program matches.
                            val isLoyaltyCard = payment.paymentMethod == "LoyaltyCard"

                            val cardType = if (isLoyaltyCard) {
                                val loyaltyCard = state.paymentCardPrograms.firstOrNull {
                                    (it.programType == ProgramType.Loyalty || it.programType == ProgramType.LoyaltyAndGift)
                                }
                                loyaltyCard?.programName ?: payment.cardType
                            } else {
                                payment.cardType
                            }

                            paymentsView.findViewById<TextView?>(R.id.name)?.text = String.format(
                                view.resources.getString(R.string.mgn_send_gift_title_paid_with),
                                cardType
                            )
                            paymentsGroup?.addView(paymentsView)
                        }
                    }

                    // Falls back to total minus outstanding when the check gives no paid amount.
                    // Example: a total of 100.0 with 30.0 outstanding gives 70.0. If the listed
                    // payments sum to 50.0, paymentLeg is 20.0 and a POS row for 20.0 is added; a
                    // null paidAmount on a payment counts as 0.0.
                    val paidAmount = tableCheck.paidAmount ?: totalString.minus(outAmount)
                    val paymentLeg = paidAmount - payments.sumOf { it?.paidAmount ?: 0.0 }
                    // Show the part of the paid amount not covered by the listed payments as 'Paid with pos'
                    if (paymentLeg > 0.001) {
                        // Because of the 0.001 threshold, a tiny leftover from the floating-point
                        // subtraction does not produce a row.
                        val paidWithPos = LayoutInflater.from(view.context).inflate(
                            R.layout.list_item_my_check_payment,
                            paymentsGroup,
                            false
                        )
                        paidWithPos.findViewById<TextView?>(R.id.amount)?.text =
                            view.numberFormatter.formatPriceInCurrency(paymentLeg, null)
                        paidWithPos.findViewById<TextView?>(R.id.name)?.text =
                            view.resources.getString(R.string.mgn_dine_in_check_paid_with_pos_text)
                        paymentsGroup?.addView(paidWithPos)
                    }

                    // The outstanding row is added last, after the listed payments and the POS
                    // remainder, and only for an amount above 0.001.
                    if (outAmount > 0.001) {
                        val paymentsView = LayoutInflater.from(view.context).inflate(
                            R.layout.list_item_my_check_payment,
                            paymentsGroup,
                            false
                        )
                        paymentsView.findViewById<TextView?>(R.id.amount)?.text =
                            view.numberFormatter.formatNumberInCurrency(outAmount, null)
                        paymentsView.findViewById<TextView?>(R.id.name)?.text =
                            view.resources.getString(R.string.mgn_dine_in_check_outstanding_amount_txt)
                        paymentsGroup?.addView(paymentsView)
                    }
                }
            }
        }
    }
}
