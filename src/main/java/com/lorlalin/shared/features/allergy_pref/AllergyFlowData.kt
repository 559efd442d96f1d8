/*
 * Declares the allergy screen's navigation flow data, with a parcelable entry-flow object that
 * ENTRY_FLOW exposes.
 */
package com.lorlalin.shared.features.allergy_pref

import android.annotation.SuppressLint
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class AllergyFlowData : FlowData {


    @SuppressLint("ParcelCreator")
    @Parcelize
    object AllergyEntryFlow : AllergyFlowData()

    companion object {

        val ENTRY_FLOW = AllergyEntryFlow
    }
}
