/*
 * Adapts a LiveData Observer to a plain handler lambda and forwards each emitted value, including
 * null, unchanged.
 */
package com.lorlalin.shared.features.location.delivery.view.map_search

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.order.details_v2.recipe.MenuItemDetailsFragmentFilteringRecipe
import com.lorlalin.shared.features.profile.twofactor.CodeVerificationFragment

class LiveDataObserver(
 private val type: Int,
 private val handler: (value: Any?) -> Unit
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        // The owner's static field is read before every value is forwarded
        when (type) {
            0 -> SharedDeliveryAddressMapSearchView.DEFAULT_ID
            1 -> MenuItemDetailsFragmentFilteringRecipe.DEFAULT_INDEX
            2 -> CodeVerificationFragment.ZERO_INDEX
        }
        // This runs for every type value, including ones that match no branch.
        handler(t)
    }
}
