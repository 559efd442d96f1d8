/*
 * Feeds each ScanItemEvent into the owner controller by assigning it to the owner's events value.
 */
package com.lorlalin.shared.features.cpg

import com.lorlalin.shared.features.cpg.ScanItemContract.ScanItemEvent

internal class ScanItemControllerInput(private val owner: ScanItemContract.ScanItemControllerImpl) :
    (ScanItemEvent) -> Unit {

    override fun invoke(event: ScanItemEvent) {
        owner.events.value = event
    }
}
