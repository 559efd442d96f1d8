/*
 * After every edit, removes any error shown on the wrapped layout, so the message disappears once
 * the user types.
 */
package com.lorlalin.shared.features.profile

import android.text.Editable
import android.text.TextWatcher
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView

class ErrorClearingWatcher(val view: TextInputLayoutWithWarningView): TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // The setter runs only when an error is present.
        if (view.error != null) view.error = null
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
