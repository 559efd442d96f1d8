/*
 * Typed counterpart of NavigationRequest that carries a flow instance and start options, with
 * value equality over both.
 */
package com.lorlalin.shared.navigation

import android.os.Bundle

class TypedNavigationRequest<T: FlowData>(
    val flow: T?,

    val options: Bundle? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TypedNavigationRequest<*>) return false

        if (flow != other.flow) return false
        // Bundle equality is reference identity, so only the same options instance matches. Unlike
        // NavigationRequest's toString, the one below prints both fields.
        if (options != other.options) return false

        return true
    }

    override fun hashCode(): Int {
        var result = flow?.hashCode() ?: 0
        result = 31 * result + (options?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TypedNavigationRequest(flow=$flow, options=$options)"
    }
}
