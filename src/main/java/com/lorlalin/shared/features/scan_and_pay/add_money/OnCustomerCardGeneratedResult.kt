package com.lorlalin.shared.features.scan_and_pay.add_money

import actions.Action
import com.lorlalin.shared.data.ui.CustomerCard

/**
 * Action that carries the generated CustomerCard to its handler.
 */
data class OnCustomerCardGeneratedResult(val customerCard: CustomerCard): Action
