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
import com.lorlalin.shared.features.payments.add.AddPaymentMethodResult
import com.lorlalin.shared.features.payments.select.SelectPaymentMethodAction
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.PaymentListView
import com.lorlalin.shared.util.onClick
import actions.Action
import actions.ActionInterceptor

class GrabAndGoSelectPaymentFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment of that activity shares this view model and its
     * state.
     */
    private val viewModelDelegate by activityViewModels<GrabAndGoViewModel> {
        GrabAndGoViewModelFactory()
    }

    private var paymentWidget: PaymentListView? = null

    private var buttonView: View? = null

    override val viewModel: BaseViewModel<GrabAndGoEvent, GrabAndGoViewState, GrabAndGoEffect>
        get() = viewModelDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Interceptors are added in onCreate, once per fragment instance rather than once per view
        // recreation.
        router.addHandler(object : ActionInterceptor<SelectPaymentMethodAction>(SelectPaymentMethodAction::class.java) {
            override fun handle(action: Action) {
                if (action is SelectPaymentMethodAction.PaymentMethodSelected) {
                    // Only the first selected method is forwarded; an empty list makes first()
                    // throw here.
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
                // Only a successful add is forwarded, carrying the type and last four digits.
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

        val view = inflater.inflate(
            com.lorlalin.orderon.R.layout.fragment_grab_and_go_select_payment,
            container,
            false
        )

        view.findViewById<ToolbarSimple>(com.lorlalin.orderon.R.id.toolbar)?.let { toolbar ->
            toolbar.setNavigationOnClickListener {
                // The toolbar's navigation icon behaves like the system back action.
                requireActivity().onBackPressed()
            }
        }

        buttonView = view.findViewById(com.lorlalin.orderon.R.id.btn)
        buttonView?.apply {
            onClick {
                // The button carries no data of its own; the view model decides what EmptyEvent
                // does.
                viewModel.handleEvent(GrabAndGoEvent.EmptyEvent)
            }
        }

        return view
    }

    companion object{
        /**
         * Filter types sent with every PaymentFilterEvent from this screen.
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

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed; null
        // effects and states are skipped.
        viewModel.effects.observe(viewLifecycleOwner, { effect ->
            effect?.let { handle(it) }
        })

        viewModel.viewState.observe(viewLifecycleOwner, { state ->
            state?.let { bind(it)}
        })

        // The safe cast leaves the widget null if the view is not a PaymentListView, and then no
        // filter event is sent.
        paymentWidget =
            view.findViewById<View>(com.lorlalin.orderon.R.id.payment) as? PaymentListView

        // Each time the widget calls back, the view model is asked to filter by FILTER_TYPES.
        paymentWidget?.observe(viewLifecycleOwner) {
            viewModel.handleEvent(
                GrabAndGoEvent.PaymentFilterEvent(
                    FILTER_TYPES
                )
            )


        }
    }

}
