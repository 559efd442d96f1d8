/*
 * Forwards each share-with-friends result, unchanged and without filtering, to the view model's
 * applyResult.
 */
package com.lorlalin.shared.features.refer

import com.lorlalin.shared.domain.usecases.referral.GetShareWithFriendUseCase
import kotlinx.coroutines.flow.FlowCollector
import app.api2.Result2

class ShareWithFriendsFlowCollector(
    private val viewModel: ShareReferralViewModel
) : FlowCollector<Result2<GetShareWithFriendUseCase.Result>> {
    override suspend fun emit(value: Result2<GetShareWithFriendUseCase.Result>) {
        viewModel.applyResult(value)
    }
}
