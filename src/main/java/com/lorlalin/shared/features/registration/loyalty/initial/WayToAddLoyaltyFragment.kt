/*
 * Inflates the loyalty way-selector screen, finds the embedded selector view and binds it to the
 * loyalty view model through a presenter. The view model comes from activity scope, so other
 * fragments of the same activity share it. The view is looked up in onCreateView and bound in
 * onViewCreated. The presenter is created lazily on that first bind.
 */
package com.lorlalin.shared.features.registration.loyalty.initial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.loyalty.LoyaltyViewModel
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel

class WayToAddLoyaltyFragment : BaseFragment() {

    /**
     * Stays null if the layout lacks this id or the found view is not a WayToAddLoyaltyView.
     */
    var wayToAddLoyaltyView: WayToAddLoyaltyView? = null

    /**
     * The factory runs only when the activity has no instance yet.
     */
    override val viewModel: LoyaltyViewModel by activityViewModels { WayToAddLoyaltyViewModelFactory(this) }

    private val presenter: WayToAddLoyaltyPresenter by lazy { WayToAddLoyaltyPresenter.WayToAddLoyaltyPresenterImpl(viewModel) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_add_loyalty_way_selector, container, false)
        wayToAddLoyaltyView = layout.findViewById<View>(R.id.view_way_to_add_loyalty) as? WayToAddLoyaltyView
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment itself is passed as the lifecycle owner for both observation directions.
        presenter.bind(wayToAddLoyaltyView, this)
    }
}
