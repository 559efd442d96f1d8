package com.lorlalin.shared.util.validators

import android.text.Editable
import android.text.Spanned

import validation.Validator

open class NonEmptyValidator : Validator {
    private var value: String? = null

    val onChange: (String) -> Unit = {}

    final override fun getValue(): String? = value

    final override fun validate(): Boolean = isValid()

    override fun isValid(): Boolean {
        // Before the first text change the value is null, which counts as invalid just like an
        // empty string.
        return value?.isNotEmpty() == true
    }

    final override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    final override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    final override fun afterTextChanged(editable: Editable?) {
        // Trims every character at or below a space, so input of only whitespace ends up empty and
        // fails validation.
        value = editable.toString().trim { it <= ' ' }
        onChange.invoke(value!!)
    }

    final override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? = null
}
