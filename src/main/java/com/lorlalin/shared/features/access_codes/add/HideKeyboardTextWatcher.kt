/*
 * Hides the soft keyboard as soon as the watched field holds any text, whitespace included.
 */
package com.lorlalin.shared.features.access_codes.add

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager

import com.lorlalin.shared.presentation.widget.SingleCharEditText

class HideKeyboardTextWatcher(private val editText: SingleCharEditText): TextWatcher{
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        if (editable?.toString()?.isNotEmpty() == true) {
            editText.apply {
                // as? yields null when the service is missing or of another type, and the ?. call
                // then skips hiding instead of throwing.
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(windowToken, 0)
            }
        }
    }
}
