/*
 * Applies the same icon rule as PostalCodeWatcher when focus changes: gaining focus with text
 * shows the cancel icon and clears firstBind, while losing focus or an empty field restores the
 * location icon.
 */
package com.lorlalin.shared.features.profile

import android.view.View
import com.lorlalin.orderon.R

class PostalFocusListener(val fragment: ProfileViewImpl) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus && fragment.editPostalCode.text.isNotEmpty()){
            fragment.firstBind = false
            fragment.inputPostalCode.setEndIconDrawable(R.drawable.mtrl_ic_cancel)
        }else{
            fragment.firstBind = true
            fragment.inputPostalCode.setEndIconDrawable(R.drawable.ic_location_postal)
        }
    }
}
