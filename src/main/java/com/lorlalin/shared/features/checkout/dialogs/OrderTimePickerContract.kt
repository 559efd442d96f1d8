/*
 * Defines the time-picker dialog contract: showing it, and the callback that receives the chosen
 * DateTime.
 */
package com.lorlalin.shared.features.checkout.dialogs

import androidx.fragment.app.FragmentManager
import org.joda.time.DateTime

interface OrderTimePickerContract {
    interface OnTimeSelectedListener {
        fun onTimeSelected(dateTime: DateTime)
    }
    fun show(manager: FragmentManager)
}
