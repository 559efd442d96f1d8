/*
 * Maps each observed value to a HomeController.Output. A non-null output goes through
 * handler.sendOutput to a HomeControllerClickListener that is newly built around controller on
 * every emission.
 */
package com.lorlalin.campus.features.landing.home

import com.lorlalin.shared.features.landing.home.HomeController
import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.HomeContract

class HomeControllerClickObserver<T>(
  private val mapper: (T) -> HomeController.Output?,
  private val handler: Binder,
  private val controller: CustomHomeControllerImpl
) :
    Observer<T> {

  override fun onChanged(value: T) {
    mapper(value)?.let {
      handler.sendOutput(it, HomeControllerClickListener(controller))
    }
  }
}
