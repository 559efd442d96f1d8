/*
 * Requests share-with-friends data for the customer id, which is null when none is known, in the
 * view model's scope, and forwards each emitted result to the view model.
 */
package com.lorlalin.shared.features.refer

import androidx.lifecycle.viewModelScope
import com.lorlalin.shared.domain.usecases.referral.GetShareWithFriendUseCase
import kotlinx.coroutines.launch

internal fun ShareReferralViewModel.getShareWithFriends(customerId: Int?) {
    viewModelScope.launch {
        val request = GetShareWithFriendUseCase.Request(customerId)
        val resultFlow = referralUseCase.execute(request)
        resultFlow.collect(ShareWithFriendsFlowCollector(this@getShareWithFriends))
    }
}
