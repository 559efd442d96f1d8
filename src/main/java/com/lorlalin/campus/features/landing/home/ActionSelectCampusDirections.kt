/*
 * Describes navigation to the campus-selection action. actionId names the action, and arguments
 * packs the optional BrandListFlowData under the key extra_flow_data, which the navigation
 * component reads when this object is passed to NavController.navigate.
 */
package com.lorlalin.campus.features.landing.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.brands.BrandListFlowData
import java.io.Serializable

data class ActionSelectCampusDirections(val extraFlowData: BrandListFlowData?) : NavDirections {
    override val actionId: Int
        get() = R.id.action_select_campus

    override val arguments: Bundle
        get() {
            val result = Bundle()
            // The check tests the declared class, not the runtime value, so a null extraFlowData
            // is still written under the key, as null.
            if (Parcelable::class.java.isAssignableFrom(BrandListFlowData::class.java)) {
                result.putParcelable("extra_flow_data", this.extraFlowData as Parcelable?)
            } else {
                if (!Serializable::class.java.isAssignableFrom(BrandListFlowData::class.java)) {
                    throw UnsupportedOperationException(
                        BrandListFlowData::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                result.putSerializable("extra_flow_data", this.extraFlowData as Serializable?)
            }
            return result
        }

    override fun toString(): String = "ActionSelectCampus(extraFlowData=$extraFlowData)"
}
