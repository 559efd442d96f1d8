/*
 * Masks typed digits as a 3-3-4 dash-separated number, with underscores in unfilled slots.
 * beforeTextChanged flags a single-character backspace just after a dash. afterTextChanged then
 * rewrites the whole text, dropping a digit in that case, and moves the cursor past the last digit
 * when phoneEditText is set. isFormatting keeps the rewrite from re-entering the watcher.
 */
package com.lorlalin.shared.util

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText

class PhoneNumberTextWatcher : TextWatcher {
    /**
     * The field whose cursor is placed after formatting; when null the text is still reformatted
     * but the cursor is not moved here.
     */
    var phoneEditText: TextInputEditText? = null

    companion object {
        @JvmStatic
        fun stripNonDigits(phone: String): String {
            // Keeps only ASCII 0-9; used on the edited text before formatting and to count digits
            // for cursor placement.
            return Regex("[^0-9]").replace(phone, "")
        }

        @JvmStatic
        fun formatPhoneNumber(phone: String): String {
            // isDigit also accepts non-ASCII Unicode digits, which stripNonDigits would drop.
            val strippedPhone = phone.filter { it.isDigit() }

            // Underscores pad unfilled slots so the mask keeps its 12-character shape; e.g. 12345
            // gives 123-45_-____, and more than 10 digits keep only the first 10.
            return when (strippedPhone.length) {
                0 -> ""
                1 -> String.format(
                    "%s__-___-____",
                    strippedPhone.substring(0, 1)
                )
                2 -> String.format(
                    "%s_-___-____",
                    strippedPhone.substring(0, 2)
                )
                3 ->
                    String.format("%s-___-____", strippedPhone.substring(0, 3))
                4 -> String.format(
                    "%s-%s__-____",
                    strippedPhone.substring(0, 3), strippedPhone.substring(3, 4)
                )
                5 -> String.format(
                    "%s-%s_-____",
                    strippedPhone.substring(0, 3), strippedPhone.substring(3, 5)
                )
                6 -> String.format(
                    "%s-%s-____",
                    strippedPhone.substring(0, 3), strippedPhone.substring(3, 6)
                )
                7 -> String.format(
                    "%s-%s-%s___",
                    strippedPhone.substring(0, 3),
                    strippedPhone.substring(3, 6),
                    strippedPhone.substring(6, 7)
                )
                8 -> String.format(
                    "%s-%s-%s__",
                    strippedPhone.substring(0, 3),
                    strippedPhone.substring(3, 6),
                    strippedPhone.substring(6, 8)
                )
                9 -> String.format(
                    "%s-%s-%s_",
                    strippedPhone.substring(0, 3),
                    strippedPhone.substring(3, 6),
                    strippedPhone.substring(6, 9)
                )
                10 -> String.format(
                    "%s-%s-%s",
                    strippedPhone.substring(0, 3),
                    strippedPhone.substring(3, 6),
                    strippedPhone.substring(6, 10)
                )
                else -> String.format(
                    "%s-%s-%s", strippedPhone.substring(0, 3), strippedPhone.substring(3, 6),
                    strippedPhone.substring(6, 10)
                )
            }
        }


    }

    override fun afterTextChanged(text: Editable) {
        if (isFormatting) {
            return
        }

        // Make sure to ignore calls to afterTextChanged caused by the work done below
        isFormatting = true

        val currentPhoneText = text.toString()
        if (backspaceOverSeparator) {
            val digits = stripNonDigits(currentPhoneText)
            // This drops the last digit, not the one before the cursor: a backspace just after the
            // first dash of 123-456-7890 leaves 123-456-789_.
            val newPhoneText = digits.substring(0, digits.length - 1)
            val formattedPhoneText = formatPhoneNumber(newPhoneText)
            // Replacing the Editable fires afterTextChanged again; isFormatting makes that nested
            // call return at once.
            text.replace(0, text.length, formattedPhoneText)

            // Figure out where to put a cursor
            phoneEditText?.apply {
                var pos = stripNonDigits(formattedPhoneText).length
                // Turns a digit count into an index just past the last digit by adding one per
                // dash passed: 7 digits map to 9, right after the 7 in 123-456-7___.
                pos = when (pos) {
                    0, 1, 2 -> pos
                    3, 4, 5 -> pos + 1
                    else -> pos + 2
                }
                setSelection(pos)
            }
            // The flag is cleared only once the adjusted delete has been applied.
            backspaceOverSeparator = false
        } else if (currentPhoneText != "") {
            // Empty text is left as is, so clearing the field doesn't reinsert the mask.
            val newPhoneText = formatPhoneNumber(stripNonDigits(currentPhoneText))
            text.replace(0, text.length, newPhoneText)

            // Figure out where to put cursor
            phoneEditText?.apply {
                var pos = stripNonDigits(newPhoneText).length
                pos = when (pos) {
                    0, 1, 2 -> pos
                    3, 4, 5 -> pos + 1
                    else -> pos + 2
                }
                setSelection(pos)
            }
        }
        isFormatting = false
    }

    // Keep track of whether the output is being formatted to
    // prevent recursive calls to afterTextChanged
    var isFormatting = false
    // If the deletion occurs over a separator of the number, e.g. the | in: 123-|456-7890
    // we don't want to delete the separator, we want to delete a digit, so we
    // put this "hack" in place.
    var backspaceOverSeparator = false

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (isFormatting) {
            return
        }
        val selStart = Selection.getSelectionStart(s)
        val selEnd = Selection.getSelectionEnd(s)
        // Matches a single-character delete with no selection; offsets 4 and 8 sit just after the
        // two dashes, so the character being removed is a dash.
        if (s.length > 1 && count == 1 && after == 0 && selStart == selEnd) {
            // deleting a single character
            // Check to see if the cursor is over a seperator
            if (selStart == 4 || selStart == 8) {
                // deleting a single character over a seperator
                backspaceOverSeparator = true
            }
        }
    }

    /**
     * Left empty; the work is split between beforeTextChanged and afterTextChanged.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
