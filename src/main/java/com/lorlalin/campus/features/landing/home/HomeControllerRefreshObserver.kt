package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.HomeContract

class HomeControllerRefreshObserver<T>(
  private val mapper: (T) -> HomeContract.HomeOutput?,
  private val handler: Binder,
  private val controller: HomeController
) :
    Observer<T> {

  override fun onChanged(value: T) {
    mapper(value)?.let {
      // Null outputs are dropped; the fragment callback's input is looked up anew on each change.
      handler.sendOutput(it, controller.fragmentCallback.input)
    }
  }
}
