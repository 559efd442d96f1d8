/*
 * Hosts the gift card sending screen as a fragment that connects its views to a controller and
 * carries out the controller's side effects. Dependencies are injected in onAttach. The lazily
 * built controller then supplies an input callback, which the router and the date picker listener
 * use to send events in. Controller outputs come back through output(), which opens dialogs, the
 * date picker and flows that return a result. Results from the 3-D Secure form and registration
 * flows come back through onActivityResult, are told apart by the two request codes, and are
 * forwarded to the controller as inputs.
 */
package com.lorlalin.shared.features.giftcard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Constraints
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.wiring.SharedApplication
import com.google.android.material.imageview.ShapeableImageView
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.content.NoContentViewImpl
import com.lorlalin.shared.features.giftcard.view.GiftPickerView
import com.lorlalin.shared.features.giftcard.view.SendGiftScreen
import com.lorlalin.shared.features.giftcard.view.RangeDatePicker
import com.lorlalin.shared.features.giftcard.view.SendGiftView
import com.lorlalin.shared.features.giftcard.view.SendGiftViewPart
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.features.payments.PaymentMethodFlowData
import com.lorlalin.shared.features.payments.add.AddPaymentMethodDialog
import com.lorlalin.shared.features.payments.add.AddPaymentMethodType
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dSecureFormFlowData
import com.lorlalin.shared.features.payments.cc3ds.CreditCard3dsFormResult
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodDialog
import com.lorlalin.shared.features.registration.RegistrationNavigationBehavior
import com.lorlalin.shared.features.scan_and_pay.card_settings.CardInfoMapper
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.HeadlineMessageView
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.util.viewModelDelegate
import java.util.Date
import javax.inject.Inject
import app.payment.PaymentFlow

