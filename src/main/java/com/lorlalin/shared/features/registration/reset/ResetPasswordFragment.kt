/*
 * Hosts the password-reset steps in a nested navigation host and turns the view model's state and
 * effects into UI. Button taps and activity commands become events sent to the view model. The
 * view model answers with viewState, which drives the loading indicator and the reset button's
 * label. It also sends effects, which open dialogs, move the nested NavController between steps,
 * or hand control back to the activity through RegistrationNavigationBehavior. Injection in
 * onCreate and the controller lookup in onCreateView must both have run before any effect is
 * handled.
 */
package com.lorlalin.shared.features.registration.reset

import com.lorlalin.shared.features.registration.inject
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navOptions
import account.shouldNavigateAfterSignIn
import app.commands.observeCommands
import app.validation.PasswordValidator
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.features.registration.reset.ResetPasswordEffect.ErrorEffect
import com.lorlalin.shared.features.registration.reset.ResetPasswordEffect.NavigateToLoginPageWithMessageEffect
import com.lorlalin.shared.features.registration.reset.ResetPasswordEffect.NavigateToNextPageEffect
import com.lorlalin.shared.features.registration.reset.ResetPasswordEffect.NoneEffect
import com.lorlalin.shared.features.registration.reset.ResetPasswordEffect.OnPasswordChangedEffect
import com.lorlalin.shared.features.registration.reset.ResetPasswordEffect.ProceedNextEffect
import com.lorlalin.shared.features.registration.reset.ResetPasswordEffect.ShowMessageEffect
import com.lorlalin.shared.features.registration.reset.ResetPasswordEvent.CloseEvent
import com.lorlalin.shared.features.registration.reset.ResetPasswordEvent.OnInitEvent
import com.lorlalin.shared.features.registration.reset.ResetPasswordEvent.UserResetPasswordEvent
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.activityViewModelDelegate
import com.lorlalin.shared.util.onClick
import javax.inject.Inject

class ResetPasswordFragment : BaseFragment() {


    /**
     * `ViewModel` implementation for this [Fragment], shared with the hosting activity.
     */
    override val viewModel by activityViewModelDelegate<ResetPasswordViewModel> {
        ResetPasswordViewModelFactory(this)
    }


    /**
     * Read by shouldNavigateAfterSignIn when a password change completes; it is set by the
     * injection call in onCreate.
     */
    @Inject
    lateinit var appSettings: AppSettings

    /**
     * Used only to filter the email argument before it is passed to the view model on init.
     */
    @Inject
    lateinit var validator: PasswordValidator


    /**
     * Controller of the nested host, assigned in onCreateView; an effect that navigates before
     * then would fail on the uninitialized lateinit.
     */
    private lateinit var navigationController: NavController


    /**
     * Holder for all the views found within the root of this [Fragment].
     */
    lateinit var binding: FragmentResetPasswordViewHolder

