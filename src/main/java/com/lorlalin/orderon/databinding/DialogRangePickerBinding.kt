package com.lorlalin.orderon.databinding

import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.shawnlin.numberpicker.NumberPicker

/** View binding for res/layout/dialog_range_picker.xml, as the Android build would generate it (the picker binds its views itself). */
class DialogRangePickerBinding(
    private val rootView: RelativeLayout,
    val btnClose: Button,
    val btnOk: Button,
    val day: NumberPicker,
    val month: NumberPicker,
    val tvDaysCount: TextView
) {
    val root: RelativeLayout get() = rootView
}
