/*
 * Returns the contact view model from the app component, whatever class is requested. The
 * unchecked cast holds only for ContactUsViewModel.
 */
package com.lorlalin.shared.features.help.contact

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class ContactViewModelFactory(fragment: ContactUsDialogFragment) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SharedApplication.INSTANCE.appComponent.contactViewModel() as T
    }

}
