package com.lorlalin.shared.features.profile

import android.view.View

/**
 * A tap on the birth-date field asks for the date picker (the action whose store event the view
 * model answers with the picker).
 */
class BirthDateClickListener(val fragment: ProfileViewImpl) : View.OnClickListener {
    override fun onClick(view: View?) {
        fragment.sendEvent(ProfileContract3.ProfileAction.OnCancelClicked)
    }
}
