/*
 * Formats free-form input against a PhoneMask by copying digits into placeholder slots in order
 * and emitting separators only when more digits follow them. Extra digits beyond the mask's slots
 * are dropped. Symbol pairs are deferred: the opening symbol is skipped and later inserted once
 * its closing symbol is reached.
 */
package com.lorlalin.shared.util.formatters.phone

class PhoneFormatterImpl(phoneFormatterModel: PhoneFormatter.PhoneFormatterModel) : PhoneFormatter {
    private val mask: PhoneMask = phoneFormatterModel.mask

    override fun digitsOnly(input: String): String =
        input.filter { it.isDigit() }

    override fun format(input: String): String {
        // Input without any digit yields an empty string instead of a bare mask prefix.
        if (input.none(Char::isDigit)) return ""

        var unusedDigits = digitsOnly(input)
        val result = StringBuilder()
        // A string of the remaining placeholder characters, used only as a count of unfilled
        // slots.
        var unusedDigitSymbolsCount = mask.mask.filter { it == mask.placeholder }

        // True once the input digits ran out while slots remain, which is when the loop must stop.
        val allDigitsFilled: () -> Boolean = {
            unusedDigits.isEmpty() && unusedDigitSymbolsCount.isNotEmpty()
        }

        // Last opened symbol pair and the position of its opening symbol in the result.
        var symbolPair: Pair<Char, Char?>? = null
        var symbolIndex: Int? = null

        // With the default mask, "55512" traces to "555-12": the second dash is appended because
        // digits remain, and the next slot finds no digits, so the loop breaks there; "555" stops
        // at the first dash, giving "555".
        for ((index, current) in mask.mask.withIndex()) {
            val symbolAfter = mask.mask.getOrNull(index + 1)

            if (current != mask.placeholder) {
                val foundPair = mask.symbolPairs.find { current == it.first }
                if (foundPair != null) {
                    symbolIndex = index
                    symbolPair = foundPair
                }
            }
            val openingSymbol = symbolPair?.first
            val closingSymbol = symbolPair?.second

            // A closing symbol is handled as an ordinary character when digits are exhausted and
            // the next mask character is not a slot.
            if (closingSymbol == null || current != closingSymbol ||
                (symbolAfter != mask.placeholder && unusedDigits.isEmpty())
            ) {
                if (current == mask.placeholder && unusedDigits.isNotEmpty()) {
                    result.append(unusedDigits.first())
                    unusedDigits = unusedDigits.drop(1)
                    unusedDigitSymbolsCount = unusedDigitSymbolsCount.drop(1)
                } else {
                    if (allDigitsFilled()) {
                        // Keep a trailing symbol only while a pair is open, then stop.
                        if (current != mask.placeholder &&
                            current !in arrayOf(openingSymbol, closingSymbol) && symbolPair != null
                        ) {
                            result.append(current)
                        }
                        break
                    }
                    // While a pair is open, its inner separators are not appended.
                    if (current != openingSymbol && symbolPair == null) result.append(current)
                }
            } else if (symbolIndex != null) {
                // Closing symbol reached: put the opening symbol back at its place.
                result.insert(symbolIndex, openingSymbol.toString())
                result.append(current)
                symbolPair = null
                symbolIndex = null
            }
        }

        return result.toString()
    }
}
