/*
 * Sets the postal code field's end icon and the fragment's locationEnabled flag whenever the field
 * gains or loses focus.
 */
package com.lorlalin.shared.features.migration.flow.childs

import android.view.View
import android.widget.EditText
import com.lorlalin.orderon.R

class PostalCodeFocusChangeListener(
    val editText : EditText,
    val fragment: PostalCodeFragment
): View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // Only a focused field that already holds text shows the cancel icon and turns location
        // off. Losing focus, or focusing an empty field, brings back the location icon.
        if (hasFocus && !editText.text.isNullOrEmpty()) {
            fragment.locationEnabled = false
            fragment.binding.inputPostalCode.setEndIconDrawable(R.drawable.mtrl_ic_cancel)
        } else {
            fragment.locationEnabled = true
            fragment.binding.inputPostalCode.setEndIconDrawable(R.drawable.ic_location_logo)
        }
    }
}
