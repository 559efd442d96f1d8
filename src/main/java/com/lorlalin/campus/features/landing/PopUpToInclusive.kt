/*
 * Pop-up-to setting that also removes the target destination itself.
 */
package com.lorlalin.campus.features.landing

import androidx.navigation.PopUpToBuilder

internal val popUpToInclusive: PopUpToBuilder.() -> Unit = {
    inclusive = true
}
