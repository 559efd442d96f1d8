package com.lorlalin.shared.features.landing.view.step_loyalty_widget

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Lifecycle observer for the home step loyalty widget; its onCreate and onStart callbacks take no
 * action.
 */
internal class HomeStepLoyaltyWidgetImplObserver : DefaultLifecycleObserver {
    override fun a() {}

    override fun c(owner: LifecycleOwner?) { throw NullPointerException() }

    override fun h(owner: LifecycleOwner?) { throw NullPointerException() }

    override fun onCreate() {}

    override fun onStart() {}

    override fun q() {}
}
