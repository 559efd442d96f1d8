/*
 * Carries out the payment screen's navigation. It opens the add and edit payment-method dialogs on
 * the fragment manager, starts the card-adding and registration flows for a result through the
 * host's router, and reports a chosen payment list or a cancellation as router actions. It also
 * builds a retry alert. The router and navigator are read from the wrapped host on every access,
 * so this class keeps no navigation state of its own.
 */
package com.lorlalin.shared.features.payments

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.dataSource.payments.PaymentsManager
import com.lorlalin.shared.data.ui.PaymentMethod
import com.lorlalin.shared.data.ui.TableOrder
import com.lorlalin.shared.features.checkout.dialogs.message.ButtonClickListener
import com.lorlalin.shared.features.landing.deep_links.DialogClickListener
import com.lorlalin.shared.features.payments.add.AddPaymentMethodDialog
import com.lorlalin.shared.features.payments.add.AddPaymentMethodType
import com.lorlalin.shared.features.payments.cards.CustomerCardsFlowData
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodDialog
import com.lorlalin.shared.features.payments.edit.EditPaymentMethodFlowData
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodAction
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.navigation.NavigationDelegate
import com.lorlalin.shared.navigation.NavigationHost
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.navigation.Router
import kotlin.collections.listOf

class PaymentMethodsNavigator(val context: Context,
                              val fragmentManager: FragmentManager,
                              val controller: PaymentMethodsFlow,
                              val navigationOwner: NavigationHost): NavigationHost {

    /**
     * Read on each access, so a router the host replaces is picked up.
     */
    override val router: Router
        get() = navigationOwner.router

    fun showAddCustomerCardForResult() {
        // The filter list holds only GIFT, and the boolean is passed as given.
        val data = CustomerCardsFlowData.AddCustomerCardForResultFlowData(listOf(PaymentFilterType.GIFT), false)
        // The result comes back tagged with request code 1, which keeps it apart from
        // registration's code 100.
        router.navigateForResult(navigator, 1, NavigationRequest(CustomerCardsFlowData.AddCustomerCardForResultFlowData::class.java, data))
    }

    fun showAddPaymentMethodDialog() {
        val addPaymentMethodDialog = AddPaymentMethodDialog()
        val args = Bundle()
        // The flow data travels as a Parcelable argument under "extra_flow_data", with CREDIT_CARD
        // as the only type.
        args.putParcelable("extra_flow_data", AddPaymentMethodDialog.AddPaymentMethodFlowData(listOf(AddPaymentMethodType.CREDIT_CARD)))
        addPaymentMethodDialog.setArguments(args);
        // The tag identifies this dialog within the fragment manager, for example for
        // findFragmentByTag.
        addPaymentMethodDialog.show(fragmentManager, "fragment_add_payment_methods");
    }

    fun showRegistrationForResult() {
        val flowData: RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData = RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData()
        // Request code 100 separates the registration result from the card result, which uses 1.
        router.navigateForResult(navigator, 100,
                NavigationRequest(RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData::class.java, flowData))
    }

    fun showEditPaymentMethodDialog(paymentMethod: PaymentMethod) {
        val editPaymentMethodDialog = EditPaymentMethodDialog()
        val args = Bundle()
        // The method to edit is parcelled under the same key that the add dialog uses.
        args.putParcelable("extra_flow_data", EditPaymentMethodFlowData(paymentMethod))
        editPaymentMethodDialog.setArguments(args)
        editPaymentMethodDialog.show(fragmentManager, "fragment_edit_credit_card");
    }


    fun showPaymentSelection(paymentMethods: List<PaymentMethod>?, payments: List<PaymentsManager.CalcPaymentUnit>, order: TableOrder?) {
        // Only null counts as cancellation. An empty list is still sent as PaymentMethodSelected.
        if (paymentMethods != null) {
            router.handleAction(SelectPaymentMethodAction.PaymentMethodSelected(paymentMethods, payments, order))
        } else {
            router.handleAction(SelectPaymentMethodAction.Cancelled)
        }
    }

    fun showRetryDialog(title: String, message: String, onRetry: () -> Unit) {
        val builder = MaterialAlertDialogBuilder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        // The positive button runs onRetry through ButtonClickListener. The numbers given to both
        // listeners are passed through unchanged.
        builder.setPositiveButton(R.string.mgn_label_retry,
                ButtonClickListener(2, onRetry))
        builder.setNegativeButton(R.string.mgn_label_cancel, DialogClickListener(this, 1))
        // Cancelling by the back key or an outside touch finishes the navigator instead of only
        // closing the alert.
        builder.setOnCancelListener(PaymentMethodsCancelListener((this)))
        // show builds and displays the alert at once. No reference to it is kept here.
        builder.show()
    }

    /**
     * Also delegated to the host on each access, like router.
     */
    override val navigator: NavigationDelegate
        get() = navigationOwner.navigator

    // The list's add actions, as the view sends them: the add-card buttons (BackEvent, via ResetEffect: CancelledOutput),
    // the add-gift-card buttons (ReloadEvent, via DismissEffect: CompletedOutput) and a guest's log-in button
    // (AddCardClickedEvent: DismissOutput); the picker dialog's first outputs were AddCreditCard, AddGiftCard and
    // AddOtherPaymentMethod. Results come back through onActivityResult (1, 100) and AddPaymentMethodResult.
    fun cancel() = showAddPaymentMethodDialog()
    /**
     * complete starts the add-card flow for a result, and dismiss starts registration for a
     * result.
     */
    fun complete() = showAddCustomerCardForResult()
    fun dismiss() = showRegistrationForResult()
    /**
     * Returns the same delegate as navigator.
     */
    fun flowNavigator() = navigator
}
