package com.lorlalin.shared.features.profile

import android.view.View

/**
 * clickType picks the action: 0 for the postal end icon, 1 for the birth date, and any other value
 * for address search.
 */
class ProfileClickListener(val fragment: ProfileViewImpl,val clickType:Int): View.OnClickListener
{
    override fun onClick(view: View?) {
        when(clickType){
            // Postal end icon: opens the postal action while set, otherwise clears the field
            0 -> if (fragment.firstBind) fragment.sendEvent(ProfileContract3.ProfileAction.OnPostalIconClicked) else fragment.editPostalCode.setText("")
            1 -> fragment.sendEvent(ProfileContract3.ProfileAction.OnBirthDateClicked)
            else -> fragment.sendEvent(ProfileContract3.ProfileAction.OnAddressSearchClicked)
        }
    }
}
