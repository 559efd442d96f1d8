/*
 * Builds the no-content view state shown to guests, using fixed strings taken from the
 * transformer's resources.
 */
package com.lorlalin.shared.features.giftcard

import com.lorlalin.orderon.R
import com.lorlalin.shared.features.content.NoContentView

class StateToNonContentViewModelFunction(val transformer: SendGiftCardTransformer) : (GiftCardContract.ViewState) -> NoContentView.NoContentViewState {
    override fun invoke(giftState: GiftCardContract.ViewState): NoContentView.NoContentViewState {
        // Both strings are resolved again on each call, and only the visibility depends on state:
        // it is true when the customer is a guest.
        val title = transformer.resources.getString(R.string.mgn_send_gift_unauthorized_text)
        val buttonText = transformer.resources.getString(R.string.mgn_dialog_title_login_join)
        return NoContentView.NoContentViewState(
            title,
            buttonText,
            isVisible = giftState.customer.isGuest
        )
    }
}
