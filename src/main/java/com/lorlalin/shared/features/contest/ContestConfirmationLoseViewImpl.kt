/*
 * Shows the contest result for a lost entry as a CoordinatorLayout and reports user actions as
 * ContestViewAction events. The three-argument constructor inflates the layout and finds the
 * views. Events pass through send into contentRelay, and observe lets a lifecycle owner subscribe
 * to them. render sets the same content whatever state it gets: the description is hidden and the
 * participate button shows the close label.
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
import com.lorlalin.shared.util.setVisibilityMaybeGone
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import app.viewmodel.ViewModelContract
import androidx.transition.TransitionManager

class ContestConfirmationLoseViewImpl: CoordinatorLayout, ViewModelContract<ContestConfirmationLoseViewState, ContestViewAction>, EventSink<ContestViewAction> {

    /**
     * Passes defaultFlag, which is 0, as defStyleAttr, so no default style attribute from the
     * theme is applied.
     */
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, defaultFlag)

    /**
     * Every construction path ends here, so each val below without an initializer must be assigned
     * in this body. The contentRelay initializer runs before this body, so send already works when
     * the toolbar listener is attached.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        contentParticipateLabel = resources.getString(R.string.mgn_contest_result_try_next_time_participate_label)
        closeLabel = resources.getString(R.string.mgn_contest_close_label)

        View.inflate(context, R.layout.view_contest_confirmation_lose, this)
        val toolbar = findViewById<ToolbarSimple>(R.id.toolbar)
        participateButton = findViewById(R.id.btn_participate)
        description = findViewById(R.id.description)

        toolbar.setNavigationOnClickListener {send(ContestViewAction.Default)}
    }

    override fun send(event: ContestViewAction) {
        contentRelay.send(event)
    }

    val contentRelay = LiveEventSink<ContestViewAction>()

    private val contentParticipateLabel: String
    private val closeLabel: String

    private val participateButton : Button
    private val description: TextView

    override fun render(state: ContestConfirmationLoseViewState) {
        if (isVisible) {
            // Animates the visibility and text changes that follow with the default transition,
            // but only when isVisible is true.
            TransitionManager.beginDelayedTransition(this, null)
        }
        setVisibilityOr(View.INVISIBLE, true)
        description.setVisibilityMaybeGone(false)
        participateButton.text = closeLabel
        participateButton.setOnClickListener { send(ContestViewAction.Default) }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<ContestViewAction>) {
        contentRelay.observe(owner, observer)
    }

    companion object {
        const val defaultFlag = 0
    }
}
