/*
 * Hosts the add-credit-card form as a frameless dialog and turns each CreditCardEvent from its
 * controller into navigation, permission prompts, card scanning or message dialogs. The view model
 * comes from a delegate, and the lazily built controller wraps it with a listener that sends every
 * event to handleOutput. onViewCreated binds the controller to the inflated view and the view
 * lifecycle. Camera and location requests go through the injected PermissionManager, which is
 * handed each result by onRequestPermissionsResult. A scanned card comes back through
 * onActivityResult and re-enters the controller as a CardScanEvent.
 */
package com.lorlalin.shared.features.payments.add_credit_card

import android.Manifest.permission
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.WebViewActivity
import com.lorlalin.shared.features.payments.add_credit_card.AddCreditCardStore.AddCreditCardIntent
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.text.TextMessage
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.viewModelDelegate
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard
import javax.inject.Inject
import theme.dialogTheme
import app.wiring.SharedApplication

class AddCreditCardDialog : BaseDialogFragment() {

    /**
     * Set only by the inject call in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var permissionManager: PermissionManager

    private val viewModelDelegate by viewModelDelegate<AddCreditCardViewModel> { AddCreditCardViewModelFactory(this) }

    /**
     * Built on first use, normally in onViewCreated; the bound reference in listOutput routes
     * every controller output to this dialog instance.
     */
    private val controllerDelegate by lazy {
        AddCreditCardController(viewModelDelegate, object : AddCreditCardController.Listener {
            override val listOutput: (CreditCardEvent) -> Unit = this@AddCreditCardDialog::handleOutput
        })
    }

