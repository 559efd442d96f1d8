/*
 * Watches the address field. Each edit first reports the updated contact info, then restarts a
 * one-second debounce that later requests suggestions through SearchDebounceTask. The Timer lives
 * in a shared Ref so each keystroke can cancel the search still pending from the previous one.
 */
package com.lorlalin.shared.features.contest

import android.text.Editable
import android.text.TextWatcher
import java.util.Timer
import kotlin.jvm.internal.Ref

class SearchQueryWatcher(
    private val view: ContestPersonalInputInfoViewImpl,
    private val timerRef: Ref.ObjectRef<Timer?>
) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // A suppressed update is consumed once: the flag resets and this single change is neither
        // reported nor searched.
        if (view.suppressUpdate) {
            view.suppressUpdate = false
            return
        }
        view.dispatchEvent(
            ContestAddressEvent.OnInfoChangedEvent(
                contactInfo = view.contactInfo.copy(
                    address = s?.toString() ?: ""
                )
            )
        )
        // Cancelling before the early return means a prediction selection or a null Editable still
        // drops any pending search.
        timerRef.element?.cancel()
        if (view.predictionSelecting || s == null) return
        // Debounce the suggestion search until typing pauses
        timerRef.element = Timer().apply {
            // A new Timer is created each time because a cancelled java.util.Timer cannot schedule
            // further tasks.
            schedule(SearchDebounceTask(view, s), 1000L)
        }
    }
}
