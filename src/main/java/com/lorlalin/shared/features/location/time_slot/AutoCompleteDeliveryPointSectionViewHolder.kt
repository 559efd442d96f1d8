/*
 * Holds the delivery-point section that takes its value from an autocomplete text field whose
 * suggestions come from a string array adapter. Changes reach the owner through
 * onValueChangeListener, but only when setLastValue sees a new value while notifyEnabled is true.
 * Each bind removes the text watcher left from an earlier bind.
 */
package com.lorlalin.shared.features.location.time_slot

import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R

class AutoCompleteDeliveryPointSectionViewHolder(view: View) :
    ItemViewHolder<TimeSlotListItem.AutoCompleteDeliveryPointSection>(view) {


    var textWatcher: DeliveryPointTextWatcher? = null

    val context: Context = view.context

    @Suppress("unused")
    val textInputLayout: TextInputLayout? = view.findViewById(R.id.delivery_point_input)

    /**
     * Uses the layout's edit text when there is one, and otherwise looks the field up by id. A
     * non-autocomplete edit text here fails the cast.
     */
    val editText: AutoCompleteTextView = (textInputLayout?.editText as AutoCompleteTextView?)
        ?: view.findViewById(R.id.delivery_point_input_edit)

    /**
     * This must stay below editText, because property initializers run in order and the adapter is
     * attached as soon as it is built.
     */
    val adapter = AutoCompleteDeliveryPointAdapter(view.context).also {
        editText.setAdapter(it)
    }
    var onValueChangeListener: (String?) -> Unit = {}
    private var lastValue: String? = null
    var notifyEnabled = true

    fun setLastValue(value: String?) {
        // Repeated values are ignored. lastValue is still recorded while notifications are off, so
        // sending the same value again after they are turned back on fires nothing.
        if (lastValue != value) {
            lastValue = value
            if (notifyEnabled) {
                onValueChangeListener(value)
            }
        }
    }

    /**
     * Detaches the watcher from the previous bind so that a reused holder stops forwarding its
     * edits to an old listener.
     */
    override fun bind() {
        textWatcher?.let {
            editText.removeTextChangedListener(it)
        }
        textWatcher = null
    }

    class AutoCompleteDeliveryPointAdapter(context: Context) :
        ArrayAdapter<String>(
            context,
            android.R.layout.simple_dropdown_item_1line,
            android.R.id.text1,
            java.util.ArrayList()
        ) {
        /**
         * Copies the current suggestions into a new list, sized to the count. A null entry makes
         * requireNotNull throw.
         */
        fun getItems(): ArrayList<String> {
            val count = count
            val arrayList = ArrayList<String>(count)
            for (i in 0 until count) {
                arrayList.add(requireNotNull(getItem(i)))
            }
            return arrayList
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
