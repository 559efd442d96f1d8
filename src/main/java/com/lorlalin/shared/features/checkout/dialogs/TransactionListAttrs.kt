package com.lorlalin.shared.features.checkout.dialogs

import com.lorlalin.orderon.R

/** The attributes the card transaction list sheet reads by index: 0 = peekPercent. */
val transactionListAttrs: IntArray = R.styleable.BottomSheetCardTransactionListView

fun clamp(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)
