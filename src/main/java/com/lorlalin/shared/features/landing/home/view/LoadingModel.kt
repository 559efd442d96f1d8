/*
 * Holds a single loading flag, false by default.
 */
package com.lorlalin.shared.features.landing.home.view

data class LoadingModel(val isLoading: Boolean = false)
