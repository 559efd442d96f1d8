/*
 * An action that carries a card's id, its new total amount and the card.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import com.lorlalin.shared.data.ui.CustomerCard
import actions.Action

data class AddMoneyResult(val cardId: Int, val newTotalAmount: Double, val customerCard: CustomerCard) : Action
