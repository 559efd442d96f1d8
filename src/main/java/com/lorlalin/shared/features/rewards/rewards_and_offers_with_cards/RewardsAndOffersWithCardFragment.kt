/*
 * Hosts the rewards and offers screen. It inflates the layout and asks the content view to show
 * its first child fragment. It then builds a controller from its own output handler and view
 * model, and binds them through OnViewCreatedBinder. Outputs that come back through the controller
 * become back navigation or a dialog.
 */
package com.lorlalin.shared.features.rewards.rewards_and_offers_with_cards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.presentation.BaseFragment
import app.wiring.DefaultBinder

class RewardsAndOffersWithCardFragment : BaseFragment() {
    /**
     * The view model is scoped to this fragment and supplied by the factory; the same instance
     * also serves as the controller's store.
     */
    override val viewModel: RewardsAndOffersWithCardViewModel by viewModels({ this }, factoryProducer = {
        RewardsAndOffersWithCardViewModelFactory()
    })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_rewards_and_offers_with_card, container, false)
        val toolbar = view.findViewById<ToolbarSimple>(R.id.toolbar)
        // The safe cast leaves null when the view does not implement the contract, and the binder
        // then skips view events.
        val rewardsAndOffersWithCardView = view.findViewById<View>(R.id.rewards_and_offers_with_card) as? RewardsAndOffersWithCardContract
        rewardsAndOffersWithCardView?.showRewardsDialog(childFragmentManager)
        val controller = RewardsAndOffersWithCardControllerImpl(object : OutputListenerHolder {
            override val outputListener: (RewardsAndOffersWithCardOutput) -> Unit = this@RewardsAndOffersWithCardFragment::handleOutput
        }, viewModel)
        // Binding to viewLifecycleOwner ties the observers to this view's lifetime rather than the
        // fragment's.
        OnViewCreatedBinder(controller, viewLifecycleOwner, rewardsAndOffersWithCardView, toolbar)(DefaultBinder())
        return view
    }

    private fun handleOutput(output: RewardsAndOffersWithCardOutput){
        when(output){
            is RewardsAndOffersWithCardOutput.Back -> {
                activity?.onBackPressed()
            }
            is RewardsAndOffersWithCardOutput.Error -> {
                // The error message is not displayed; a no-internet dialog appears only while the
                // fragment has a context.
                context?.let {
                    showNoInternetDialog()
                }
            }
            is RewardsAndOffersWithCardOutput.Loaded -> {
            }
        }
    }
}
