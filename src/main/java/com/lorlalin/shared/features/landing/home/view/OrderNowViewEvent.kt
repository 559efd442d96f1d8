/*
 * Sealed event type whose single case, OrderNowClicked, is a singleton object.
 */
package com.lorlalin.shared.features.landing.home.view

sealed class OrderNowViewEvent {
    object OrderNowClicked : OrderNowViewEvent()
}
