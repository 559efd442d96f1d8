/*
 * Hands out the deep-link view model from the application's dependency graph, cast unchecked to
 * whichever type T the caller asked for.
 */
package com.lorlalin.shared.features.landing.deep_links

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class DeepLinkViewModelFactory(
    activity: BaseMainActivity
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return SharedApplication.INSTANCE.appComponent.deepLinkViewModel() as T

    }

}
