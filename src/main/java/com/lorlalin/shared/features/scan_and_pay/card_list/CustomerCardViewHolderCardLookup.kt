/*
 * Function object that, when invoked, looks up the card view inside the wrapped view.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import android.view.View
import com.lorlalin.orderon.R

internal class CustomerCardViewHolderCardLookup(private val view:View) : () -> View
{
    override fun invoke() = view.findViewById<View>(R.id.card)
}
