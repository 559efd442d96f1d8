/*
 * Bundles a drawable resource for an icon and a string resource for a title so both can travel
 * inside parcelled flow data.
 */
package com.lorlalin.shared.features.location.order_flow

import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import kotlinx.parcelize.Parcelize

@Parcelize
data class MapToolbarType(
    @DrawableRes val iconResId: Int,
    @StringRes val titleResId: Int
) : Parcelable
