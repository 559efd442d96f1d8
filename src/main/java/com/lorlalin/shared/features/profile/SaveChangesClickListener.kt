package com.lorlalin.shared.features.profile

import android.view.View

/**
 * Validates the form and, when every field passes, sends the customer update.
 */
class SaveChangesClickListener(val fragment: ProfileViewImpl, val rootView: View) : View.OnClickListener {
    override fun onClick(view: View?) {
        ProfileViewImpl.submitProfile(fragment, rootView.resources)
    }
}
