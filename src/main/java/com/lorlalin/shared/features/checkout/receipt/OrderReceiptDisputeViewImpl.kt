/*
 * Displays the dispute section of an order receipt as one of three state panels inside a single
 * ConstraintLayout. The constructor inflates the layout, looks up the buttons and panels, and
 * wires each button so a click sends a fixed DisputeEvent through the EventSink it delegates to.
 * render then takes a DisputeModel, hides every panel, and shows at most one panel based on the
 * view state.
 */
package com.lorlalin.shared.features.checkout.receipt

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisible
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink

class OrderReceiptDisputeViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(
        context,
        attrs,
        0
    ),
    DisputeContract,
    EventSink<DisputeContract.DisputeEvent> by LiveEventSink(0) {

    /**
     * Only this button is kept as a field, because render changes its enabled flag and text; the
     * other buttons just need click listeners set in init.
     */
    private val reportDisputeButton: TextView?
    private val initialStateView: View?
    private val inProgressStateView: View?
    private val submittedStateView: View?

    init {
        // Inflation must come before the findViewById calls below, because until the layout is
        // attached to this view every lookup returns null.
        inflate(context, R.layout.view_order_receipt_dispute, this)

        val initDisputeButton: TextView? = findViewById(R.id.btn_init_dispute)
        reportDisputeButton = findViewById(R.id.btn_report_dispute)
        val cancelDisputeButton: TextView? = findViewById(R.id.btn_cancel_dispute)
        val cancelSubmittedDisputeButton: TextView? = findViewById(R.id.btn_cancel_submitted_dispute)
        val updateIssueButton: TextView? = findViewById(R.id.btn_update_issue)
        initialStateView = findViewById(R.id.dispute_initial_state)
        inProgressStateView = findViewById(R.id.dispute_in_progress_state)
        submittedStateView = findViewById(R.id.dispute_submitted_state)

        // Each listener calls send from the delegated event sink; the ?. call skips wiring when
        // the layout has no view with that id.
        initDisputeButton?.setOnClickAction { this.send(DisputeContract.DisputeEvent.DisputeBackPressed) }
        cancelDisputeButton?.setOnClickAction { this.send(DisputeContract.DisputeEvent.DisputeDetailsOpened) }
        reportDisputeButton?.setOnClickAction { this.send(DisputeContract.DisputeEvent.DisputeCancelled) }
        cancelSubmittedDisputeButton?.setOnClickAction { this.send(DisputeContract.DisputeEvent.DisputeReportSubmitted) }
        updateIssueButton?.setOnClickAction { this.send(DisputeContract.DisputeEvent.DisputeRetryRequested) }
    }

    /**
     * Resetting all panels first means a panel from the previous state never stays visible
     * alongside the new one.
     */
    override fun render(state: DisputeContract.DisputeModel) {
        // Hide every state panel before showing the one for the current state
        initialStateView?.setGone()
        inProgressStateView?.setGone()
        submittedStateView?.setGone()

        when (state.disputeViewState) {
            is DisputeContract.DisputeViewState.DisputeInProgressState -> {
                setVisible()
                inProgressStateView?.setVisible()
                // The enabled flag is taken from the in-progress state on every render, so it
                // follows the latest model.
                reportDisputeButton?.run {
                    isEnabled = state.disputeViewState.isReportBtnEnabled
                }
                // A null title leaves the button's current text unchanged; for example, rendering
                // with a title and then without one keeps the earlier title.
                state.disputeViewState.reportBtnTitle?.takeIf { reportDisputeButton != null }
                    ?.apply { reportDisputeButton?.text = this }
            }

            DisputeContract.DisputeViewState.DisputeLoadingState -> {
                // This hides the whole view, not just a panel, so nothing from this section shows
                // while loading.
                setGone()
            }

            DisputeContract.DisputeViewState.DisputeErrorState -> {
                setVisible()
                initialStateView?.setVisible()
            }

            DisputeContract.DisputeViewState.DisputeIdleState -> {
                setVisible()
                submittedStateView?.setVisible()
            }
        }
    }
}
