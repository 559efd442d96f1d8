/*
 * Implements the empty card screen as a constraint layout that inflates a layout supplied through
 * its attributes, or a default one, and wires its two buttons to view events. Each click stores
 * the event in a single-event live data and then passes it to the listener. The program saved by
 * render decides which event the register button emits.
 */
package com.lorlalin.shared.features.payments.cards.empty_screen

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.network.model.PaymentCardProgram
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setOnClickAction
import com.lorlalin.shared.util.setVisibilityOr

class NoCustomerCardViewImpl(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0), NoCustomerCardView {

    /**
     * Set on every click before the listener is invoked, so it holds the most recent event.
     */
    val viewState = SingleEventLiveData<NoCustomerCardView.ViewEvent>()

    private var outputListener: ((NoCustomerCardView.ViewEvent) -> Unit)? = null

    override fun setOutputListener(listener: (NoCustomerCardView.ViewEvent) -> Unit) {
        outputListener = listener
    }

    private var paymentCardProgram: PaymentCardProgram? = null


    private val baseContract: BaseView? by lazy {
        context as? BaseView
    }

    private val viewHolder: ViewHolder

    init {
        // A layout read from the view's attributes takes precedence; the default is used only when
        // the reader returns null.
        val layoutResId = AttributeReader.readLayout(this, attrs)
        val rootView = inflate(context, layoutResId ?: R.layout.view_no_customer_cards, this)
        viewHolder = ViewHolder(rootView)



        viewHolder.btnAddExistingCard?.setOnClickAction {
            NoCustomerCardView.ViewEvent.AddExistingCardClicked.let {
                viewState.value = it
                outputListener?.invoke(it)
            }
        }
        // Before render has run the program is null, so the comparison with true fails and this
        // button emits AddExistingCardClicked.
        viewHolder.btnRegisterNewCard?.setOnClickAction {
            // Without electronic loyalty cards only an existing card can be added
            if (paymentCardProgram?.isElectronicLoyaltyCard == true) {
                NoCustomerCardView.ViewEvent.RegisterNewCardClicked.let {
                    viewState.value = it
                    outputListener?.invoke(it)
                }
            } else {
                NoCustomerCardView.ViewEvent.AddExistingCardClicked.let {
                    viewState.value = it
                    outputListener?.invoke(it)
                }
            }
        }
    }

    override fun render(state: NoCustomerCardView.ViewState) {
        paymentCardProgram = state.program

        viewHolder.btnAddExistingCard?.setVisibilityOr(View.GONE, state.program.isElectronicLoyaltyCard)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<NoCustomerCardView.ViewEvent>) {
        throw NullPointerException()
    }


    /**
     * Each button is looked up lazily on first access. A property is null when the inflated layout
     * lacks that id, and the click wiring then skips that button.
     */
    internal class ViewHolder(val view: View) {
        val btnRegisterNewCard: TextView? by lazy { view.findViewById<TextView>(R.id.btn_register_card) }
        val btnAddExistingCard: TextView? by lazy { view.findViewById<TextView>(R.id.btn_add_existing_card) }
    }

}
