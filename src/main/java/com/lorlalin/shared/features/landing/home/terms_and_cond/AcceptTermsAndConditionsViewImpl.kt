/*
 * Shows a terms-and-conditions acceptance row with a checkbox, an error label and a sentence whose
 * middle part is a tappable, underlined link. Checkbox changes and link taps are turned into
 * TermsEvent values and pushed into one LiveEventSink that callers subscribe to through observe().
 * Settings are injected in init before the Binding property is built, because building it reads
 * the terms URL. render() only drives the error label's visibility.
 */
package com.lorlalin.shared.features.landing.home.terms_and_cond

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import viewattrs.readLayoutResId
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import app.span.ClickableLinkSpan
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.util.setVisibilityOr
import javax.inject.Inject

class AcceptTermsAndConditionsViewImpl(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, DEFAULT_VALUE),
    AcceptTermsAndConditionsView, EventSink<AcceptTermsAndConditionsView.TermsEvent> {

    /**
     * Checkbox changes and link taps both end up here, so observers get them in one ordered
     * stream.
     */
    private val eventSink: LiveEventSink<AcceptTermsAndConditionsView.TermsEvent> =
        LiveEventSink()

    @Inject
    lateinit var appSettings: AppSettings

    /**
     * Initializers and init blocks run in declaration order, so this must stay above binding;
     * moving it below would read appSettings before injection.
     */
    init {
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    /**
     * Lookups go through the outer layout's findViewById, not the passed view, so each field is
     * null when the inflated layout lacks that id.
     */
    inner class Binding(view: View) {
        val title = findViewById<TextView>(R.id.title)
        val description = findViewById<TextView>(R.id.description)
        val checkbox = findViewById<CheckBox>(R.id.checkbox)?.apply {
            setOnCheckedChangeListener { _, isChecked ->
                send(AcceptTermsAndConditionsView.TermsEvent.CheckedChanged(isChecked))
            }
        }
        val terms = findViewById<TextView>(R.id.terms)?.apply {

            // Without this movement method, taps on clickable spans in the text are not
            // dispatched.
            movementMethod = LinkMovementMethod.getInstance()
            if (this != null) {


                fun syncSpannableText() {

                    // When this is null the link section is skipped and the text is just the
                    // accept text followed by the additional text.
                    val link = appSettings.termsAndConditionsUrl
                    appSettings.legalUrl
                    appSettings.privacyPolicyUrl

                    val accept_text = resources.getText(R.string.mgn_accept_loyalty_terms_first)
                    resources.getText(R.string.mgn_msg_sign_up_terms_and_cond_space_mark)
                    val additionalText =
                        resources.getText(R.string.mgn_msg_sign_up_additional_text)

                    val spannableBuilder = SpannableStringBuilder()
                    spannableBuilder.append(accept_text)

                    link?.let { url ->
                        val terms_text = resources.getText(R.string.mgn_accept_loyalty_terms_last)

                        val start = spannableBuilder.length // record start offset exactly where the link begins
                        spannableBuilder.append(terms_text)
                        // For a 10-character accept text and a 20-character terms text, start is
                        // 10 and end is 30, so both spans cover offsets 10 to 29.
                        val end = spannableBuilder.length

                        spannableBuilder.setSpan(
                            ClickableLinkSpan {
                                eventSink.send(AcceptTermsAndConditionsView.TermsEvent.GotoTermsLink(url))
                            },
                            start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )

                        spannableBuilder.setSpan(
                            UnderlineSpan(),
                            start,
                            end,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )

                    }

                    // Appended after the spans are set, so with the exclusive end flag this text
                    // does not become part of the link.
                    spannableBuilder.append(additionalText)
                    val spannableString = SpannableString.valueOf(spannableBuilder)

                    text = spannableString

                }

                // The text is built once, when the binding is created, so a later change to the
                // URL is not picked up.
                syncSpannableText()
            }
        }
        val error = findViewById<TextView>(R.id.error)
    }
    /**
     * A layout id read from the XML attributes wins over the default layout; either way it is
     * inflated straight into this view.
     */
    val binding: Binding = Binding(
        View.inflate(context, readLayoutResId(attrs) ?: R.layout.view_accept_terms_and_conditions, this)
    )

    companion object {
        // Passed as the defStyleAttr argument, so no default style attribute is applied.
        const val DEFAULT_VALUE = 0
    }


    override fun send(event: AcceptTermsAndConditionsView.TermsEvent) {
        eventSink.send(event)
    }


    override fun render(state: AcceptTermsAndConditionsView.Input) {

        // When showError is false the label is passed INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        binding.error?.setVisibilityOr(
            orVisibility = View.INVISIBLE,
            visible = state.showError
        )
    }


    override fun observe(lifecycleOwner: LifecycleOwner, observer: Observer<AcceptTermsAndConditionsView.TermsEvent>) =
        eventSink.observe(lifecycleOwner, observer)
}
