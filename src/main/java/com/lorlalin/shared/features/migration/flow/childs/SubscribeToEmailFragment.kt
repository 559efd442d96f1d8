/*
 * Shows the email-subscription page of the migration flow, with a checkbox and a legal text that
 * links to the terms and privacy pages. The fragment and the shared MigrationViewModel exchange
 * state in both directions. onCreate injects appSettings, and onCreateView inflates the layout and
 * wires the checkbox. onStart and each checkbox click send a SetVisibleChildEvent. The viewState
 * observer mirrors the checkbox and rebuilds the legal text. A ProceedNextEffect for this page
 * answers with a GotoNextPageEvent. buildSubscribeRequest reads both binding and appSettings, so
 * it must not run before onCreateView and onCreate have set them.
 */
package com.lorlalin.shared.features.migration.flow.childs

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.Effect
import android.text.SpannableString
import com.lorlalin.shared.features.migration.flow.inject
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.TextView
import app.span.ClickableLinkSpan
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.features.migration.flow.ChildViewState
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationViewModel
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.activityViewModelDelegate
import javax.inject.Inject

class SubscribeToEmailFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ViewHolder

    /**
     * Filled by the inject call in onCreate and read on every buildSubscribeRequest for the two
     * legal URLs.
     */
    @Inject
    lateinit var appSettings: AppSettings

    /**
     * Appends text and covers exactly the appended range with a clickable span and an underline.
     * For example, a builder of length 10 and a 5-character text gives spans over 10 to 15. A
     * click opens the terms-and-conditions web flow with the given URL, whichever link it is.
     */
    fun appendLink(
        builder: SpannableStringBuilder,
        text: CharSequence,
        linkUrl: String?
    ) {
        val start = builder.length
        builder.append(text)
        builder.setSpan(
            ClickableLinkSpan {
                // With a null URL the span stays clickable but a click does nothing.
                linkUrl?.let {
                    router.navigate(
                        navigator,
                        NavigationRequest(
                            flowClass = WebViewActivity.WebViewFlow.TermsAndConditions::class.java,
                            flowData = WebViewActivity.WebViewFlow.TermsAndConditions(
                                it,
                                R.string.mgn_side_menu_item_legal_stuff
                            ),
                            flags = NavigationFlags.DefaultFlags
                        )
                    )
                }

            }, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            UnderlineSpan(),
            start, builder.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Builds a fresh state from the checkbox and the current settings URLs each time, so repeated
     * calls reflect the latest tick.
     */
    fun buildSubscribeRequest(): ChildViewState.SubscribeToEmailsViewState {
        val agreed = binding.checkboxSubscribe.isChecked
        return ChildViewState.SubscribeToEmailsViewState(
            termsAndConditionsLink = appSettings.termsAndConditionsUrl,
            privacyPolicyLink = appSettings.privacyPolicyUrl,
            isSubscribed = agreed
        )
    }

    override val viewModel: MigrationViewModel by activityViewModelDelegate {
        SubscribeToEmailViewModelFactory(this)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Null emissions are skipped; every non-null state syncs the checkbox and rebuilds the
        // legal text from scratch.
        viewModel.viewState.observe(viewLifecycleOwner, Observer<Any?> { value ->
            val self = this
            val state = value as MigrationViewState?
            state?.let {
                self.binding.apply {
                    // Writes only on a difference. A programmatic isChecked change does not fire
                    // the click listener, so this sync sends no event back.
                    if (checkboxSubscribe.isChecked != it.subscribeToEmailsViewState.isSubscribed) {
                        checkboxSubscribe.isChecked = it.subscribeToEmailsViewState.isSubscribed
                    }

                    // The text is assembled in this order: prefix, suffix, optional terms link,
                    // optional "and", optional privacy link, then the additional text.
                    tvTermsAndConditions?.let { textView ->
                        val termsAndCondsPrefix = self.getText(R.string.mgn_migration_terms_and_cond_first)
                        val termsAndCondsSuffix = self.getText(R.string.mgn_msg_sign_up_terms_and_cond_space_mark)
                        val fullText: CharSequence? = self.getText(R.string.mgn_msg_sign_up_additional_text)

                        val termsAndCondsFullText: SpannableStringBuilder = SpannableStringBuilder()

                        termsAndCondsFullText.append(termsAndCondsPrefix)
                        // also runs its block whatever fullText holds, so the suffix is appended
                        // in every case.
                        fullText.also {
                            termsAndCondsFullText.append (termsAndCondsSuffix)
                        }

                        val termsAndCondsLink = it.subscribeToEmailsViewState.termsAndConditionsLink
                        // Only a null URL drops the terms link; an empty URL still produces a
                        // link.
                        if (termsAndCondsLink != null) {
                            val termsAndCondsLinkText = self.getText(R.string.mgn_msg_sign_up_terms_and_cond_last)
                            self.appendLink(termsAndCondsFullText, termsAndCondsLinkText, termsAndCondsLink)
                        }

                        val privacyPolicyLink = it.subscribeToEmailsViewState.privacyPolicyLink
                        // The privacy link needs both a non-empty URL and a non-empty label
                        // string.
                        val hasPrivacyPolicyLink = !privacyPolicyLink.isNullOrEmpty() && self.getText(R.string.mgn_msg_sign_up_privacy_policy).isNotEmpty()

                        // The connector appears only when both links are present. With only one
                        // link, no "and" is added.
                        if (termsAndCondsLink != null && hasPrivacyPolicyLink) {
                            termsAndCondsFullText.append(self.getText(R.string.mgn_msg_sign_up_and))
                        }

                        if (hasPrivacyPolicyLink) {
                            val privacyPolicyText = self.getText(R.string.mgn_msg_sign_up_privacy_policy)
                            // hasPrivacyPolicyLink being true implies the URL is non-null, so the
                            // !! cannot throw here.
                            self.appendLink(termsAndCondsFullText, privacyPolicyText, privacyPolicyLink!!)
                        }

                        termsAndCondsFullText.append(fullText)

                        // valueOf copies the builder's text and spans into an immutable
                        // SpannableString.
                        textView.setText(SpannableString.valueOf(termsAndCondsFullText) )
                    }
                }
            }
        })
        // The effect is observed by every child page of the flow, so only effects aimed at
        // SUBSCRIBE_TO_EMAIL are handled here.
        viewModel.navigationEvents.observe(viewLifecycleOwner, Observer<Any?> { value ->
            val it = value as Effect.ProceedNextEffect
            if (it.navigationPage != MigrationNavigationPage.SUBSCRIBE_TO_EMAIL) {
                return@Observer
            }

            // Answers the proceed request with the current checkbox state so the view model can
            // move past this page.
            viewModel.handleEvent(
                Event.GotoNextPageEvent(
                    currentPage = MigrationNavigationPage.SUBSCRIBE_TO_EMAIL,
                    childViewState = buildSubscribeRequest(),
                ),
            )
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, before onStart calls buildSubscribeRequest, which reads
        // appSettings.
        SharedApplication.INSTANCE.appComponent.inject(this)

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root =
            inflater.inflate(R.layout.fragment_migration_subscribe_to_email, container, false)
        binding = ViewHolder(root)
        // The toolbar may be absent from the layout, in which case no back handler is set.
        binding.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        binding.checkboxSubscribe.text = kotlinx.coroutines.channels.AppHelpers.subscriptionCheckboxLabel(this)
        // CheckBox toggles before calling its click listener, so isChecked already holds the new
        // value when the state is built.
        binding.checkboxSubscribe.setOnClickListener {
            viewModel.handleEvent(
                Event.SetVisibleChildEvent(
                    currentPage = MigrationNavigationPage.SUBSCRIBE_TO_EMAIL,
                    childViewState = buildSubscribeRequest()
                )
            )
        }

        // Without LinkMovementMethod, the TextView would not dispatch taps to the
        // ClickableLinkSpan ranges.
        binding.tvTermsAndConditions?.movementMethod = LinkMovementMethod.getInstance()

        // Hide the soft keyboard left open by the previous page
        val currentActivity = activity
        // Requires both an attached activity and a focused view, whose window token the keyboard
        // is hidden from.
        if (currentActivity != null && currentActivity.currentFocus != null) {
            val imm = currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            if (imm != null)
                imm.hideSoftInputFromWindow(
                    currentActivity.currentFocus!!.windowToken,
                    0
                )
        }

        return binding.root
    }

    /**
     * Re-announces this page as the visible child with its current state every time the fragment
     * starts.
     */
    override fun onStart() {
        super.onStart()
        viewModel.handleEvent(
            Event.SetVisibleChildEvent(
                currentPage = MigrationNavigationPage.SUBSCRIBE_TO_EMAIL,
                childViewState = buildSubscribeRequest()
            )
        )
    }

    /**
     * Each view is looked up once, on first access, and then cached by lazy.
     */
    inner class ViewHolder(val root: View) {
        val toolbar: ToolbarSimple? by lazy {
            root.findViewById<com.lorlalin.shared.base.ToolbarSimple?>(
                R.id.toolbar
            )
        }
        val checkboxSubscribe: CheckBox by lazy {
            root.findViewById<CheckBox>(
                R.id.checkbox_subscribe
            )
        }
        val tvTermsAndConditions: TextView? by lazy {
            root.findViewById<TextView>(
                R.id.tv_terms_and_conditions
            )
        }
    }
}
