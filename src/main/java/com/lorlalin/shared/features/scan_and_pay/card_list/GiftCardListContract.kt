/*
 * State contract whose Model wraps an optional customer card; Model equality lets
 * BalancesStateObserver skip repeated states.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import com.lorlalin.shared.data.ui.CustomerCard
import app.viewmodel.ViewModelContract

interface GiftCardListContract : ViewModelContract<GiftCardListContract.Model, Any> {

    data class Model(val customerCard: CustomerCard? = null)
}
