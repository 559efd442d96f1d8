/*
 * Follows the same flow as the first-name watcher for the last-name field: each edit sends
 * OnLastNameChanged with the field's full text, and a name that fails the validator gets the
 * alphanumeric-only error.
 */
package com.lorlalin.shared.features.profile

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.lorlalin.orderon.R

class LastNameWatcher(val fragment: ProfileViewImpl, val text:EditText) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        fragment.sendEvent(ProfileContract3.ProfileAction.OnLastNameChanged(text.text.toString()))
        // Validation reads the Editable from the callback, while the event reads the EditText.
        if (!fragment.validator.isValidName(s)){
            fragment.inputLastName.isErrorEnabled = true
            fragment.inputLastName.error = fragment.inputLastName.resources.getString(R.string.mgn_error_msg_alphanumeric_characters_only)
        }
    }
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