    /**
     * Gives the base class the same view model instance that the controller drives.
     */
    override val viewModel: BaseViewModel<*, *, *>
        get() = viewModelDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any event can reach handleOutput, so permissionManager is set by the time it
        // is read.
        SharedApplication.INSTANCE.appComponent.inject(this)
        // setStyle only takes effect before the dialog is created, so it belongs in onCreate; the
        // theme is resolved from the host activity.
        setStyle(DialogFragment.STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_add_credit_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The controller is bound to the view and its lifecycle before the base class runs its own
        // onViewCreated.
        controllerDelegate.onViewCreated(AddCreditCardViewImpl(view, this), viewLifecycleOwner)

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Every branch that needs a context or activity does nothing while the fragment is detached.
     */
    private fun handleOutput(output: CreditCardEvent) {
        when (output) {
            CreditCardEvent.Completed -> {
                // Camera access is checked first; if it is missing, it is requested under
                // REQUEST_CODE, the scanner starts only on grant, and a denial shows a warning
                // dialog.
                context?.let {
                    if (permissionManager.hasPermissions(it, arrayOf(permission.CAMERA))) {
                        startCardScanner(this)
                    } else {
                        permissionManager.requestPermissionsFromFragment(permission = arrayOf(permission.CAMERA),
                            fragment = this,
                            REQUEST_CODE,
                            onAllGranted = { startCardScanner(this) },
                            onError = { showMessageDialog(IconType.WARNING, getString(R.string.mgn_add_credit_card_error_camera_permission_denied), getString(R.string.mgn_label_ok), callback = null) })
                    }
                }
            }

            // With fine location already granted, OnBackIntent goes to the view model at once;
            // otherwise it is sent only after the grant, and a denial shows a toast instead.
            CreditCardEvent.Loading -> context?.let { context ->
                if (permissionManager.hasPermissions(
                        context,
                        permission =
                            arrayOf(permission.ACCESS_FINE_LOCATION)
                    )
                ) {
                    viewModelDelegate.handleEvent(AddCreditCardIntent.OnBackIntent)
                } else {
                    activity?.let {
                        permissionManager.requestPermissionsFromFragment(permission = arrayOf(permission.ACCESS_FINE_LOCATION),
                            fragment = this,
                            LOCATION_REQUEST_CODE,
                            onAllGranted = { viewModelDelegate.handleEvent(AddCreditCardIntent.OnBackIntent) },
                            onError = { showToast("Location Permission denied") })
                    }
                }
            }

            // The router is told first, then the dialog closes.
            CreditCardEvent.Dismissed -> {
                router.handleAction(AddCreditCardAction.Dismissed)
                dismiss()
            }

            is CreditCardEvent.CreditCardAdded -> {
                // Only the last four digits leave the dialog.
                router.handleAction(AddCreditCardAction.CreditCardAdded(output.last4digits))
                dismiss()
            }

            is CreditCardEvent.NavigateToPrivacyStatement -> {
                // The request is keyed by the flow's class and carries the flow holding the URL.
                val flow = WebViewActivity.WebViewFlow.PrivacyStatement(output.url)

                router.navigate(
                    navigator,
                    NavigationRequest(WebViewActivity.WebViewFlow.PrivacyStatement::class.java, flow, NavigationFlags.Default)
                )
            }

            is CreditCardEvent.ShowChangedPaymentProcessorError -> {
                // The router hears of the processor change, and the dialog closes, only when the
                // user confirms; the text is filled with the app name and the processor name.
                showMessageDialog(
                    IconType.WARNING,
                    getString(R.string.mgn_payment_merchant_changed_description, getString(R.string.mgn_app_name), output.paymentProcessor.name),
                    getString(R.string.mgn_label_ok),
                    callback = {
                        router.handleAction(AddCreditCardAction.PaymentProcessorChanged(output.paymentProcessor))
                        dismiss()
                    }
                )
            }

            // The error text is resolved only while a context is attached, so a detached dialog
            // shows nothing.
            CreditCardEvent.Cancelled -> showNoInternetDialog()
            is CreditCardEvent.ShowOtherError -> context?.let { output.message.translate(it) }?.let { message ->
                showMessageDialog(IconType.WARNING, message, getString(R.string.mgn_label_ok), callback = null)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the outcome to the manager for the request codes it asked for.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Cancelling reports the same Dismissed action as the Dismissed event; dismiss is not called
     * here because the cancel already closes the dialog.
     */
    override fun onCancel(dialog: DialogInterface) {
        router.handleAction(AddCreditCardAction.Dismissed)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The scanner is launched with confirmation suppressed, so a finished scan returns
        // RESULT_CONFIRMATION_SUPPRESSED; any other result, such as backing out, forwards nothing.
        if (requestCode == REQUEST_CODE && resultCode == CardIOActivity.RESULT_CONFIRMATION_SUPPRESSED && data != null) {
            data.getParcelableExtra<CreditCard>(CardIOActivity.EXTRA_SCAN_RESULT)?.let {
                // Only the card number is forwarded; expiry, CVV, postal code and name from the
                // scan are dropped.
                controllerDelegate.input(CardScanEvent.CardScanResult(it.cardNumber))
            }
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Shared by the camera permission request and the scanner launch; onActivityResult matches
         * on it.
         */
        private const val REQUEST_CODE = 12232

        /**
         * Distinguishes the location request from the camera one.
         */
        private const val LOCATION_REQUEST_CODE = 8965

        // Opens the card.io scanner; the scanned card comes back in onActivityResult.
        private fun startCardScanner(fragment: AddCreditCardDialog) {
            val intent = Intent(fragment.context, CardIOActivity::class.java)
            // The scanner must collect expiry, CVV, postal code and cardholder name, and it also
            // accepts letters in the postal code.
            intent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
            intent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true)
            intent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, true)
            intent.putExtra(CardIOActivity.EXTRA_RESTRICT_POSTAL_CODE_TO_NUMERIC_ONLY, false)
            intent.putExtra(CardIOActivity.EXTRA_REQUIRE_CARDHOLDER_NAME, true)
            // Manual entry stays available, and the scanner uses its own theme.
            intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false)
            intent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, false)
            intent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true)

            fragment.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}

// The permission calls under the argument names this dialog passes (the manager's permissions/onAllowAction/onDenyAction)
private fun PermissionManager.hasPermissions(context: Context, permission: Array<String>) = hasPermissions(context, permissions = permission)

/**
 * Passes the arguments through by position to the manager's method of the same name.
 */
private fun PermissionManager.requestPermissionsFromFragment(permission: Array<String>, fragment: Fragment, requestCode: Int, onAllGranted: () -> Unit, onError: () -> Unit) =
    requestPermissionsFromFragment(permission, fragment, requestCode, onAllGranted, onError)

// An error message as the dialog shows it
private fun TextMessage.translate(context: Context) = resolveString(context)
