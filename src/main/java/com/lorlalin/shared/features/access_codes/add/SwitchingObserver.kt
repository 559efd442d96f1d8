package com.lorlalin.shared.features.access_codes.add

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.migration.flow.childs.PostalCodeFragment

/**
 * One observer class serves many screens. The branch picks the handler, and the receiver must be
 * the type that branch casts to, or the cast throws ClassCastException. The add-payment-method
 * dialog's kind (29) stands in payments/add/ActivityResultObserver.kt.
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
 * Kind 2 (the kitchen dialog's item events) stands in checkout/dine_in/kitchen/SendToKitchenDialog.
 */
class SwitchingObserver(val branch: Int, val receiver: Any?) : Observer<Any?> {
  override fun onChanged(t: Any?) {
    when (branch) {
      0 -> {
        val _this = receiver as AddAccessCodeController.Impl
        // A null effect is ignored. An effect of any other subclass throws
        // NoWhenBranchMatchedException.
        val state = t as AddAccessCodeContract.Effect?
        if (state != null) {
          if (state is AddAccessCodeContract.Effect.ErrorEffect) {
            _this.outputProvider.listener(AddAccessCodeController.Output.Error(state.message))
          } else if (state is AddAccessCodeContract.Effect.FinishedEffect) {
            _this.outputProvider.listener(AddAccessCodeController.Output.Dismiss)
          } else if (state is AddAccessCodeContract.Effect.AccessCodesAddedEffect) {
            _this.outputProvider.listener(AddAccessCodeController.Output.OnAccessCodeAdded(state.accessCodes))
          } else {
            throw NoWhenBranchMatchedException()
          }
        }
      }
    }
  }
}

// The names the callers give this class: PostalCodeFragment's page-change effects, the recipe
// item's effects.
typealias SwitchingEventObserver = SwitchingObserver
typealias IndexedObserver = SwitchingObserver
