/*
 * Observes values and maps each one to a scan effect. Unless the mapper returns null, the effect
 * is passed to the listOutput of the controller's routerDependencies.
 */
package com.lorlalin.shared.features.cpg

import androidx.lifecycle.Observer

class NavigationEffectObserver<T>(
    val mapper: (T) -> ScanItemContract.ScanItemEffect?,
    val controller: ScanItemContract.ScanItemControllerImpl,
) : Observer<T> {
    override fun onChanged(value: T) {
        mapper.invoke(value)?.let {
            controller.routerDependencies.listOutput.invoke(it)
        }
    }
}
