/*
 * Shows the contest result for a won entry. A click on the toolbar navigation is sent as
 * Dismissed, and a click on the claim-prize button as Confirmed. Both go through send into
 * contentRelay, which observe exposes to a lifecycle owner. The view takes
 * ContestConfirmationLoseViewState as its state type, and render clears the prize name text.
 */
package com.lorlalin.shared.features.contest

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import app.viewmodel.ViewModelContract
import androidx.transition.TransitionManager

class ContestConfirmationWinViewImpl: CoordinatorLayout, ViewModelContract<ContestConfirmationLoseViewState, ContestConfirmationEvent>, EventSink<ContestConfirmationEvent> {

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, defaultFlag)

    /**
     * Every construction path reaches this body, which assigns prizeName. The claim button is
     * needed only to attach its listener, so it stays a local.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {


        View.inflate(context, R.layout.view_contest_confirmation_win, this)

        val toolbar = findViewById<ToolbarSimple>(R.id.toolbar)
        val claimPrizeButton = findViewById<Button>(R.id.btn_claim_prize)
        prizeName = findViewById(R.id.txt_prize_name)

        toolbar.setNavigationOnClickListener { send(ContestConfirmationEvent.Dismissed) }

        claimPrizeButton.setOnClickListener { send(ContestConfirmationEvent.Confirmed) }

    }

    override fun send(event: ContestConfirmationEvent) {
        contentRelay.send(event)
    }

    /**
     * Initialized before the constructor body runs, so the listeners set there can send into it.
     */
    val contentRelay = LiveEventSink<ContestConfirmationEvent>()

    private val prizeName: TextView

    override fun render(state: ContestConfirmationLoseViewState) {
        // The delayed transition starts only when isVisible is true, so a view that is not yet
        // shown changes without animation.
        if (isVisible) {
            TransitionManager.beginDelayedTransition(this, null)
        }
        setVisibilityOr(View.INVISIBLE, true)
        prizeName.text = null

    }

    override fun observe(owner: LifecycleOwner, observer: Observer<ContestConfirmationEvent>) {
        contentRelay.observe(owner, observer)
    }

    companion object {
        const val defaultFlag = 0
    }
}
