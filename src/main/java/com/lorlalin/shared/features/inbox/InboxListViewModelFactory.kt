/*
 * Takes the view model from the application's component instead of constructing it, then casts it
 * to whichever class is requested.
 */
package com.lorlalin.shared.features.inbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class InboxListViewModelFactory(fragment: InboxListFragment) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val viewModel = SharedApplication.INSTANCE.appComponent.inboxListViewModel()
        return viewModel as T
    }
}
