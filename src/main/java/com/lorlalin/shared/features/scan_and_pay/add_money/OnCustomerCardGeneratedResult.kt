package com.lorlalin.shared.features.scan_and_pay.add_money

import actions.Action2
import com.lorlalin.shared.data.ui.CustomerCard

/**
 * Action2 that carries the generated CustomerCard to its handler.
 */
data class OnCustomerCardGeneratedResult(val customerCard: CustomerCard): Action2
