/*
 * Supplies the single contact-request subject, whose title resource is the side-menu contact-us
 * string, through AddAccessCodeContract.
 */
package com.lorlalin.shared.data.contact

import androidx.annotation.StringRes
import com.lorlalin.orderon.R
import contract.AddAccessCodeContract

enum class RegularRequestSubject:AddAccessCodeContract {
    UNDEFINED_SUBJECT ;


    @StringRes
    override fun getTitleResId() : Int{
        return when (this) {
            UNDEFINED_SUBJECT -> R.string.mgn_side_menu_item_contact_us
        }
    }

}
