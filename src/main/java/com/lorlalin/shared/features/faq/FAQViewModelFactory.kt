/*
 * Supplies the FAQ view model from the application-wide component, whatever model class is
 * requested.
 */
package com.lorlalin.shared.features.faq

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.wiring.SharedApplication

class FAQViewModelFactory(fragment: FAQFragment) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Unchecked cast: the requested type must be one the FAQ view model satisfies.
        @Suppress("UNCHECKED_CAST")
        return SharedApplication.INSTANCE.appComponent.faqViewModel() as T
    }
}
