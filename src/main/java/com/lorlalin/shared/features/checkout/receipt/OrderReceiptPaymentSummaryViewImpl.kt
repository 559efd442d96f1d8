/*
 * Renders an order receipt's money breakdown in an inflated layout and manages an optional eco fee
 * popup. The constructor inflates the layout into this view, looks up each child view once, and
 * makes the deposit charge icon show the popup. bindState then sets text and visibility from a
 * Model on every call, rebuilding the discount and tax rows and replacing or clearing the popup.
 * The popup is state shared between the click handler and bindState: a click does nothing until a
 * bind with eco fee items has created it.
 */
package com.lorlalin.shared.features.checkout.receipt

import com.lorlalin.shared.util.priceFormatterFor
import com.lorlalin.shared.data.ui.AmountFactory
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Amount
import com.lorlalin.shared.util.*
import kotlin.math.roundToInt

class OrderReceiptPaymentSummaryViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), OrderReceiptPaymentSummaryView {
    /**
     * Also used in bindState to inflate the discount, tax and eco fee rows.
     */
    @JvmField
    protected val inflater: LayoutInflater = LayoutInflater.from(getContext())

    /**
     * Used only to format eco fee item prices in the popup.
     */
    private val currencyFormatter: PriceFormatter = getContext().priceFormatterFor()
    /**
     * Every view field is nullable, and every use goes through a safe call, so a layout that lacks
     * an id only skips that part.
     */
    private val subtotalView: TextView?
    private val labelTipsChargeView: TextView?
    private val tipsChargeView: TextView?
    private val serviceChargeView: TextView?
    private val labelServiceChargeView: TextView?
    private val discountsGroup: ViewGroup?
    private val taxesGroup: ViewGroup?
    private val labelTipsView: TextView?
    private val tipsView: TextView?
    private val labelCourierTipsView: TextView?
    private val courierTipsView: TextView?
    private val totalView: TextView?
    private val labelPointsEarnedView: View?
    private val pointsEarnedView: TextView?
    private val labelPointsRedeemedView: View?
    private val pointsRedeemedView: TextView?
    private val labelEarnedAmountView: TextView?
    private var popupWindow: PopupWindow? = null
    private val depositChargeLayout: View?
    private val depositChargeLabelView: TextView?
    private val depositChargeValueView: TextView?
    private val depositChargeIconView: ImageView?

    init {
        // With attachToRoot set to true, the layout's views become children of this
        // ConstraintLayout, which is why the findViewById calls below can find them.
        inflater.inflate(R.layout.view_order_receipt_payment_summary, this, true)

        subtotalView = findViewById(R.id.subtotal)
        labelTipsChargeView = findViewById(R.id.label_tips_charge)
        this.tipsChargeView = findViewById(R.id.tips_charge)
        serviceChargeView = findViewById(R.id.service_charge)
        labelServiceChargeView = findViewById(R.id.label_service_charge)
        discountsGroup = findViewById(R.id.discounts)
        taxesGroup = findViewById(R.id.taxes)
        labelTipsView = findViewById(R.id.label_tips)
        tipsView = findViewById(R.id.tips)
        labelCourierTipsView = findViewById(R.id.label_courier_tips)
        courierTipsView = findViewById(R.id.courier_tips)
        totalView = findViewById(R.id.total)
        labelPointsEarnedView = findViewById(R.id.label_points_earned)
        pointsEarnedView = findViewById(R.id.points_earned)
        labelPointsRedeemedView = findViewById(R.id.label_points_redeemed)
        pointsRedeemedView = findViewById(R.id.points_redeemed)
        labelEarnedAmountView = findViewById(R.id.label_earned_amount)
        depositChargeLayout = findViewById(R.id.deposit_charge_layout)
        depositChargeLabelView = findViewById(R.id.deposit_charge_label)
        depositChargeValueView = findViewById(R.id.deposit_charge_value)
        depositChargeIconView = findViewById(R.id.deposit_charge_icon)

        // Shows the eco fee popup just above the deposit charge icon
        depositChargeIconView?.setOnClickAction {
            // The y offset of minus the icon height moves the popup up from its usual drop-down
            // spot below the icon, so for a 48 px icon it appears 48 px higher.
            popupWindow?.showAsDropDown(depositChargeIconView, 0, -depositChargeIconView.height)
        }
    }

