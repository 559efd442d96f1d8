/*
 * Runs the terms-and-conditions page of sign-up against the activity-wide SignUpViewModel. The
 * view state drives the screen: it rebuilds the terms sentence with tappable links, sets the
 * subscribe checkbox, and renders the personal-information consent view. User input flows back as
 * events: checkbox changes, consent changes, and, when the page's effect arrives, a
 * GotoNextPageEvent carrying createTermsRequest. Links and the consent statement open in
 * WebViewActivity through router.navigate.
 */
package com.lorlalin.shared.features.registration.signup.childs

import com.lorlalin.shared.features.registration.injectSignUpTermsAndConditionsFragment
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.features.personal_info_consent.PersonalInfoConsentView
import com.lorlalin.shared.features.registration.NavigatorProvider
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.SignUpEffect
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.SignUpViewModel
import com.lorlalin.shared.features.registration.signup.SignUpViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState2
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import javax.inject.Inject
import kotlinx.coroutines.channels.AppHelpers
import app.span.ClickableLinkSpan
import app.wiring.SharedApplication

class SignUpTermsAndConditionsFragment : BaseFragment() {

    @Inject lateinit var appSettings: AppSettings

    /**
     * The model is shared with the other sign-up pages of the activity, so the terms state set
     * here is read from the same instance they use.
     */
    override val viewModel: SignUpViewModel by activityViewModels { SignUpTermsViewModelFactory(this) }

