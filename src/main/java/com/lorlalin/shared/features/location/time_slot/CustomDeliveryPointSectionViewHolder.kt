/*
 * Holds a delivery-point section backed by a plain text field. It keeps a keyboard-visibility
 * subscription, which each bind unregisters and clears, and exposes onValueChangeListener for the
 * owner to set.
 */
package com.lorlalin.shared.features.location.time_slot

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class CustomDeliveryPointSectionViewHolder(view: View) :
    ItemViewHolder<TimeSlotListItem.CustomDeliveryPointSection>(view) {

    companion object {
        const val INITIAL_VALUE = 0
    }

    var subscription: Unregistrar? = null

    val context: Context = view.context

    @Suppress("unused")
    val textInputLayout: TextInputLayout? = view.findViewById(R.id.delivery_point_input)

    /**
     * Uses the input layout's edit text when there is one, and otherwise finds the field by id.
     */
    val textView: TextView = textInputLayout?.editText
        ?: view.findViewById<TextView>(R.id.delivery_point_input_edit)

    var onValueChangeListener: (String?) -> Unit = {}

    /**
     * Unregistering first ends the keyboard callback from an earlier bind before a new one can be
     * stored.
     */
    override fun bind() {
        subscription?.unregister()
        subscription = null
    }

}
