/*
 * Renders the checkout notes field from the additional notes view state and passes its events to
 * observers through a live event sink. Init inflates the layout, using the XML attributes' layout
 * when one is given, and attaches a text watcher that holds this view so it can send events.
 * Render sets the enabled state, input type, length limit and visibility. Observe lets a lifecycle
 * owner receive what send dispatches.
 */
package com.lorlalin.shared.features.checkout.widget

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.AdditionalNotesContract
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import attributes.AttributeReader

class CheckoutAdditionalNotesViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0),
    AdditionalNotesContract,
    EventSink<AdditionalNotesContract.AdditionalNotesEvent> {

    val eventDispatcher = LiveEventSink<AdditionalNotesContract.AdditionalNotesEvent>(0)

    private val notesInput: EditText
    private val defaultMaxLines: Int
    init {
        // A null layout id from the attributes falls back to the default notes layout.
        val layoutId = AttributeReader.readLayout(this, attrs)
        View.inflate(
            context,
            layoutId ?: R.layout.view_checkout_additional_notes,
            this
        )
        notesInput = findViewById(R.id.notes)
        // Remember the inflated line limit so it can be restored when the field is re-enabled.
        defaultMaxLines = notesInput.maxLines

        notesInput.addTextChangedListener(AdditionalNotesTextWatcher(this))
    }

    private fun setMaxLength(maxLength: Int) {
        // This removes any existing length filter before appending the new one, so repeated
        // renders keep exactly one length limit and leave other filters in place.
        val currFilters = notesInput.filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray()
        notesInput.filters = currFilters + InputFilter.LengthFilter(maxLength)
    }

    override fun send(event: AdditionalNotesContract.AdditionalNotesEvent) {
        eventDispatcher.send(event)
    }

    override fun render(state: AdditionalNotesContract.CheckoutAdditionalNotesViewState) {
        notesInput.isEnabled = state.isEnabled

        if (state.isEnabled) {
            // Re-enable multi-line text input and restore the original line limit.
            val inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE
            notesInput.inputType = inputType
            notesInput.setSingleLine(false)
            notesInput.maxLines = defaultMaxLines
        } else {
            // TYPE_NULL stops keyboard editing, but the single-line and max-lines settings are not
            // touched here; they are restored only when the field is enabled again.
            notesInput.inputType = InputType.TYPE_NULL
        }
        setMaxLength(state.maxLength)
        this.setVisibilityOr(View.GONE, state.isVisible)
    }

    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<AdditionalNotesContract.AdditionalNotesEvent>
    ) {
        eventDispatcher.observe(owner, observer)
    }
}
