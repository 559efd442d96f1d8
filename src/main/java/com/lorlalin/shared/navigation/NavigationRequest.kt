/*
 * Describes a navigation target by flow class plus optional data, launch flags and start options.
 * It has value equality so that requests can be compared.
 */
package com.lorlalin.shared.navigation

import android.os.Bundle
import com.lorlalin.shared.navigation.NavigationFlags.DefaultFlags

class NavigationRequest (
    val flowClass: Class<out FlowData>,
    val flowData: FlowData?= null,
    val flags: NavigationFlags = DefaultFlags,
    val options: Bundle? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigationRequest) return false

        if (flowClass != other.flowClass) return false
        if (flowData != other.flowData) return false
        if (flags != other.flags) return false
        // Bundle does not override equals, so options match only when both are the same Bundle
        // instance or both are null.
        if (options != other.options) return false

        return true
    }

    override fun hashCode(): Int {
        var result = flowClass.hashCode()
        result = 31 * result + (flowData?.hashCode() ?: 0)
        result = 31 * result + flags.hashCode()
        result = 31 * result + (options?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Only the flow class name is printed; the data, flags and options are left out.
        return "NavigationRequest(flowClass=${flowClass.name})"
    }

}
