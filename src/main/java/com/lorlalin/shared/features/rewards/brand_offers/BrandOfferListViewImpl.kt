/*
 * A ConstraintLayout that inflates its own content, shows brand offers in a vertical list and
 * reports taps as events. render takes the offers from a Model and passes them to the adapter,
 * switching between the list and an empty view. The adapter's tap callback wraps the tapped offer
 * in an OfferSelectedOutput and sets it on a SingleEventLiveData. observe attaches lifecycle-bound
 * observers to that output.
 */
package com.lorlalin.shared.features.rewards.brand_offers

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import attributes.getLayoutAttribute
import com.lorlalin.orderon.R
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setVisibilityOr
import app.viewmodel.ViewModelContract

internal open class BrandOfferListViewImpl(context: Context, attrs: AttributeSet?) :
    ViewModelContract<Model, BrandOfferListOutput>,
    ConstraintLayout(context, attrs, 0) {
    private val output = SingleEventLiveData<BrandOfferListOutput>()
    private val views: ViewHolder
    private val adapter: BrandOfferListAdapter

    init {
        // An XML attribute may name a different layout; without one, the default brand offers
        // layout is inflated.
        val layoutId = getLayoutAttribute(attrs)
        views = ViewHolder(inflate(context, layoutId ?: R.layout.view_brand_offers_list, this))

        adapter = BrandOfferListAdapter()
        // Wired once at construction, so each tap sets exactly one output value.
        adapter.onOfferSelected = { offer ->
            output.value = BrandOfferListOutput.OfferSelectedOutput(offer)
        }

        with(views) {
            list?.adapter = adapter
            list?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        }
    }

    final override fun render(state: Model) {

        val offers = state.offers
        with(views) {
            // The empty view and the list use opposite conditions, so each state selects one of
            // them.
            emptyView?.setVisibilityOr(View.GONE, offers.isEmpty())
            list?.setVisibilityOr(View.GONE, offers.isNotEmpty())
            // The adapter is updated even for an empty list, so rows from the previous state are
            // cleared.
            adapter
                .applyChanges(offers)
        }
    }

    final override fun observe(owner: LifecycleOwner, observer: Observer<BrandOfferListOutput>) {
        output.observe(owner, observer)
    }

    private class ViewHolder(val itemView: View) {
        val list: RecyclerView? by lazy { itemView.findViewById(R.id.brand_offers_list) }
        val emptyView: View? by lazy { itemView.findViewById(R.id.view_empty) }
    }
}
