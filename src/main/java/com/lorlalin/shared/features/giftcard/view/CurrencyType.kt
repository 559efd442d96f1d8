/*
 * The two currency choices, CAD and USD, in that order.
 */
package com.lorlalin.shared.features.giftcard.view

enum class CurrencyType {
    CAD, USD
}
