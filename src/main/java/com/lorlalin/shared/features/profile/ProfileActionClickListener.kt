/*
 * Maps a click to a profile action by the clickType given at construction: 0 sends
 * OnChangePasswordClicked, and any other value sends OnContinueClicked.
 */
package com.lorlalin.shared.features.profile

import android.view.View

class ProfileActionClickListener(val fragment: ProfileViewImpl,val clickType:Int): View.OnClickListener
{
    override fun onClick(view: View?) {
        when(clickType){
            0 -> fragment.sendEvent(ProfileContract3.ProfileAction.OnChangePasswordClicked)
            else -> fragment.sendEvent(ProfileContract3.ProfileAction.OnContinueClicked)
        }
    }
}
