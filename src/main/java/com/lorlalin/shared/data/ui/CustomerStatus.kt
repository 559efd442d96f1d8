/*
 * Names three fixed customer kinds: guests, new users and experienced users.
 */
package com.lorlalin.shared.data.ui

enum class CustomerStatus {
    Guest,
    NewUser,
    ExperiencedUser,
}
