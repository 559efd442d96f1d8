/*
 * Maps each observed value to a referral action. When the mapping is not null, the action is
 * dispatched through the binder to the controller's store.
 */
package com.lorlalin.shared.features.refer

import androidx.lifecycle.Observer
import app.referral.ReferralContract.ReferralAction
import app.wiring.Binder

class StateObserver<T>(
    private val mapper: Function1<T, ReferralAction?>,
    private val binder: Binder,
    private val controller: ReferFriendControllerSharedImpl
) : Observer<T> {
    override fun onChanged(value: T) {
        val action = mapper.invoke(value) ?: return
        binder.dispatchEvent(action, controller.store)
    }
}
