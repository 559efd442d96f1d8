/*
 * Single-method callback contract; each implementer decides what onRefresh does.
 */
package com.lorlalin.shared.features.history.favorite

interface Refreshable {
    fun onRefresh()
}
