/*
 * Builds the referral screen's view model from new customer and share-with-friend use cases, utils
 * and the order event sender. It also fills the referral fragment's transformer and settings
 * fields.
 */
package com.lorlalin.shared.features.refer

import app.di.SharedAppComponent
import com.lorlalin.shared.domain.usecases.GetCachedCustomerUseCase
import com.lorlalin.shared.domain.usecases.referral.GetShareWithFriendUseCase

fun SharedAppComponent.getReferFriendViewModel() = ShareReferralViewModel(
    GetCachedCustomerUseCase(userDataSource(), io()),
    GetShareWithFriendUseCase(userDataSource(), io()),
    utils,
    orderEventSender()
)

fun SharedAppComponent.inject(fragment: ReferFriendFragment) {
    fragment.transformer = ReferFriendTransformer(resources)
    fragment.appSettings = settings
}
