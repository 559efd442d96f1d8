/*
 * Holds the splash screen's loading flag and the loaded customer, which defaults to null.
 */
package com.lorlalin.shared.features.splash

import com.lorlalin.shared.data.ui.Customer

data class SplashViewState(
    val isLoading: Boolean = false,
    val customer: Customer? = null,
)
