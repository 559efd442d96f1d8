/*
 * Works like the navigation observer, but a non-null mapped effect goes to the listOutput of the
 * controller's controller dependency instead.
 */
package com.lorlalin.shared.features.cpg

import androidx.lifecycle.Observer

class RouterEffectObserver<T>(
    val mapper: (T) -> ScanItemContract.ScanItemEffect?,
    val controller: ScanItemContract.ScanItemControllerImpl,
) : Observer<T> {
    override fun onChanged(value: T) {
        mapper.invoke(value)?.let {
            controller.controller.listOutput.invoke(it)
        }
    }
}
