/*
 * Hosts the migration flow: a nested navigation host shows each migration page, and an
 * activity-scoped MigrationViewModel decides what happens next. Input reaches the view model as
 * SetInitialDataEvent from the fragment arguments and as NextClickedEvent from the buttons. Its
 * output comes back as view state, rendered as button enablement, and as one-off effects, which
 * this fragment turns into page navigation, dialogs or leaving the activity. The navigation
 * controller is set up while the view is created, before effects are observed, so navigation
 * effects find it ready.
 */
package com.lorlalin.shared.features.migration.flow

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.lorlalin.orderon.R
import androidx.viewbinding.ViewBindings
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.features.migration.flow.Effect.ErrorEffect
import com.lorlalin.shared.features.migration.flow.Effect.NavigateBackEffect
import com.lorlalin.shared.features.migration.flow.Effect.NavigateToLoginPageWithMessageEffect
import com.lorlalin.shared.features.migration.flow.Effect.NavigateToNextPageEffect
import com.lorlalin.shared.features.migration.flow.Effect.PostalCodNotValidEffect
import com.lorlalin.shared.features.migration.flow.Effect.SetStartDestinationEffect
import com.lorlalin.shared.features.migration.flow.Effect.ShowErrorDialogEffect
import com.lorlalin.shared.features.migration.flow.Effect.ShowKeyboardEffect
import com.lorlalin.shared.features.migration.flow.Event.NextClickedEvent
import com.lorlalin.shared.features.migration.flow.Event.SetInitialDataEvent
import com.lorlalin.shared.features.migration.flow.Event.ViewReadyEvent
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.CollectionsUtil.buildNavOptions
import com.lorlalin.shared.util.onClick
import com.lorlalin.orderon.databinding.FragmentMigrationBinding

class MigrationFragment : BaseFragment() {
    /**
     * Scoped to the activity, so the same instance and its state are shared with others in the
     * activity and outlive this fragment's view.
     */
    override val viewModel: MigrationViewModel by activityViewModels {
        MigrationViewModelFactory(this)
    }

