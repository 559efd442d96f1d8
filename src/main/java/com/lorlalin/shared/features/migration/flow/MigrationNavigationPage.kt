/*
 * Migration pages the view model can request; MigrationFragment maps each to a destination.
 */
package com.lorlalin.shared.features.migration.flow

enum class MigrationNavigationPage {
    WELCOME,
    FOUR_DIGITS,
    NEW_PASSWORD,
    NAME_AND_SURNAME,
    PHONE_AND_EMAIL,
    POSTAL_CODE,
    BIRTH_DATE,
    SUBSCRIBE_TO_EMAIL,
}
