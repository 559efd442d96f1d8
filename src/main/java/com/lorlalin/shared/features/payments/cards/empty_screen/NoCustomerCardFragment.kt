/*
 * Shows the empty state for a payment card program that has no customer cards. It inflates the
 * layout, reads the required program argument and renders it into the empty view. It also turns
 * that view's button events into view model events carrying the same program. The view model is
 * scoped to the hosting activity, so this screen acts on the same card view model instance as the
 * activity's other fragments.
 */
package com.lorlalin.shared.features.payments.cards.empty_screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.features.payments.cards.CustomerCardsViewModel
import com.lorlalin.shared.features.payments.cards.PaymentCardsContract.Event
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.BaseViewModel

class NoCustomerCardFragment : BaseFragment() {

    /**
     * The factory is used only when the activity has no instance of this view model yet; later
     * accesses reuse the existing one.
     */
    private val cardViewModel: CustomerCardsViewModel by activityViewModels {
        CardViewModelFactory()
    }

    override val viewModel: BaseViewModel<*, *, *> get() = cardViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_no_customer_cards, container, false)
        // A missing argument throws during view creation, so this screen cannot be shown without a
        // program.
        val paymentCardProgram = arguments?.getParcelable<PaymentCardProgram>("arg_payment_card_program")
            ?: throw IllegalArgumentException("Payment card program cannot be null")

        rootView.findViewById<ToolbarSimple>(R.id.toolbar)?.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        (rootView.findViewById<View>(R.id.no_customer_cards_view) as? NoCustomerCardView)?.apply {
            // If the view with that id is missing or not a NoCustomerCardView, the safe cast
            // yields null and neither the listener nor the render call runs. Otherwise each click
            // event is mapped to the view model event for that button, always carrying this
            // screen's program.
            setOutputListener {
                if (it == NoCustomerCardView.ViewEvent.AddExistingCardClicked) {
                    cardViewModel.handleEvent(Event.ProceedToAddCustomerCardEvent(paymentCardProgram))
                } else if (it == NoCustomerCardView.ViewEvent.RegisterNewCardClicked) {
                    cardViewModel.handleEvent(Event.ProceedToGenerateCustomerCardEvent(paymentCardProgram))
                }
            }
        }?.render(NoCustomerCardView.ViewState(paymentCardProgram))

        return rootView
    }

    companion object {
        @JvmField
        val DEFAULT_INT = 0

    }
}
