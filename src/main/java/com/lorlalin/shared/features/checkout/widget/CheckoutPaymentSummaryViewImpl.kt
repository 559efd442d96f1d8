/*
 * Shows a checkout payment summary as a ConstraintLayout and redraws it from a
 * CheckoutPaymentSummaryViewState on every render call. The init block inflates a layout, which
 * attributes can replace, finds the rows and styles them from themed attributes. It keeps the
 * item-row appearance and color in fields so that render can apply them to tax rows it inflates
 * later. Discount, tax and eco-fee rows are rebuilt from scratch on each render, and the eco-fee
 * popup is replaced or cleared. Tip selector changes go out through send into a LiveEventSink, and
 * lifecycle owners subscribe to it through observe.
 */
package com.lorlalin.shared.features.checkout.widget

import com.lorlalin.shared.data.ui.AmountFactory
import android.content.Context
import android.content.res.ColorStateList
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
import androidx.core.content.res.getColorStateListOrThrow
import androidx.core.content.res.getResourceIdOrThrow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary
import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary.CheckoutPaymentSummaryEvent
import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary.CheckoutPaymentSummaryEvent.TipChangedEvent
import com.lorlalin.shared.features.checkout.CheckoutPaymentSummary.CheckoutPaymentSummaryViewState
import com.lorlalin.shared.features.checkout.CouponCodeView
import com.lorlalin.shared.features.checkout.CouponCodeView.CouponViewState
import com.lorlalin.shared.features.checkout.dialogs.StyleableArrays
import com.lorlalin.shared.util.priceFormatterFor
import com.lorlalin.shared.util.SharedUtils
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.roundToTwoDecimals
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.unboxOrZero
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink

/**
 * Uses R.attr.mgn_checkoutPaymentSummaryViewStyle as the default style attribute both for the
 * superclass and for the obtainStyledAttributes call in init, so a theme-level style reaches both.
 */
