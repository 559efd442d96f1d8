/*
 * Clears any error shown on a birth-date input layout whenever its text changes, then gives that
 * layout focus.
 */
package com.lorlalin.shared.features.migration.flow.childs

import android.text.Editable
import android.text.TextWatcher
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView

class BirthDateTextWatcher(private val view: TextInputLayoutWithWarningView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if(view.isErrorEnabled)
            view.error = null

        // Runs on every text change, whether or not an error was cleared. The empty append leaves
        // the text content unchanged.
        view.requestFocus()
        view.editText?.append("")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
