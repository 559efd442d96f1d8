/*
 * Quantity choices a modifier can carry, each mapped from its JSON string by Gson and tied to a
 * string resource for its display label through the abstract titleResId.
 */
package com.lorlalin.shared.data.network.model

import com.lorlalin.orderon.R
import com.google.gson.annotations.SerializedName

enum class QuantityModifier {

    @SerializedName("Full")
    FULL {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_full
    },

    @SerializedName("Half")
    HALF {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_half
    },

    @SerializedName("OneThird")
    ONE_THIRD {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_one_third
    },

    @SerializedName("Light")
    LIGHT {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_light
    },

    @SerializedName("Regular")
    REGULAR {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_regular
    },

    @SerializedName("Extra")
    EXTRA {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_extra
    },

    /**
     * With no SerializedName, Gson can match this constant only by the name UNKNOWN.
     */
    UNKNOWN {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_unknown
    };

    /**
     * Every constant overrides this, so a new constant needs its own label resource.
     */
    abstract val titleResId: Int
}
