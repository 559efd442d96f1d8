package com.lorlalin.shared.navigation

/**
 * Launch modes a delegate maps onto intent flags or a built back stack.
 */
sealed class NavigationFlags {
    object DefaultFlags: NavigationFlags()

    object WithBackStack: NavigationFlags()

    object ClearTop: NavigationFlags()

    data class Custom(
        val addFlags: Int,
        val removeFlags: Int = 0
    ): NavigationFlags()

    // The names many feature callers use for DefaultFlags and Custom.
    companion object {
        val Default: NavigationFlags get() = DefaultFlags
        fun CustomFlags(addFlags: Int): NavigationFlags = Custom(addFlags)
    }
}
