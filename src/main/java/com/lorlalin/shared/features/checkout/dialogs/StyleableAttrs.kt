package com.lorlalin.shared.features.checkout.dialogs

import com.lorlalin.orderon.R

/** The styleable attribute sets that custom views read by index. */
object StyleableAttrs {
    val orderTypeButtonViewAttrs: IntArray = R.styleable.OrderTypeButtonView
    val REWARDS_AND_OFFERS_WITH_CARD_VIEW: IntArray = R.styleable.RewardsAndOffersWithCardView
    val PAYMENT_METHOD_ACTION_VIEW: IntArray = R.styleable.PaymentMethodActionView
    val counterButtonView: IntArray = R.styleable.CounterButtonView
    val customSwitchView: IntArray = R.styleable.CustomSwitchView
    /** The coupon code view (CheckoutCouponCodeViewImpl): 0/1 = label appearance/colour, 2 = camera shown, 3/4 = text appearance/colour. */
    val couponCodeView: IntArray = R.styleable.CheckoutCouponCodeView
}

/** The payment method row's attributes (PaymentMethodListItemViewImpl): 0 = arrow, 1 = check mark. */
object Styleables {
    val paymentMethodListItem: IntArray = R.styleable.PaymentMethodListItemView
}

/** The card form's attributes (CreditCardFormLayout): 0 = text colour, 1 = layout, 2 = icon provider, 3 = postal code fetching. */
val creditCardFormAttributes: IntArray = R.styleable.CreditCardFormLayout

/** The attributes the card transaction list sheet reads by index: 0 = peekPercent. */
val transactionListAttrs: IntArray = R.styleable.BottomSheetCardTransactionListView

fun clamp(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)

// The empty-state view's styleables, read by index (NoContentViewImpl).
val noContentViewAttrs: IntArray = R.styleable.NoContentView_Layout

// CheckoutLocationViewImpl: value text appearance/colour, label text appearance/colour.
val checkoutLocationStyleable: IntArray = R.styleable.CheckoutLocationView

// CheckoutTimeViewImpl: the same four text attributes.
val checkoutTimeViewStyleable: IntArray = R.styleable.CheckoutTimeView
val graphicViewAttrs: IntArray = R.styleable.GraphicView_Layout

// The section title's styleable attributes (values/attrs_menus.xml), read by index.
val sectionTitleAttrs: IntArray = R.styleable.SectionTitleView
