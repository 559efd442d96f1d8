package com.lorlalin.shared.features.profile

import android.view.View

/**
 * The floating save button submits the form as the save button does.
 */
class ProceedSaveClickListener(val fragment: ProfileViewImpl, val rootView: View) : View.OnClickListener {
    override fun onClick(view: View?) {
        ProfileViewImpl.submitProfile(fragment, rootView.resources)
    }
}
