/*
 * Implemented by the activities or fragments that supply the Router that findRouter returns.
 */
package com.lorlalin.shared.navigation

interface RouterProvider {
    val router: Router
}
