package com.lorlalin.shared.features.landing.home.view

/**
 * isLoading defaults to false, so Model() means not loading.
 */
data class Model(val isLoading: Boolean = false)
