/*
 * Forwards every text event to a validating delegate, then adds a check that the edited text
 * equals the text of a second TextInputLayout. The check runs after the delegate, so the match
 * result overrides the error state the delegate set, and it is reported through onValidityChanged.
 */
package com.lorlalin.shared.util

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputLayout

class MatchingInputWatcher(
    private val textInputLayoutForCompare: TextInputLayout,
    delegate: InputValidationWatcher,
    private val onValidityChanged: (Boolean) -> Unit
) : TextWatcher {

    private val delegate: ValidatedTextWatcher = delegate

    override fun afterTextChanged(editable: Editable?) {
        delegate.afterTextChanged(editable)
        val pass1 = textInputLayoutForCompare.editText?.text?.toString().orEmpty()

        // The comparison is case-sensitive. A null editable or a missing edit text counts as
        // empty, so two empty fields match.
        val isMatching = pass1.equals(editable?.toString().orEmpty(), false)

        delegate.inputLayout.isErrorEnabled = !isMatching
        // Passes true when the two texts match.
        onValidityChanged(isMatching)
        return
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        delegate.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        delegate.onTextChanged(s, start, before, count)
    }
}
