package com.lorlalin.shared.features.allergy_pref

import android.view.View
import com.lorlalin.shared.features.scan_and_pay.card_list.GiftCardListView
import com.lorlalin.shared.features.scan_and_pay.card_list.GiftCardRecyclerAdapter

/**
 * Routes clicks for several lists through one listener chosen by type. The target and payload are
 * cast to the classes each type expects, so a mismatched pair throws ClassCastException on click.
 * The kinds that no caller selects stand, out of the build, in the *Unselected.kt file beside this one.
 */
internal class PreferenceClickListener(
    private val type: Int,
    private val target: Any?,
    private val payload: Any?
) : View.OnClickListener {

    override fun onClick(v: View) {
        val type = type
        if (type == 7) {
            val listener = target as GiftCardRecyclerAdapter.ActionListener?
            val item = payload as GiftCardListView.CardListItem
            // With no listener set the click is ignored.
            listener?.onCardDetailsClicked(item.card)
        }
    }
}
