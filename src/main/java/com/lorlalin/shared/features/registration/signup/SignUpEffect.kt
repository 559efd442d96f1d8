/*
 * Defines the closed set of sign-up effects, each a subtype of SignUpEffect, so a when over them
 * can be exhaustive. Variants without data are singleton objects. Variants with data are either
 * data classes or plain classes whose hand-written equals, hashCode and toString compare and print
 * their fields the way a data class would. Two effects of the same kind with equal fields are
 * therefore equal.
 */
package com.lorlalin.shared.features.registration.signup

import com.lorlalin.shared.data.ui.Customer
import com.lorlalin.shared.presentation.text.TextMessage

sealed class SignUpEffect {
    data class NavigateToNextPageEffect(val navigationPage: NavigationPage): SignUpEffect()
    data class CheckEmailEffect(val isUsed: Boolean): SignUpEffect()
    /**
     * errorMessage is nullable and counts for equality, so the same email with and without a
     * message gives two unequal effects.
     */
    data class NeedMigrationEffect(val email: String, val errorMessage: String?): SignUpEffect()
    object RetryEffect: SignUpEffect()
    object ResetEffect: SignUpEffect()
    object DismissEffect: SignUpEffect()
    data class ProceedNextEffect(
        val navigationPage: NavigationPage,
        val isSkipped: Boolean,
    ): SignUpEffect()
    data class SetupInitialUpdateCustomerScreen(val screen: NavigationPage) : SignUpEffect()
    /**
     * Equality and hash depend only on textMessage, so they follow whatever equals TextMessage
     * defines.
     */
    class ErrorEffect(val textMessage: TextMessage) : SignUpEffect() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorEffect) return false
            if (textMessage != other.textMessage) return false
            return true
        }

        override fun hashCode(): Int {
            return textMessage.hashCode()
        }

        override fun toString(): String {
            return "ErrorEffect(textMessage=$textMessage)"
        }
    }

    class OnUserBlacklisted(
        val description: String,
        val contactUsExternalLink: String?,
    ): SignUpEffect() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is OnUserBlacklisted) return false

            if (description != other.description) return false
            if (contactUsExternalLink != other.contactUsExternalLink) return false

            return true
        }

        override fun hashCode(): Int {
            var result = description.hashCode()
            // Folds in the optional link with the usual factor of 31. A null link adds 0, so a
            // null link gives 31 times the description's hash.
            result = 31 * result + (contactUsExternalLink?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "OnUserBlacklisted(description=$description, contactUsExternalLink=$contactUsExternalLink)"
        }
    }
    class UserSignedUpEffect(val customer: Customer) : SignUpEffect() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is UserSignedUpEffect) return false

                // Equality relies on Customer.equals and hashCode on Customer.hashCode, so those
                // two must agree for this pair to stay consistent.
                if (customer != other.customer) return false

                return true
            }

            override fun hashCode(): Int {
                return customer.hashCode()
            }

            override fun toString(): String {
                return "UserSignedUpEffect(customer=$customer)"
            }
        }

class PostalCodNotValidEffect(
    val postalCode: String?,
): SignUpEffect() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PostalCodNotValidEffect) return false

        if (postalCode != other.postalCode) return false

        return true
    }

    override fun hashCode(): Int {
        // In Kotlin, hashCode on a nullable receiver returns 0 for null, so a null postal code
        // hashes without throwing.
        return postalCode.hashCode()
    }

    override fun toString(): String {
        return "PostalCodNotValidEffect(postalCode=$postalCode)"
    }
}

    class NavigateToAddLoyaltyCardEffect() : SignUpEffect() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // The class holds no fields, so the type check alone decides equality.
            if (other !is NavigateToAddLoyaltyCardEffect) return false
            return true
        }

        // All instances are equal, so they share one hash code.
        override fun hashCode(): Int {
            return 0
        }

        override fun toString(): String {
            return "NavigateToAddLoyaltyCardEffect(signUpData=null)"
        }
    }
}
