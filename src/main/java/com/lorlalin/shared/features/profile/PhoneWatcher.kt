/*
 * Forwards every change to the phone field as an OnPhoneChanged action carrying the field's whole
 * current text; unlike the name watchers, it makes no check here.
 */
package com.lorlalin.shared.features.profile

import android.text.Editable
import android.text.TextWatcher
import com.google.android.material.textfield.TextInputEditText

class PhoneWatcher(val fragment: ProfileViewImpl, val text:TextInputEditText) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        fragment.sendEvent(ProfileContract3.ProfileAction.OnPhoneChanged(text.text.toString()))
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
