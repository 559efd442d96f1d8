package com.lorlalin.maegansdk.data

import com.lorlalin.shared.navigation.FlowData
import kotlinx.parcelize.Parcelize

/**
 * The flow an embedding SDK host asks the app to prepare; BaseView.getPrepareSdkFlowData is null
 * when the app runs on its own.
 */
sealed class PrepareSdkFlowData : FlowData {

    @Parcelize
    object SdkCommonOrderFlowData : PrepareSdkFlowData()

    @Parcelize
    object SdkCommonOrderWithOrderTypeFlowData : PrepareSdkFlowData()

    @Parcelize
    object SdkOrderFlowByBrandIdData : PrepareSdkFlowData()

    @Parcelize
    object SdkOrderHistoryFlowData : PrepareSdkFlowData()

    @Parcelize
    object SdkPayCheckFlowData : PrepareSdkFlowData()
}
