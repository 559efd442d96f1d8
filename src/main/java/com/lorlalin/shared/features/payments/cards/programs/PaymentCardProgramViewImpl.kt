/*
 * A ConstraintLayout that inflates its own layout, shows payment card programs in a vertical
 * RecyclerView, and exposes user actions as LiveData that a lifecycle owner subscribes to through
 * observe. Construction injects the number formatter before building the adapter, so that order
 * has to stay. Each call to render replaces the adapter's whole list and redraws it.
 */
package com.lorlalin.shared.features.payments.cards.programs

import com.lorlalin.shared.features.payments.cards.inject
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.wiring.SharedApplication
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.payments.cards.programs.PaymentCardProgramsContract.PaymentCardProgramsAction
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.NumberFormatter
import com.lorlalin.shared.util.SingleEventLiveData
import javax.inject.Inject

class PaymentCardProgramViewImpl(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0), PaymentCardProgramsContract {

    val outputs = SingleEventLiveData<PaymentCardProgramsAction>()
    var outputListener: ((action: PaymentCardProgramsAction) -> Unit)? = null

    @Inject
    lateinit var numberFormatter: NumberFormatter

    private val baseContract by lazy { context as? BaseView }

    private val adapter: PaymentCardProgramsAdapter

    class ViewHolder(val view: View) {

        val listView: RecyclerView? by lazy { view.findViewById(R.id.list_view) }
    }

    init {
        // Fills numberFormatter, which the adapter constructor below reads; moving this later
        // would make the lateinit access throw.
        SharedApplication.INSTANCE.appComponent.inject(this)

        // Uses the layout named in the view's XML attributes when AttributeReader returns one,
        // otherwise the default programs layout, and inflates it into this view.
        val v = inflate(
            context,
            AttributeReader.readLayout(this, attrs) ?: R.layout.view_payment_card_programs,
            this
        )

        val viewHolder = ViewHolder(v)

        adapter = PaymentCardProgramsAdapter(numberFormatter)
        // listView is nullable, so a layout without list_view still gets an adapter but shows no
        // list.
        viewHolder.listView?.run {
            adapter = this@PaymentCardProgramViewImpl.adapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }

        // Row clicks reach PaymentCardProgramsRenderer, which is given this view.
        adapter.itemClickListener = PaymentCardProgramsRenderer(this)
    }

    override fun render(viewState: PaymentCardProgramsContract.ViewState) {
        adapter.items = viewState.data
        // Every render rebinds all rows, with no diffing.
        adapter.notifyDataSetChanged()
    }

    override fun observe(
        lifecycleOwner: LifecycleOwner,
        observer: Observer<PaymentCardProgramsAction>
    ) {
        outputs.observe(lifecycleOwner, observer)
    }
}
