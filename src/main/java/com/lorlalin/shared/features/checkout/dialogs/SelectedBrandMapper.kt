package com.lorlalin.shared.features.checkout.dialogs

import com.lorlalin.shared.data.brands.Brand
import com.lorlalin.shared.data.brands.SelectedBrand

/** The brand as chosen: its position is its address' coordinates; programs and depth messages come later. */
fun Brand.toSelectedBrand() = SelectedBrand(
    id, name, supportEmail, address?.coordinates, settings, brandLocations, hasRewards, mobileOrderingFlag,
)
