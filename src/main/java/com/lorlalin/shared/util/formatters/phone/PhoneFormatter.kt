/*
 * Declares the phone formatting contract and a model carrying the mask that implementations read.
 */
package com.lorlalin.shared.util.formatters.phone

interface PhoneFormatter {
    fun format(input: String): String
    fun digitsOnly(input: String): String

    class PhoneFormatterModel(phoneMask: PhoneMask.DefaultPhoneMask) {
        val mask: PhoneMask = phoneMask
    }
}
