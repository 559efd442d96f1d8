/*
 * A sealed Parcelable FlowData result type whose one declared case, NoFlowResult, is a stateless
 * object made parcelable through @Parcelize.
 */
package com.lorlalin.maegansdk.data

import android.os.Parcelable
import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

sealed class MgnSdkFlowResult : Parcelable, FlowData {

    @Parcelize
    object NoFlowResult : MgnSdkFlowResult() {
    }


}
