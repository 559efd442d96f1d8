/*
 * Clears a TextInputLayout's error as soon as its text starts to change, so a shown validation
 * message disappears on the first keystroke or deletion.
 */
package com.lorlalin.shared.util

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

class TextInputLayoutErrorClearer(
    private val textInputLayout: TextInputLayout,
): TextWatcher, ValidatedTextWatcher {
    override val inputLayout: TextInputLayout
        get() = textInputLayout

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
        // Both the flag and the message are reset, so no error state survives the edit.
        textInputLayout.isErrorEnabled = false
        textInputLayout.error = null
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {}

    override fun afterTextChanged(
        s: Editable?
    ) {}
}
