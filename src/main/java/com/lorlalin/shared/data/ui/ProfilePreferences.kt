/*
 * Wraps an allergy-preference list that is empty by default, and pins serialVersionUID so Java
 * serialization accepts compatible instances.
 */
package com.lorlalin.shared.data.ui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

@Parcelize
data class ProfilePreferences(
    val preference: List<AllergyPreference> = emptyList()
) : Parcelable, Serializable {

    companion object {
        private const val serialVersionUID: Long = 3516708716529989697L
    }
}
