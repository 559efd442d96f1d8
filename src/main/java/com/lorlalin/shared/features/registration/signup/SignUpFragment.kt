/*
 * Hosts the sign-up flow: it inflates the screen, attaches a nested NavHostFragment to the
 * signup_navigation graph, and turns taps and back presses into SignUpViewModel events. Rendering
 * is left to the two observers registered in onViewCreated, one for viewState and one for effects.
 * binding and navigationController are assigned only in onCreateView, so navigateToPage, the click
 * handlers and the observers all depend on that having run first. onViewCreated registers both
 * observers before sending SkipEvent, so whatever that event produces reaches them.
 * runAfterDismiss stores a completion block and then starts the same back path as the arrow
 * button.
 */
package com.lorlalin.shared.features.registration.signup

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavHostController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.landing.home.HomeActionListener
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.features.profile.delete.ProfileDeleteObserver
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.util.activityViewModelDelegate
import com.lorlalin.shared.util.onClick
import extensions.onBackPressed
import app.listeners.CallbackAdapter
import app.logging.Logger

class SignUpFragment :
    BaseFragment(),
    HomeActionListener,
    PageNavigator {
    /**
     * Built by SignUpViewModelFactory from this fragment; SignUpFragmentRegistrationEmailExist
     * reads its viewState through this property.
     */
    override val viewModel: SignUpViewModel by activityViewModelDelegate { SignUpViewModelFactory(this) }

    companion object {
        private const val DEFAULT_VALUE = 0
    }

    /**
     * Set in onCreateView; any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentSignUpViewHolder
    /**
     * Controller of the nested sign-up graph, not of the activity's graph; it is assigned in
     * onCreateView together with its graph.
     */
    lateinit var navigationController: NavHostController

    /**
     * Holds the block passed to runAfterDismiss; a second call replaces a block that has not run
     * yet.
     */
    var completionCallback: (() -> Unit)? = null

    /**
     * Called when we need to switch page to another one
     * For eg, from login to signup etc
     */
    override fun navigateToPage(child: NavigationPage) {
        // Posted to the main looper, so navigateUp runs on the UI thread 500 ms later from any
        // caller. It steps back one entry in the nested graph whichever child is passed.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                navigationController.navigateUp()
            },
            500,
        )
    }

    /**
     * Stores the block before sending BackEvent, so it is already in place when that event is
     * handled.
     */
    override fun runAfterDismiss(block: () -> Unit) {
        this.completionCallback = block
        viewModel.handleEvent(SignUpEvent.BackEvent)
    }

    /**
     * Defines the animation for page transitions
     */

    fun getNavigationOptions(
    ): NavOptions {
        // Pushing a page slides it in from the right while the old one leaves to the left; popping
        // plays the mirror pair.
        return navOptions {
            anim {
                exit = R.anim.slide_out_left
                popEnter = R.anim.slide_in_left
                popExit = R.anim.slide_out_right
                enter = R.anim.slide_in_right
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated with attachToRoot false because the fragment returns the view and the system
        // adds it to the container.
        binding = FragmentSignUpViewHolder(
            inflater.inflate(R.layout.fragment_signup, container, false)
        )
        binding.btnNext.onClick {
            Logger.debug("current = ${resources.getResourceName(navigationController.currentDestination?.id!!)} and terms = ${R.id.termsAndConditionFragment}")
            viewModel.handleEvent(SignUpEvent.CloseEvent)
        }
        // findViewById yields null when the layout has no such id, so every ?. wiring here is
        // skipped for that layout.
        binding.fabNext?.onClick {
            viewModel.handleEvent(SignUpEvent.CloseEvent)
        }

        // The cast throws if no fragment with this id is found in the child fragment manager.
        val navHostFragment = childFragmentManager.findFragmentById(
            R.id.signup_nav_host_fragment
        ) as NavHostFragment
        navigationController = navHostFragment.navController as NavHostController
        // The graph is inflated and set by hand, so the nested host shows its start destination
        // only from this point.
        val graph = navigationController.navInflater.inflate(R.navigation.signup_navigation)
        navigationController.graph = graph

        binding.labelProceedAsGuest?.setOnClickListener(
            SignUpClickListener(this, DEFAULT_VALUE)
        )

        // Nothing happens when the host activity does not implement
        // RegistrationNavigationBehavior.
        binding.labelLogIn?.setOnClickListener {
            (activity as? RegistrationNavigationBehavior)?.applyMigrationVariant(null)
        }

        binding.btnArrowBack?.setOnClickListener {
            viewModel.handleEvent(SignUpEvent.BackEvent)
        }
        return binding.rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.debug("lifecycle: onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.debug("lifecycle: onDestroyView")
    }

    override fun onStart() {
        super.onStart()
        Logger.debug("lifecycle: onStart")
    }

    override fun onStop() {
        super.onStop()
        Logger.debug("lifecycle: onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug("lifecycle: OnViewCreated")

        // Both observers are bound to viewLifecycleOwner, so they stop with the view and are
        // registered again for each new view.
        viewModel.viewState.observe(
            viewLifecycleOwner,
            ProfileDeleteObserver(3, this),
        )

        viewModel.effects.observe(
            viewLifecycleOwner,
            SignUpObserver(DEFAULT_VALUE, this),
        )

        // The back-press callback is registered only when the layout has the fab.
        binding.fabNext?.let {
            requireActivity().onBackPressed(
                viewLifecycleOwner,
                CallbackAdapter(
                    4,
                    this,
                    it,
                ),
            )
        }

        // Sent after both observers are attached, so they receive its resulting state and effects.
        viewModel.handleEvent(SignUpEvent.SkipEvent)
    }

    /**
     * Binds all the views in this fragment to the local variables
     */
    class FragmentSignUpViewHolder(
        val rootView: View,
    ) {
        /**
         * Each lookup runs once, on first access, and the result is cached for the life of this
         * holder.
         */
        val btnNext: TextView by lazy {
            rootView.findViewById(R.id.btn_next)
        }
        val labelTitle: TextView by lazy {
            rootView.findViewById(R.id.label_title)
        }

        val fabNext: View? by lazy {
            rootView.findViewById(R.id.btn_proceed_next)
        }

        val labelProceedAsGuest: View? by lazy {
            rootView.findViewById(R.id.label_proceed_as_guest)
        }
        val labelLogIn: View? by lazy {
            rootView.findViewById(R.id.label_log_in)
        }
        val btnArrowBack: View? by lazy {
            rootView.findViewById(R.id.btn_arrow_back)
        }

        val bottomLayout: View? by lazy {
            rootView.findViewById(R.id.bottom_layout)
        }

        // The screen renderer's (ProfileDeleteObserver kind 3) names for the same views.
        val backButton: View? get() = btnArrowBack
        val actionButton: TextView get() = btnNext
        val actionIcon: View? get() = fabNext
        /**
         * The nullable cast keeps null when the label is absent, but it throws ClassCastException
         * if the view exists and is not a TextView.
         */
        val footerTextView: TextView? get() = labelLogIn as TextView?
    }
}
