/*
 * Shows or hides the picker root from the model's isVisible flag, calling the view only on the
 * first render or when the flag has changed since the last one.
 */
package com.lorlalin.shared.features.giftcard.view

import com.lorlalin.shared.util.setVisibilityMaybeGone
import app.viewmodel.StateRenderer

internal class VisibilityObserver(
    private val impl: GiftPickerView.GiftPickerViewImpl,
) : StateRenderer<GiftPickerView.Model> {
    private var lastVisible: Boolean? = null

    override fun render(state: GiftPickerView.Model) {
        val visible = state.isVisible
        val last = lastVisible
        lastVisible = visible
        if (last == null || visible != last) {
            impl.root.setVisibilityMaybeGone(visible)
        }
    }
}
