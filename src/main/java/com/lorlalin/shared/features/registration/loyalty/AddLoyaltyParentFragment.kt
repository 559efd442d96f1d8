/*
 * Hosts the add-loyalty-card flow as a frameless dialog with its own nested navigation graph. When
 * its view is created, it reads the sign-up data from its arguments, builds the flow router and
 * starts the controller. The controller turns view-model effects into outputs, which listOutput
 * handles. Those outputs move within the nested graph, close the dialog, finish registration
 * through the activity, show errors, or open the terms URL in another app. The system back press
 * pops the nested stack first and dismisses the dialog only when nothing is left to pop.
 */
package com.lorlalin.shared.features.registration.loyalty

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.navigation.navOptions
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.payments.freedom_pay.ClickDispatcher
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.features.registration.signup.CustomerSignUpData
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.NavigationUtils
import theme.dialogTheme
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class AddLoyaltyParentFragment : BaseDialogFragment() {
    /**
     * Scoped to the activity, so every fragment in that activity that uses activityViewModels for
     * this type shares the same instance and its effects.
     */
    override val viewModel: LoyaltyViewModel by activityViewModels { LoyaltyViewModelFactory(this) }

    // Not "router": BaseDialogFragment's navigator holds that name.
    lateinit var flowRouter: AddLoyaltyCardFlowRouter

    /**
     * Built lazily, so the view model is only fetched once onViewCreated calls start; the output
     * getter hands the controller a reference to listOutput.
     */
    private val controller: AddLoyaltyCardController by lazy {
        AddLoyaltyCardController.ControllerImpl(outputProvider =
        object : AddLoyaltyCardController.OutputProvider {
            override val output: (AddLoyaltyCardController.Output) -> Unit
                get() = this@AddLoyaltyParentFragment::listOutput
        }, store = viewModel)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), theme) {
            /**
             * If the nested controller is null, back presses are ignored; otherwise the dialog
             * closes only when there is no destination left to pop.
             */
            override fun onBackPressed() {
                flowRouter.navController?.also {
                    if (!it.popBackStack()) {
                        this@AddLoyaltyParentFragment.dismiss()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, which reads the resulting theme when it builds the
        // dialog above.
        setStyle(STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_loyalty_parent, container, false)
            .also { view ->
                view.findViewById<View?>(R.id.btn_arrow_back)?.setOnClickListener(ClickDispatcher(2, this))
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog cannot run without sign-up data under this exact argument key; a missing
        // value fails here.
        val initialSignUpData = arguments?.getParcelable<CustomerSignUpData>("Customer signup data")
            ?: throw IllegalArgumentException("initial signup data cannot be null")

        // Assigned before start because every navigation output reads flowRouter, and reading this
        // lateinit field before this line would throw.
        flowRouter = AddLoyaltyCardFlowRouter(this)
        controller.start(initialSignUpData, this)
    }

    private fun listOutput(output: AddLoyaltyCardController.Output) {
        when (output) {
            AddLoyaltyCardController.Output.NavigateToExistingNumber -> {
                flowRouter.navController?.also {
                    NavigationUtils.navigate(
                        it,
                        R.id.add_loyalty_card_input_existing_number_dest,
                        null,
                        navOptions(AddLoyaltyCardNavOptions)
                    )
                }
            }
            AddLoyaltyCardController.Output.NavigateBack -> {
                // Pops the nested back stack, or dismisses the dialog when nothing is left to pop.
                flowRouter.navController?.also {
                    if (!it.popBackStack()) {
                        dismiss()
                    }
                }
            }
            AddLoyaltyCardController.Output.NavigateToTermsAndConditions -> {
                flowRouter.navController?.also {
                    NavigationUtils.navigate(
                        it,
                        R.id.add_loyalty_terms_and_cond_dest,
                        null,
                        navOptions(AddLoyaltyCardNavOptions)
                    )
                }
            }
            is AddLoyaltyCardController.Output.NavigateToMainPage -> {
                // An empty or missing message finishes registration at once, but only if the
                // hosting activity implements RegistrationNavigationBehavior; otherwise the
                // message appears in an alert whose button and dismiss handling are set below.
                if (output.processingMessage.isNullOrEmpty()) {
                    (flowRouter.parentFragment.activity as? RegistrationNavigationBehavior)?.completeFlow()
                } else {
                    MaterialAlertDialogBuilder(requireContext()).apply {
                        setMessage(output.processingMessage)
                        setPositiveButton(
                            getString(R.string.mgn_button_okay),
                            OkayButtonClickListener()
                        )
                    }.create().apply {
                        setOnDismissListener(LoyaltyDismissListener(this@AddLoyaltyParentFragment))
                    }.show()
                }
            }
            is AddLoyaltyCardController.Output.ErrorEffect -> {
                // Without an attached context the message cannot be resolved, so no dialog is
                // shown.
                context?.let { output.textMessage.resolveString(it) }?.also {
                    showMessageDialog(
                        IconType.WARNING,
                        it,
                        getString(R.string.mgn_label_ok),
                        null
                    )
                }
            }
            // Only hides the keyboard; the dialog itself stays open.
            AddLoyaltyCardController.Output.Dismiss -> {
                hideKeyboard()
            }
            is AddLoyaltyCardController.Output.ShowTermsAndConditionUrl -> {
                val context = flowRouter.parentFragment.requireContext()
                // URLUtil.isValidUrl only checks the string's form; a malformed URL produces a
                // short toast instead of a view intent.
                if (URLUtil.isValidUrl(output.url)) {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(output.url)))
                } else {
                    Toast.makeText(context, R.string.mgn_error_msg_invalid_url, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
