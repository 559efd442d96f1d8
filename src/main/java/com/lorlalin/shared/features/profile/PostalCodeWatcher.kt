/*
 * Keeps the postal end icon and the fragment's firstBind flag in line with the field's text and
 * focus, then reports each edit as OnPostalChanged. ProfileClickListener reads firstBind to choose
 * what an icon tap does.
 */
package com.lorlalin.shared.features.profile

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.lorlalin.orderon.R

class PostalCodeWatcher(val fragment: ProfileViewImpl, val text:EditText) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Typing one character into the focused field takes the else branch, giving the cancel
        // icon and firstBind false.
        if (s.isNullOrEmpty() || !fragment.editPostalCode.hasFocus()){
            fragment.firstBind = true
            fragment.inputPostalCode.setEndIconDrawable(R.drawable.ic_location_postal)
        }else{
            fragment.firstBind = false
            fragment.inputPostalCode.setEndIconDrawable(R.drawable.mtrl_ic_cancel)
        }
        fragment.sendEvent(ProfileContract3.ProfileAction.OnPostalChanged(text.text.toString()))
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
