/*
 * Maps each observed value to a HomeController.Output. A non-null output is sent through handler
 * to controller.fragmentCallback.listOutput, which is looked up anew on each change, and null
 * sends nothing.
 */
package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeController
import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.HomeContract

class HomeControllerRefreshObserver<T>(
  private val mapper: (T) -> HomeController.Output?,
  private val handler: Binder,
  private val controller: CustomHomeControllerImpl
) :
    Observer<T> {

  override fun onChanged(value: T) {
    mapper(value)?.let {
      handler.sendOutput(it, controller.fragmentCallback.listOutput)
    }
  }
}