internal class CheckoutPaymentSummaryViewImpl(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(
    context,
    attrs,
    R.attr.mgn_checkoutPaymentSummaryViewStyle
), CheckoutPaymentSummary, EventSink<CheckoutPaymentSummaryEvent> {

    /**
     * Events from send are buffered here, and observers registered through observe receive them.
     */
    private val eventStream = LiveEventSink<CheckoutPaymentSummaryEvent>()
    private val inflater = LayoutInflater.from(context)
    private val subtotal: TextView
    /**
     * Fields typed as nullable are views the inflated layout need not contain; every use goes
     * through a safe call, so render skips rows that are missing.
     */
    private val serviceCharge: TextView?
    private val taxesLayout: ViewGroup
    private val tipSelector: TipSelectorView
    val total: TextView
    private val couponCodeView: CouponCodeView?
    private val discounts: ViewGroup?
    val redeemedLabel: TextView?
    val redeemedAmount: TextView?
    private val labelSubtotal: TextView
    private val labelServiceCharge: TextView?
    private val labelTipsCharge: TextView?
    private val tipsCharge: TextView?
    private var textAppearanceRes = 0
    /**
     * Stays null unless index 1 is present; render styles tax rows only when it is non-null.
     */
    private var textColor: ColorStateList? = null

    // Deposit charge (eco fee) Views
    private val depositChargeLayout: View?
    private val depositChargeValue: TextView?
    private val depositChargeIcon: ImageView?

    val numberFormatter = context.priceFormatterFor()

    /**
     * Holds a popup only while the last rendered state had eco-fee items; the icon click does
     * nothing while it is null.
     */
    private var ecoFeePopup: PopupWindow? = null

    init {
        // A null result means no layout override was given, and the default summary layout is used
        // instead.
        val layoutId = AttributeReader.readLayout(this, attrs)

        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can resolve them.
        inflater.inflate(layoutId ?: R.layout.view_checkout_payment_summary, this, true)

        // The safe cast yields null when the view is absent or of another type, and coupon
        // rendering is then skipped.
        couponCodeView = findViewById<View>(R.id.checkout_coupon_code) as? CouponCodeView
        subtotal = findViewById(R.id.subtotal)
        labelSubtotal = findViewById(R.id.label_subtotal)
        labelTipsCharge = findViewById(R.id.label_tips_charge)
        tipsCharge = findViewById(R.id.tips_charge)
        serviceCharge = findViewById(R.id.service_charge)
        labelServiceCharge = findViewById(R.id.label_service_charge)
        taxesLayout = findViewById<ViewGroup>(R.id.taxes)
        tipSelector = findViewById<TipSelectorView>(R.id.tips)
        total = findViewById(R.id.total)
        discounts = findViewById(R.id.discounts)
        // The total label is only styled, so it stays a local rather than a field.
        val labelTotal: TextView = findViewById(R.id.label_total)
        redeemedLabel = findViewById(R.id.label_redeemed)
        redeemedAmount = findViewById(R.id.redeemed)
        depositChargeLayout = findViewById(R.id.deposit_charge_layout)
        val depositChargeLabel: TextView? = findViewById(R.id.deposit_charge_label)
        depositChargeValue = findViewById(R.id.deposit_charge_value)
        depositChargeIcon = findViewById(R.id.deposit_charge_icon)

        // Indices 2 and 3 style the total, indices 0 and 1 the other item rows.
        val a = context.obtainStyledAttributes(
            attrs, StyleableArrays.checkoutPaymentSummaryView,
            R.attr.mgn_checkoutPaymentSummaryViewStyle, 0
        )
        // Each attribute is applied only when present, so rows keep the styling from the layout
        // when the theme gives none.
        if (a.hasValue(2)) {
            val appearance =
                a.getResourceIdOrThrow(2)
            total.setTextAppearance(appearance)
            labelTotal.setTextAppearance(appearance)
        }
        if (a.hasValue(3)) {
            val colorStateList =
                a.getColorStateListOrThrow(3)
            total.setTextColor(colorStateList)
            labelTotal.setTextColor(colorStateList)
        }
        // The resource id is also stored in textAppearanceRes, because tax rows do not exist yet
        // and are styled during render.
        if (a.hasValue(0)) {
            textAppearanceRes =
                a.getResourceIdOrThrow(0)
            subtotal.setTextAppearance(textAppearanceRes)
            serviceCharge?.setTextAppearance(textAppearanceRes)
            labelSubtotal.setTextAppearance(textAppearanceRes)
            labelServiceCharge?.setTextAppearance(textAppearanceRes)
            labelTipsCharge?.setTextAppearance(textAppearanceRes)
            tipsCharge?.setTextAppearance(textAppearanceRes)
        }
        if (a.hasValue(1)) {
            textColor = a.getColorStateListOrThrow(1)
            subtotal.setTextColor(textColor)
            labelSubtotal.setTextColor(textColor)
            serviceCharge?.setTextColor(textColor)
            labelServiceCharge?.setTextColor(textColor)
            labelTipsCharge?.setTextColor(textColor)
            tipsCharge?.setTextColor(textColor)
        }
        // The TypedArray is recycled only after the last read, since it must not be used
        // afterward.
        a.recycle()

        // Each tip value change is wrapped in a TipChangedEvent and sent, so it reaches observers
        // registered through observe.
        tipSelector.tipValueChangeListener = { value ->
            send(TipChangedEvent(value))
        }

        couponCodeView?.couponEventListener = PaymentSummaryCouponListener(this)

        // The y offset of minus the icon height lifts the drop-down by one icon height, so the
        // popup's top lines up with the icon's top instead of sitting below it.
        depositChargeIcon?.onClick {
            if (ecoFeePopup != null) {
                ecoFeePopup!!.showAsDropDown(
                    depositChargeIcon, 0,
                    -depositChargeIcon.height
                )
            }

        }
    }

    override fun send(event: CheckoutPaymentSummaryEvent) {
        eventStream.send(event)
    }

    /**
     * Redraws the whole summary from the given state. The redeemed values are worked out before
     * the total because the shown total depends on them.
     */
    override fun render(state: CheckoutPaymentSummaryViewState) {
        val stateLocal = state

        if (couponCodeView != null) {
            val canUseCoupon = stateLocal.canUseCoupon
            val showScanCode = stateLocal.showScanCode
            val couponCode = stateLocal.promoCode
            couponCodeView.render(
                CouponViewState(canUseCoupon, showScanCode, couponCode)
            )
        }

        // Old rows are removed first so that repeated renders do not pile up duplicate discount
        // rows.
        discounts?.removeAllViews()
        val discountItems = stateLocal.discounts
        discounts?.setVisibilityOr(View.GONE, discountItems.isNotEmpty())
        if (discounts != null) {
            val discountItemList =
                discountItems.mapNotNull { discountItem ->
                    discountItem.takeIf {
                        // Discounts below 0.01 get no row; for example, 0.004 or a negative amount
                        // is dropped.
                        it.amount.value >= 0.01
                    }
                }
            discountItemList.forEach {
                val discountItemView =
                    inflater.inflate(R.layout.list_item_checkout_discount, discounts, false)
                val label: TextView? = discountItemView.findViewById(R.id.discount_label)
                val amount: TextView? = discountItemView.findViewById(R.id.discount_amount)
                label?.text = it.title
                amount?.text = it.amount.formattedValue
                discounts.addView(discountItemView)
            }
        }

        // Deposit charge (eco fee)
        val depositChange = stateLocal.depositChange
        // A non-null deposit amount shows the row with its formatted value; a null one hides the
        // whole row.
        depositChange?.let {
            depositChargeLayout?.let { container -> container.setVisible() }
            depositChargeValue?.text = depositChange.formattedValue
        } ?: run {
            depositChargeLayout?.let { container -> container.setGone() }
        }
        val ecoFeeItems = stateLocal.ecoFeeItems
        // With no eco-fee items, any open popup is dismissed and the reference is cleared, so
        // later icon clicks show nothing.
        if (ecoFeeItems.isNullOrEmpty()) {
            if (ecoFeePopup != null) {
                ecoFeePopup!!.dismiss()
            }
            ecoFeePopup = null
        } else {
            // The parent is passed without attaching, only so the root gets proper layout params;
            // the view becomes the popup's content.
            val popupView = inflater.inflate(R.layout.view_eco_fee_item_list, this, false)
            if (popupView != null) {
                val ecoFeeViewGroup: ViewGroup =
                    popupView.findViewById(R.id.eco_fee_view_group)
                ecoFeeItems.forEach { ecoFeeItem ->
                    val itemView =
                        inflater.inflate(R.layout.list_item_eco_fee, ecoFeeViewGroup, false)
                    val name: TextView? = itemView.findViewById(R.id.item_name)
                    val price: TextView = itemView.findViewById(R.id.item_price)

                    name?.text = ecoFeeItem.title
                    // Each eco-fee amount is formatted through AmountFactory with this view's
                    // numberFormatter.
                    price.text = AmountFactory
                        .createMoneyAmount(
                            ecoFeeItem.amount, numberFormatter, null
                        ).formattedValue

                    ecoFeeViewGroup.addView(itemView)
                }


                // Create the popup window
                ecoFeePopup?.dismiss()
                // A new popup is built on every render that has items, and any previous one is
                // dismissed just above. Focusable plus outside-touchable lets a touch outside the
                // popup close it.
                ecoFeePopup = PopupWindow(context).apply {
                    isOutsideTouchable = true
                    isFocusable = true

                    elevation = resources.getDimension(R.dimen.margin_xx_small)
                    contentView = popupView
                    setBackgroundDrawable(
                        ColorDrawable(
                            ResourcesCompat.getColor(resources, R.color.color_surface, context.theme)
                        )
                    )
                }
            }
        }

        val redeemed = stateLocal.redeemedAmount
        // The redeemed amount counts only when it is non-null, rounds to more than 0.0 and
        // isRedeemed is true; for example, 0.004 rounds to 0.0 and stays hidden.
        val totalRedeemed =
            ((redeemed != null) &&
             (redeemed.value
                 .roundToTwoDecimals() > 0.0) &&
             stateLocal.isRedeemed)
        // A null redeemed amount becomes 0; this value is only subtracted when totalRedeemed is
        // true.
        val actualRedeemed = redeemed?.value.unboxOrZero()
        redeemedAmount?.setVisibilityOr(View.GONE, totalRedeemed)
        if (totalRedeemed) {
            redeemedAmount?.text = redeemed?.formattedValue
        }
        redeemedLabel?.setVisibilityOr(View.GONE, totalRedeemed)

        val meals = stateLocal.meals
        val subtotalAmount = stateLocal.subtotal
        // The subtotal text combines the meal count with the money amount.
        subtotal.text =
            SharedUtils.formatMealsAndMoneyAmount(resources, meals, subtotalAmount)

        val serviceChargeAmount = stateLocal.serviceChange

        serviceCharge?.text = serviceChargeAmount?.formattedValue
        // The service charge value and its label are hidden together when the state has no service
        // charge.
        serviceCharge?.setVisibilityOr(View.GONE, serviceChargeAmount != null)
        labelServiceCharge?.setVisibilityOr(View.GONE, serviceChargeAmount != null)

        val taxes = stateLocal.taxes
        taxesLayout.setVisibilityOr(View.GONE, taxes.isNotEmpty())
        taxesLayout.removeAllViews()
        for ((index, tax) in taxes.withIndex()) {
            val taxView = inflater.inflate(R.layout.list_item_checkout_tax, taxesLayout, false)
            val taxLabel: TextView? = taxView.findViewById(R.id.label_tax)
            val taxAmount: TextView? = taxView.findViewById(R.id.tax)
            val topSpace: View? = taxView.findViewById(R.id.top_space)

            // The condition holds for every row except the last, so with three taxes rows 0 and 1
            // pass true and row 2 passes false.
            topSpace?.setVisibilityOr(View.GONE, index != taxes.size - 1)

            // The item-row appearance and color from init are applied only when they were
            // configured there.
            textAppearanceRes.takeIf { it != 0 }?.let { taxLabel?.setTextAppearance(it) }
            textColor?.let { taxLabel?.setTextColor(it) }

            textAppearanceRes.takeIf { it != 0 }?.let { taxAmount?.setTextAppearance(it) }
            textColor?.let { taxAmount?.setTextColor(it) }

            taxLabel?.text = tax.title
            taxAmount?.text = tax.amount.formattedValue

            taxesLayout.addView(taxView)
        }

        val totalAmount = stateLocal.total

        // With a redemption, the shown total is the state total minus the redeemed amount, rounded
        // to two decimals; for example, 25.00 minus 5.50 gives 19.50. Otherwise the state total is
        // used as is.
        val actualTotalAmount = if (totalRedeemed) {
            AmountFactory.createMoneyAmount(
                (totalAmount.value - actualRedeemed).roundToTwoDecimals(),
                numberFormatter,
                null
            )
        } else {
            totalAmount
        }
        total.text =
            SharedUtils.formatMealsAndMoneyAmount(resources, meals, actualTotalAmount)

        val showTipSection = stateLocal.canTip
        // The tip selector is configured only when tipping is allowed, and it takes the subtotal
        // value as the base for its tips.
        if (showTipSection) {
            tipSelector.tipBase = subtotalAmount.value
            tipSelector.splitEnabled = stateLocal.canSplitTip
            tipSelector.titleText = tipSelector.context.getString(R.string.mgn_checkout_staff_tips_label)
            stateLocal.restaurantTip?.let {
                tipSelector.setTipPercentages(
                    it
                )
            }
            // The predefined section index from the state is stored first and then selected when
            // it is non-null.
            tipSelector.predefinedSelectedSectionIndex =
                stateLocal.predefinedTipSectionIndex
            tipSelector.predefinedSelectedSectionIndex?.let {
                tipSelector.selectTipSection(
                    it,
                    false
                )
            }
            stateLocal.tip?.let {
                // A tip from the state is applied only while the selector has no value yet, so
                // later renders leave a value that is already set alone.
                if (!tipSelector.valueSet) tipSelector.setValue(it)
            }
        }

        val chargeTip = stateLocal.chargeTip
        // A charged tip above 0 shows the tip charge rows and hides the selector; for example, a
        // charge of 3.00 shows the rows, while null or 0.00 shows the selector when canTip is
        // true.
        val displayTips = ((chargeTip != null) && (chargeTip.value > 0.00))
        labelTipsCharge?.setVisibilityOr(View.GONE, displayTips)
        tipsCharge?.setVisibilityOr(View.GONE, displayTips)
        tipsCharge?.text = chargeTip?.formattedValue
        tipSelector.setVisibilityOr(View.GONE, (!displayTips && showTipSection))
    }

    /**
     * Registration is delegated to the event stream, which ties delivery to the owner's lifecycle.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<CheckoutPaymentSummaryEvent>) {
        eventStream.observe(owner, observer)
    }
}
