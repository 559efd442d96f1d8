package com.lorlalin.shared.features.scan_and_earn.check

/**
 * Provides the handler that receives the controller's outputs.
 */
interface DineInOutputListener{
    /**
     * Called on every output, so it should return the same handler each time.
     */
    fun getOutputHandler(): (DineInController.Output) -> Unit
}
