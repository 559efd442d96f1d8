/*
 * Hosts the rewards-and-offers screen. onAttach injects the navigator, and onCreateView builds a
 * controller from the flow data stored in the arguments under "extra_flow_data". onCreateView then
 * connects the view model's effects and viewState LiveData, plus the view's own events, to
 * observers, and finally sends an init event. Events that come back through handleOutput turn into
 * dialogs, back navigation or navigation to a reward or offer detail.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.findNavController
import com.lorlalin.shared.util.viewModelDelegate

import javax.inject.Inject

import app.wiring.SharedApplication

class RewardsAndOffersFragment : BaseFragment() {
    /**
     * Created lazily through the delegate with a factory built from this fragment; it is also
     * exposed to BaseFragment as viewModel.
     */
    private val rewardsAndOffersViewModel: RewardsAndOffersViewModelImpl by viewModelDelegate {
        RewardsAndOffersViewModelFactory(this)
    }

    override val viewModel: BaseViewModel<*, *, *>
        get() = rewardsAndOffersViewModel

    @Inject
    lateinit var rewardAndOffersRoute: RewardsAndOffersNavigator

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the lateinit navigator is assigned before any
        // later lifecycle step or handleOutput can read it; reading it unassigned would throw
        // UninitializedPropertyAccessException.
        SharedApplication.INSTANCE.appComponent.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rewards_and_offers, container, false)
        // Missing arguments, a missing key or a null value all end in IllegalArgumentException, so
        // callers must always supply one of the RewardsAndOffersFlowData variants.
        val initialFlowData = arguments?.getParcelable<RewardsAndOffersFlowData>("extra_flow_data")
                ?: throw IllegalArgumentException("Initial RewardsAndOffersFlowData data cannot be null")
        // The safe cast yields null if the id is missing or the view has another type; every later
        // call on it then becomes a no-op through ?.
        val rewardsAndOffersView = view.findViewById<View>(R.id.view_rewards_and_offers) as? RewardsAndOffersView
        rewardsAndOffersView?.setFragmentManager(childFragmentManager)
        val controller = RewardsAndOffersController(
                initialFlowData,
                object : RewardsAndOffersEventSource {
                    // Routes the controller's outgoing events to handleOutput in this fragment.
                    override val eventHandler = ::handleOutput
                },
                rewardsAndOffersViewModel
        )
        val lifecycleOwner = viewLifecycleOwner
        // This screen binds no toolbar of its own.
        val toolbarView: ToolbarSimple? = null

        // Clears observers already registered under this owner, so each LiveData ends up with only
        // the observer added below.
        controller.viewModel.effects.removeObservers(lifecycleOwner)
        controller.viewModel.viewState.removeObservers(lifecycleOwner)
        controller.viewModel.effects.observe(lifecycleOwner, RewardsAndOffersStateObserver(controller))
        controller.viewModel.viewState.observe(lifecycleOwner, RewardsAndOffersOutputObserver(rewardsAndOffersView))

        rewardsAndOffersView?.observe(lifecycleOwner, RewardsAndOffersEventObserver(controller))

        toolbarView?.setNavigationOnClickListener(ReloadClickListener(controller))

        // Sent only after the observers are attached, so the state and effects it produces reach
        // them.
        controller.viewModel.handleEvent(RewardsAndOffersViewModel.RewardsAndOffersViewModelInput.OnInitEvent(controller.flowData))
        return view
    }

    private fun handleOutput(output: RewardsAndOffersEvent) {
        when (output) {
            is RewardsAndOffersEvent.RetryEvent -> {
                showNoInternetDialog()
            }
            is RewardsAndOffersEvent.Error -> {
                // The error dialog is shown only while a context is available; the message is
                // resolved against that context and the dialog has a single OK button with no
                // extra action.
                context?.let { context ->
                    output.message.resolveString(context).let { errorText ->
                        showMessageDialog(
                                IconType.WARNING,
                                errorText,
                                getString(R.string.mgn_label_ok),
                                null
                        )
                    }
                }
            }
            RewardsAndOffersEvent.NavigateBackOutput -> {
                activity?.onBackPressed()
            }
            is RewardsAndOffersEvent.GotoRewardDetailOutput -> {
                // Opens the detail screen through the injected navigator, using this fragment's
                // navigation controller.
                rewardAndOffersRoute.openReward(findNavController(), output.reward)
            }
            is RewardsAndOffersEvent.GotoOfferDetailOutput -> {
                rewardAndOffersRoute.openOffer(findNavController(), output.offer)
            }
        }
    }
}