    // region Populate data
    override fun bindState(state: OrderReceiptPaymentSummaryView.Model) {
        val subtotalAmount = state.subtotal
        // The subtotal is the base for the restaurant tip percentage computed further down.
        val priceAmount = subtotalAmount

        subtotalView?.text = SharedUtils.formatMealsAndMoneyAmount(resources, state.meals, subtotalAmount)

        val serviceChargeAmount = state.serviceCharge
        serviceChargeView?.text = serviceChargeAmount?.formattedToString()
        // The label and value share one condition, so both show or hide together.
        serviceChargeView?.setVisibilityOr(View.GONE, serviceChargeAmount != null)
        labelServiceChargeView?.setVisibilityOr(View.GONE, serviceChargeAmount != null)

        // Clearing the group first stops repeated binds from adding the same discount rows again.
        discountsGroup?.removeAllViews()
        val discountsList = state.discounts
        discountsGroup?.setVisibilityOr(View.GONE, discountsList.isNotEmpty())
        for (discountItem in discountsList) {
            // The group is passed as parent only so the row's layout params resolve; attachToRoot
            // is false because addView attaches the row below.
            val discountView = inflater.inflate(R.layout.list_item_order_receipt_discount, discountsGroup, false)
            val discountLabel = discountView.findViewById<TextView?>(R.id.discount_label)
            val discountAmount = discountView.findViewById<TextView?>(R.id.discount_amount)

            discountLabel?.text = discountItem.title
            discountAmount?.text = discountItem.amount.formattedToString()
            discountsGroup?.addView(discountView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }

        // Cleared for the same reason as the discount rows.
        taxesGroup?.removeAllViews()
        val taxesList = state.taxes
        taxesGroup?.setVisibilityOr(View.GONE, taxesList.isNotEmpty())
        for (taxItem in taxesList) {
            val taxView = inflater.inflate(R.layout.list_item_order_receipt_tax, taxesGroup, false)
            val taxLabel = taxView.findViewById<TextView?>(R.id.label_tax)
            val taxAmount = taxView.findViewById<TextView?>(R.id.tax)

            taxLabel?.text = taxItem.title
            taxAmount?.text = taxItem.amount.formattedToString()
            taxesGroup?.addView(taxView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }

        // The deposit charge comes from the model's depositChange field.
        val depositCharge = state.depositChange
        if (depositCharge != null) {
            depositChargeLayout?.setVisible()
            depositChargeValueView?.text = depositCharge.formattedToString()
        } else {
            depositChargeLayout?.setGone()
        }

        val ecoFeeItemsList = state.ecoFeeItems
        // Dropping the popup when there are no eco fee items makes later icon clicks do nothing.
        if (ecoFeeItemsList.isNullOrEmpty()) {
            popupWindow?.dismiss()
            popupWindow = null
        } else {
            // Each bind with eco fee items builds new popup content and a new PopupWindow in place
            // of the previous one.
            val ecoChargeView = inflater.inflate(R.layout.view_eco_fee_item_list, this, false)

            ecoChargeView?.let { ecoView ->
                val ecoFeeViewGroup = ecoView.findViewById<ViewGroup>(R.id.eco_fee_view_group)

                for (ecoFee in ecoFeeItemsList) {
                    val ecoFeeItemView = inflater.inflate(R.layout.list_item_eco_fee, ecoFeeViewGroup, false)

                    val name = ecoFeeItemView.findViewById<TextView?>(R.id.item_name)
                    val price = ecoFeeItemView.findViewById<TextView>(R.id.item_price)

                    name?.text = ecoFee.title
                    // Each eco fee amount goes through AmountFactory.createMoneyAmount with this
                    // view's currencyFormatter to produce the displayed price.
                    price.text = AmountFactory.createMoneyAmount(ecoFee.amount, currencyFormatter, null).formattedValue

                    ecoFeeViewGroup.addView(ecoFeeItemView)
                }

                popupWindow = PopupWindow(context).apply {
                    // Together with the background drawable set below, these flags let a tap
                    // outside the popup or the back key close it.
                    isOutsideTouchable = true
                    isFocusable = true
                    elevation = resources.getDimension(R.dimen.margin_xx_small)
                    contentView = ecoView
                    setBackgroundDrawable(
                        ColorDrawable(
                            ResourcesCompat.getColor(
                                resources,
                                R.color.color_surface,
                                context.theme
                            )
                        )
                    )
                }
            }
        }

        totalView?.text = SharedUtils.formatMealsAndMoneyAmount(resources, state.meals, state.total)

        val tipsAmount = state.tips
        tipsView?.text = tipsAmount?.formattedToString()
        // The tip row shows only when a tip exists and its amount is above zero after
        // roundToTwoDecimals.
        val hasTipsAmount = tipsAmount != null && tipsAmount.amountData.roundToTwoDecimals() > 0.0
        labelTipsView?.setVisibilityOr(View.GONE, hasTipsAmount)
        tipsView?.setVisibilityOr(View.GONE, hasTipsAmount)

        val courierTipsAmount = state.courierTips
        // With no courier tip, the tip label shows the tip as a percent of the subtotal. Otherwise
        // it switches to a restaurant tip label, and the courier row is filled in.
        if (courierTipsAmount.amountData.roundToTwoDecimals() == 0.0) {
            val percentage = computeTipsPercent(priceAmount.amountData, tipsAmount?.amountData)
            labelTipsView?.text = context.getString(R.string.mgn_order_receipt_template_tips_percent, percentage)
        } else {
            labelTipsView?.text = context.getString(R.string.mgn_order_receipt_restaurant_tips)
            labelCourierTipsView?.text = context.getString(R.string.mgn_order_receipt_courier_tips)
            courierTipsView?.text = courierTipsAmount.formattedToString()
        }

        // The courier label and value hide when the courier tip rounds to zero, which is the same
        // test as the branch above.
        labelCourierTipsView?.setVisibilityOr(
            View.GONE,
            courierTipsAmount.amountData.roundToTwoDecimals() != 0.0
        )
        courierTipsView?.setVisibilityOr(
            View.GONE,
            courierTipsAmount.amountData.roundToTwoDecimals() != 0.0
        )

        val pointsEarnedAmount = state.pointsEarned
        // A null amount leaves the text null. Otherwise the formatted points are put into the
        // points template.
        pointsEarnedView?.text =
            pointsEarnedAmount?.formattedToString()?.let {
                resources.getString(R.string.mgn_order_receipt_points_amount_template, it)
            }
        val pointsRedeemedAmount = state.pointsRedeemed
        pointsRedeemedView?.text =
            pointsRedeemedAmount?.formattedToString()?.let {
                resources.getString(R.string.mgn_order_receipt_points_amount_template, it)
            }

        // This one flag controls the earned label, the earned value and labelEarnedAmountView.
        val areFreebiesAwarded = pointsEarnedAmount != null &&
            pointsEarnedAmount.amountData.roundToTwoDecimals() > 0.0
        labelPointsEarnedView?.setVisibilityOr(View.GONE, areFreebiesAwarded)
        pointsEarnedView?.setVisibilityOr(View.GONE, areFreebiesAwarded)
        labelPointsRedeemedView?.setVisibilityOr(
            View.GONE,
            pointsRedeemedAmount != null && pointsRedeemedAmount.amountData
                .roundToTwoDecimals() > 0.0
        )
        pointsRedeemedView?.setVisibilityOr(
            View.GONE,
            pointsRedeemedAmount != null && pointsRedeemedAmount.amountData
                .roundToTwoDecimals() > 0.0
        )

        labelEarnedAmountView?.setVisibilityOr(View.GONE, areFreebiesAwarded)

        // The text is set whenever points exist, even at zero, when the view is hidden.
        if (pointsEarnedAmount != null) {
            labelEarnedAmountView?.let {
                it.text = String.format(
                    resources.getString(R.string.mgn_dine_in_scan_order_earned_points_amount),
                    pointsEarnedAmount.formattedToString()
                )
            }
        }

        val chargeTips = state.chargeTips
        // Tips charged to the card have their own row, shown only when the amount is above zero.
        val hasChargeTips = chargeTips != null &&
            chargeTips.amountData.roundToTwoDecimals() > 0.0
        labelTipsChargeView?.setVisibilityOr(View.GONE, hasChargeTips)
        tipsChargeView?.setVisibilityOr(View.GONE, hasChargeTips)
        tipsChargeView?.text = chargeTips?.formattedToString()

    }

    /**
     * Returns 0 for a NaN, infinite, zero or negative subtotal, so the division below never uses a
     * zero base.
     */
    private fun computeTipsPercent(subtotal: Double, tips: Double?): Int {
        if (subtotal.isNaN() || subtotal.isInfinite() || subtotal <= 0) {
            return 0
        }
        // For example, a subtotal of 40.0 and tips that round to 6.0 give 6.0 / 40.0 * 100 = 15.0,
        // which becomes 15.
        val percent = tips.roundToTwoDecimalsOrZero() / subtotal * 100
        // The result is clamped at 0, so negative tips give 0 percent.
        return percent.roundToInt().coerceAtLeast(0)
    }
    // end region
}
