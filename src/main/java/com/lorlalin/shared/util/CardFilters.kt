package com.lorlalin.shared.util

import com.lorlalin.shared.features.payments.PaymentFilterType

/** The card filters a screen asks the card form for: the one type given. */
fun PaymentFilterType.toCardFilters(): List<PaymentFilterType> = listOf(this)