open class SendGiftCardFragment : BaseFragment(),
    RangeDatePicker.OnDaysSelectedListener {

    /**
     * Assigned in onAttach, so any access before the fragment attaches throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sendGiftRouter: SendGiftCardRouter

    /**
     * Injected at the start of onAttach. The controller's mapper reads it when the lazy controller
     * is built, so injection must happen before input is first read.
     */
    @Inject
    internal lateinit var paymentCardInfoConverter: CardInfoMapper

    @Inject
    internal lateinit var tokenCardProvider: PaymentFlow
    override val viewModel: SendGiftViewModel by viewModelDelegate { SendGiftViewModelFactory(this) }

    /**
     * Built on first access, which happens in onAttach when input is read. Its output provider
     * points listOutput at output(), so every controller output lands in this fragment.
     */
    private val controller by lazy {
        SendGiftCardControllerImpl(
            viewModel,
            SendGiftCardMapper(
                resources,
                paymentCardInfoConverter,
                SharedApplication.INSTANCE.appComponent.valueProvider()
            ),
            object : SendGiftCardOutputProvider {
                override val listOutput: (SendGiftOutput) -> Unit =
                    this@SendGiftCardFragment::output
            }
        )
    }

    /**
     * Reading this forces the controller to be created. The same function is handed to the router
     * in onAttach.
     */
    private val input: (SendGiftInput) -> Unit by lazy { controller.input }

    final override fun onAttach(context: Context) {
        // Runs before anything else so that both injected fields are set before the router and the
        // lazy controller read them.
        SharedApplication.INSTANCE.appComponent.inject(this)
        super.onAttach(context)
        // Passing input here creates the controller at attach time, before onCreateView has
        // produced any views.
        sendGiftRouter = SendGiftCardRouter(tokenCardProvider, this, input)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the inflated root is returned as it is and becomes the
        // fragment's view.
        val content = inflater.inflate(R.layout.fragment_send_gift_card, null, false)
        // Each lookup throws NullPointerException naming the missing id. Many results below are
        // thrown away, so those calls only check that the view exists and fail at inflation
        // instead of later.
        val imagePicker = findRequiredView<ConstraintLayout>(content, R.id.gift_image_picker)
        findRequiredView<RecyclerView>(imagePicker, R.id.rc_card_images)
        val guestView = findRequiredView<NoContentViewImpl>(content, R.id.guest_view)
        val receipt = findRequiredView<FrameLayout>(content, R.id.receipt)
        findRequiredView<Constraints>(receipt, R.id.center_vertical)
        findRequiredView<Button>(receipt, R.id.done)
        findRequiredView<HeadlineMessageView>(receipt, R.id.headline_message)
        findRequiredView<ShapeableImageView>(receipt, R.id.icon)
        findRequiredView<ImageView>(receipt, R.id.img_close)
        findRequiredView<TextView>(receipt, R.id.message)
        findRequiredView<TextView>(receipt, R.id.receiptTitle)
        findRequiredView<TextView>(receipt, R.id.tv_amount_sent)
        findRequiredView<TextView>(receipt, R.id.tv_amount_sent_title)
        findRequiredView<TextView>(receipt, R.id.tv_email)
        findRequiredView<TextView>(receipt, R.id.tv_payment_details)
        findRequiredView<TextView>(receipt, R.id.tv_payment_details_title)
        findRequiredView<TextView>(receipt, R.id.tv_sender_full)
        findRequiredView<TextView>(receipt, R.id.tv_sender_title)
        findRequiredView<TextView>(receipt, R.id.tv_sent_to_title)
        findRequiredView<ConstraintLayout>(receipt, R.id.wrp_amount)
        findRequiredView<LinearLayout>(receipt, R.id.wrp_sender)
        findRequiredView<LinearLayout>(receipt, R.id.wrp_sent)
        val sendGiftPart = findRequiredView<SendGiftViewPart>(content, R.id.send_gift_view)
        val toolbar = findRequiredView<ToolbarSimple>(content, R.id.toolbar)
        // Throws ClassCastException if the layout root is not a FrameLayout.
        val rootView = content as FrameLayout

        val toolbarView = ToolbarView.ToolbarViewImpl(toolbar)
        val sendGiftView = SendGiftView.SendGiftViewImpl(
            sendGiftPart,
            SendGiftView.SendGiftViewImpl.SelectorType.SIMPLE,
            this
        )
        val receiptView = SendGiftScreen.SendGiftViewHolder(receipt)
        val pickerView = GiftPickerView.GiftPickerViewImpl(imagePicker)
        // The controller already exists from onAttach. Here it receives the view lifecycle owner
        // and the five view wrappers in one call.
        controller.onViewCreated(viewLifecycleOwner, sendGiftView, receiptView, pickerView, guestView, toolbarView)
        return rootView
    }

    // Looks up a required child view and fails the same way a generated view binding does.
    private fun <T : View> findRequiredView(parent: View, id: Int): T =
        ViewBindings.findChildViewById<T>(parent, id)
            ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val sendEvent = sendGiftRouter.input
        when (requestCode) {
            // On success the parcelable extra is sent, which is null if data or the extra is
            // missing. Any other result code also sends null, so the controller gets a 3DS event
            // either way.
            REQUEST_CODE_3DS -> if (resultCode == Activity.RESULT_OK) {
                val result =
                    data?.getParcelableExtra<CreditCard3dsFormResult>("extra_result")
                sendEvent(SendGiftInput.CreditCard3dsResult(result))
            } else {
                sendEvent(SendGiftInput.CreditCard3dsResult(null))
            }

            // Only a successful registration is reported. Any other result code for this request
            // sends nothing.
            REQUEST_CODE_REGISTRATION -> if (resultCode == Activity.RESULT_OK) {
                sendEvent(SendGiftInput.RegistrationCompleted)
            }
        }
    }

    // Handles the controller's navigation and dialog requests.
    private fun output(output: SendGiftOutput) {
        when (output) {
            is SendGiftOutput.ShowDatePicker -> {
                val fragment = sendGiftRouter.fragment
                // The picker gets the current time in milliseconds and a span of 7 days. The
                // fragment implements the picker's listener, and onDaysSelected forwards the
                // chosen count.
                val currentTime = Date().time
                val arguments = Bundle()
                arguments.putLong("CURRENT_TIME_MILLIS", currentTime)
                arguments.putInt("DAYS_COUNT ", 7)
                val picker = RangeDatePicker()
                picker.arguments = arguments
                // Shown through the child fragment manager, so the dialog belongs to the router's
                // fragment.
                picker.show(fragment.childFragmentManager, "DialogDatePicker TAG")
            }

            SendGiftOutput.HideLoading -> sendGiftRouter.fragment.navigator.back()

            is SendGiftOutput.ShowConfirmation -> viewModel.handleEvent(GiftCardContract.GiftCardEvent.ContinueClickedEvent)

            is SendGiftOutput.ErrorEvent -> {
                val fragment = sendGiftRouter.fragment
                // When the fragment is detached, context is null and the dialog shows an empty
                // message instead of resolving the text.
                val message = context?.let { output.message.resolveString(it) } ?: ""
                val buttonText = fragment.getString(R.string.mgn_label_ok)
                fragment.showMessageDialog(IconType.WARNING, message, buttonText, null)
            }

            SendGiftOutput.ShowPaymentSelection -> {
                val fragment = sendGiftRouter.fragment
                val dialog = AddPaymentMethodDialog()
                // The add dialog is limited to the credit card method type.
                kotlinx.coroutines.channels.AppHelpers.setFlowDataArguments(
                    dialog,
                    AddPaymentMethodDialog.AddPaymentMethodFlowData(listOf(AddPaymentMethodType.CREDIT_CARD))
                )
                dialog.show(fragment.childFragmentManager, "add_payment_method")
            }

            is SendGiftOutput.ChangePaymentEvent -> {
                val fragment = sendGiftRouter.fragment
                // If isGooglePayAvailable is true, the filters are [CREDIT, GOOGLE_PAY]. If it is
                // false, takeIf returns null and the elvis operator falls back to [CREDIT].
                val filters = listOf(PaymentFilterType.CREDIT, PaymentFilterType.GOOGLE_PAY)
                    .takeIf { output.isGooglePayAvailable } ?: listOf(PaymentFilterType.CREDIT)
                val dialog = SelectPaymentMethodDialog()
                val arguments = Bundle()
                arguments.putParcelable(
                    "extra_flow_data",
                    PaymentMethodFlowData.SelectPaymentMethod.SelectAvailablePaymentMethod(filters, null)
                )
                dialog.arguments = arguments
                dialog.show(fragment.childFragmentManager, "select_payment_method")
            }

            SendGiftOutput.NavigateBack -> hideKeyboard()

            is SendGiftOutput.Show3dsValidationFormEvent -> {
                val fragment = sendGiftRouter.fragment
                val navigator = fragment.router
                val flowData = CreditCard3dSecureFormFlowData(output.html)
                // The form's outcome returns through onActivityResult under REQUEST_CODE_3DS,
                // which turns it into a CreditCard3dsResult input.
                navigator.navigateForResult(
                    fragment.navigator,
                    REQUEST_CODE_3DS,
                    NavigationRequest(CreditCard3dSecureFormFlowData::class.java, flowData)
                )
            }

            is SendGiftOutput.VerifyPaymentByExternalProviderOutput ->
                sendGiftRouter.verifyPaymentByProvider(output.verifyPaymentData)

            SendGiftOutput.ShowAddPayment -> {
                val fragment = sendGiftRouter.fragment
                val navigator = fragment.router
                val flowData =
                    RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData()
                // The registration outcome returns through onActivityResult under
                // REQUEST_CODE_REGISTRATION. Only a successful result is forwarded.
                navigator.navigateForResult(
                    fragment.navigator,
                    REQUEST_CODE_REGISTRATION,
                    NavigationRequest(
                        RegistrationNavigationBehavior.RegistrationFlowData.RegistrationWithResultFlowData::class.java,
                        flowData
                    )
                )
            }

            // The remaining outputs need no handling here.
            else -> Unit
        }
    }

    companion object {
        /**
         * The two codes must differ so that onActivityResult can route each result. Any other code
         * falls through its when block untouched.
         */
        private const val REQUEST_CODE_3DS = 1
        private const val REQUEST_CODE_REGISTRATION = 2
    }

    /**
     * Sends the picked day count to the controller unchanged.
     */
    final override fun onDaysSelected(count: Int) {
        input(SendGiftInput.DateSelected(count))
    }
}
