/*
 * Enum of selectable request subjects, each supplying a string resource for its title; REQUEST_1
 * is its single entry.
 */
package com.lorlalin.campus.features.help.data

import androidx.annotation.StringRes
import com.lorlalin.orderon.R
import support.TitledRequest

enum class RequestSubject : TitledRequest {
    REQUEST_1 {
        override val titleResId: Int
            get() = R.string.label_subject_name
    };

    /**
     * The StringRes annotation lets lint check that callers treat this as a string resource.
     */
    @get:StringRes
    abstract val titleResId: Int

    companion object {

        private val helpList by lazy {
            listOf(REQUEST_1)
        }

        private val contactUsList by lazy {
            listOf(REQUEST_1)
        }

    }
}
