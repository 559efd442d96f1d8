/*
 * Shows the shared profile screen with an injected router and a view model shared at activity
 * scope. onCreateView builds a ProfileViewImpl over the inflated layout and binds it to
 * controller. onViewCreated attaches this fragment to the router and onDestroyView attaches null,
 * so the router points at the fragment only while its view exists.
 */
package com.lorlalin.campus.features.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.di3.AppComponentApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.profile.ProfileFragment
import com.lorlalin.shared.features.profile.ProfileRouter
import com.lorlalin.shared.features.profile.ProfileViewImpl
import com.lorlalin.shared.features.profile.ProfileViewModel
import javax.inject.Inject

class CustomProfileFragment : ProfileFragment() {

    @Inject
    lateinit var profileRouter: ProfileRouter

    override fun provideRouter(): ProfileRouter = profileRouter

    /**
     * Stored with the activity, so fragments of the same activity share one instance; the factory
     * runs only when no instance exists yet.
     */
    override val viewModel: ProfileViewModel by activityViewModels {
        ActivityViewModelFactory(this)
    }

    /**
     * Injects in onAttach, so profileRouter is set before onCreateView and onViewCreated use it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (requireActivity().application as AppComponentApplication)
            .appComponent
            .injectProfileFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = inflater.inflate(R.layout.fragment_profile, container, false)
        val view = ProfileViewImpl(binding, this, birthFormatter, validator, appSettings)
        view.showGenderSelectText = true
        view.setAllCapsFilter(true)
        // Bound to viewLifecycleOwner, so the binding ends when the view is destroyed, not when
        // the fragment is.
        controller.bind(view, viewLifecycleOwner)
        return binding
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Called after super.onDestroyView, so profileRouter stops pointing at this fragment only
        // once its view is torn down.
        profileRouter.attachFragment(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        profileRouter.attachFragment(this)
    }
}
