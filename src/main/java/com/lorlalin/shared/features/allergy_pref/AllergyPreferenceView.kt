/*
 * Defines a checkable allergy option view that reports check changes to a nullable listener and
 * shows text with placeholder, default and checked images.
 */
package com.lorlalin.shared.features.allergy_pref

import android.widget.Checkable

interface AllergyPreferenceView : Checkable {

    interface CheckedChangeListener {

        fun onCheckedChanged(isChecked: Boolean)

    }

    fun setCheckedChangeListener(listener: CheckedChangeListener?)


    fun setText(text: CharSequence)

    fun bindPreference(placeholderResId: Int, defaultImageUrl: String?, checkedImageUrl: String?)

}
