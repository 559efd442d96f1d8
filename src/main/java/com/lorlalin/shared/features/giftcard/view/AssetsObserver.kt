/*
 * Turns each picker model into the adapter's list: a header row with the localized title, followed
 * by one image row per digital asset. The list is resubmitted only on the first render or when the
 * model differs from the previous one.
 */
package com.lorlalin.shared.features.giftcard.view

import com.lorlalin.orderon.R
import com.lorlalin.shared.util.CollectionsUtil
import app.viewmodel.StateRenderer

internal class AssetsObserver(
    private val impl: GiftPickerView.GiftPickerViewImpl,
) : StateRenderer<GiftPickerView.Model> {
    private var lastModel: GiftPickerView.Model? = null

    override fun render(state: GiftPickerView.Model) {
        val last = lastModel
        lastModel = state
        // Data class equality also covers isVisible, so a change that only affects visibility
        // still resubmits the list.
        if (last == null || state != last) {
            val title = impl.root.resources.getString(R.string.mgn_select_gift_card)
            val assetsWithHeader =
                CollectionsUtil.mutableListOf<GiftCardAsset>(GiftCardAsset.HeaderAsset(title)).apply {
                    val assets =
                        state.assets?.map {
                            GiftCardAsset.ImageAsset(it)
                        } ?: emptyList()
                    addAll(assets)
                }
            impl.adapter.submitList(assetsWithHeader)
        }
    }
}
