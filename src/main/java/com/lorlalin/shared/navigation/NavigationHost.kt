/*
 * Combines router lookup and navigator access for a host that provides both.
 */
package com.lorlalin.shared.navigation

interface NavigationHost: RouterProvider, HasNavigator {
}
