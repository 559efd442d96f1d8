/*
 * Shows the loyalty terms page. It inflates the layout and looks up the terms view inside it. Once
 * the view exists, it binds that view to a controller wrapping the activity-scoped loyalty store,
 * with the fragment as lifecycle owner.
 */
package com.lorlalin.shared.features.registration.loyalty.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.registration.loyalty.LoyaltyViewModel
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel

internal class AddLoyaltyTermsFragment : BaseFragment() {
    private val store by activityViewModels<LoyaltyViewModel> { LoyaltyTermsViewModelFactory(this) }
    private val controller: TermsController by lazy { TermsController.Impl(store) }
    private var loyaltyView: AddLoyaltyTermsContract? = null

    override val viewModel: BaseViewModel<*, *, *>? get() = store

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_add_loyalty_terms_and_cond, container, false)
        // If the view is missing or does not implement the contract, this stays null and the
        // controller then only observes the store.
        loyaltyView = view.findViewById<View>(R.id.view_add_loyalty_terms_and_cond) as? AddLoyaltyTermsContract
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller.bind(loyaltyView, this)
    }
}
