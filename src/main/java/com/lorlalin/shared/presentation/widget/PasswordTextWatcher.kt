/*
 * Runs after each edit of a password field: it clears the layout's error and rebuilds the
 * validation items only when there is text.
 */
package com.lorlalin.shared.presentation.widget

import android.text.Editable
import android.text.TextWatcher

class PasswordTextWatcher(private val passwordView: PasswordEditTextView) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

    override fun afterTextChanged(s: Editable?) {
        passwordView.editTextLayout.isErrorEnabled = false
        if (!s?.toString().isNullOrEmpty()) {
            passwordView.rebuildValidationItems()
        }
        // This refresh runs even for empty or null text, where the rebuild above is skipped.
        passwordView.updateValidationStates(false)
    }
}
