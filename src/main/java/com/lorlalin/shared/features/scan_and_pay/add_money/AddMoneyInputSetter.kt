/*
 * Exposes a SingleEventLiveData relay as a plain function: invoking it with an input sets the
 * relay's value.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import com.lorlalin.shared.util.SingleEventLiveData

internal class AddMoneyInputSetter(
  private val relay: SingleEventLiveData<AddMoneyController.Input>
) : (AddMoneyController.Input) -> Unit {
  override fun invoke(input: AddMoneyController.Input) {
    relay.setValue(input)
  }
}
