/*
 * Ignores the requested class and the fragment, returning the confirm-location view model built by
 * the application component; the unchecked cast assumes that type was requested.
 */
package com.lorlalin.shared.features.location.confirm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ConfirmLocationViewModelFactory(
  fragment: ConfirmLocationDialogFragment
) : ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    val appComponent = SharedApplication.INSTANCE.appComponent
    return appComponent.confirmLocationViewModel() as T
  }
}
