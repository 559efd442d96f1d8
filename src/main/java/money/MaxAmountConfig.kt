package money

import java.math.BigDecimal

/** The largest amount a field accepts (the amount selector's custom amount); [currency] is not set by its caller. */
data class MaxAmountConfig(val maxAmount: BigDecimal, val currency: String?)
