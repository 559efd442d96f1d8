package app.viewstate

import com.lorlalin.shared.data.brands.SelectedBrand

/** Capture the state of the app's UI. */
data class ViewState(
    val isLoading: Boolean = false,
    val currentBrand: SelectedBrand? = null
)
