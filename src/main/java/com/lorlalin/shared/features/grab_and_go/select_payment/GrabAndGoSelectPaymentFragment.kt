/*
 * Shows the grab-and-go payment step: a payment widget showing the selected method, and a button
 * that is enabled only once a method is selected. All state comes from a GrabAndGoViewModel scoped
 * to the host activity, so other fragments in that activity share it. Router handlers added in
 * onCreate turn results from the selector dialog and the add-payment flow into view model events.
 * Widget events open SelectPaymentMethodDialog with FILTER_TYPES, and rendering follows the view
 * model's viewState.
 */
package com.lorlalin.shared.features.grab_and_go.select_payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.grab_and_go.GrabAndGoEffect
import com.lorlalin.shared.features.grab_and_go.GrabAndGoEvent
import com.lorlalin.shared.features.grab_and_go.GrabAndGoViewModel
import com.lorlalin.shared.features.grab_and_go.GrabAndGoViewState
import com.lorlalin.shared.features.payments.PaymentFilterType
import com.lorlalin.shared.features.payments.PaymentMethodFlowData
import com.lorlalin.shared.features.payments.add.AddPaymentMethodResult
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodAction
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodDialog
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.AddMoneyClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.ChangePaymentMethodClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.OnPayWithAppClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.PaymentAmountChangedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.RegisterCardClickedEvent
import com.lorlalin.shared.presentation.widget.PaymentListView.PaymentListEvent.RemovePaymentMethodClickedEvent
import com.lorlalin.shared.util.onClick
import actions.Action
import actions.ActionInterceptor

class GrabAndGoSelectPaymentFragment : BaseFragment() {

    /**
     * activityViewModels ties the instance to the host activity, so the factory is called only
     * when that activity has no GrabAndGoViewModel yet.
     */
    private val viewModelDelegate by activityViewModels<GrabAndGoViewModel> {
        GrabAndGoViewModelFactory()
    }

    /**
     * These view references are set while the view exists and are cleared in onDestroyView, so the
     * fragment does not keep a destroyed view tree.
     */
    private var paymentWidget: PaymentListView? = null

    private var buttonView: View? = null

    override val viewModel: BaseViewModel<GrabAndGoEvent, GrabAndGoViewState, GrabAndGoEffect>
        get() = viewModelDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The handlers are added in onCreate, once per fragment instance rather than once per view
        // creation.
        router.addHandler(object : ActionInterceptor<SelectPaymentMethodAction>(SelectPaymentMethodAction::class.java) {
            override fun handle(action: Action) {
                // Other SelectPaymentMethodAction subtypes also reach this handler, but they are
                // ignored.
                if (action is SelectPaymentMethodAction.PaymentMethodSelected) {
                    // The action must carry at least one method, because first() throws on an
                    // empty list. Any methods after the first are dropped.
                    val selected = action.paymentMethods.first()
                    viewModel.handleEvent(
                        GrabAndGoEvent.OnPaymentMethodSelectedEvent(
                            selected,
                        )
                    )
                }
            }

        })