    /**
     * Built by hand in onCreateView; being lateinit, reading it earlier throws.
     */
    lateinit var binding: FragmentMigrationBinding 
    /**
     * Controller of the nested host; navigateToPage relies on it being set first.
     */
    lateinit var navigationController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flow data must arrive under this key; a missing argument gives null and the check
        // below throws, while a different FlowData subtype fails at the cast itself.
        val flowData = arguments?.getParcelable<FlowData>("extra_flow_data") as MigrationFlowData?
        requireNotNull(flowData) { "MigrationFlowData cannot be null" }
        // Sent on every onCreate, recreation included, so the view model gets the arguments again
        // each time.
        viewModel.handleEvent(SetInitialDataEvent(flowData))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The two buttons are looked up after inflation, and a missing one fails at once with its
        // resource name.
        val view = inflater.inflate(R.layout.fragment_migration, null, false)
        val btnCircleNext = ViewBindings.findChildViewById<ImageButton>(view, R.id.btn_circle_next)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btn_circle_next))
        val btnNext = ViewBindings.findChildViewById<Button>(view, R.id.btn_next)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btn_next))
        binding = FragmentMigrationBinding(view as ConstraintLayout, btnCircleNext, btnNext)
        // Done here, before onViewCreated starts observing effects, so any navigation effect finds
        // the controller set.
        initNavigationController()
        // Both buttons send the same event; which page comes next is decided by the view model.
        binding.btnNext.onClick { viewModel.handleEvent(NextClickedEvent) }
        binding.btnCircleNext.onClick { viewModel.handleEvent(NextClickedEvent) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.viewState.observe(viewLifecycleOwner, this::render)
        viewModel.effects.observe(viewLifecycleOwner, this::handleEvent)
        // ViewReadyEvent reaches the view model 300 ms after the view is created, posted on the
        // main thread rather than sent at once.
        Handler(Looper.getMainLooper()).postDelayed({
            viewModel.handleEvent(ViewReadyEvent)
        }, 300)
    }

    private fun initNavigationController() {
        // The cast throws if the child fragment manager has no fragment with this id, so the
        // layout must contain the nested host.
        val navHostFragment = childFragmentManager.findFragmentById(R.id.migration_nav_host_fragment) as NavHostFragment
        navigationController = navHostFragment.navController
    }

    private fun render(state: MigrationViewState) {
        // While loading, both buttons are disabled, so a second tap cannot send another
        // NextClickedEvent mid-request.
        binding.btnNext.isEnabled = !state.isLoading
        binding.btnCircleNext.isEnabled = !state.isLoading
    }

    /**
     * Turns one effect into a UI action; a null effect or any subtype without a branch is ignored,
     * and an ErrorEffect without a message shows nothing.
     */
    fun handleEvent(effect: Effect?) {
        effect?.let { nonNullEffect ->
            when (nonNullEffect) {
                is ErrorEffect -> nonNullEffect.message?.let { message ->
                    showMessageDialog(IconType.WARNING, message, getString(R.string.mgn_label_ok), null)
                }
                is ShowKeyboardEffect -> showNoInternetDialog()
                is SetStartDestinationEffect -> {
                    // Pops up to and including the welcome destination before navigating, so for
                    // FOUR_DIGITS the welcome page leaves the back stack and back does not return
                    // to it.
                    val navOptions = NavOptions.Builder()
                        .setPopUpTo(R.id.migration_welcome_dest, true)
                        .build()
                    navigateToPage(nonNullEffect.navigationPage, navOptions)
                }

                is NavigateToNextPageEffect -> {
                    // Forward navigation uses the slide animations defined in NavOptionsConfig.
                    val navOptions = buildNavOptions(NavOptionsConfig())
                    navigateToPage(nonNullEffect.navigationPage, navOptions)
                }

                is ShowErrorDialogEffect -> {
                    showMessageDialog(
                        IconType.INFO,
                        getString(R.string.mgn_msg_the_email_with_the_temporary_password_has_been_sent),
                        getString(R.string.mgn_label_got_it), null
                    )
                }

                is PostalCodNotValidEffect -> {
                    showMessageDialog(
                        IconType.WARNING,
                        getString(R.string.mgn_error_msg_received_postal_code_not_valid),
                        getString(R.string.mgn_label_got_it), null
                    )
                }

                is NavigateBackEffect -> {
                    // Starts the home flow in a fresh task, NEW_TASK combined with CLEAR_TASK,
                    // then finishes this activity.
                    router.navigate(
                        navigator,
                        NavigationRequest(
                            flowClass = MainFlowData.ShowHomeFlowData::class.java,
                            flowData = MainFlowData.ShowHomeFlowData,
                            flags = NavigationFlags.Custom(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        )
                    )
                    activity?.finish()
                }

                is NavigateToLoginPageWithMessageEffect -> {
                    // The activity finishes only from the dialog's button callback, so the message
                    // stays until the user confirms it.
                    showMessageDialog(IconType.INFO, getString(nonNullEffect.message), getString(nonNullEffect.btnTitle)) {
                        activity?.finish()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Each page maps to one destination id in the nested graph; a new MigrationNavigationPage
     * constant needs its own branch and destination here.
     */
    private fun navigateToPage(page: MigrationNavigationPage, navOptions: NavOptions) {
        when (page) {
            MigrationNavigationPage.WELCOME -> {
                navigationController.navigate(R.id.migration_welcome_dest, null, navOptions)
            }
            MigrationNavigationPage.FOUR_DIGITS -> {
                navigationController.navigate(R.id.migration_four_digits_dest, null, navOptions)
            }
            MigrationNavigationPage.NEW_PASSWORD -> {
                navigationController.navigate(R.id.migration_new_password_dest, null, navOptions)
            }
            MigrationNavigationPage.NAME_AND_SURNAME -> {
                navigationController.navigate(R.id.migration_name_dest, null, navOptions)
            }
            MigrationNavigationPage.PHONE_AND_EMAIL -> {
                navigationController.navigate(R.id.migration_email_and_phone_dest, null, navOptions)
            }
            MigrationNavigationPage.POSTAL_CODE -> {
                navigationController.navigate(R.id.migration_postal_code_dest, null, navOptions)
            }
            MigrationNavigationPage.BIRTH_DATE -> {
                navigationController.navigate(R.id.migration_birthday_dest, null, navOptions)
            }
            MigrationNavigationPage.SUBSCRIBE_TO_EMAIL -> {
                navigationController.navigate(R.id.subscribe_to_emails_dest, null, navOptions)
            }
        }
    }
}
