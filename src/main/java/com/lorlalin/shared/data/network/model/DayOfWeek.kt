package com.lorlalin.shared.data.network.model

import androidx.annotation.StringRes

import com.lorlalin.orderon.R

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * The constants are in alphabetical order, not weekday order, so ordinal and values() do not
 * follow the week. Each constant supplies its own label resource through getTitleResId.
 */
enum class DayOfWeek {
    @JsonKey("Friday")
    Friday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_friday
    },

    @JsonKey("Monday")
    Monday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_monday
    },

    @JsonKey("Saturday")
    Saturday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_saturday
    },

    @JsonKey("Sunday")
    Sunday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_sunday
    },

    @JsonKey("Thursday")
    Thursday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_thursday
    },

    @JsonKey("Tuesday")
    Tuesday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_tuesday
    },

    @JsonKey("Wednesday")
    Wednesday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_wednesday
    };

    /**
     * Returns StringRes of the day name
     */
    @StringRes
    abstract fun getTitleResId(): Int
}
