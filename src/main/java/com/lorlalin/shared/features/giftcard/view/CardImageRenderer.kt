/*
 * Keeps the send-gift view's card image and selected asset in step with the model's current asset,
 * and skips the image load when the same non-null asset comes back on a later render.
 */
package com.lorlalin.shared.features.giftcard.view

import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.DigitalAsset
import com.lorlalin.shared.features.giftcard.view.SendGiftView.SendGiftModel
import com.lorlalin.shared.features.giftcard.view.SendGiftView.SendGiftViewImpl
import com.lorlalin.shared.util.loadImageOptional
import app.viewmodel.StateRenderer

/**
 * Updates the UI: changes the image of the current entity giftCard
 */
internal class CardImageRenderer(private val impl: SendGiftViewImpl) : StateRenderer<SendGiftModel> {
    private var lastAsset: DigitalAsset? = null

    override fun render(state: SendGiftModel) {
        val old = lastAsset
        val new = state.currentAsset
        lastAsset = new

        // A null previous asset always counts as a change, so renders with no asset keep
        // reloading, passing a null link and the placeholder.
        if (old == null || new != old) {
            impl.selectedAsset = new
            impl.cardImage?.loadImageOptional(new?.imageLink, R.drawable.temp_customer_card)
        }
    }
}
