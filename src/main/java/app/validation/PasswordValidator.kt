/*
 * Declares true-or-false checks for form input: password rules, length and confirmation, plus
 * email, phone, postal code and name formats.
 */
package app.validation

interface PasswordValidator {
    fun meetsAllRules(password: CharSequence?): Boolean
    fun isValidEmail(email: CharSequence?): Boolean
    fun isValidPhone(phone: CharSequence?): Boolean
    fun isValidPostalCode(postalCode: CharSequence?): Boolean
    fun isValidName(name: CharSequence?): Boolean
    fun isNonBlank(text: String?): Boolean
    fun isNotBlank(text: CharSequence?): Boolean
    fun isNotBlankString(text: String?): Boolean
    fun passwordsMatch(password: String, confirmed: String): Boolean
    fun isMinimumLength(password: String?): Boolean
}
