/*
 * Fires when the address debounce timer expires and asks for suggestions for the text typed so
 * far. TimerTask.run executes on the Timer's own thread, so the work is posted to the main looper
 * before any view is touched. On the main thread the request is skipped while the address input is
 * performing a completion, so picking a suggestion does not start a new search.
 */
package com.lorlalin.shared.features.contest

import android.os.Handler
import android.os.Looper
import android.text.Editable
import app.logging.Logger
import java.util.TimerTask

class SearchDebounceTask(
    private val view: ContestPersonalInputInfoViewImpl,
    private val editable: Editable
) : TimerTask() {
    override fun run() {
        Handler(Looper.getMainLooper()).post(
            SearchQueryRunnable(view, editable)
        )
    }

    private class SearchQueryRunnable(
        private val view: ContestPersonalInputInfoViewImpl,
        private val editable: Editable
    ) : Runnable {

        override fun run() {
            val performingCompletion = view.homeAddressInput.isPerformingCompletion()
            // The flag is logged on each firing, so logs show both searches that were sent and
            // searches that were suppressed.
            Logger.forest.debug("Search query + performingCompletion: $performingCompletion")
            if (!performingCompletion) {
                view.dispatchEvent(
                    ContestAddressEvent.SearchForSuggestionsEvent(editable.toString())
                )
            }
        }
    }
}
