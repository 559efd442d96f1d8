/*
 * The one event the activity sends back: the dialog's retry.
 */
package com.lorlalin.shared.features.splash

sealed class SplashNavigation {
    object NavigateToHomeEffect : SplashNavigation()
}
