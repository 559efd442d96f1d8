package com.lorlalin.shared.features.registration.signup.childs

import android.view.View
import android.view.View.OnFocusChangeListener
import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.orderon.R

/**
 * Shows a clear icon while the postal code field is focused and not empty,
 * otherwise shows the location icon and enables the location button.
 */
class PostalCodeFocusListener(
    private val editText: TextInputEditText,
    private val fragment: SignUpPostalCodeFragment
) : OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        if (hasFocus && !editText.text.isNullOrEmpty()) {
            fragment.locationButtonEnabled = false

            fragment.binding.inputPostalCode
                .setEndIconDrawable(R.drawable.mtrl_ic_cancel)
        } else {
            fragment.locationButtonEnabled = true

            fragment.binding.inputPostalCode
                .setEndIconDrawable(R.drawable.ic_location_logo)
        }
    }
}
