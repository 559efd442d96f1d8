/*
 * Lists four parts of the day, each giving its own string resource for its title.
 */
package com.lorlalin.shared.util

import com.lorlalin.orderon.R

public enum class PartOfTheDay {
    Morning {
        override val titleResId: Int
            get() = R.string.mgn_label_morning
    },
    Afternoon {
        override val titleResId: Int
            get() = R.string.mgn_label_afternoon
    },
    Night {
        override val titleResId: Int
            get() = R.string.mgn_label_night
    },
    Evening {
        override val titleResId: Int
            get() = R.string.mgn_label_evening
    };

    /**
     * Abstract, so each constant must supply an id; declaration order puts Night before Evening.
     */
    public abstract val titleResId: Int
}
