/*
 * Shows an offer, reward or brand-offer detail as a frameless dialog. The payload read from the
 * arguments goes to the controller, and also to the view model as an init event. View model states
 * are then rendered into the detail view and pick the toolbar title. Toolbar back taps pass
 * through the controller's dependencies back to this fragment, which dismisses via the activity's
 * back press.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers.offer.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.util.viewModelDelegate
import theme.dialogTheme

class OfferDetailFragment : BaseDialogFragment() {

    override val viewModel by viewModelDelegate<OfferDetailViewModel> { OfferDetailViewModelFactory(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is built, for the frameless theme to
        // apply.
        setStyle(DialogFragment.STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState:
        Bundle?
    ): View? {

        // A missing arguments bundle or a missing extra_flow_data entry throws
        // IllegalArgumentException instead of showing an empty screen.
        return inflater.inflate(R.layout.fragment_offer_detail, container, false)
            .also { view ->

                arguments
                    ?.getParcelable<OfferDetailFlowData>("extra_flow_data")?.let { flowData ->

                        val context = requireContext()

                        val controller = OfferDetailController.Impl(
                            context,
                            flowData,
                            viewModel,
                            object : OfferDetailController.Dependencies {
                                override val listOutput: (OfferDetailAction) -> Unit = ::handleOutput
                            }
                        )

                        // The safe cast yields null when the view isn't an OfferDetailOutput, and
                        // rendering is then skipped.
                        val offerDetailView = view.findViewById<View>(R.id.offer_detail_view) as? OfferDetailOutput
                        val toolbarView: ToolbarSimple? = view.findViewById(R.id.toolbar)

                        val viewStateHandler: (OfferDetailContract.ViewState) -> Unit =
                            { state ->

                                offerDetailView?.render(
                                    OfferDetailOutput.ViewState(state.offer)
                                )

                                toolbarView?.apply {
                                    // Only Reward gets the reward title; Offer and BrandOffer both
                                    // use the offer title.
                                    setTitleText(context.resources.getString(
                                        when (state.offer.offerDetailType) {
                                            OfferDetailType.Reward -> R.string.mgn_rewards_reward_detail_scene_title
                                            else -> R.string.mgn_rewards_offer_detail_scene_title
                                        }
                                    ))
                                }
                            }

                        viewModel.apply {

                            // Observers are tied to the fragment, which outlives its view, so
                            // clearing them first keeps a recreated view from stacking a second
                            // observer.
                            viewState.removeObservers(this@OfferDetailFragment)
                            effects.removeObservers(this@OfferDetailFragment)
                            viewState.observe(this@OfferDetailFragment, viewStateHandler)

                            toolbarView?.setNavigationOnClickListener {
                                controller.dependencies.listOutput(OfferDetailAction.Dismiss)
                            }

                            // Hands the payload to the view model; the states it posts are
                            // rendered by viewStateHandler.
                            handleEvent(OfferDetailContract.OfferDetailEvent.OnInitEvent(flowData))
                        }

                    } ?: throw IllegalArgumentException("Initial OfferDetailFlowData data cannot be null")
            }
    }

    /**
     * Receives controller outputs. Dismiss triggers the activity's back press, and nothing happens
     * if the fragment is detached.
     */
    private fun handleOutput(output: OfferDetailAction) {
        when (output) {
            OfferDetailAction.Dismiss -> activity?.onBackPressed()
        }
    }

}
