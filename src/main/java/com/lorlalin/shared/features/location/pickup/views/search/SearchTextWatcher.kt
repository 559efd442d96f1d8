package com.lorlalin.shared.features.location.pickup.views.search

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.lorlalin.shared.util.setVisibilityOr
import java.util.Timer

class SearchTextWatcher(private val searchView: LocationSearchViewImpl, private var timer: Timer?) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // The clear button shows only for non-blank text, so whitespace alone keeps it hidden.
        searchView.clearButton?.setVisibilityOr(View.GONE, editable != null && !editable.isBlank())

        // Every change cancels the pending search, including programmatic ones, so a pick drops
        // any search still waiting.
        timer?.cancel()

        if (!searchView.ignoreTextChange) {
            editable?.let {
                // Debounce: the search is requested only after a second without further typing
                timer = Timer()
                // A cancelled Timer cannot schedule again, so each change creates a new one.
                timer?.schedule(SearchTimerTask(searchView, it), 1000)
            }
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // Not needed for us
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
        // Not needed for us
    }
}
