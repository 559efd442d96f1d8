package com.lorlalin.shared.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.IntRange
import java.util.Locale
import kotlin.text.Regex

/**
 * A [TextWatcher] that formats input as currency ensuring two decimal places.
 *
 * - As the user inputs digits, the value grows from the right.
 * - Shows "0.00" when empty.
 */
class CurrencyTextWatcher(editText: EditText,
                          private val onValueChanged: (Double) -> Unit) : TextWatcher {

    private val textView: TextView = editText

    /**
     * Last text written by this watcher. Used to skip the change caused by writing it.
     */
    private var lastText: String = ""

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int)
    {
        // Skips the change caused by this watcher's own setText.
        if (s.toString() != lastText) {
            // Detached while rewriting so that setText does not re-enter this watcher.
            textView.removeTextChangedListener(this)
            // capture only the digits in the current text
            val value: Double = Regex("[$,.]").replace(s, "").toDoubleOrNull() ?: 0.0

            // The value counts cents, so 123 becomes "1.23". Unparsable text counts as 0, giving
            // "0.00". Locale.CANADA fixes '.' as the separator.
            val newText = "%.2f".format(Locale.CANADA, value / 100)
            lastText = newText

            when (textView) {
                is EditText -> {
                    textView.setText(newText)
                    @IntRange(from = 0) val endIndex: Int = newText.length
                    // Keeps the cursor at the end so new digits enter from the right.
                    textView.setSelection(endIndex)
                }
                else -> {
                    textView.text = newText
                }
            }

            // Runs before the watcher is reattached and receives dollars, e.g. 1.23.
            onValueChanged(value / 100) // convert back to dollars and cents

            textView.addTextChangedListener(this)
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
