/*
 * Runs once when SearchTextWatcher's delay ends. It moves to the main thread and emits the field's
 * text as a SearchForSuggestionsEvent, unless the field is in the middle of applying a picked
 * completion.
 */
package com.lorlalin.shared.features.location.pickup.views.search

import android.os.Handler
import android.os.Looper
import android.text.Editable
import app.logging.Logger
import java.util.TimerTask

class SearchTimerTask(private val searchView: LocationSearchViewImpl, private val editable: Editable) : TimerTask() {
    override fun run() {
        // TimerTask runs on the Timer's own thread, so the view and the LiveData are only touched
        // inside this main-thread post.
        Handler(Looper.getMainLooper()).post {
            val performingCompletion = searchView.searchInput!!.isPerformingCompletion
            Logger.forest.trees("Search query + performingCompletion: $performingCompletion")
            if (!performingCompletion) {
                // The Editable is read when the post runs, so the query holds the field's text at
                // that moment.
                searchView.output.value = LocationSearchView.SearchEvent.SearchForSuggestionsEvent(editable.toString())
            }
        }
    }
}
