/*
 * Whatever class is requested, returns the location identifier view model from the
 * application-wide component, cast to that type.
 */
package com.lorlalin.shared.features.cpg.flow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class FlowViewModelFactory : ViewModelProvider.Factory {
  override fun <T : ViewModel> create(modelClass: Class<T>): T =
    SharedApplication.INSTANCE.appComponent.locationIdentifierViewModel() as T
}
