package com.lorlalin.shared.data.network.model

import com.lorlalin.orderon.R
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Each constant supplies its own string resource; a new constant must override the abstract
 * titleResId.
 */
enum class QuantityModifier {

    @JsonKey("Full")
    FULL {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_full
    },

    @JsonKey("Half")
    HALF {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_half
    },

    @JsonKey("OneThird")
    ONE_THIRD {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_one_third
    },

    @JsonKey("Light")
    LIGHT {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_light
    },

    @JsonKey("Regular")
    REGULAR {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_regular
    },

    @JsonKey("Extra")
    EXTRA {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_extra
    },

    UNKNOWN {
        override val titleResId: Int = R.string.mgn_label_quantity_modifier_unknown
    };

    abstract val titleResId: Int
}