    /**
     * Called when this [Fragment] is starting.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated reads validator and before any effect
        // reads appSettings.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    /**
     * Called to have this [Fragment] instantiate its user interface view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching, because the fragment framework attaches the returned root
        // itself.
        val root = inflater.inflate(R.layout.fragment_reset_password, container, false)!!
        binding = FragmentResetPasswordViewHolder(root)
        val cm = childFragmentManager
        // The nested host belongs to the child fragment manager, so it can only be found after
        // inflation; the cast throws if that id is not a NavHostFragment.
        val navFragment = cm.findFragmentById(R.id.reset_password_nav_host_fragment)
        navigationController = (navFragment as NavHostFragment).navController

        binding.btnReset.onClick {
            // Both reset buttons send the same CloseEvent whatever the current page; the fragment
            // itself does not branch on the step.
            viewModel.handleEvent(CloseEvent)
        }

        // The holder types these views as nullable, so if the layout lacks one, no listener is
        // set.
        binding.btnCircleReset?.onClick {
            viewModel.handleEvent(CloseEvent)
        }

        binding.btnClose?.setOnClickListener {
            // Close skips the view model and goes straight to the activity's back handling.
            activity?.onBackPressed()
        }
        return root
    }

    /**
     * Called immediately after [onCreateView] has returned, but before
     * any saved state has been restored in to the view.
     */

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner so the observer is removed when the view is destroyed rather
        // than when the fragment is.
        viewModel.viewState.observe(viewLifecycleOwner, Observer { viewState ->
            if (viewState == null) {
                return@Observer
            }

            if (viewState.isLoading) {
                showLoading()
            } else {
                hideLoading()
            }

            // Example: on the EMAIL page, isRestoreUsingThePin true gives mgn_label_next and false
            // gives mgn_label_send_link; FOUR_DIGITS and PARENT fall to the else branch and also
            // show mgn_label_next.
            val resTitle =
                when (viewState.currentNavigationPage) {
                    ResetPasswordNavigationPage.NEW_PASSWORD -> R.string.mgn_label_reset_password_done
                    ResetPasswordNavigationPage.EMAIL -> {
                        // Show next or send link
                        if (viewState.isRestoreUsingThePin) {
                            R.string.mgn_label_next
                        } else {
                            R.string.mgn_label_send_link
                        }
                    }
                    else -> R.string.mgn_label_next
                }

            binding.btnReset.text = getString(resTitle)
        })
        // Every effect goes through handleState, which ignores a null effect.
        viewModel.effects.observe(viewLifecycleOwner, Observer { effect ->
            handleState(effect)
        })

        // A missing email argument, or one that fails validation, becomes null, so OnInitEvent
        // gets either a valid address or nothing.
        val userEmail = arguments?.getString("email")?.takeIf { validator.isValidEmail(it) }

        // Sent after both observers are registered, so this view observes whatever the init
        // produces.
        viewModel.handleEvent(OnInitEvent(userEmail))

