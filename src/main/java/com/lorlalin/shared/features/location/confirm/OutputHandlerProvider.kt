/*
 * Gives the controller the function that receives its dialog outputs; the fragment supplies
 * handleOutput.
 */
package com.lorlalin.shared.features.location.confirm

interface OutputHandlerProvider {

    val outputHandler: (ConfirmLocationDialogOutput) -> Unit

}
