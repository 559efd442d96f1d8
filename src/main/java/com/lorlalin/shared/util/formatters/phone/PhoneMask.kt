package com.lorlalin.shared.util.formatters.phone

/**
 * A mask template with placeholder digit slots and optional symbol pairs; the default mask has no
 * pairs.
 */
sealed class PhoneMask {
    open val mask: String = "###-###-####"
    open val placeholder: Char = '#'
    open val symbolPairs: List<Pair<Char, Char?>> = emptyList()

    object DefaultPhoneMask : PhoneMask()
}
