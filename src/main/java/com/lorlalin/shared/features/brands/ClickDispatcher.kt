package com.lorlalin.shared.features.brands

import android.view.View
import app.viewmodel.dispatchEvent

// Shared click listener; [kind] selects which handler runs for [target].
class ClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {
    /**
     * target is cast to the type paired with kind, so a mismatched pair throws ClassCastException
     * on click. Any kind not listed falls to the else branch and is cast to MutiMenuTabBarImpl.
     */
    override fun onClick(v: View?) {
        when (kind) {
        }
    }
}
