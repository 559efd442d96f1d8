/*
 * The ordering screen the customer is on, either menu or checkout.
 */
package com.lorlalin.shared.app.settings

enum class OrderingPage {
    Menu,
    Checkout,
}
