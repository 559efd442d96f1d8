/*
 * Implements these checks with regular expressions compiled once per instance, and with password
 * rules read from AppSettings on each call. Null or blank input fails every check except
 * isValidName.
 */
package app.validation

import com.lorlalin.shared.app.settings.AppSettings
import java.util.regex.Pattern

class PasswordValidatorImpl(private val appSettings: AppSettings) : PasswordValidator {
    /**
     * isMinimumLength uses this fixed 6, separate from any MinLengthValidation in the settings
     * rules.
     */
    private val minLength: Int = 6

    private val emailPattern =
        Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")
    private val phonePattern = Pattern.compile("^(\\+)?(1)?([.-])?(\\(\\d{3}\\)[.-]|(\\d{3}[.-]?)){2}\\d{4}$")
    private val canadianPostalPattern = Pattern.compile("^(?!.*[DFIOQUdfioqu])[A-VXYa-vxy][0-9][A-Za-z]([/ \\-])?[0-9][A-Za-z][0-9]$")
    private val zipCodePattern = Pattern.compile("^[0-9]{5}(?:-?[0-9]{4})?$")
    private val uppercasePattern = Pattern.compile("(?=.*[A-Z])")
    private val lowercasePattern = Pattern.compile("(?=.*[a-z])")
    private val numberPattern = Pattern.compile("(?=.*[0-9])")
    private val namePattern = Pattern.compile("^[a-zA-Z0-9 '-]*$")

    /**
     * Accepts a Canadian code such as K1A 0B1, with an optional space, slash or hyphen, or a US
     * ZIP such as 12345 or 12345-6789.
     */
    override fun isValidPostalCode(postalCode: CharSequence?): Boolean =
        !postalCode.isNullOrBlank() && (canadianPostalPattern.matcher(postalCode).matches() || zipCodePattern.matcher(postalCode).matches())

    override fun isValidPhone(phone: CharSequence?): Boolean =
        !phone.isNullOrBlank() && phonePattern.matcher(phone).matches()

    override fun isMinimumLength(password: String?): Boolean =
        !password.isNullOrBlank() && password.length >= minLength

    override fun isNotBlank(text: CharSequence?): Boolean = !text.isNullOrBlank()
    override fun isNotBlankString(text: String?): Boolean = !text.isNullOrBlank()

    /**
     * Null or empty names count as valid; any other name may contain only letters, digits, spaces,
     * apostrophes and hyphens.
     */
    override fun isValidName(name: CharSequence?): Boolean = name.isNullOrEmpty() || namePattern.matcher(name).matches()

    /**
     * Both strings must pass every rule before equality is checked, so equal but weak passwords
     * return false.
     */
    override fun passwordsMatch(password: String, confirmed: String): Boolean =
        meetsAllRules(password) && meetsAllRules(confirmed) && password == confirmed


    override fun isValidEmail(email: CharSequence?): Boolean =
        !email.isNullOrBlank() && emailPattern.matcher(email).matches()

    override fun isNonBlank(text: String?): Boolean = !text.isNullOrBlank()
    /**
     * If the rule list is empty, any non-blank password passes.
     */
    override fun meetsAllRules(password: CharSequence?): Boolean {
        return !  password.isNullOrBlank() && appSettings.passwordRules
            .all { it.isSatisfiedBy(password.toString())}
    }
}
