/*
 * Applies a CheckContract.ViewState to MyCheckViewImpl's widgets and child views, and does nothing
 * when the new state equals the previous one. It toggles the host's loading indicator and shows or
 * hides the message, table and date texts. It hands sub-states to the items, redeem and totals
 * views, and sets the button title from a string resource. MyCheckViewImpl adds it to a
 * StateBroadcaster, so it is reached through the view's own render.
 */
package com.lorlalin.shared.features.scan_and_earn.check.views.check

import android.content.Context
import android.view.View
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.scan_and_earn.check.views.list.CheckItemsView
import com.lorlalin.shared.features.scan_and_earn.check.views.total.MyCheckTotalsView
import com.lorlalin.shared.util.getDateFormatter
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.StateRenderer

class CheckStateRenderer(
    private val impl: MyCheckViewImpl,
    private val context: Context
) : StateRenderer<CheckContract.ViewState> {
    /**
     * Public and mutable: setting it to null forces the next render to redraw everything.
     */
    var lastState: CheckContract.ViewState? = null

    override fun render(state: CheckContract.ViewState) {
        val lastState = this.lastState
        // Stored before the comparison, so it is updated even when nothing is redrawn.
        this.lastState = state

        // only re-render if the state has changed
        if (lastState == null || state != lastState) {
            if (state.isLoading) {
                // baseContract is null when the context is not a BaseView, and then the loading
                // calls are skipped.
                impl.baseContract?.showLoading()
            } else {
                impl.baseContract?.hideLoading()
            }

            val b1 = state.tableOrder
            val list = b1.orderMenuItems
            // The condition is true when any item has an accumulationTimestamp. An empty item list
            // gives false.
            impl.holder.txtCheckMsg?.setVisibilityOr(View.GONE, list.any { it.accumulationTimestamp != null})

            if (!b1.table.isNullOrBlank()) {
                impl.holder.txtTable?.setVisible()
                impl.holder.txtTable?.text = String.format(
                    context.getString(R.string.mgn_format_table_number), b1.table
                        ?: ""
                )
            } else {
                // INVISIBLE keeps the table's layout space, so the surrounding constraints do not
                // shift when a null or blank table is hidden.
                impl.holder.txtTable?.visibility = View.INVISIBLE
            }

            // When effectiveDatetime is null, run is skipped and the elvis branch hides the date.
            b1.effectiveDatetime?.run {
                impl.holder.txtDate?.setVisible()
                impl.holder.txtDate?.text =
                    context.getDateFormatter().formatMonthDayYearV2(this)
            } ?: let {
                impl.holder.txtDate?.visibility = View.INVISIBLE
            }

            // isLoading is passed along with the items so that the list view can reflect loading
            // too.
            impl.checkItems?.render(
                CheckItemsView.ViewState(
                    items = list,
                    isLoading = state.isLoading
                )
            )
            impl.checkRedeem?.render(state.redeemView)

            impl.totals?.render(
                MyCheckTotalsView.ViewState(
                    b1.firstCheck,
                    state.paymentCardPrograms
                )
            )

            // btnTitleResId must be a valid string resource, because getString throws for an
            // unknown id.
            impl.holder.btnGetCheck?.text = impl.resources.getString(state.btnTitleResId)
        }
    }

}
