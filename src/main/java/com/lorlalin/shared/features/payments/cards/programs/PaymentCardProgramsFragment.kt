/*
 * Lists the payment card programs passed in the arguments, each paired with the customer's cards
 * that belong to it, using the activity-scoped CustomerCardsViewModel. Every customer-cards view
 * state is mapped into a programs view state for the embedded programs view. That view's actions
 * come back through the dependencies into handleOutput. handleOutput turns them into view-model
 * events.
 */
package com.lorlalin.shared.features.payments.cards.programs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.features.payments.add.DispatchingClickListener
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsContract.PaymentCardProgramsViewDataHolder
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsContract.ViewState as PaymentCardProgramsViewState
import com.lorlalin.shared.presentation.BaseFragment

class PaymentCardProgramsFragment : BaseFragment() {

    companion object {

        private const val ARG_PAYMENT_CARD_PROGRAMS = "arg_payment_card_programs"
    }

    /**
     * Scoped to the activity, so fragments asking for this type there share one instance; the
     * factory is used only when none exists yet.
     */
    override val viewModel by activityViewModels<CustomerCardsViewModel> {
        PaymentCardProgramsViewModelFactory()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_payment_card_programs, container, false)
        val toolbar = v.findViewById<ToolbarSimple?>(R.id.toolbar)
        toolbar?.run {
            setNavigationOnClickListener(
                DispatchingClickListener(4, this@PaymentCardProgramsFragment)
            )
        }

        val outputListener = v.findViewById<View?>(R.id.view_payment_card_program_view)
        // Null when the layout lacks the view or the view does not implement the contract; action
        // observation is then skipped and the state observer gets a null target.
        val paymentCardsContract = outputListener as? PaymentCardProgramsContract

        val dependencies = PaymentCardProgramsDependencies(
            customerCardStore = viewModel,
            controller = object : PaymentCardProgramsStoreProvider {

                // Bound reference to handleOutput, returned by store() so actions reach this
                // fragment.
                private val listOutput = this@PaymentCardProgramsFragment::handleOutput

                override fun store(): Function1<PaymentCardProgramsEvent, Unit> {
                    return listOutput
                }

            },
        )

        val paymentCardPrograms =
            arguments?.getParcelableArrayList<PaymentCardProgram>(ARG_PAYMENT_CARD_PROGRAMS)
        // A missing argument gives an empty program list, so the mapped state has no rows.
        val paymentPrograms = paymentCardPrograms.orEmpty()

        // Example: programs A and B with cards whose programId is A, A and C give row A with two
        // cards and row B with none; card C is not shown. A null state maps to the default view
        // state.
        val viewStateMapper: (PaymentCardsContract.ViewState?) -> PaymentCardProgramsViewState = { state ->
            state?.run {
                val list = paymentPrograms.map { paymentProgram ->
                    val list = customerCards.filter {
                        val programId = it.paymentCardProgram?.programId
                        programId == paymentProgram.programId
                    }

                    PaymentCardProgramsViewDataHolder(
                        paymentCardProgram = paymentProgram,
                        cards = list,
                    )
                }
                PaymentCardProgramsViewState(list.toMutableList())
            } ?: PaymentCardProgramsViewState()
        }

        // Tied to viewLifecycleOwner, so the subscription ends when the view is destroyed, not
        // when the fragment is.
        dependencies.customerCardStore.viewState.observe(
            viewLifecycleOwner,
            PaymentCardProgramsObserver(
                mapper = viewStateMapper,
                target = paymentCardsContract
            )
        )

        paymentCardsContract?.observe(viewLifecycleOwner, ProgramsActionObserver(
            dependencies,
        ))

        return v
    }

    /**
     * Each event's program is passed unchanged into the matching view-model event.
     */
    private fun handleOutput(event: PaymentCardProgramsEvent) {
        when (event) {

            is PaymentCardProgramsEvent.OnPaymentCardProgramSelectedEvent ->
                viewModel.handleEvent(PaymentCardsContract.Event.SelectWayToAddCustomerCardEvent(event.program))

            is PaymentCardProgramsEvent.OnCustomerCardsSelectedEvent ->
                viewModel.handleEvent(PaymentCardsContract.Event.NavigateToCustomerCardsByProgramEvent(event.program))
        }
    }
}
