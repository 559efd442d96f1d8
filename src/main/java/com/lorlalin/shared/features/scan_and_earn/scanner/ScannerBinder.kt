package com.lorlalin.shared.features.scan_and_earn.scanner

import android.content.res.Resources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.shared.features.checkout.donation.SwitchingObserver
import com.lorlalin.shared.features.profile.delete.ProfileDeleteObserver
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnViewModel

/**
 * Connects a scanner view to the ScanAndEarnViewModel for one lifecycle owner.
 */
interface ScannerBinder {
    fun bind(view: ScannerContract?, owner: LifecycleOwner, resources: Resources)

    sealed class ScannerInput {
    }

    class ScannerBinderImpl(dependencies: ScannerDependencies, val store: ScanAndEarnViewModel) :
        ScannerBinder {
        /**
         * When view is null, store state is still observed, but events and lifecycle are only
         * hooked when a view exists.
         */
        override fun bind(view: ScannerContract?, owner: LifecycleOwner, resources: Resources) {
            // the numbers select the cases in the shared observer classes
            SwitchingObserver(
                4,
                view,
                resources
            ).apply { store.viewState.observe(owner, this@apply) }
            ProfileDeleteObserver(8, this).apply { view?.observe(owner, Observer<ScannerContract.ScanEvent>(this@apply::onChanged)) }
            view?.bindLifecycle(owner)
        }
    }
}
