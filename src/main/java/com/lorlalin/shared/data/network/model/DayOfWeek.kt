/*
 * Maps weekday names in JSON to enum constants and gives each constant the string resource for its
 * display label through the abstract getTitleResId. Each constant overrides that method in its own
 * body.
 */
package com.lorlalin.shared.data.network.model

import androidx.annotation.StringRes

import com.lorlalin.orderon.R

import com.google.gson.annotations.SerializedName

/**
 * The constants are declared in alphabetical order, not week order, so ordinal and values() run
 * Friday, Monday, Saturday and so on, and sorting by them does not give calendar order.
 */
enum class DayOfWeek {
    /**
     * Gson matches this exact string in both directions, and an unrecognised day name deserializes
     * to null rather than to a constant.
     */
    @SerializedName("Friday")
    Friday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_friday
    },

    @SerializedName("Monday")
    Monday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_monday
    },

    @SerializedName("Saturday")
    Saturday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_saturday
    },

    @SerializedName("Sunday")
    Sunday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_sunday
    },

    @SerializedName("Thursday")
    Thursday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_thursday
    },

    @SerializedName("Tuesday")
    Tuesday {
        @StringRes
        override fun getTitleResId() = R.string.mgn_label_tuesday
    },

    @SerializedName("Wednesday")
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
