/*
 * Writes the available points amount into a TextView, formatted by the screen's number formatter
 * inside the points string resource.
 */
package com.lorlalin.shared.features.order.list

import android.widget.TextView
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R

class PointsTextObserver(
    private val pointsView: TextView?,
    private val screen: MenuItemListController
) : Observer<Any> {

    override fun onChanged(value1: Any) {
        // Any other value type throws ClassCastException.
        val value = value1 as OrderListContract2.ViewState
        // A null view skips the update.
        pointsView?.apply {
            text = String.format(
                screen.fragment.getString(R.string.mgn_format_points),
                screen.numberFormatter.format(value.availablePointsAmount)
            )
        }

    }
}
