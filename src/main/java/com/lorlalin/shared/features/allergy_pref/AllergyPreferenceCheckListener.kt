/*
 * Records a row's toggle by replacing, in the adapter's preferences list, the entry with the same
 * allergyId by a copy carrying the new value. If no entry matches or the list is null, nothing
 * changes.
 */
package com.lorlalin.shared.features.allergy_pref

import com.lorlalin.shared.data.ui.AllergyPreference

class AllergyPreferenceCheckListener(
    private val adapter: AllergyPreferenceAdapter,
    private val preference: AllergyPreference
): AllergyPreferenceView.CheckedChangeListener {
    override fun onCheckedChanged(checked: Boolean) {
        val preferences = adapter.preferences
        val index = preferences?.indexOfFirst { preference.allergyId == it.allergyId } ?: -1
        if (index != -1) {
            adapter.preferences?.set(
                index,
                preference.copy(value = checked)
            )
        }
    }
}
