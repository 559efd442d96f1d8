/*
 * Enumerates two constants, CONTACT_US and HELP_WITH_ORDER, carrying no data.
 */
package com.lorlalin.shared.data.ui

enum class HelpType {
    CONTACT_US,
    HELP_WITH_ORDER
}
