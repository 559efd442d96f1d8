/*
 * An observer that maps each change through relay. When the result is not null, it renders the
 * result as a model on the presenter.
 */
package com.lorlalin.shared.features.scan_and_pay.add_money

import androidx.lifecycle.Observer
import app.wiring.Binder

class ChangeForwarder<T : Any>(val relay: (T) -> Any?, val dispatcher: Binder, val presenter: AddMoneyContract) :
  Observer<T> {

  @Suppress("UNCHECKED_CAST")
  override fun onChanged(t: T) {
    relay(t)?.let {
      dispatcher.renderModel(it as AddMoneyContract.AddMoneyModel, presenter)
    }
  }
}
