package validation

import android.text.InputFilter
import android.text.TextWatcher

/**
 * A form field's check that watches the field's text and filters what is typed into it.
 */
interface Validator : TextWatcher, InputFilter {
    fun getValue(): String?

    fun validate(): Boolean

    fun isValid(): Boolean
}
