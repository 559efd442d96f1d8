/*
 * A CoordinatorLayout that inflates the consent layout and turns each ViewState into the checkbox
 * state, a statement sentence with an underlined clickable privacy label, and error indicators.
 * User actions become Events in one LiveEventSink: checkbox changes give ConsentEvent and label
 * taps give StatementClickEvent. Subscribers attach through observe, and other code can push into
 * the same stream through send. render can run many times. It detaches the checkbox listener
 * before setting the checked state, so applying a state never echoes back as a user event.
 */
package com.lorlalin.shared.features.personal_info_consent

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import app.span.ClickableLinkSpan
import androidx.transition.TransitionManager

internal class PersonalInfoConsentViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : CoordinatorLayout(context, attrs, defStyle), PersonalInfoConsentView, EventSink<PersonalInfoConsentView.Event> {

    /**
     * This single stream carries events from the span and the checkbox listeners and from external
     * send calls, and observe binds subscribers to a lifecycle.
     */
    private val events = LiveEventSink<PersonalInfoConsentView.Event>()
    /**
     * These three strings are joined with spaces in render, and the label is then found again by
     * indexOf to place the spans.
     */
    private val statementPrefix = resources.getString(R.string.mgn_msg_mty_personal_info_statement_consent_first)
    private val privacyLabel = resources.getString(R.string.mgn_privacy_statement_label)
    private val statementSuffix = resources.getString(R.string.mgn_msg_mty_personal_info_statement_consent_last)

    /**
     * These fields are nullable because findViewById returns null when the inflated layout lacks
     * an id, and every use goes through a safe call.
     */
    private val consentContainer: ConstraintLayout?
    private val consentCheckbox: CheckBox?
    private val contentText: TextView?
    private val errorIcon: ImageView?
    private val errorMessage: TextView?

    init {
        // Inflating attaches the layout to this view, so the findViewById lookups below must run
        // after it.
        View.inflate(context, R.layout.view_personal_information_statement_consent, this)

        consentContainer = findViewById(R.id.personal_info_consent_container)
        consentCheckbox = findViewById(R.id.checkbox_personal_info_consent)
        contentText = findViewById(R.id.personal_info_content)
        errorIcon = findViewById(R.id.error_icon)
        errorMessage = findViewById(R.id.error_message)
    }

    override fun render(viewState: PersonalInfoConsentView.ViewState) {
        // A transition starts only when the current visibility differs from the requested one, so
        // renders that keep the same shown flag do not animate.
        if (isVisible != viewState.isShown) {
            TransitionManager.beginDelayedTransition(this, null)
        }
        setVisibilityOr(GONE, viewState.isShown)
        consentContainer?.setVisibilityOr(GONE, viewState.isShown)
        contentText?.let { view ->
            view.setVisibilityOr(GONE, viewState.isShown)
            if (viewState.isShown) {
                // With a prefix "A", label "B" and suffix "C", the text is "A B C", the start is 2
                // and the end is 3. indexOf takes the first match, so if the prefix contained the
                // label text, the span would land there.
                val statementStringPart = "$statementPrefix $privacyLabel $statementSuffix"
                val privacyLabelStartIndex = statementStringPart.indexOf(privacyLabel)
                val privacyLabelEndIndex = privacyLabelStartIndex + privacyLabel.length
                // The click lambda captures this render's viewState, so a tap uses the URL from
                // the render that built the text. With a null URL the tap only hides the keyboard
                // and sends no event.
                val spannableString = SpannableStringBuilder(statementStringPart).apply {
                    setSpan(
                        ClickableLinkSpan {
                            kotlinx.coroutines.channels.AppHelpers.hideKeyboard(view)
                            viewState.statementUrl?.let { link -> events.send(PersonalInfoConsentView.Event.StatementClickEvent(link)) }
                        },
                        privacyLabelStartIndex, privacyLabelEndIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        UnderlineSpan(), privacyLabelStartIndex, privacyLabelEndIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                view.text = spannableString
                // Without LinkMovementMethod the TextView would not route taps to the
                // ClickableLinkSpan.
                view.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        // The error indicators follow isConsentValid, not isShown, so the default true keeps them
        // hidden.
        errorIcon?.setVisibilityOr(GONE, !viewState.isConsentValid)
        errorMessage?.setVisibilityOr(GONE, !viewState.isConsentValid)
        consentCheckbox?.let { view ->
            view.setVisibilityOr(GONE, viewState.isShown)
            // Setting isChecked with a listener attached would emit a ConsentEvent for a state
            // that came from the store and could feed it back in a loop. The listener is therefore
            // removed, the value is set, and the listener is reattached.
            view.setOnCheckedChangeListener(null)
            view.isChecked = viewState.isConsentChecked
            view.setOnCheckedChangeListener { _, isConsented ->
                events.send(PersonalInfoConsentView.Event.ConsentEvent(isConsented))
            }
        }
    }

    /**
     * This reports false when the checkbox view was not found.
     */
    override fun isChecked() = consentCheckbox?.isChecked ?: false

    override fun isVisible() = isVisible

    override fun send(event: PersonalInfoConsentView.Event) = events.send(event)

    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<PersonalInfoConsentView.Event>) =
        events.observe(lifecycleOwner, observer)
}
