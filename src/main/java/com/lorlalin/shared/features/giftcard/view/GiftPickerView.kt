/*
 * Defines the gift picker's model and events, and builds its view around a root layout that holds
 * a vertical card list. The implementation wires the list to a GiftCardAdapter, whose clicks reach
 * CardSelectionListener; that listener records the selection and scrolls with the shared smooth
 * scroller. Rendering goes to a StateBroadcaster, on which visibility and asset observers are
 * registered, and each observer compares against its last seen value before touching views.
 */
package com.lorlalin.shared.features.giftcard.view

import android.graphics.Rect
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.DigitalAsset
import app.dispatch.StateBroadcaster
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.viewmodel.ViewModelContract

interface GiftPickerView :
    ViewModelContract<GiftPickerView.Model, GiftPickerView.GiftPickerEvent> {
    /**
     * A null asset list renders as the header row alone.
     */
    data class Model(val isVisible: Boolean, val assets: List<DigitalAsset>?)

    sealed class GiftPickerEvent {
        data class OnCardPreAnimationClicked(
            val cardUiRect: Rect,
            val digitalAsset: DigitalAsset,
        ) : GiftPickerEvent()

        object UnspecifiedEvent : GiftPickerEvent()
    }

    class GiftPickerViewImpl(
        val root: ConstraintLayout,
    ) :
        BaseEventViewModel<Model, GiftPickerEvent>(0),
        GiftPickerView {
        val cardList: RecyclerView =
            root.findViewById(R.id.rc_card_images)
        val adapter = GiftCardAdapter(root.context, CardSelectionListener(this))
        var selection: Pair<Int, DigitalAsset>? = null
        internal val smoothScroller = CardSmoothScroller(this, root.context)
        internal val rootAutoTransition = RootAutoTransition(this)

        /**
         * Returns the broadcaster itself, cast to the renderer type.
         */
        override val renderer: StateRenderer<Model> get() {
            @Suppress("UNCHECKED_CAST")
            return listeners as StateRenderer<Model>
        }

        /**
         * Must stay declared above init, because properties initialize in textual order and init
         * registers observers on it.
         */
        val listeners = StateBroadcaster<Model>()

        init {
            cardList.adapter = adapter
            cardList.layoutManager = LinearLayoutManager(root.context, RecyclerView.VERTICAL, false)
            root.resources.apply {
                cardList.addItemDecoration(
                    CardSpacingDecoration(
                        getDimensionPixelOffset(R.dimen.margin_normal),
                        getDimensionPixelOffset(R.dimen.margin_normal),
                        getDimensionPixelOffset(R.dimen.margin_small),
                    ),
                )
            }
            // Observers are added in this order: visibility before assets.
            listeners.renderers.add(VisibilityObserver(this))
            listeners.renderers.add(AssetsObserver(this))
        }
    }
}
