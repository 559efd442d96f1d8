package com.lorlalin.shared.features.scan_and_earn.check

import com.lorlalin.shared.data.ui.Discount

/**
 * Inputs observed by the dine-in controller
 */
sealed class CheckInput {
    /**
     * discount may be null and reaches the store event unchanged.
     */
    data class OnApplyOfferToOrderInput(val discount: Discount?) : CheckInput()
}
