/*
 * Lists the ordering states a location can show a customer, with each state naming the string
 * resource used as its title.
 */
package com.lorlalin.shared.data.ui

import com.lorlalin.orderon.R

enum class LocationStateOfOrdering {

    PRE_ORDER_AVAILABLE {
        override val titleResId get() = R.string.mgn_location_state_for_customer_pre_order_available
    },
    ORDER_UNAVAILABLE {
        override val titleResId get() = R.string.mgn_location_state_for_customer_pre_order_unavailable
    },
    /**
     * Uses the same title resource as ORDER_UNAVAILABLE, so the two states show the same text.
     */
    PRE_ORDER_UNAVAILABLE {
        override val titleResId get() = R.string.mgn_location_state_for_customer_pre_order_unavailable
    },
    ORDER_AVAILABLE {
        override val titleResId get() = R.string.mgn_location_state_for_customer_order_available
    },
    VIEW_ONLY_MODE {
        override val titleResId get() = R.string.mgn_location_state_for_customer_view_only_mode
    },
    UNDEFINED {
        // Gives -1 instead of a resource id, so this state has no title text.
        override val titleResId get() = -1
    };

    abstract val titleResId: Int
}
