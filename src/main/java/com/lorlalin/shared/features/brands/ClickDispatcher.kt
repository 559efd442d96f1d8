package com.lorlalin.shared.features.brands

import android.view.View

// Shared click listener; [kind] selects which handler runs for [target].
class ClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {
    /**
     * Every kind a screen selected now stands in that screen (confirm location, the map, the option
     * row, the recipe preselect); the unselected ones are in ClickDispatcherUnselected.kt.
     */
    override fun onClick(v: View?) {
        when (kind) {
        }
    }
}
