/*
 * Forwards a click to the sign-up view model: an index of 0 sends a submit event, and any other
 * index, negative ones included, sends a retry event.
 */
package com.lorlalin.shared.features.registration.signup

import android.view.View

/**
 * Click handlers of [SignUpFragment], selected by [index].
 *
 * @see SignUpObserver
 */
class SignUpClickListener(private val self: SignUpFragment,
                          private val index: Int
): View.OnClickListener{
    override fun onClick(v: View?) {
        when (index){
            0 -> self.viewModel.handleEvent(SignUpEvent.SubmitEvent)
            else -> self.viewModel.handleEvent(SignUpEvent.RetryEvent)
        }
    }
}
