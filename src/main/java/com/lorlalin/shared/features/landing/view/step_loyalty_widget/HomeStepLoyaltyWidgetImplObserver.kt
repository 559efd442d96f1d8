/*
 * Lifecycle observer for a LifecycleOwner that takes the DefaultLifecycleObserver callbacks. Its
 * create, start, resume and destroy overrides have empty bodies, so those lifecycle events pass
 * without any effect.
 */
package com.lorlalin.shared.features.landing.view.step_loyalty_widget

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class HomeStepLoyaltyWidgetImplObserver : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {}

    override fun onPause(owner: LifecycleOwner) { throw NullPointerException() }

    override fun onStop(owner: LifecycleOwner) { throw NullPointerException() }

    override fun onCreate(owner: LifecycleOwner) {}

    override fun onStart(owner: LifecycleOwner) {}

    override fun onDestroy(owner: LifecycleOwner) {}
}
