package com.lorlalin.shared.features.checkout.widget

import android.text.Editable
import android.text.TextWatcher

@Suppress("EmptyFunctionBlock")
class TipAmountTextWatcher(private val tipSelector: TipSelectorView) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // Blank text resets the tip to zero even while programmaticChange is set.
        if (editable == null || editable.isBlank()) {
            tipSelector.setAbsoluteTipFrom(0.0)
        } else if (!tipSelector.programmaticChange) {
            //  just make sure our editable doesn't start with . by sticking a 0 at the beginning
            if (editable[0] == '.') {
                // For example, ".5" becomes "0.5".
                val zeroed = "0%s".format(editable)
                // Editable.replace calls this watcher again right away. The flag makes that nested
                // call skip the sanitising branch.
                tipSelector.programmaticChange = true
                editable.replace(0, editable.length, zeroed)
                tipSelector.programmaticChange = false
            }
            // Keep only the part of the text matched by the pattern
            val percentMatcher = tipSelector.percentPattern.matcher(editable.toString())
            // If nothing matches, the text is kept as it is.
            if (percentMatcher.find()) {
                val percentage = editable.toString().substring(
                    percentMatcher.start(),
                    percentMatcher.end()
                )
                tipSelector.programmaticChange = true
                editable.replace(0, editable.length, percentage)
                tipSelector.programmaticChange = false
            }
            // First, get the string without the decimal. Also get the decimals if they exist
            var wholeAmount = editable.toString()
            var decimals = ""
            val hasDecimal = wholeAmount.contains(".")
            if (hasDecimal) {
                // Only the first two pieces are kept, so any further separators and the digits
                // after them are dropped.
                val components = wholeAmount.split(tipSelector.dotPattern)
                wholeAmount = components[0]
                if (components.size > 1) decimals = components[1]
            }
            //  Account for zeroes and long digits
            if (wholeAmount.length >= 2 && wholeAmount[0] == '0') {
                wholeAmount = wholeAmount.substring(1)
            } else if (wholeAmount.length > tipSelector.sectionCount) {
                wholeAmount = wholeAmount.substring(0, tipSelector.sectionCount)
            }

            if (hasDecimal) {
                wholeAmount = "$wholeAmount.$decimals"
            }
            tipSelector.programmaticChange = true
            editable.replace(0, editable.length, wholeAmount)
            tipSelector.programmaticChange = false

            // Finally, set nominal tip amount
            tipSelector.setAbsoluteTipFrom(wholeAmount.toDoubleOrNull() ?: 0.0)
        }
    }

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) { }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) { }
}
