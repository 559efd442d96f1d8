/*
 * A closed set of results handed back from the confirm-location flow: a location to confirm or to
 * find, a cancellation, or an error message.
 */
package com.lorlalin.shared.features.location.confirm

import com.lorlalin.shared.data.ui.Location

sealed class ConfirmLocationDialogOutput {
  data class ConfirmLocationOutput(val location: Location) : ConfirmLocationDialogOutput()
  data class FindLocationOutput(val location: Location) : ConfirmLocationDialogOutput()
  object Cancelled : ConfirmLocationDialogOutput()
  data class ShowError(val message: String) : ConfirmLocationDialogOutput()
}
