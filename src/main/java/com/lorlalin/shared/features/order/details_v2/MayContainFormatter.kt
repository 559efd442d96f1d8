/*
 * Lowercases a name with the device's default locale, for may-contain lists.
 */
package com.lorlalin.shared.features.order.details_v2

import java.util.Locale

object MayContainFormatter : (String) -> String {

    override fun invoke(name: String): String {
        return name.lowercase(Locale.getDefault())
    }

}
