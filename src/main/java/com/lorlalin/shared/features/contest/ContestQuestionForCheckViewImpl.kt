/*
 * Shows a question with an answer field and reports user actions as ContestEvent values through a
 * LiveEventSink that callers subscribe to with observe3. The toolbar's navigation button sends
 * NavigateUp, the confirm button sends ConfirmClicked, and each edit of the answer sends
 * AnswerChangedEvent with the full current text. render takes a ContestViewState, animates the
 * change when the view is already visible, and resets the answer error and the question text.
 */
package com.lorlalin.shared.features.contest

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import app.viewmodel.ViewModelContract

class ContestQuestionForCheckViewImpl @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), ViewModelContract<ContestViewState>,
    EventSink<ContestEvent> {

    /**
     * Outgoing event channel shared by all three listeners and read through observe3.
     */
    private val events = LiveEventSink<ContestEvent>()

    private val incorrectAnswerMessage =
        resources.getString(R.string.mgn_contest_skill_testing_incorect_answer_label)

    private val requiredMessage =
        resources.getString(R.string.mgn_error_input_required)

    private val questionText: TextView
    private val answerLayout: TextInputLayout
    private val answerInput: TextInputEditText

    init {
        inflate(context, R.layout.view_contest_question_for_check, this)
        val toolbar = findViewById<ToolbarSimple>(R.id.toolbar)
        questionText = findViewById(R.id.txt_question)
        answerLayout = findViewById(R.id.input_question_answer)
        answerInput = findViewById(R.id.edit_question_answer)
        val confirm = findViewById<MaterialButton>(R.id.btn_confirm)

        toolbar.setNavigationOnClickListener {
            dispatchEvent(ContestEvent.NavigateUp)
        }
        confirm.setOnClickListener {
            dispatchEvent(ContestEvent.ConfirmClicked)
        }
        // Sends on every change, with no debounce or suppression, so a programmatic text change
        // also produces an event. Null text is sent as an empty string.
        answerInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                dispatchEvent(ContestEvent.AnswerChangedEvent(p0?.toString().orEmpty()))
            }
        })
    }

    override fun render(state: ContestViewState) {
        if (isVisible()) {
            // Slides the changes in from the bottom over 150 ms. When the view isn't yet visible
            // the animation is skipped, so the content appears at once.
            TransitionManager.beginDelayedTransition(
                this@ContestQuestionForCheckViewImpl,
                Slide(Gravity.BOTTOM).apply { duration = 150L }
            )
        }
        setVisibilityOr(View.INVISIBLE, true)
        // Each render clears the answer error and the question text; nothing from the state is
        // read for these fields.
        answerLayout.error = null
        questionText.text = null
    }

    override fun dispatchEvent(event: ContestEvent) {
        events.send(event)
    }

    /**
     * Registers the observer on the sink for the given owner, so it receives every event passed to
     * dispatchEvent.
     */
    override fun observe3(owner: LifecycleOwner, observer: Observer<Any>) =
        events.observe3(owner, observer)
}
