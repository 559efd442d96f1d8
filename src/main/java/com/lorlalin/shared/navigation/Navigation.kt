/*
 * Finds the Router for a fragment. The nearest ancestor fragment implementing RouterProvider wins,
 * otherwise the host activity is used. The fragment itself is never checked, and a host activity
 * that is not a RouterProvider throws.
 */
package com.lorlalin.shared.navigation

import androidx.fragment.app.Fragment

fun Fragment.findRouter() : Router {
    var parent = this.parentFragment
    var host = this
    while (parent != null) {
        if (parent is RouterProvider) {
            return parent.router
        }
        host = parent
        parent = host.parentFragment
    }
    val activity = host.requireActivity()
    return if (activity is RouterProvider) {
        activity.router
    } else {
        throw IllegalStateException("Activity must implement RouterProvider")
    }
}
