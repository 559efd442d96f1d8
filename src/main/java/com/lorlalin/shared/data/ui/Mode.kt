/*
 * Each constant carries its own name in lowercase as value.
 */
package com.lorlalin.shared.data.ui

/**
 * Travel modes.
 */
enum class Mode(val value: String) {
    WALKING("walking"),
    DRIVING("driving")
}
