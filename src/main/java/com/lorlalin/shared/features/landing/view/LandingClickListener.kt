package com.lorlalin.shared.features.landing.view

import android.view.View
import app.viewmodel.dispatchEvent
import com.lorlalin.shared.features.landing.home.view.OrderLockerStatusMessageView
import com.lorlalin.shared.features.landing.home.view.OrderLockerStatusMessageViewImpl
import dispatch.SwitchRunnable

/**
 * The home's kinds of base/ClickActionListener (14: the locker snackbar's OK, 15: a drawer item),
 * moved here as written so that the home reaches none of the other screens' kinds.
 */
class LandingClickListener(
    val actionId: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            14 -> {
                target as OrderLockerStatusMessageViewImpl
                target.events.value = OrderLockerStatusMessageView.Input.Dismiss
            }
            15 -> {
                target as NavigationDrawerView.NavigationDrawerViewImpl
                target.dispatchEvent(NavigationDrawerView.NavigationDrawerViewEvent.HomeClicked)
                // HomeClicked is dispatched first, and the runnable follows 300 ms later. The
                // nullable click view is passed on as-is.
                target.containerView.postDelayed(SwitchRunnable(5, v, target), 300)
            }
        }
    }
}