        router.addHandler(object : ActionInterceptor<AddPaymentMethodResult>(AddPaymentMethodResult::class.java) {
            override fun handle(action: Action) {
                // Only PaymentMethodAdded produces an event, passing the card type and last four
                // digits on to the view model.
                if (action is AddPaymentMethodResult.PaymentMethodAdded) {
                    viewModel.handleEvent(
                        GrabAndGoEvent.PaymentMethodAddedEvent(
                            type = action.type,
                            last4digits = action.last4digits
                        )
                    )
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        val view = inflater.inflate(
            com.lorlalin.orderon.R.layout.fragment_grab_and_go_select_payment,
            container,
            false
        )

        // If the layout has no toolbar, ?.let skips the navigation setup instead of failing.
        view.findViewById<ToolbarSimple>(com.lorlalin.orderon.R.id.toolbar)?.let { toolbar ->
            toolbar.setNavigationOnClickListener {
                requireActivity().onBackPressed()
            }
        }

        buttonView = view.findViewById(com.lorlalin.orderon.R.id.btn)
        buttonView?.apply {
            onClick {
                // The button only sends EmptyEvent; what happens next is handled by the view
                // model.
                viewModel.handleEvent(GrabAndGoEvent.EmptyEvent)
            }
        }

        return view
    }

    companion object{
        /**
         * Filter types of the payment selector that this screen opens.
         */
        val FILTER_TYPES = listOf(
            PaymentFilterType.NOT_MEAL_GIFT,
            PaymentFilterType.CREDIT)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Both observers are bound to viewLifecycleOwner, so handle and bind stop running once the
        // view is destroyed. Null values are skipped.
        viewModel.effects.observe(viewLifecycleOwner, { effect ->
            effect?.let { handle(it) }
        })

        viewModel.viewState.observe(viewLifecycleOwner, { state ->
            state?.let { bind(it)}
        })

        // The safe cast leaves the widget null if the view is not a PaymentListView, and then no
        // selector opens.
        paymentWidget =
            view.findViewById<View>(com.lorlalin.orderon.R.id.payment) as? PaymentListView

        // Each time the widget calls back, the payment selector opens with FILTER_TYPES.
        paymentWidget?.observe(viewLifecycleOwner) {
            // The event is passed to onPaymentListEvent, where only two event kinds actually open
            // the selector.
            onPaymentListEvent(it)


        }
    }

    override fun onDestroyView() {
        // The references are cleared before super so that nothing touches the old views after this
        // point.
        paymentWidget = null
        buttonView = null
        super.onDestroyView()
    }

    private fun handle(t: GrabAndGoEffect) {
        // Every effect is consumed here with no action.
        when (t) {
            GrabAndGoEffect.NoEffect -> Unit
            is GrabAndGoEffect.ErrorEffect -> Unit
            is GrabAndGoEffect.NavigateToQrCodeEffect -> Unit
            else -> Unit
        }
    }

    private fun bind(_state: GrabAndGoViewState) {
        // The loading flag drives both the base fragment's indicator and the widget's own
        // isLoading.
        if (_state.isLoading) showLoading() else hideLoading()
        // The widget shows at most one method, the selected one. For example, a null selection
        // renders an empty list and also disables the button below.
        paymentWidget?.render(PaymentListView.PaymentListViewState(
            payments = _state.selectedPaymentMethod?.let { listOf(it) } ?: emptyList(),
            isLoading = _state.isLoading
        ))
        buttonView?.isEnabled = _state.selectedPaymentMethod != null
    }

    /**
     * Only EmptyEvent and ChangePaymentMethodClickedEvent open the selector. The other branches do
     * nothing, and a null value matches no branch.
     */
    private fun onPaymentListEvent(value: PaymentListView.PaymentListEvent?) {
        // The same FILTER_TYPES list is passed in both branches that open the dialog.
        val types = GrabAndGoSelectPaymentFragment.FILTER_TYPES
        when {
            value is AddMoneyClickedEvent -> {
            }
            // EmptyEvent is compared with ==, not is. The dialog gets null for both the
            // preselected method and the predefined list.
            value == PaymentListView.PaymentListEvent.EmptyEvent -> {
                SelectPaymentMethodDialog()
                    .apply {
                        arguments =
                            Bundle().apply {
                                putParcelable(
                                    "extra_flow_data",
                                    PaymentMethodFlowData.SelectPaymentMethod.SelectBrandPaymentMethod(
                                        types = types,
                                        selectedPaymentMethod = null,
                                        predefinedPaymentMethods = null,
                                    ),
                                )
                            }
                    }.show(childFragmentManager, "fragment_select_payment_method")
            }
            value is ChangePaymentMethodClickedEvent -> {
                // The clicked method becomes the dialog's preselected entry.
                val selectedPaymentMethod = value.paymentMethod
                // This is the view model's current list; it is null if no state has been set yet.
                val paymentMethods =
                    viewModel.viewState.value
                        ?.paymentMethods
                // Both branches use the same tag and the childFragmentManager, so the dialog is
                // owned by this fragment.
                SelectPaymentMethodDialog()
                    .apply {
                        arguments =
                            Bundle().apply {
                                putParcelable(
                                    "extra_flow_data",
                                    PaymentMethodFlowData.SelectPaymentMethod.SelectBrandPaymentMethod(
                                        types = types,
                                        selectedPaymentMethod = selectedPaymentMethod,
                                        predefinedPaymentMethods = paymentMethods,
                                    ),
                                )
                            }
                    }.show(childFragmentManager, "fragment_select_payment_method")
            }
            value is PaymentAmountChangedEvent -> {
            }
            value is RemovePaymentMethodClickedEvent -> {
            }
            value is RegisterCardClickedEvent -> {
            }
            value is OnPayWithAppClickedEvent -> {
            }
        }
    }

}