        val requesterActivity = requireActivity()
        // Activity commands are observed for the view's lifetime; only
        // NotifyUserPasswordResetCommand is acted on, and its email is not passed to the event.
        requesterActivity.observeCommands(viewLifecycleOwner) { command ->
            if (command is NotifyUserPasswordResetCommand) {
                viewModel.handleEvent(UserResetPasswordEvent)
            }
        }
    }

    /**
     * Logic to determine what to do (dialog, navigate, etc) when a particular
     * [effect] is received from the [getViewModel].
     */
    private fun handleState(effect: ResetPasswordEffect?) {
        effect?.let {
            when (it) {
                is ErrorEffect -> {
                    // An ErrorEffect with a null message produces no dialog at all.
                    val noConnectionMessage = it.message
                    if (noConnectionMessage != null) {
                        val btnTitle = getString(R.string.mgn_label_ok)
                        showMessageDialog(
                            IconType.WARNING,
                            noConnectionMessage,
                            btnTitle,
                            null
                        )
                    }
                }

                is NoneEffect -> {
                    // NoneEffect opens the no-internet dialog rather than doing nothing.
                    showNoInternetDialog()
                }

                is NavigateToNextPageEffect -> {
                    // The input method manager is fetched only when some view has focus; the
                    // keyboard is hidden before navigating so it does not stay over the next step.
                    val imm = getActivity()?.let { a ->
                        a.currentFocus?.let {
                            a.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        }
                    }
                    if (imm != null && getActivity()?.currentFocus != null) {
                        imm.hideSoftInputFromWindow(getActivity()?.currentFocus!!.windowToken, 0)
                    }

                    // The first three pages move the nested host with the same slide animations,
                    // while PARENT leaves the nested flow for the activity.
                    when (it.navigationPage) {
                        ResetPasswordNavigationPage.EMAIL -> navigationController.navigate(
                            R.id.reset_password_email_dest,
                            null,
                            navOptions {
                                anim {
                                    enter = R.anim.slide_in_right
                                    exit = R.anim.slide_out_left
                                    popEnter = R.anim.slide_in_left
                                    popExit = R.anim.slide_out_right
                                }
                            }
                        )

                        ResetPasswordNavigationPage.FOUR_DIGITS -> navigationController.navigate(
                            R.id.reset_password_four_digits_dest,
                            null,
                            navOptions {
                                anim {
                                    enter = R.anim.slide_in_right
                                    exit = R.anim.slide_out_left
                                    popEnter = R.anim.slide_in_left
                                    popExit = R.anim.slide_out_right
                                }
                            }
                        )

                        ResetPasswordNavigationPage.NEW_PASSWORD -> navigationController.navigate(
                            R.id.reset_password_new_password_dest,
                            null,
                            navOptions {
                                anim {
                                    enter = R.anim.slide_in_right
                                    exit = R.anim.slide_out_left
                                    popEnter = R.anim.slide_in_left
                                    popExit = R.anim.slide_out_right
                                }
                            }
                        )

                        ResetPasswordNavigationPage.PARENT -> {
                            // The email is read from the view model's state at the moment the
                            // effect arrives, so sign-in opens with whatever the email step holds
                            // then.
                            val email = viewModel.currentState().resetPasswordEmailViewState.email
                            // If the activity does not implement RegistrationNavigationBehavior,
                            // the safe cast yields null and nothing happens.
                            getActivity()?.apply {
                                (this as? RegistrationNavigationBehavior)?.navigateToSignIn(email)
                            }
                        }
                    }
                }

                is ShowMessageEffect -> {
                    // Here message and btnTitle are string resource ids, resolved only at display
                    // time.
                    showMessageDialog(
                        IconType.INFO,
                        getString(it.message),
                        getString(it.btnTitle),
                        null,
                    )
                }

                is OnPasswordChangedEffect -> {
                    val customer = it.customer
                    // Together with appSettings, shouldNavigateAfterSignIn picks for this customer
                    // between ending the registration flow and going on to sign-up.
                    if (shouldNavigateAfterSignIn(customer, appSettings)) {
                        getActivity()?.apply {
                            (this as? RegistrationNavigationBehavior)?.finishFlow()
                        }
                    } else {
                        getActivity()?.apply {
                            (this as? RegistrationNavigationBehavior)?.navigateToSignUp()
                        }
                    }
                }

                is NavigateToLoginPageWithMessageEffect -> {
                    val btnTitle = getString(it.btnTitle)
                    val msg = getString(it.message)
                    // Unlike the other dialogs, this one is given a callback, which navigates to
                    // sign-in with the effect's email.
                    showMessageDialog(
                        IconType.INFO,
                        msg,
                        btnTitle
                    ) {
                        getActivity()?.apply {
                            (this as? RegistrationNavigationBehavior)?.navigateToSignIn(it.email)
                        }
                    }
                }
                is ProceedNextEffect -> {

                }

                else -> {

                }
            }
        }
    }

    /**
     * View holder for the [ResetPasswordFragment].
     */
    class FragmentResetPasswordViewHolder constructor(val root: View) {
        /**
         * Views are looked up lazily on first access, so each findViewById runs at most once per
         * holder.
         */
        val btnReset: TextView by lazy { root.findViewById<TextView>(R.id.btn_reset) }
        private val btnCancel: TextView by lazy { root.findViewById(R.id.btn_cancel) }
        /**
         * Nullable because findViewById returns null when the inflated layout has no view with
         * this id.
         */
        val btnCircleReset: View? by lazy { root.findViewById(R.id.btn_circle_reset) }
        val btnClose: View? by lazy { root.findViewById(R.id.btn_close) }
    }

    /**
     * A Parcelable command the activity can deliver; the fragment reacts only to its type, and its
     * email survives parceling as a single string.
     */
    class NotifyUserPasswordResetCommand(val email: String) : Parcelable {

        override fun describeContents(): Int = 0
        /**
         * Only email is written, so createFromParcel must read exactly one string, in the same
         * order.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
            writeString(email)
        }

        class CommandCreator : Parcelable.Creator<NotifyUserPasswordResetCommand> {
            /**
             * The non-null read holds for parcels written by writeToParcel, since email is a
             * non-null property.
             */
            override fun createFromParcel(parcel: Parcel) =
                NotifyUserPasswordResetCommand(parcel.readString()!!)

            /**
             * Returns an array of nulls of the requested size, as Parcelable.Creator requires.
             */
            override fun newArray(size: Int) = Array<NotifyUserPasswordResetCommand?>(size) { null }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NotifyUserPasswordResetCommand> = CommandCreator()
        }
    }
}
