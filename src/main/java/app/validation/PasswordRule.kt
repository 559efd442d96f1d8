/*
 * Defines password checks as a closed set of rules. Each rule pairs a test on the password with
 * the resource message shown when that test fails, and every rule rejects null.
 */
package app.validation

import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.util.CollectionsUtil

sealed class PasswordRule {
    abstract fun isSatisfiedBy(password: String?): Boolean
    abstract val errorMessage: TextMessage.ResourceTextMessage

    /**
     * The length defaults to 8 and is passed as the message argument, so the text can state the
     * required count.
     */
    data class MinLengthValidation(val length: Int = 8) : PasswordRule() {
        override fun isSatisfiedBy(password: String?): Boolean = password != null && password.length >= length
        override val errorMessage: TextMessage.ResourceTextMessage
            get() = TextMessage.ResourceTextMessage(R.string.mgn_label_password_multy_character_length_requirement, CollectionsUtil.listOf(length))
    }

    object NumberRule : PasswordRule() {
        /**
         * Passes if any character is a digit, so "abc1" satisfies it while "abcd" does not.
         */
        override fun isSatisfiedBy(password: String?): Boolean = password != null && password.any { it.isDigit() }
        override val errorMessage: TextMessage.ResourceTextMessage
            get() = TextMessage.ResourceTextMessage(R.string.mgn_label_password_number_requirement)
    }

    object UppercaseRule : PasswordRule() {
        override fun isSatisfiedBy(password: String?): Boolean = password != null && password.any { it.isUpperCase() }
        override val errorMessage: TextMessage.ResourceTextMessage
            get() = TextMessage.ResourceTextMessage(R.string.mgn_label_password_uppercase_requirement)
    }

    object LowercaseRule : PasswordRule() {
        override fun isSatisfiedBy(password: String?): Boolean = password != null && password.any { it.isLowerCase() }
        override val errorMessage: TextMessage.ResourceTextMessage
            get() = TextMessage.ResourceTextMessage(R.string.mgn_label_password_lowercase_requirement)
    }
}
