/*
 * A card item view contract that also takes the adapter's action listener on every bind.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import app.viewmodel.ViewModelContract

interface GiftCardListAdapterView :
    ViewModelContract<GiftCardListView.CardListItem, Any> {

    fun setActionListener(listener: GiftCardRecyclerAdapter.ActionListener?)
}
