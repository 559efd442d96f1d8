package com.lorlalin.shared.features.access_codes.list

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.migration.flow.Event

/**
 * Observer that reacts to a change in the way selected by [index], acting on [owner].
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one;
 * the card programs list's kind (28) stands in payments/cards/programs/ProgramsActionObserver.kt.
 * Kind 4 (the kitchen dialog's view state) stands in checkout/dine_in/kitchen/SendToKitchenDialog.
 */
class ViewModelObserver(val index: Int, val owner: Any?) : Observer<Any?> {
    // The migration pages pass only themselves: their view states are kinds 17 and 18.

    /**
     * Each index is bound to one owner type and one value type, and both casts happen unchecked
     * inside the branch. An observer built with an index that doesn't match its owner throws
     * ClassCastException on the first change. Any index outside 0 to 28, negative ones included,
     * falls to the last branch and is treated as a BottomSheetPermissionDialog2.
     */
    override fun onChanged(t: Any?) {
        when (index) {
            0 -> {
                // Only OnAccessCodeAddedInput is forwarded. Other inputs and null are dropped.
                if (t is AccessCodeListController.Input.OnAccessCodeAddedInput) {
                    (owner as AccessCodeListController.Impl).store.handleEvent(
                        AccessCodeListContract.Event.AccessCodesAdded(t.codes)
                    )
                }
            }
        }
    }
}

// The name the access-code list controller gives this class (its inputs, kind 0).
typealias InputObserver = ViewModelObserver
