/*
 * Controller inputs; Initialize starts the screen with its flow data.
 */
package com.lorlalin.shared.features.location.confirm

sealed class ConfirmLocationInput {
  data class Initialize(val flowData: ConfirmLocationDialogFragment.ConfirmLocationFlowData) : ConfirmLocationInput()
}
