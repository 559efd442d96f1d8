/*
 * Defines exactly two currency constants, CAD and USD, with no extra data.
 */
package com.lorlalin.shared.data.ui

enum class Currency {
    CAD, USD
}
