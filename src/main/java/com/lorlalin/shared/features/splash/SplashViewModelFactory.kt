/*
 * Supplies SplashViewModel from the app component; the unchecked cast assumes modelClass is
 * SplashViewModel.
 */
package com.lorlalin.shared.features.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication

class SplashViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (SharedApplication.INSTANCE.appComponent.splashViewModel() as T)
    }
}
