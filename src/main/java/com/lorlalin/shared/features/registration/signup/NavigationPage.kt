/*
 * Lists the sign-up pages that navigation can move between.
 */
package com.lorlalin.shared.features.registration.signup

enum class NavigationPage {
    FirstAndLastName,
    EmailAndPhone,
    TwoFactorCode,
    BirthDate,
    Password,
    PostalCode,
    TermsAndConditions
}
