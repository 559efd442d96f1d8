package com.lorlalin.shared.features.refer

import kotlin.jvm.internal.Ref

// Referral details are only requested for registered customers.
internal suspend fun CustomerFlowCompletion(
    isGuest: Ref.BooleanRef,
    viewModel: ShareReferralViewModel,
    id: Ref.IntRef
) {
    if (!isGuest.element) {
        // A -1 id means no customer was read; it is sent as null.
        val customerId = id.element.takeIf { it != -1 }
        viewModel.getShareWithFriends(customerId)
    }
}
