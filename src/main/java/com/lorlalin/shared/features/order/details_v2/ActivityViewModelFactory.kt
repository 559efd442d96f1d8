/*
 * Supplies the application component's banner store to ViewModelProvider for the plain item
 * details fragment.
 */
package com.lorlalin.shared.features.order.details_v2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.wiring.SharedApplication
import com.lorlalin.shared.features.order.details.appBannerStore

class ActivityViewModelFactory(
        fragment: MenuItemDetailsFragmentPlainV2
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The result does not depend on modelClass, and the cast is unchecked, so callers must
        // request a type the banner store actually is.
        return SharedApplication.INSTANCE
                .appComponent.appBannerStore as T
    }
}