    private lateinit var binding: TermsAndConditionsBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs through the application component, and a second time through navigator2
        // when the activity is a NavigatorProvider. appSettings must be set before onStart calls
        // createTermsRequest.
        SharedApplication.INSTANCE.appComponent.injectSignUpTermsAndConditionsFragment(this)
        (activity as? NavigatorProvider)?.navigator2?.injectSignUpTermsAndConditionsFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_signup_terms_and_conditions, container, false)
        this.binding = TermsAndConditionsBinding(view)

        binding.subscribeCheckbox.text = AppHelpers.subscriptionCheckboxLabel(this)
        // This listener also fires when the state observer sets isChecked, so a state update sends
        // UserAgreedToTermsAndCondEvent with the state's own value.
        binding.subscribeCheckbox.setOnCheckedChangeListener { _, isChecked ->
            viewModel.handleEvent(SignUpEvent.UserAgreedToTermsAndCondEvent(isChecked))
        }

        // Without a link movement method, the text view would not pass taps on to the spans that
        // appendLink sets, and the links would do nothing.
        binding.termsText?.movementMethod = LinkMovementMethod.getInstance()

        return binding.root
    }

    override fun onStart() {
        super.onStart()

        // On every start the model receives the page's current choices. On first start the
        // subscribe box and the consent are unchecked.
        val termsRequest = createTermsRequest()
        viewModel.handleEvent(SignUpEvent.SetVisibleChildEvent(NavigationPage.TermsAndConditions, termsRequest))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel.viewState.observe(viewLifecycleOwner, Observer {
            when (it) {
                is SignUpViewState2 -> {
                    // The page's terms text with its links, and the e-mail box and the consent as the state has them (the
                    // page's kind 14 of ChangeHandler, taken in here).
                    binding.termsText?.text = SpannableStringBuilder().apply {
                        append(getText(if (it.isUpdatingUserFlow) R.string.mgn_update_user_terms_and_cond_first else R.string.mgn_sign_up_terms_and_cond_first))
                        append(getText(R.string.mgn_msg_sign_up_terms_and_cond_space_mark))
                        // The terms link is left out when the state asks for only the privacy
                        // policy. The privacy link is left out when its URL is null or empty, or
                        // when its label string is empty.
                        val terms = it.termsAndConditionsLink.takeUnless { _ -> it.termsAndConditionsViewState.showOnlyPrivacyPolicyOnSignUp }
                        terms?.let { url -> appendLink(getText(R.string.mgn_msg_sign_up_terms_and_cond_last), url) }
                        val privacy = it.privacyPolicyLink.takeUnless { url -> url.isNullOrEmpty() || getText(R.string.mgn_msg_sign_up_privacy_policy).isEmpty() }
                        // "and" is placed only between two links. For example, with both links
                        // present the text reads first part, space mark, terms link, and, privacy
                        // link, additional text. With the terms link dropped it reads first part,
                        // space mark, privacy link, additional text.
                        if (terms != null && privacy != null) append(getText(R.string.mgn_msg_sign_up_and))
                        privacy?.let { url -> appendLink(getText(R.string.mgn_msg_sign_up_privacy_policy), url) }
                        append(getText(R.string.mgn_msg_sign_up_additional_text))
                    }
                    binding.subscribeCheckbox.isChecked = it.termsAndConditionsViewState.isTermsAccepted
                    // The consent view is rendered only when the layout holds one.
                    binding.personalInfoConsent?.render(it.termsAndConditionsViewState.personalInfoConsent)
                }
            }
        })

        viewModel.effects2.observe(viewLifecycleOwner, Observer {
            // On its own page the effect sends the page's choices on (the page's kind of the
            // delete-profile observer, taken in here).
            if (it.navigationPage == NavigationPage.TermsAndConditions) {
                viewModel.handleEvent(SignUpEvent.GotoNextPageEvent(NavigationPage.TermsAndConditions, createTermsRequest()))
            }
        })

        binding.personalInfoConsent?.observe(viewLifecycleOwner) { event ->
            when (event) {
                is PersonalInfoConsentView.Event.ConsentEvent -> {
                    // Only the consent flag is passed on. The statement URL stays with the state
                    // that createTermsRequest builds from the settings.
                    viewModel.handleEvent(SignUpEvent.PersonalInfoConsentEvent(event.isConsented))
                }
                // The statement opens in the web view, as the page's other links do.
                is PersonalInfoConsentView.Event.StatementClickEvent -> router.navigate(
                    navigator,
                    NavigationRequest(
                        WebViewActivity.WebViewFlow.TermsAndConditions::class.java,
                        WebViewActivity.WebViewFlow.TermsAndConditions(event.statementUrl, R.string.mgn_side_menu_item_legal_stuff),
                        NavigationFlags.DefaultFlags
                    )
                )
            }
        }
    }

    private fun createTermsRequest(): SignUpViewState.TermsAndConditionsViewState {
        // When the layout has no consent view, this is null and is sent on as not consented.
        val consentChecked = binding.personalInfoConsent?.isChecked()
        val subscribe = binding.subscribeCheckbox.isChecked
        val termsEnabled = appSettings.isTermsAndConditionsEnabled()
        val consentRequired = appSettings.shouldDisplayPersonalInformationStatement
        val consentUrl = appSettings.personalInformationStatement
        // isTermsAccepted is read from the subscribe checkbox, and the consent's visibility and
        // URL come from the settings, not from the current state.
        return SignUpViewState.TermsAndConditionsViewState(
                isTermsAccepted = subscribe,
                showOnlyPrivacyPolicyOnSignUp = !termsEnabled,
                personalInfoConsent = PersonalInfoConsentView.ViewState(
                        statementUrl = consentUrl,
                        isShown = consentRequired,
                        isConsentChecked = consentChecked ?: false
                )
        )
    }

    /** Appends [string] as an underlined link that opens [url] in the web view. */
    fun SpannableStringBuilder.appendLink(
        string: CharSequence,
        url : String?
    ) {
        val fragment = this@SignUpTermsAndConditionsFragment
        // Recording the length before appending makes both spans cover exactly the new text. For
        // example, at length 20, appending "Terms" spans 20 to 25.
        val start = this.length
        this.append(string)
        setSpan(
            ClickableLinkSpan {
                // With a null URL the text is still underlined and clickable, but a tap does
                // nothing.
                url?.let{
                    fragment.router.navigate(
                        fragment.navigator,
                        NavigationRequest(
                            WebViewActivity.WebViewFlow.TermsAndConditions::class.java,
                            WebViewActivity.WebViewFlow.TermsAndConditions(
                                url,
                                R.string.mgn_side_menu_item_legal_stuff
                            ),
                            NavigationFlags.DefaultFlags
                        )
                    )
                }
            },
            start, this.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        setSpan(UnderlineSpan(), start, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    /**
     * The checkbox is required: if it is missing, construction fails, because a null cannot go
     * into a non-null property. The consent and terms views are nullable, so their uses are
     * skipped with ?. when they are absent or, for the consent, of another type.
     */
    class TermsAndConditionsBinding(val root: View) {
        val subscribeCheckbox : CheckBox = root.findViewById(R.id.checkbox_subscribe)
        val personalInfoConsent: PersonalInfoConsentView? =
            root.findViewById<View>(R.id.personal_info_consent) as? PersonalInfoConsentView
        val termsText: TextView? = root.findViewById(R.id.tv_terms_and_conditions)
    }
}
