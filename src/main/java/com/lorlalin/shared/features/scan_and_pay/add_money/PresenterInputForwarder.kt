/*
 * Maps each observed value through relay and passes each non-null result to the presenter as an
 * effect.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.Observer

class PresenterInputForwarder<T : Any>(val relay: (T) -> Any?, val presenter: AddMoneyContract) : Observer<T> {
  override fun onChanged(value: T) {
    relay(value)?.let {
      presenter.input(it as AddMoneyContract.AddMoneyEffect)
    }
  }
}
