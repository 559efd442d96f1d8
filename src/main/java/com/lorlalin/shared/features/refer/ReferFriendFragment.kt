/*
 * Hosts the refer-a-friend screen. It creates the shared referral controller from its view model,
 * injected transformer and strings, and it handles the screen effects that controller emits. An
 * error shows a warning dialog, Close finishes through the navigator, Dismiss starts registration
 * for a result, Finish triggers back navigation and NavigateShareCode opens a system share
 * chooser. Injection happens in onAttach and binding happens in onViewCreated. A successful
 * registration result sends Load back into the controller.
 */
package com.lorlalin.shared.features.refer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import app.referral.ReferralScreen
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.viewModelDelegate
import javax.inject.Inject
import app.wiring.SharedApplication

class ReferFriendFragment : BaseFragment() {

    override val viewModel: ShareReferralViewModel by viewModelDelegate { ReferFriendViewModelFactory(this) }

    /**
     * Lazy because it reads the injected transformer and appSettings, which are set only in
     * onAttach, so it must not be read before attach; within this class it is first read in
     * onViewCreated or onActivityResult.
     */
    val controller: ReferralScreen by lazy {
        ReferFriendControllerSharedImpl(
            viewModel, transformer, ReferFriendStrings(resources, appSettings),
            object : ReferralScreen.EffectListener {
                // The getter builds a new lambda on each read. Each lambda closes over this
                // fragment, so dialogs and navigation use the fragment's state at the moment an
                // effect arrives.
                override val outputCallback: (ReferralScreen.ScreenEffect) -> Unit
                    get() {
                        return { screenEffect ->
                            when (screenEffect) {

                                is ReferralScreen.ScreenEffect.Error -> {
                                    val message = screenEffect.message
                                    // An error without a message shows no dialog at all.
                                    if (message != null) {
                                        showMessageDialog(
                                            IconType.WARNING,
                                            message,
                                            getString(R.string.mgn_label_ok),
                                            null
                                        )
                                    }
                                }

                                // Close ends the screen through the navigator. Finish below goes
                                // through the activity's back dispatcher, so any back callbacks
                                // registered there still run.
                                ReferralScreen.ScreenEffect.Close -> navigator.finish()


                                ReferralScreen.ScreenEffect.Dismiss -> {
                                    // Request code 100 must match the check in onActivityResult;
                                    // if it does not, a finished registration never sends Load.
                                    router.navigateForResult(
                                        navigator, 100,
                                        NavigationRequest(
                                            RegistrationNavigationBehavior
                                                .RegistrationFlowData
                                                .RegistrationWithResultFlowData::class.java,
                                            RegistrationNavigationBehavior
                                                .RegistrationFlowData
                                                .RegistrationWithResultFlowData()
                                        )
                                    )
                                }

                                ReferralScreen.ScreenEffect.Finish -> {
                                    // If the fragment is detached, activity is null and the effect
                                    // is dropped.
                                    activity?.onBackPressedDispatcher?.onBackPressed()
                                }

                                is ReferralScreen.ScreenEffect.NavigateShareCode -> {
                                    val shareIntent = Intent()
                                    shareIntent.action = Intent.ACTION_SEND
                                    // A null text is sent as an empty string, so the text extra is
                                    // always present, while the subject is added only when it is
                                    // non-null.
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, screenEffect.text ?: "")
                                    screenEffect.subject?.let {
                                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, it)
                                    }
                                    shareIntent.type = "text/plain"
                                    shareIntent.putExtra(Intent.EXTRA_TITLE, screenEffect.title)
                                    // requireContext throws if the fragment is no longer attached
                                    // when the share effect arrives.
                                    requireContext().startActivity(
                                        Intent.createChooser(
                                            shareIntent,
                                            screenEffect.chooserTitle
                                        )
                                    )
                                }
                            }
                        }
                    }
            }
        )
    }


    // The guest's registration (request code 100, above): once signed in, the screen loads the customer's referral.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or any other request code is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) controller.getInput()(ReferralScreen.ScreenAction.Load)
    }

    /**
     * Set by the app component in onAttach and read by the lazy controller, so it must be injected
     * before the controller is first touched.
     */
    @Inject
    lateinit var transformer: ReferFriendTransformer

    @Inject
    lateinit var appSettings: AppSettings

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the injected fields are set before the base
        // class's attach logic runs.
        SharedApplication.INSTANCE.appComponent.inject(this)
        super.onAttach(context)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_refer_friend, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new view wrapper is built each time the view is created and bound with
        // viewLifecycleOwner, which is replaced along with the view, whereas the controller is
        // created once per fragment.
        val referFriendView = ReferFriendViewImpl(ReferFriendViewHolder(view))
        controller.bindLifecycle(referFriendView, viewLifecycleOwner)
    }
}
