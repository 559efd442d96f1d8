/*
 * Shows customer cards in a ViewPager2 backed by GiftCardRecyclerAdapter and turns paging and row
 * actions into CardListEvents. States pushed to renderer go through a StateBroadcaster with two
 * listeners: one submits changed item lists to the adapter, the other toggles the base view's
 * loading indicator. Construction wires the adapter, the page callback and the action listener,
 * then reports the shown page if the list already has items.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import androidx.viewpager2.widget.ViewPager2
import com.lorlalin.shared.data.ui.CustomerCard
import com.lorlalin.shared.presentation.BaseView
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer
import app.dispatch.StateBroadcaster
import pager.CardPageTransformer

class ViewPagerGiftCardListView(
    private val adapter: GiftCardRecyclerAdapter,
    private val viewPager: ViewPager2,
    baseContract: BaseView,
) : BaseEventViewModel<GiftCardListView.CardListModel, GiftCardListView.CardListEvent>(), GiftCardListView {

    private val store = StateBroadcaster<GiftCardListView.CardListModel>().apply {
        listeners.add(object : StateRenderer<GiftCardListView.CardListModel> {
            var lastItems: List<GiftCardListView.CardListItem>? = null
            override fun render(state: GiftCardListView.CardListModel) {
                val items = state.items
                // Resubmitting only a changed list avoids DiffUtil work when other state fields
                // change.
                if (lastItems == null || items != lastItems) {
                    lastItems = items
                    adapter.submitList(items)
                }
            }
        })
        listeners.add(StateBindingListener(baseContract))
    }

    override val renderer: StateRenderer<GiftCardListView.CardListModel>
        get() = store

    init {
        viewPager.adapter = adapter
        val callback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(pageIndex: Int) {
                // pageIndex indexes adapter.currentList, so the reported card comes from the list
                // currently shown.
                val item = adapter.currentList[pageIndex]
                sendEvent(GiftCardListView.CardListEvent.SelectedCardChangedEvent(item.card))
            }
        }
        viewPager.registerOnPageChangeCallback(callback)
        // Row actions map to events: select to CardMenuClicked, details to CardClicked and long
        // press to CardTransactionsClicked.
        adapter.actionListener = object : GiftCardRecyclerAdapter.ActionListener {
            override fun onCardSelected(card: CustomerCard) {
                sendEvent(GiftCardListView.CardListEvent.CardMenuClicked(card))
            }

            override fun onCardDetailsClicked(card: CustomerCard) {
                sendEvent(GiftCardListView.CardListEvent.CardClicked(card))
            }

            override fun onCardLongPressed(card: CustomerCard) {
                sendEvent(GiftCardListView.CardListEvent.CardTransactionsClicked(card))
            }
        }
        // Send the initial event.
        if (!adapter.currentList.isEmpty()) {
            // With an empty list nothing is sent; otherwise the card under currentItem is reported
            // without waiting for a page change.
            val item = adapter.currentList[viewPager.currentItem]
            sendEvent(GiftCardListView.CardListEvent.SelectedCardChangedEvent(item.card))
        }
        // Keeps one page on each side of the current one laid out.
        viewPager.offscreenPageLimit = 1
        viewPager.setPageTransformer(CardPageTransformer(8))
    }

    override val input: (GiftCardListView.CardListInput) -> Unit =
        {
            if (it is GiftCardListView.CardListInput.ScrollToCardInput) {
                // Cards are matched by id; an unknown card leaves the page unchanged, and other
                // input types are ignored.
                val index = adapter.currentList.indexOfFirst { item -> item.card.id == it.card.id }
                if (index != -1) {
                    viewPager.setCurrentItem(index)
                }
            }
        }


    class StateBindingListener(val view: BaseView) :
        StateRenderer<GiftCardListView.CardListModel> {

        /**
         * Starts null, so the first state always shows or hides loading; later states act only
         * when isLoading flips.
         */
        var lastBoundValue: Boolean? = null

        override fun render(
            state: GiftCardListView.CardListModel
        ) {
            val isLoading = state.isLoading

            if (lastBoundValue == null ||
                isLoading != lastBoundValue
            ) {
                lastBoundValue = isLoading
                if (isLoading) {
                    view.showLoading()
                } else {
                    view.hideLoading()
                }
            }
        }
    }
}
